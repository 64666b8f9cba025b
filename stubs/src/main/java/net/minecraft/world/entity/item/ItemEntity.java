// Stand-in for net.minecraft.world.entity.item.ItemEntity
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, UUID.randomUUID(), "item");
        this.item = item;
        // No random spin or motion is given, unlike Minecraft.
        moveTo(x, y, z, 0, 0);
    }

    public ItemStack m_32055_() {
        return item;
    }
}
