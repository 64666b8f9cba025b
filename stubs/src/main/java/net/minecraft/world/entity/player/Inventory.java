// Stand-in for net.minecraft.world.entity.player.Inventory (36 slots, slot 0 in the main hand)
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));

    /**
     * Counts only the 36 main slots; Minecraft's size adds armour and off hand.
     */
    public int m_6643_() {
        return items.size();
    }

    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public ItemStack m_36056_() {
        return items.get(0);
    }

    /**
     * Puts the stack into the first empty slot.
     */
    public boolean m_36054_(ItemStack stack) {
        // No merging into matching stacks, unlike Minecraft's add, which fills those first.
        for (int slot = 0; slot < items.size(); slot++) {
            if (items.get(slot).m_41619_()) {
                items.set(slot, stack);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes up to count of that item out, first slots first.
     */
    public void removeItem(Item item, int count) {
        for (int slot = 0; slot < items.size() && count > 0; slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.m_41619_() && stack.m_41720_() == item) {
                int taken = Math.min(count, stack.m_41613_());
                stack.m_41764_(stack.m_41613_() - taken);
                count -= taken;
                if (stack.m_41619_()) {
                    items.set(slot, ItemStack.f_41583_);
                }
            }
        }
    }
}
