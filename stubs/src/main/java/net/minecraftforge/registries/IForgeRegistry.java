// Stand-in for net.minecraftforge.registries.IForgeRegistry
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /**
     * The only method here, so a lambda can implement it; Forge's interface has many more.
     */
    V getValue(ResourceLocation key);
}
