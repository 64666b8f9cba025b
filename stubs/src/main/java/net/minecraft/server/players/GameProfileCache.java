// Stand-in for net.minecraft.server.players.GameProfileCache (offline mode)
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike Minecraft's cache, entries never expire and nothing is written to disk.
 */
public class GameProfileCache {
    private final Map<String, GameProfile> byName = new ConcurrentHashMap<>();
    private final Map<UUID, GameProfile> byUuid = new ConcurrentHashMap<>();

    /**
     * Any name resolves to the offline UUID of that name, and is remembered.
     */
    public Optional<GameProfile> m_10996_(String name) {
        GameProfile profile = byName.computeIfAbsent(name.toLowerCase(),
                key -> new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        byUuid.put(profile.getId(), profile);
        return Optional.of(profile);
    }

    public Optional<GameProfile> m_11002_(UUID uuid) {
        return Optional.ofNullable(byUuid.get(uuid));
    }
}
