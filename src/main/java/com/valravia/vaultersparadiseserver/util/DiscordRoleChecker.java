package com.valravia.vaultersparadiseserver.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads a guild member's role ids from Discord's API. The API address, the bot token and the guild
 * come from config/vaultersparadise/discord.json ("apiUrl", "token", "guildId").
 */
public class DiscordRoleChecker {
    private static final File CONFIG_FILE = new File("config/vaultersparadise/discord.json");
    private static final Gson GSON = new Gson();

    /**
     * A missing config file or an answer other than 200 (an unknown member is 404) throws, and the
     * callers skip the rank sync.
     */
    public static List<String> getUserRoles(String discordID) throws IOException {
        if (!CONFIG_FILE.exists()) {
            throw new IOException("No Discord config at " + CONFIG_FILE);
        }

        JsonObject config;
        try (Reader reader = new FileReader(CONFIG_FILE)) {
            config = GSON.fromJson(reader, JsonObject.class);
        }

        URL url = new URL(config.get("apiUrl").getAsString() + "/guilds/" + config.get("guildId").getAsString() + "/members/" + discordID);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Authorization", "Bot " + config.get("token").getAsString());

        if (connection.getResponseCode() != 200) {
            throw new IOException("Discord answered " + connection.getResponseCode() + " for member " + discordID);
        }

        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject member = GSON.fromJson(reader, JsonObject.class);
            return GSON.fromJson(member.get("roles"), new TypeToken<List<String>>() {}.getType());
        }
    }
}
