package com.valravia.vaultersparadiseserver.util;

import com.mojang.authlib.GameProfile;

import iskallia.vault.world.data.PlayerResearchesData;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class VaultPlayer {
    /**
     * Returns null when the server's profile cache does not know the name.
     */
    public static UUID getUUIDFromName(String name, MinecraftServer server) {
        return server.m_129927_().m_10996_(name).map(GameProfile::getId).orElse(null);
    }

    public static String getNameFromUUID(String uuid, MinecraftServer server) {
        return server.m_129927_().m_11002_(UUID.fromString(uuid)).map(GameProfile::getName).orElse(null);
    }

    public static ServerPlayer getPlayerByUUID(UUID uuid) {
        return ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(uuid);
    }

    public static ServerPlayer getPlayerByUsername(String username) {
        return ServerLifecycleHooks.getCurrentServer().m_6846_().m_11255_(username);
    }

    /**
     * The path of the dimension id, e.g. "overworld" or the name of a vault level. CakeListener
     * reads the same chain back from entities, so the two must stay the same.
     */
    public static String getPlayerDimension(ServerPlayer player) {
        return player.m_183503_().m_46472_().m_135782_().m_135815_();
    }

    /**
     * Vault levels live in the vault mod's namespace.
     */
    public static boolean isPlayerInVault(ServerPlayer player) {
        return player.m_183503_().m_46472_().m_135782_().m_135827_().equals("the_vault");
    }

    /**
     * The online players in the same level as the player, the player included.
     */
    public static List<UUID> getVaultMembers(ServerPlayer player) {
        return player.m_20194_().m_6846_().m_11314_().stream()
                .filter(member -> member.m_183503_() == player.m_183503_())
                .map(ServerPlayer::m_142081_)
                .toList();
    }

    public static void sendCustomTitle(ServerPlayer player, String title, String subtitle) {
        player.f_8906_.m_141995_(new ClientboundSetTitleTextPacket(new TextComponent(title)));
        player.f_8906_.m_141995_(new ClientboundSetSubtitleTextPacket(new TextComponent(subtitle)));
    }

    public static boolean hasResearch(ServerPlayer player, String research) {
        return PlayerResearchesData.get(player.m_183503_()).getResearches(player).isResearched(research);
    }
}
