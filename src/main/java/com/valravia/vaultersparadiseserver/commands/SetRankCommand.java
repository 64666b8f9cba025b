/*
 * Registers the admin-only commands /paradise setrank patreon and /paradise setrank server, each
 * taking a username and a rank, and applies the change after a chain of checks. Each executor
 * passes executeRankChange four things: a lookup for the rank enum, a setter that stores the
 * rank's priority on the ForgePlayer and mirrors it into LuckPerms groups, the required sender
 * priority and a priority getter. The generic method checks the target player, the sender's
 * priority, whether the rank is valid and how the ranks compare before it calls the setter.
 * LuckPerms groups are changed by sending "lp user" commands as the server itself.
 */
package com.valravia.vaultersparadiseserver.commands;

import com.valravia.vaultersparadiseserver.player.ForgePlayer;
import com.valravia.vaultersparadiseserver.player.Ranks;
import com.valravia.vaultersparadiseserver.util.VaultPlayer;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.logging.LogUtils;

import iskallia.vault.init.ModDynamicModels;
import iskallia.vault.world.data.DiscoveredModelsData;

import java.util.Arrays;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@Mod.EventBusSubscriber
public class SetRankCommand {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * This is the vanilla command permission level that gates the whole /paradise tree.
     */
    private static final int ADMIN_PERMISSION_LEVEL = 2;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The requires check hides and blocks the entire tree for sources below level 2. This is
        // separate from the rank-priority checks that executeRankChange applies later.
        dispatcher.register(Commands.m_82127_("paradise")
                .requires(source -> source.m_6761_(ADMIN_PERMISSION_LEVEL))
                .then(Commands.m_82127_("setrank")
                        .then(buildPatreonCommand())
                        .then(buildServerRankCommand())));
    }

    private static int setServerRank(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String username = StringArgumentType.getString(context, "username");
        // The rank is uppercased for the success message. The lookups compare without regard to
        // case, so a lowercase entry still matches.
        String rankName = StringArgumentType.getString(context, "rank").toUpperCase();

        // Server ranks can only be changed by a sender whose priority is at least ADMIN's.
        return executeRankChange(source, username, rankName, () -> getByRankName(rankName),
                (player, rank) -> {
                    ForgePlayer forgePlayer = ForgePlayer.from(player);
                    // Only the rank's integer priority is stored on the player.
                    forgePlayer.setServerRank(rank.getPriority());
                    // Every server rank value is passed in, so all of the player's server-rank
                    // groups are removed before the new one is added.
                    updateLuckPermsRanks(player, rank.getRankName(), Ranks.ServerRank.values());
                }, Ranks.ServerRank.ADMIN.getPriority(), Ranks.ServerRank::getPriority);
    }

    private static int setPatreonRank(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String username = StringArgumentType.getString(context, "username");
        String rankName = StringArgumentType.getString(context, "rank").toUpperCase();

        return executeRankChange(source, username, rankName, () -> getPatreonByRankName(rankName),
                (player, rank) -> {
                    ForgePlayer forgePlayer = ForgePlayer.from(player);
                    forgePlayer.setPatreonRank(rank.getPriority());
                    updateLuckPermsRanks(player, rank.getRankName(), Ranks.PatreonRank.values());

                    // The model-discovery data is fetched once and reused for every unlock below.
                    DiscoveredModelsData modelsData = DiscoveredModelsData.get(player.f_8924_);

                    // GOD unlocks three extra armour sets on top of whatever the priority check
                    // below grants.
                    if (rank == Ranks.PatreonRank.GOD) {
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.SKALLIBOMBA);
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.HELL_COW);
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.SWEETHEART);
                    }

                    // Any patreon rank whose priority is above 2 unlocks all four crayon armour
                    // sets. This setter only adds discoveries, so lowering a rank leaves earlier
                    // unlocks in place.
                    if (rank.getPriority() > 2) {
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.CRAYON_RED);
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.CRAYON_BLUE);
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.CRAYON_GREEN);
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.CRAYON_YELLOW);
                    }
                }, Ranks.ServerRank.ADMIN.getPriority(), Ranks.PatreonRank::getPriority);
    }

    private static ServerPlayer getTargetPlayer(String username) {
        return VaultPlayer.getPlayerByUsername(username);
    }

    /**
     * The checks run in this order: the target player is online, the sender has the required
     * priority, the rank name resolves, the new rank is below the sender's priority, and for
     * server ranks the target's current rank is also below the sender's. For example, an ADMIN
     * sender may assign STAFF if STAFF's priority is lower, but assigning ADMIN fails because the
     * priorities are equal.
     */
    private static <T> int executeRankChange(CommandSourceStack source, String username, String rankName,
                                             RankSupplier<T> rankSupplier, RankSetter<T> rankSetter,
                                             int requiredPriority, PriorityGetter<T> priorityGetter) {

        ServerPlayer targetPlayer = getTargetPlayer(username);
        if (targetPlayer == null) {
            source.m_81354_(new TextComponent("Player is not online or does not exist."), true);
            return 1;
        }

        if (!hasPermission(source, requiredPriority)) {
            source.m_81354_(new TextComponent("Insufficient permissions."), true);
            return 1;
        }

        T targetRank = rankSupplier.get();
        if (targetRank == null) {
            source.m_81354_(new TextComponent("Invalid rank specified."), true);
            return 1;
        }

        int senderPriority = getSenderPriority(source);
        // A patreon rank's own priority is compared here against the sender's server-rank
        // priority.
        if (priorityGetter.getPriority(targetRank) >= senderPriority) {
            source.m_81354_(new TextComponent("Cannot set a rank higher or equal to your own."), true);
            return 1;
        }

        // Only server-rank changes protect targets who already hold a rank at or above the
        // sender's. Patreon changes skip this check.
        if (targetRank instanceof Ranks.ServerRank && ForgePlayer.from(targetPlayer).getServerRank().getPriority() >= senderPriority) {
            source.m_81354_(new TextComponent("Cannot change the rank of a player whose rank is higher or equal to your own."), true);
            return 1;
        }

        rankSetter.setRank(targetPlayer, targetRank);
        source.m_81354_(new TextComponent("Rank set to " + rankName + " for " + targetPlayer.m_7755_().getString() + "."), true);
        return 1;
    }

    /**
     * Runs every LuckPerms command as the server's own command source rather than the caller's.
     * The removals use each enum constant's lowercased name(), while the addition uses the
     * lowercased display name passed in.
     */
    private static void updateLuckPermsRanks(ServerPlayer player, String newRank, Enum<?>[] rankValues) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        String playerName = player.m_7755_().getString();

        // The removals for the whole rank family happen before the add, so the player ends up with
        // a single group from that family.
        Arrays.stream(rankValues)
                .map(rank -> rank.name().toLowerCase())
                .forEach(rankName -> server.m_129892_().m_82117_(server.m_129893_(), "lp user " + playerName + " parent remove " + rankName));

        server.m_129892_().m_82117_(server.m_129893_(), "lp user " + playerName + " parent add " + newRank.toLowerCase());
        // The "default" group is always added back last, whatever the loop removed.
        server.m_129892_().m_82117_(server.m_129893_(), "lp user " + playerName + " parent add default");
    }

    private static void updatePrestigeLuckPermsRanks(ServerPlayer player, int prestigeLevel) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        String playerName = player.m_7755_().getString();

        for (Ranks.PrestigeRank rank : Ranks.PrestigeRank.values()) {
            String rankName = "prestige" + rank.getPrestigeLevel();
            if (rank.getPrestigeLevel() > 0) {
                server.m_129892_().m_82117_(server.m_129893_(), "lp user " + playerName + " parent remove " + rankName.toLowerCase());
            }
        }

        if (prestigeLevel > 0) {
            String newRankName = "prestige" + prestigeLevel;
            server.m_129892_().m_82117_(server.m_129893_(), "lp user " + playerName + " parent add " + newRankName.toLowerCase());
        }
    }

    private static boolean hasPermission(CommandSourceStack source, int requiredPriority) {
        // A sender exactly at the required priority passes.
        return getSenderPriority(source) >= requiredPriority;
    }

    // Sources without an entity (e.g. the console) outrank every player rank.
    private static int getSenderPriority(CommandSourceStack source) {
        // If OWNER's priority is p, the console gets p + 1, so it can assign OWNER because p is
        // less than p + 1.
        return source.m_81373_() == null ? Ranks.ServerRank.OWNER.getPriority() + 1 :
                ForgePlayer.from((ServerPlayer) source.m_81373_()).getServerRank().getPriority();
    }

    /**
     * The suggestions are only hints. Any string is accepted here and validated later by
     * getPatreonByRankName.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> buildPatreonCommand() {
        return Commands.m_82127_("patreon")
                .then(Commands.m_82129_("username", StringArgumentType.string())
                        .then(Commands.m_82129_("rank", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(List.of("NONE", "VAULTER", "PLUNDERER", "HERALD", "GOD"), builder))
                                .executes(SetRankCommand::setPatreonRank)));
    }

    /**
     * This has the same shape as the patreon branch, with the server rank names suggested instead.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> buildServerRankCommand() {
        return Commands.m_82127_("server")
                .then(Commands.m_82129_("username", StringArgumentType.string())
                        .then(Commands.m_82129_("rank", StringArgumentType.string())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(List.of("DEFAULT", "STAFF", "ADMIN", "OWNER"), builder))
                                .executes(SetRankCommand::setServerRank)));
    }

    /**
     * Matches getRankName without regard to case and returns the first match in declaration order,
     * or null when nothing matches.
     */
    public static Ranks.ServerRank getByRankName(String rankName) {
        return Arrays.stream(Ranks.ServerRank.values())
                .filter(rank -> rank.getRankName().equalsIgnoreCase(rankName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Works the same way as getByRankName but searches the patreon ranks.
     */
    public static Ranks.PatreonRank getPatreonByRankName(String rankName) {
        return Arrays.stream(Ranks.PatreonRank.values())
                .filter(rank -> rank.getRankName().equalsIgnoreCase(rankName))
                .findFirst()
                .orElse(null);
    }

    /**
     * These three small interfaces let executeRankChange stay generic over both rank enums.
     */
    @FunctionalInterface private interface RankSupplier<T> { T get(); }
    @FunctionalInterface private interface RankSetter<T> { void setRank(ServerPlayer player, T rank); }
    @FunctionalInterface private interface PriorityGetter<T> { int getPriority(T rank); }
}
