// Stand-in for net.minecraft.world.level.block.Block
package net.minecraft.world.level.block;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;

public class Block {
    private final ResourceLocation registryName;

    public Block(ResourceLocation registryName) {
        this.registryName = registryName;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    /**
     * No language is loaded: the name is the id's path in words, "modular_router" reads "Modular Router".
     */
    public MutableComponent m_49954_() {
        StringBuilder name = new StringBuilder();
        for (String word : registryName.m_135815_().split("_")) {
            name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return new TextComponent(name.toString());
    }
}
