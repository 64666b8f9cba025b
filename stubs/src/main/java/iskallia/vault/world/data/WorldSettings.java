// Stand-in for iskallia.vault.world.data.WorldSettings: each player's vault difficulty, easy until set
package iskallia.vault.world.data;

import iskallia.vault.world.VaultDifficulty;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.Level;

public class WorldSettings {
    private static final WorldSettings SETTINGS = new WorldSettings();
    private final Map<UUID, VaultDifficulty> playerDifficulties = new ConcurrentHashMap<>();

    /**
     * The level is ignored and one shared, unsaved instance is returned, unlike the mod's saved
     * data.
     */
    public static WorldSettings get(Level level) {
        return SETTINGS;
    }

    public VaultDifficulty getPlayerDifficulty(UUID player) {
        return playerDifficulties.getOrDefault(player, VaultDifficulty.EASY);
    }

    public void setPlayerDifficulty(UUID player, VaultDifficulty difficulty) {
        playerDifficulties.put(player, difficulty);
    }
}
