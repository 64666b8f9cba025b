/*
 * Holds one player's persisted state and reads and writes it as pretty-printed JSON, one file per
 * UUID inside a playerdata folder relative to the working directory. The load methods return the
 * stored object when the file exists and parses; otherwise they return a fresh default built by
 * the matching constructor. save serializes every non-transient field back to the same file. Ranks
 * are stored as ints and turned into rank enums on read, and kit cooldowns are stored as absolute
 * end times in milliseconds.
 */
package com.valravia.vaultersparadiseserver.player;

import com.valravia.vaultersparadiseserver.util.VaultPlayer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PlayerData {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The folder is created once, when the class is first loaded; mkdir creates only this folder,
     * so its parent directory has to exist already.
     */
    private static final File DATA_FOLDER = new File("playerdata");

    static {
        if (!DATA_FOLDER.exists()) {
            DATA_FOLDER.mkdir();
        }
    }

    private UUID uuid;
    private String username;
    private List<String> settings;
    private long lastLogin;

    private int serverRank;
    private int patreonRank;

    private PlayerHomeLocation playerHomeLocation; // Player home location
    private Map<String, Long> cooldowns = new HashMap<>();

    private String vaultDifficulty;
    private boolean resetAttempt;

    /**
     * Defaults for an online player: DEFAULT_SETTINGS is copied into a new list so later edits
     * don't change the shared defaults, and difficulty starts at Easy.
     */
    public PlayerData(ServerPlayer player) {
        this.uuid = player.m_142081_();
        this.username = player.m_7755_().getString();
        this.settings = new ArrayList<>(Settings.DEFAULT_SETTINGS);
        this.lastLogin = System.currentTimeMillis();

        this.serverRank = 0;
        this.patreonRank = 0;

        this.playerHomeLocation = null; // Initialize homeLocation as empty
        this.cooldowns = new HashMap<>();
        this.vaultDifficulty = "Easy";
        this.resetAttempt = false;
    }

    // Creates default player data from a UUID alone, e.g. for offline players
    public PlayerData(UUID uuid) {
        this.uuid = uuid;
        // The name comes from VaultPlayer's lookup on the current server rather than from a live
        // player object; this constructor's default difficulty is Normal.
        this.username = VaultPlayer.getNameFromUUID(this.uuid.toString(), ServerLifecycleHooks.getCurrentServer());
        this.settings = new ArrayList<>(Settings.DEFAULT_SETTINGS);
        this.lastLogin = System.currentTimeMillis();

        this.serverRank = 0;
        this.patreonRank = 0;

        this.playerHomeLocation = null; // Initialize homeLocation as empty
        this.cooldowns = new HashMap<>();
        this.vaultDifficulty = "Normal";
        this.resetAttempt = false;
    }

    public static PlayerData load(ServerPlayer player) {
        File file = new File(DATA_FOLDER, player.m_142081_() + ".json");
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                // Read errors and an empty file, which parses to null, fall back to defaults. A
                // malformed file throws a Gson exception that is not caught here.
                return Objects.requireNonNullElseGet(GSON.fromJson(reader, PlayerData.class), () -> new PlayerData(player));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when the file is missing or reading it threw an IOException.
        return new PlayerData(player);
    }

    public static PlayerData load(UUID uuid) {
        File file = new File(DATA_FOLDER, uuid + ".json");
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                return Objects.requireNonNullElseGet(GSON.fromJson(reader, PlayerData.class), () -> new PlayerData(uuid));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new PlayerData(uuid);
    }

    /**
     * Only tests that the file exists; it neither reads nor validates the file.
     */
    public static boolean checkPlayerData(UUID playerUUID) {
        File file = new File(DATA_FOLDER, playerUUID + ".json");
        return file.exists();
    }

    public void save() {
        // FileWriter truncates any existing file, and a failed write is only printed, so the
        // caller cannot tell whether saving succeeded.
        File file = new File(DATA_FOLDER, uuid + ".json");
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public String getUsername() {
        return this.username;
    }

    public List<String> getSettings() {
        return this.settings;
    }

    public Ranks.ServerRank getServerRank() {
        // The int field is what gets saved; byPriority maps it to the enum on each call.
        return Ranks.ServerRank.byPriority(this.serverRank);
    }

    public Ranks.PatreonRank getPatreonRank() {
        return Ranks.PatreonRank.byPriority(this.patreonRank);
    }

    public void setPatreonRank(int patreonRank) {
        this.patreonRank = patreonRank;
    }

    public void setPrestigeRank(int prestige) {
    }

    public void setServerRank(int serverRank) {
        this.serverRank = serverRank;
    }

    public void setSettings(List<String> settings) {
        this.settings = settings;
    }

    public long getLastLogin() {
        return this.lastLogin;
    }

    public void updateLastLogin() {
        this.lastLogin = System.currentTimeMillis();
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public PlayerHomeLocation getHomeLocation() {
        return this.playerHomeLocation;
    }

    public void setHomeLocation(PlayerHomeLocation homeLocation) {
        this.playerHomeLocation = homeLocation;
    }

    public boolean hasHomeLocation() {
        return this.playerHomeLocation != null;
    }

    public Map<String, Long> getCooldowns() {
        // When a class has no no-argument constructor, Gson builds instances without running any
        // constructor, so a file that lacks cooldowns leaves this field null; it is replaced
        // lazily here.
        if (cooldowns == null) {
            cooldowns = new HashMap<>();
        }
        return cooldowns;
    }

    public void setCooldown(String kitName, long cooldownEndTime) {
        getCooldowns().put(kitName, cooldownEndTime);
    }

    public long getCooldown(String kitName) {
        return getCooldowns().getOrDefault(kitName, 0L);
    }

    /**
     * An unknown kit yields 0, which is always in the past, so it reads as inactive; with an end
     * time 5000 ms after now, the result stays true until those 5000 ms pass.
     */
    public boolean isCooldownActive(String kitName) {
        long currentTime = System.currentTimeMillis();
        return currentTime < getCooldown(kitName);
    }

    public void setDifficulty(String difficulty) {
        this.vaultDifficulty = difficulty;
    }

    public String getDifficulty() {
        // Falls back to Easy for data loaded from files that lack the field.
        return this.vaultDifficulty == null ? "Easy" : this.vaultDifficulty;
    }

    public boolean getResetAttempt() {
        return resetAttempt;
    }

    public void setResetAttempt(boolean attempt) {
        this.resetAttempt = attempt;
    }
}
