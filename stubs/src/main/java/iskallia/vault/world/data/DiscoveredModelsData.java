// Stand-in for iskallia.vault.world.data.DiscoveredModelsData: a model newly discovered by a player is printed
package iskallia.vault.world.data;

import iskallia.vault.init.ModDynamicModels;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

import standin.Console;

public class DiscoveredModelsData {
    private static final DiscoveredModelsData DATA = new DiscoveredModelsData();
    private final Map<UUID, Set<ResourceLocation>> discoveredModels = new ConcurrentHashMap<>();

    /**
     * The server argument is ignored and this one instance lasts only while the JVM runs, with
     * nothing saved, unlike the mod's own class, which is saved data kept with the world.
     */
    public static DiscoveredModelsData get(MinecraftServer server) {
        return DATA;
    }

    public void discoverAllArmorPieceAndBroadcast(ServerPlayer player, ModDynamicModels.Model armorModel) {
        discoverModelAndBroadcast(null, armorModel.getId(), player);
    }

    public void discoverModelAndBroadcast(Item item, ResourceLocation modelId, ServerPlayer player) {
        if (discoveredModels.computeIfAbsent(player.m_142081_(), uuid -> new HashSet<>()).add(modelId)) {
            Console.print("discovered " + player.m_7755_().getString(), modelId.toString());
        }
    }
}
