// Stand-in for net.minecraftforge.registries.ForgeRegistries: every item id is registered on first use
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    private static final Map<ResourceLocation, Item> ITEM_REGISTRY = new ConcurrentHashMap<>();
    public static final IForgeRegistry<Item> ITEMS = id -> ITEM_REGISTRY.computeIfAbsent(id, Item::new);
}
