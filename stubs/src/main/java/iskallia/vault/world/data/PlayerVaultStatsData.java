// Stand-in for iskallia.vault.world.data.PlayerVaultStatsData
package iskallia.vault.world.data;

import iskallia.vault.skill.PlayerVaultStats;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PlayerVaultStatsData {
    private static final PlayerVaultStatsData DATA = new PlayerVaultStatsData();
    private final Map<UUID, PlayerVaultStats> playerStats = new ConcurrentHashMap<>();

    /**
     * Both overloads ignore their argument and return one shared, unsaved instance, unlike the
     * mod's saved data, which is kept with the world.
     */
    public static PlayerVaultStatsData get(ServerLevel level) {
        return DATA;
    }

    public static PlayerVaultStatsData get(MinecraftServer server) {
        return DATA;
    }

    public PlayerVaultStats getVaultStats(Player player) {
        return playerStats.computeIfAbsent(player.m_142081_(), uuid -> new PlayerVaultStats());
    }
}
