/*
 * Registers the /home, /spawn, /sethome, /tpa, /tpaccept and /tpdeny commands on the Brigadier
 * dispatcher and carries them out for the player who ran them. /sethome stores a position through
 * ForgePlayer and /home reads it back, while /spawn hands the player straight to SimpleExactSpawn.
 * The three tpa commands share the pending requests kept in TeleportRequestManager: /tpa adds one,
 * and /tpaccept or /tpdeny find one by the requester's name and remove it. Most of these commands
 * refuse inside a vault, and /tpa, /sethome and /home also need the research named in RESEARCH.
 * Run from a source that is not a ServerPlayer, every command does nothing.
 */
package com.valravia.vaultersparadiseserver.commands;

import com.valravia.vaultersparadiseserver.VaultersParadise;
import com.valravia.vaultersparadiseserver.events.SimpleExactSpawn;
import com.valravia.vaultersparadiseserver.player.ForgePlayer;
import com.valravia.vaultersparadiseserver.player.PlayerHomeLocation;
import com.valravia.vaultersparadiseserver.util.VaultPlayer;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public class TeleportCommands {

    /**
     * Research name passed to VaultPlayer.hasResearch. /tpa, /sethome and /home refuse until the
     * player has it, while /spawn, /tpaccept and /tpdeny never check it.
     */
    private static final String RESEARCH = "Digital Waystones";
    private static final Map<UUID, List<UUID>> teleportRequests = new HashMap<>();


    @SubscribeEvent
    public static void onRegisterCommands(final RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // /home, /spawn and /sethome take no arguments, and each literal runs its method directly.
        dispatcher.register(Commands.m_82127_("home")
                .executes(TeleportCommands::runHomeCommand));
        dispatcher.register(Commands.m_82127_("spawn")
                .executes(TeleportCommands::goToSpawnCommand));
        dispatcher.register(Commands.m_82127_("sethome")
                .executes(TeleportCommands::runSetHomeCommand));
        // /tpa needs the player argument. Tab completion offers every online player's name,
        // including the sender's own, and runTpaCommand rejects a self-request later.
        dispatcher.register(Commands.m_82127_("tpa")
                .then(Commands.m_82129_("player", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            List<String> playerNames = context.getSource()
                                    .m_81377_()
                                    .m_6846_()
                                    .m_11314_()
                                    .stream()
                                    .map(player -> player.m_7755_().getString())
                                    .collect(Collectors.toList());
                            return SharedSuggestionProvider.m_82970_(playerNames, builder);
                        })
                        .executes(TeleportCommands::runTpaCommand)));
        // /tpaccept is registered both with and without the player argument, and both routes call
        // runTpacceptCommand. Without the argument, reading it throws and the method falls back to
        // a pending request. Completion lists only requesters who are still online, because an
        // offline UUID resolves to null and is filtered out.
        dispatcher.register(Commands.m_82127_("tpaccept")
                .then(Commands.m_82129_("player", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            ServerPlayer targetPlayer = context.getSource().m_81375_();
                            Map<UUID, Long> requests = TeleportRequestManager.getRequests(targetPlayer);
                            requests.keySet().stream()
                                    .map(uuid -> context.getSource().m_81377_().m_6846_().m_11259_(uuid))
                                    .filter(Objects::nonNull)
                                    .forEach(player -> builder.suggest(player.m_7755_().getString()));
                            return builder.buildFuture();
                        })
                        .executes(TeleportCommands::runTpacceptCommand))
                .executes(TeleportCommands::runTpacceptCommand));
        // /tpdeny mirrors /tpaccept: the same optional argument and the same completion, taken
        // from the sender's pending requests.
        dispatcher.register(Commands.m_82127_("tpdeny")
                .then(Commands.m_82129_("player", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            ServerPlayer targetPlayer = context.getSource().m_81375_();
                            Map<UUID, Long> requests = TeleportRequestManager.getRequests(targetPlayer);
                            requests.keySet().stream()
                                    .map(uuid -> context.getSource().m_81377_().m_6846_().m_11259_(uuid))
                                    .filter(Objects::nonNull)
                                    .forEach(player -> builder.suggest(player.m_7755_().getString()));
                            return builder.buildFuture();
                        })
                        .executes(TeleportCommands::runTpDenyCommand))
                .executes(TeleportCommands::runTpDenyCommand));
    }


    /**
     * Works out which requester to deny, then leaves the removal and both messages to
     * handleTpDeny.
     */
    private static int runTpDenyCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();

        if (source.m_81373_() instanceof ServerPlayer serverPlayer) {
            String playerName;
            try {
                // Brigadier throws IllegalArgumentException when the argument was not typed, and
                // that is how the bare /tpdeny form is detected.
                playerName = StringArgumentType.getString(context, "player");
            } catch (IllegalArgumentException e) {
                Map<UUID, Long> requests = TeleportRequestManager.getRequests(serverPlayer);

                if (requests.isEmpty()) {
                    serverPlayer.m_6352_(
                            new TextComponent("You have no pending teleport requests."),
                            serverPlayer.m_142081_()
                    );
                    return 0;
                }

                // Picks whichever requester the map iterates first. The inner map is a hash map,
                // so this is not necessarily the oldest request.
                UUID firstRequester = requests.keySet().iterator().next();
                ServerPlayer firstRequesterPlayer = serverPlayer.m_20194_().m_6846_().m_11259_(firstRequester);

                // A requester who has logged off can't be resolved to a name, so the request stays
                // in place until its scheduled expiry drops it.
                if (firstRequesterPlayer == null) {
                    serverPlayer.m_6352_(
                            new TextComponent("The player who sent the request is no longer online."),
                            serverPlayer.m_142081_()
                    );
                    return 0;
                }

                playerName = firstRequesterPlayer.m_7755_().getString();
            }

            return handleTpDeny(serverPlayer, playerName);
        }

        return 0;
    }

    /**
     * Matches the name against online players, then confirms a pending entry under that player's
     * UUID. An offline or unknown name, or a name with no request, ends in the 'No active request'
     * message and returns 0. Denying leaves the requester's cooldown in TeleportRequestManager
     * untouched, so they still wait out the full two minutes before asking again.
     */
    private static int handleTpDeny(ServerPlayer targetPlayer, String requesterName) {
        ServerPlayer requester = targetPlayer.m_20194_().m_6846_().m_11255_(requesterName);
        if (requester != null && TeleportRequestManager.getRequests(targetPlayer).containsKey(requester.m_142081_())) {
            // Remove the request
            TeleportRequestManager.removeRequest(requester, targetPlayer);

            targetPlayer.m_6352_(
                    new TextComponent("You denied " + requester.m_7755_().getString() + "'s teleport request.").m_130940_(ChatFormatting.RED),
                    targetPlayer.m_142081_());
            requester.m_6352_(
                    new TextComponent("Your teleport request was denied by " + targetPlayer.m_7755_().getString() + ".").m_130940_(ChatFormatting.RED),
                    requester.m_142081_());
            return 1;
        } else {
            targetPlayer.m_6352_(
                    new TextComponent("No active request from " + requesterName + "."),
                    targetPlayer.m_142081_());
            return 0;
        }
    }

    /**
     * Resolves the requester the same way runTpDenyCommand does, but first refuses if the
     * accepting player is in a vault.
     */
    private static int runTpacceptCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();

        if (source.m_81373_() instanceof ServerPlayer serverPlayer) {
            // Prevent the command from being used inside a vault
            if (VaultPlayer.isPlayerInVault(serverPlayer)) {
                serverPlayer.m_6352_(new TextComponent("This command is disabled in vaults!")
                        .m_130940_(ChatFormatting.RED), serverPlayer.m_142081_());
                return 0;
            }

            String playerName;
            try {
                playerName = StringArgumentType.getString(context, "player");
            } catch (IllegalArgumentException e) {
                Map<UUID, Long> requests = TeleportRequestManager.getRequests(serverPlayer);

                if (requests.isEmpty()) {
                    serverPlayer.m_6352_(
                            new TextComponent("You have no pending teleport requests."),
                            serverPlayer.m_142081_()
                    );
                    return 0;
                }

                // As in /tpdeny, this uses the first key the hash map yields, which is not
                // necessarily the oldest request.
                UUID firstRequester = requests.keySet().iterator().next();
                ServerPlayer firstRequesterPlayer = serverPlayer.m_20194_().m_6846_().m_11259_(firstRequester);

                if (firstRequesterPlayer == null) {
                    serverPlayer.m_6352_(
                            new TextComponent("The player who sent the request is no longer online."),
                            serverPlayer.m_142081_()
                    );
                    return 0;
                }

                playerName = firstRequesterPlayer.m_7755_().getString();
            }

            return handleTpAccept(serverPlayer, playerName);
        }

        return 0;
    }

    /**
     * Both vault checks run only after the pending entry is found. A refusal returns 0 without
     * removing the request, so the request can still be accepted until it expires.
     */
    private static int handleTpAccept(ServerPlayer targetPlayer, String requesterName) {
        ServerPlayer requester = targetPlayer.m_20194_().m_6846_().m_11255_(requesterName);
        if (requester != null && TeleportRequestManager.getRequests(targetPlayer).containsKey(requester.m_142081_())) {

            // Check if the accepting player is in a vault
            if (VaultPlayer.isPlayerInVault(targetPlayer)) {
                targetPlayer.m_6352_(new TextComponent("This command is disabled in vaults!")
                        .m_130940_(ChatFormatting.RED), targetPlayer.m_142081_());
                return 0;
            }

            // Check if the requester is in a vault
            if (VaultPlayer.isPlayerInVault(requester)) {
                targetPlayer.m_6352_(
                        new TextComponent("This user is in a vault.").m_130940_(ChatFormatting.RED),
                        targetPlayer.m_142081_());
                return 0;
            }

            // Teleport the requester to the target's location
            requester.m_8999_(targetPlayer.m_183503_(), targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(), targetPlayer.m_146908_(), targetPlayer.m_146909_());

            // Remove the request
            TeleportRequestManager.removeRequest(requester, targetPlayer);

            // The messages go out only after the teleport and the removal. By then the requester
            // stands at the target's level, coordinates, yaw and pitch.
            targetPlayer.m_6352_(
                    new TextComponent("You accepted " + requester.m_7755_().getString() + "'s teleport request.").m_130940_(ChatFormatting.GREEN),
                    targetPlayer.m_142081_());
            requester.m_6352_(
                    new TextComponent("Your teleport request was accepted by " + targetPlayer.m_7755_().getString() + ".").m_130940_(ChatFormatting.GREEN),
                    requester.m_142081_());
            return 1;
        } else {
            targetPlayer.m_6352_(
                    new TextComponent("No active request from " + requesterName + "."),
                    targetPlayer.m_142081_());
            return 0;
        }
    }

    /**
     * Runs its checks in order: research, sender in a vault, target online, target not the sender,
     * target not in a vault. The first failure messages the sender and returns 0. Passing them all
     * only hands the pair to addRequest, which can still refuse on cooldown, yet this method
     * returns 1 either way, and also for a non-player source.
     */
    private static int runTpaCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer serverPlayer) {
            if (!hasResearch(serverPlayer)) {
                serverPlayer.m_6352_(new TextComponent("This command requires the Digital Waystones research!")
                        .m_130940_(ChatFormatting.RED), serverPlayer.m_142081_());
                return 0;
            }

            // Prevent the command from being used inside a vault
            if (VaultPlayer.isPlayerInVault(serverPlayer)) {
                serverPlayer.m_6352_(new TextComponent("This command is disabled in vaults!")
                        .m_130940_(ChatFormatting.RED), serverPlayer.m_142081_());
                return 0;
            }

            String targetPlayerName = StringArgumentType.getString(context, "player");
            // Looks the name up among online players only, so a null result covers both offline
            // and unknown names.
            ServerPlayer targetPlayer = context.getSource().m_81377_().m_6846_().m_11255_(targetPlayerName);

            if (targetPlayer == null) {
                serverPlayer.m_6352_(new TextComponent("This player is not online!").m_130940_(ChatFormatting.RED), serverPlayer.m_142081_());
                return 0;
            }

            if (targetPlayer.equals(serverPlayer)) {
                serverPlayer.m_6352_(new TextComponent("Are you really trying this?")
                        .m_130940_(ChatFormatting.RED), serverPlayer.m_142081_());
                return 0;
            }

            // Prevent the target player from being in a vault
            if (VaultPlayer.isPlayerInVault(targetPlayer)) {
                serverPlayer.m_6352_(new TextComponent("This player is in a vault!")
                        .m_130940_(ChatFormatting.RED), serverPlayer.m_142081_());
                return 0;
            }

            // Add the request to the manager
            TeleportRequestManager.addRequest(serverPlayer, targetPlayer);
        }
        return 1;
    }

    /**
     * Saves the player's block position, yaw, pitch and current level as a string, then persists
     * the data at once through getPlayerData().save(). The method returns 1 even when it refuses
     * for missing research or a vault.
     */
    private static int runSetHomeCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer serverPlayer) {
            if (!hasResearch(serverPlayer)) {
                serverPlayer.m_6352_(new TextComponent("This command requires the Digital Waystones research!")
                        .m_130940_(ChatFormatting.RED), serverPlayer.m_142081_());
            } else {
                if (VaultPlayer.isPlayerInVault(serverPlayer)) {
                    serverPlayer.m_6352_(
                            new TextComponent("This command is disabled in vaults.")
                                    .m_130940_(ChatFormatting.RED),
                            serverPlayer.m_142081_());
                } else {
                    // The block position drops the fractional coordinates. /home adds 0.5 on X and
                    // Z so the player lands in the middle of that block.
                    BlockPos position = serverPlayer.m_142538_();
                    float yaw = serverPlayer.m_146908_();
                    float pitch = serverPlayer.m_146909_();
                    String dimension = serverPlayer.f_19853_.m_46472_().m_135782_().m_135815_();
                    PlayerHomeLocation home = new PlayerHomeLocation(position, yaw, pitch, dimension);
                    ForgePlayer player = ForgePlayer.getPlayer(serverPlayer);
                    player.setHomeLocation(home);
                    player.getPlayerData().save();
                    serverPlayer.m_6352_(new TextComponent("Home location set!").m_130940_(ChatFormatting.GREEN), serverPlayer.m_142081_());
                }
            }
        }
        return 1;
    }

    /**
     * Makes no research or vault check here and leaves the teleport entirely to SimpleExactSpawn.
     */
    private static int goToSpawnCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer serverPlayer) {
            SimpleExactSpawn.teleportToExactSpawn(serverPlayer);
        }
        return 1;
    }

    /**
     * Checks the research, then that a home exists, then the vault, each with its own message.
     * Every path returns 1.
     */
    private static int runHomeCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer serverPlayer) {
            if (!hasResearch(serverPlayer)) {
                serverPlayer.m_6352_(new TextComponent("This command requires the Digital Waystones research!")
                        .m_130940_(ChatFormatting.RED), serverPlayer.m_142081_());
            } else {
                ForgePlayer player = ForgePlayer.getPlayer(serverPlayer);

                if (!player.hasHomeLocation()) {
                    serverPlayer.m_6352_(new TextComponent("You must set a home with /sethome first!").m_130940_(ChatFormatting.RED), serverPlayer.m_142081_());
                } else {
                    if (VaultPlayer.isPlayerInVault(serverPlayer)) {
                        serverPlayer.m_6352_(
                                new TextComponent("This command is disabled in vaults.")
                                        .m_130940_(ChatFormatting.RED),
                                serverPlayer.m_142081_());
                    } else {
                        PlayerHomeLocation home = player.getHomeLocation();
                        BlockPos position = home.getPosition();
                        float yaw = home.getYaw();
                        float pitch = home.getPitch();
                        ResourceKey<Level> dimension = home.getMinecraftLevel();

                        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                        // Looks the saved level up on the running server. If none matches, no
                        // teleport and no message follow.
                        ServerLevel targetWorld = server.m_129880_(dimension);  // Fetch ServerLevel from MinecraftServer
                        if (targetWorld != null) {
                            VaultersParadise.LOGGER.info(targetWorld.m_46472_().m_135782_().toString());

                            // Example: a home saved at block (10, 64, -3) teleports the player to
                            // (10.5, 64.0, -2.5), in the middle of that block on X and Z, with the
                            // saved facing.
                            serverPlayer.m_8999_(
                                    targetWorld,
                                    position.m_123341_() + 0.5,
                                    position.m_123342_(),
                                    position.m_123343_() + 0.5,
                                    yaw,
                                    pitch
                            );
                            serverPlayer.m_6352_(new TextComponent("Teleported Home!").m_130940_(ChatFormatting.GREEN), serverPlayer.m_142081_());
                        }
                    }
                }
            }
        }
        return 1;
    }


    /**
     * Ties the research name to VaultPlayer's check in one place, shared by /tpa, /sethome and
     * /home.
     */
    private static boolean hasResearch(ServerPlayer player) {
        return VaultPlayer.hasResearch(player, RESEARCH);
    }
}
