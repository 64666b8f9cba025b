// Stand-in for net.minecraft.world.item.enchantment.Enchantment
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    private final ResourceLocation registryName;

    public Enchantment(ResourceLocation registryName) {
        this.registryName = registryName;
    }

    public String m_44704_() {
        return "enchantment." + registryName.m_135827_() + "." + registryName.m_135815_();
    }
}
