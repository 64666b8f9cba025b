// Stand-in for net.minecraft.server.players.PlayerList
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class PlayerList {
    public final Set<UUID> whitelist = new HashSet<>();
    public final Set<UUID> ops = new HashSet<>();
    private final UserBanList bans = new UserBanList();
    private final IpBanList ipBans = new IpBanList();
    private final MinecraftServer server;
    private final int maxPlayers;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playerFiles = new HashMap<>();

    public PlayerList(MinecraftServer server, int maxPlayers) {
        this.server = server;
        this.maxPlayers = maxPlayers;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public int m_11310_() {
        return maxPlayers;
    }

    public UserBanList m_11295_() {
        return bans;
    }

    public IpBanList m_11299_() {
        return ipBans;
    }

    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(player -> player.m_7755_().getString().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public ServerPlayer m_11259_(UUID uuid) {
        return players.stream().filter(player -> player.m_142081_().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * Ops pass the whitelist.
     */
    public boolean m_5764_(GameProfile profile) {
        // The whitelist is always on here; the game passes everyone while it is disabled.
        return ops.contains(profile.getId()) || whitelist.contains(profile.getId());
    }

    public Component m_6418_(SocketAddress address, GameProfile profile) {
        // Bans here give one key without reason; the game names the ban type and reason.
        if (bans.m_11406_(profile) || ipBans.m_11041_(address)) {
            return new TranslatableComponent("multiplayer.disconnect.banned");
        }
        if (!m_5764_(profile)) {
            return new TranslatableComponent("multiplayer.disconnect.not_whitelisted");
        }
        // Ops cannot bypass the limit here, unlike the game's bypass flag for ops.
        if (players.size() >= maxPlayers) {
            return new TranslatableComponent("multiplayer.disconnect.server_full");
        }
        return null;
    }

    /**
     * A player who joined before while this server runs comes back where and as they left, as
     * from the game's player file.
     */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        ServerPlayer player = playerFiles.computeIfAbsent(profile.getId(),
                id -> new ServerPlayer(server, server.m_129880_(Level.f_46428_), profile));
        player.setRemoved(false);
        player.f_19853_.players.add(player);
        players.add(player);
        return player;
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.f_19853_.players.remove(player);
        player.setRemoved(true);
    }
}
