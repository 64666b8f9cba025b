/*
 * Keeps a process-wide cache of per-player wrappers around PlayerData, keyed by UUID. from creates
 * and loads an entry on first use, while getPlayer only reads the cache and returns null until
 * from has run for that UUID. saveAndRemove and saveAll write the data to disk and evict it. The
 * instance methods forward to the wrapped PlayerData, so changes stay in memory until one of the
 * save paths runs.
 */
package com.valravia.vaultersparadiseserver.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ForgePlayer {
    /**
     * Plain HashMap with no synchronization; entries live until saveAndRemove or saveAll evicts
     * them.
     */
    private static final Map<UUID, ForgePlayer> PLAYER_CACHE = new HashMap<>();
    private final PlayerData playerData;

    private ForgePlayer(PlayerData playerData) {
        this.playerData = playerData;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    public static ForgePlayer getPlayer(UUID uuid) {
        return PLAYER_CACHE.get(uuid);
    }

    public static ForgePlayer getPlayer(ServerPlayer player) {
        return PLAYER_CACHE.get(player.m_142081_());
    }

    /**
     * Finds the online player by scanning every level of the current server for the stored UUID
     * and returns the first match, or null when the wrapper is null or no level holds the player.
     */
    public static ServerPlayer getServerPlayer(ForgePlayer forgePlayer) {
        if (forgePlayer == null) {
            return null;
        }

        UUID playerUUID = forgePlayer.getPlayerData().getUUID();
        for (ServerLevel level : ServerLifecycleHooks.getCurrentServer().m_129785_()) {
            ServerPlayer player = (ServerPlayer) level.m_46003_(playerUUID);
            if (player != null) {
                return player;
            }
        }

        return null;
    }

    /**
     * Check if a setting exists (has been set).
     * does NOT check if the setting is true or false, just if it exists.
     */
    public boolean hasSetting(String setting) {
        return Settings.hasSetting(this.playerData, setting);
    }

    /**
     * Toggle a setting, if it doesn't exist it will be added
     */
    public boolean toggleSetting(String setting) {
        return Settings.toggleSetting(this.playerData, setting, null);
    }

    public Ranks.ServerRank getServerRank() {
        return this.playerData.getServerRank();
    }

    public void setServerRank(int serverRank) {
        this.playerData.setServerRank(serverRank);
    }

    public Ranks.PatreonRank getPatreonRank() {
        return this.playerData.getPatreonRank();
    }

    public void setPatreonRank(int patreonRank) {
        this.playerData.setPatreonRank(patreonRank);
    }

    /**
     * Get the player's home location
     */
    public PlayerHomeLocation getHomeLocation() {
        return this.playerData.getHomeLocation();
    }

    /**
     * Set the player's home location
     */
    public void setHomeLocation(PlayerHomeLocation homeLocation) {
        this.playerData.setHomeLocation(homeLocation);
    }

    public boolean hasHomeLocation() {
        return this.playerData.hasHomeLocation();
    }

    public void saveData() {
        this.playerData.save();
    }

    /**
     * Reads from disk only on a cache miss; later calls for the same UUID return the same instance
     * without rereading the file.
     */
    public static ForgePlayer from(ServerPlayer player) {
        UUID playerUUID = player.m_142081_();
        return PLAYER_CACHE.computeIfAbsent(playerUUID, uuid -> {
            PlayerData data = PlayerData.load(player);
            return new ForgePlayer(data);
        });
    }

    public static void saveAndRemove(ServerPlayer player) {
        UUID playerUUID = player.m_142081_();
        // The entry is removed before saving, so a later from call rebuilds the wrapper by loading
        // the file just written.
        ForgePlayer forgePlayer = PLAYER_CACHE.remove(playerUUID);
        if (forgePlayer != null) {
            forgePlayer.saveData();
        }
    }

    public static void saveAll() {
        for (ForgePlayer forgePlayer : PLAYER_CACHE.values()) {
            forgePlayer.saveData();
        }
        // Clearing after the loop means each cached entry is saved once and the cache is empty
        // afterwards.
        PLAYER_CACHE.clear();
    }

}
