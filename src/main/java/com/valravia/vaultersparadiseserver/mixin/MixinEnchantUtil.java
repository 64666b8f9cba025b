/*
 * Makes EnchantmentUtil.isEnchantmentBlocked report true for any enchantment whose m_44704_ string
 * contains "money", and leaves every other enchantment to the original method.
 */
package com.valravia.vaultersparadiseserver.mixin;

import iskallia.vault.util.EnchantmentUtil;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin({EnchantmentUtil.class})
public class MixinEnchantUtil {
    // Cancellable at HEAD, so setting a return value skips the original body entirely.
    @Inject(method = "isEnchantmentBlocked", at = {@At("HEAD")}, cancellable = true, remap = false)
    private static void blockMoneyMending(Enchantment ench, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // This is a case-sensitive substring test, so any id containing "money" anywhere matches.
        if (ench.m_44704_().contains("money")) {
            cir.setReturnValue(true);
        }
    }
}
