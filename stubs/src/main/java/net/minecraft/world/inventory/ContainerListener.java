// Stand-in for net.minecraft.world.inventory.ContainerListener
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
    void m_7934_(AbstractContainerMenu container, int slotId, ItemStack stack);

    void m_142153_(AbstractContainerMenu container, int dataSlot, int value);
}
