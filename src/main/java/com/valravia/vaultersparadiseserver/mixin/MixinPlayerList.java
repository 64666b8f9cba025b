/*
 * Takes over PlayerList.canPlayerLogin while isEnabled is true, and admits or refuses a joining
 * profile by Patreon rank instead of a flat player limit. Banned profiles and addresses are left
 * to the original method. Listed names are admitted at once, and a false m_5764_ result is refused
 * with the not_whitelisted message. Otherwise the joining rank is looked up through
 * UserLinkManager and DiscordRoleChecker, online players are counted by rank, and the counts are
 * compared with m_11310_ and a hard cap five above it. A null return value admits the player.
 */
package com.valravia.vaultersparadiseserver.mixin;

import com.valravia.vaultersparadiseserver.player.ForgePlayer;
import com.valravia.vaultersparadiseserver.player.Ranks;
import com.valravia.vaultersparadiseserver.util.DiscordRoleChecker;
import com.valravia.vaultersparadiseserver.util.UserLinkManager;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.players.IpBanList;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserBanList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerList.class)
public abstract class MixinPlayerList {
    /**
     * These exact names are admitted before the m_5764_ check and the capacity check.
     */
    private final List admins = List.of("AdminAlpha", "AdminBravo", "AdminCharlie", "AdminDelta");
    /**
     * When false, the injection returns without setting a value, so the original login check
     * decides.
     */
    private static boolean isEnabled = true;


    @Shadow
    public abstract boolean m_5764_(GameProfile gameProfile);
    @Shadow
    public abstract UserBanList m_11295_();
    @Shadow
    public abstract IpBanList m_11299_();
    @Inject(method = "canPlayerLogin", at = @At("HEAD"), cancellable = true)
    private void modifyPlayerLimit(SocketAddress address, GameProfile profile, CallbackInfoReturnable<Component> cir) {
        System.out.println(isEnabled);
        if (!isEnabled){
            return;
        }
        // The cast lets the mixin call PlayerList methods on the instance it is mixed into.
        PlayerList playerList = (PlayerList) (Object) this;
        // Banned players are left to the game's own check, which refuses them with the ban's reason.
        if (this.m_11295_().m_11406_(profile) || this.m_11299_().m_11041_(address)) {
            return;
        }
        if (admins.contains(profile.getName())) {
            cir.setReturnValue(null);
            return;
        }else if (!this.m_5764_(profile)){
            cir.setReturnValue(new TranslatableComponent("multiplayer.disconnect.not_whitelisted"));
            return;
        }

        // Get the rank of the joining player from Discord
        Ranks.PatreonRank joiningRank = getPlayerRankFromDiscord(profile.getName());

        // Get the current player count and patreon player count
        int regularPlayers = (int) playerList.m_11314_().stream()
                .filter(p -> ForgePlayer.from(p).getPatreonRank().equals(Ranks.PatreonRank.NONE))
                .count();

        // Counts players with priority above zero other than GOD, so GOD players are counted in
        // neither regularPlayers nor patreonPlayers.
        int patreonPlayers = (int) playerList.m_11314_().stream()
                .filter(p -> {
                    Ranks.PatreonRank rank = ForgePlayer.from(p).getPatreonRank();
                    return rank.getPriority() > 0 && !rank.equals(Ranks.PatreonRank.GOD);
                })
                .count();

        int maxRegularPlayers = playerList.m_11310_();
        int totalPlayers = regularPlayers + patreonPlayers;
        int hardCap = maxRegularPlayers + 5;

        // With m_11310_ at 20, take 19 regular and 6 Patreon players online (total 25, hard cap
        // 25). A regular player may join, since 19 < 20 and 25 is not above 25, while a Patreon
        // player is refused, since 25 >= 25.
        if (joiningRank.equals(Ranks.PatreonRank.NONE)) {
            // For regular players
            if (regularPlayers >= maxRegularPlayers) {
                System.out.println("Full "+ 1);
                cir.setReturnValue(new TranslatableComponent("multiplayer.disconnect.server_full"));
                return;
            }
            if (totalPlayers > hardCap) {
                System.out.println("Full "+ 2);
                cir.setReturnValue(new TranslatableComponent("multiplayer.disconnect.server_full"));
                return;
            }
        } else {
            // For Patreon players
            if (joiningRank.equals(Ranks.PatreonRank.GOD)) {
                cir.setReturnValue(null);
                return;
            }
            if (totalPlayers >= hardCap) {
                System.out.println("Full "+ 3);
                cir.setReturnValue(new TranslatableComponent("multiplayer.disconnect.server_full"));
                return;
            }
        }

        // Reached only when no refusal applied; null lets the player in and skips the original
        // check.
        cir.setReturnValue(null);
    }

    /**
     * Returns the highest-priority rank among the linked Discord account's roles, or NONE when the
     * account is unlinked or the role lookup throws.
     */
    private Ranks.PatreonRank getPlayerRankFromDiscord(String playerName) {
        Ranks.PatreonRank highestRank = Ranks.PatreonRank.NONE;
        String discordID = UserLinkManager.getDiscordID(playerName);
        // UserLinkManager marks an unlinked player with the literal "Not Linked".
        if (!discordID.equals("Not Linked")) {
            try {
                List<String> roleIDs = DiscordRoleChecker.getUserRoles(discordID);
                for (String roleID : roleIDs) {
                    Ranks.PatreonRank rank = Ranks.PatreonRank.byRoleID(roleID);
                    // Uses a strict greater-than, so of two roles with equal priority the one
                    // listed first is kept.
                    if (rank.getPriority() > highestRank.getPriority()) {
                        highestRank = rank;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return highestRank;
    }
}
