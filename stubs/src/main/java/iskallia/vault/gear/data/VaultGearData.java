// Stand-in for iskallia.vault.gear.data.VaultGearData: a copy of the gear's tag, put back on write
package iskallia.vault.gear.data;

import iskallia.vault.gear.attribute.VaultGearAttribute;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class VaultGearData {
    private final CompoundTag tag;

    private VaultGearData(CompoundTag tag) {
        this.tag = tag;
    }

    public static VaultGearData read(ItemStack stack) {
        return new VaultGearData(stack.m_41784_().m_6426_());
    }

    public void setItemLevel(int itemLevel) {
        tag.m_128405_("itemLevel", itemLevel);
    }

    public <T> void createOrReplaceAttributeValue(VaultGearAttribute<T> attribute, T value) {
        tag.m_128359_(attribute.getName(), String.valueOf(value));
    }

    public void write(ItemStack stack) {
        stack.m_41751_(tag);
    }
}
