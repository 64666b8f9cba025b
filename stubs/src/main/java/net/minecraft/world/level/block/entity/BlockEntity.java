// Stand-in for net.minecraft.world.level.block.entity.BlockEntity
package net.minecraft.world.level.block.entity;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.CapabilityItemHandler;

public class BlockEntity {
    private final boolean holdsItems;

    /**
     * holdsItems: the block entity has an inventory, as a chest's does.
     */
    public BlockEntity(boolean holdsItems) {
        this.holdsItems = holdsItems;
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        // Gives the block entity itself as the value, not an item handler.
        return capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY && holdsItems ? LazyOptional.of((T) this) : LazyOptional.empty();
    }
}
