// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu: a container's slots followed by the player's 36
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    public final List<ItemStack> f_38839_;
    private final int containerSlots;
    private final Inventory inventory;
    private final List<ContainerListener> containerListeners = new ArrayList<>();

    public AbstractContainerMenu(int containerSlots, Inventory inventory) {
        this.containerSlots = containerSlots;
        this.inventory = inventory;
        this.f_38839_ = new ArrayList<>(Collections.nCopies(containerSlots + inventory.m_6643_(), ItemStack.f_41583_));
    }

    public void m_38893_(ContainerListener listener) {
        containerListeners.add(listener);
    }

    /**
     * A slot past the container's own is the player's inventory slot (slotId - container slots).
     */
    public void setItem(int slotId, ItemStack stack) {
        f_38839_.set(slotId, stack);
        if (slotId >= containerSlots) {
            inventory.m_6836_(slotId - containerSlots, stack);
        }
        // Listeners are told at once on each set; Minecraft reports slot changes when it
        // broadcasts them.
        containerListeners.forEach(listener -> listener.m_7934_(this, slotId, stack));
    }
}
