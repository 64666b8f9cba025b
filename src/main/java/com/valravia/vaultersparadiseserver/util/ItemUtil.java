/*
 * Gives the registry name of a stack's item, either as the ResourceLocation itself or as a string.
 */
package com.valravia.vaultersparadiseserver.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ItemUtil {
    public static String getRegistryString(ItemStack stack) {
        ResourceLocation resourceLocation = stack.m_41720_().getRegistryName();

        // A missing registry name becomes the literal "NULL", so this method always returns a
        // string, while getRegistryName passes null through.
        if (resourceLocation != null) {
            return resourceLocation.toString();
        } else {
            return "NULL";
        }
    }

    public static ResourceLocation getRegistryName(ItemStack stack) {
        return stack.m_41720_().getRegistryName();
    }
}
