// Stand-in for net.minecraft.world.item.Item
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

/**
 * Takes its registry name in the constructor, unlike Minecraft's item, which takes properties and
 * is named when registered.
 */
public class Item {
    private final ResourceLocation registryName;

    public Item(ResourceLocation registryName) {
        this.registryName = registryName;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }
}
