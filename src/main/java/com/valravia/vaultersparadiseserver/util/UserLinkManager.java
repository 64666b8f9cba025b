/*
 * Keeps an in-memory map from player UUID to Discord name and writes it to custom_whitelist.json
 * in the working directory. linkUser turns an in-game name into a UUID through VaultPlayer,
 * records the link, sends a whitelist add command for the name and saves the whole map. loadData
 * replaces the map with the file's contents. Lookups work both ways: by in-game name through the
 * UUID key, and by Discord name through a scan of the values.
 */
package com.valravia.vaultersparadiseserver.util;

import com.valravia.vaultersparadiseserver.VaultersParadise;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.StringReader;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class UserLinkManager {
    private static final File DATA_FILE = new File("custom_whitelist.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, String> userDiscordMap = new HashMap<>();

    public static void linkUser(String inGameName, String discordName) {
        // The name is spliced into a command string below, so any character outside Brigadier's
        // unquoted set makes the call return silently; "Steve_1" passes and "a b" stops at the
        // space.
        if (!isPlainName(inGameName)) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        // This replaces any earlier Discord name for the same UUID.
        userDiscordMap.put(VaultPlayer.getUUIDFromName(inGameName, server), discordName);
        server.m_129892_().m_82117_(server.m_129893_(), "whitelist add " + inGameName);
        // Saving after each link keeps the file in step with the map.
        saveData();
    }

    private static boolean isPlainName(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }

        for (int i = 0; i < name.length(); i++) {
            if (!StringReader.isAllowedInUnquotedString(name.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static void saveData() {
        // FileWriter overwrites the file, and a failure is only printed, so the in-memory map
        // still holds the change.
        try (Writer writer = new FileWriter(DATA_FILE)) {
            GSON.toJson(userDiscordMap, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void loadData() {
        if (!DATA_FILE.exists()) {
            return;
        }

        try (Reader reader = new FileReader(DATA_FILE)) {
            Type type = new TypeToken<Map<UUID, String>>() {}.getType();
            Map<UUID, String> loadedMap = GSON.fromJson(reader, type);

            // An empty file makes fromJson return null, and the current map is then kept rather
            // than cleared.
            if (loadedMap != null) {
                userDiscordMap.clear();
                userDiscordMap.putAll(loadedMap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getDiscordID(String inGameName) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        UUID playerUUID = VaultPlayer.getUUIDFromName(inGameName, server);
        // Unlinked names fall back to "Not Linked".
        String discordID = userDiscordMap.getOrDefault(playerUUID, "Not Linked");

        VaultersParadise.LOGGER.info("User {} is linked to {}", inGameName, discordID);

        return discordID;
    }

    public static String getInGameName(String discordName) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        for (Map.Entry<UUID, String> entry : userDiscordMap.entrySet()) {
            // The match ignores case, and if several UUIDs share a Discord name, the first one in
            // HashMap order wins.
            if (entry.getValue().equalsIgnoreCase(discordName)) {
                return VaultPlayer.getNameFromUUID(entry.getKey().toString(), server);
            }
        }

        return "Not Linked";
    }

    public static Map<UUID, String> getUserDiscordMap() {
        // The live map is returned, so changes made by callers become part of the state that
        // saveData writes.
        return userDiscordMap;
    }
}
