// Stand-in for iskallia.vault.util.EnchantmentUtil: the vault mod's own gear takes no enchantments
package iskallia.vault.util;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public class EnchantmentUtil {
    public static boolean isEnchantmentBlocked(Enchantment enchantment, ItemStack stack) {
        return stack.m_41720_().getRegistryName().m_135827_().equals("the_vault");
    }
}
