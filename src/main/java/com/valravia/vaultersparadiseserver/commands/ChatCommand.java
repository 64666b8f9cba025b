/*
 * Adds a /chat command that lets a player choose global or party chat, and keeps each player's
 * choice in a static map keyed by UUID. The bare command runs showCurrentMode and the form with a
 * mode argument runs setChatMode; both reply only to player sources. Other code reads the choice
 * through getPlayerChatMode or isInPartyChat, which fall back to GLOBAL for players who were never
 * set.
 */
package com.valravia.vaultersparadiseserver.commands;

import com.valravia.vaultersparadiseserver.VaultersParadise;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ChatCommand {

    /**
     * Chat targets a player can pick; displayName is the capitalised text shown in replies, such
     * as "Party".
     */
    public enum ChatMode {
        GLOBAL("Global"),
        PARTY("Party");

        private final String displayName;

        ChatMode(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    // Player chat mode storage
    private static final Map<UUID, ChatMode> playerChatModes = new HashMap<>();
    /**
     * Returned for any UUID absent from the map, so a player who never ran the command counts as
     * global.
     */
    private static final ChatMode DEFAULT_CHAT_MODE = ChatMode.GLOBAL;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The bare node runs showCurrentMode. With an argument, the suggestions offer global and
        // party, but any single word or quoted string is accepted and checked later in
        // setChatMode.
        dispatcher.register(Commands.m_82127_("chat")
                .then(Commands.m_82129_("mode", StringArgumentType.string())
                        .suggests((context, builder) ->
                                SharedSuggestionProvider.m_82970_(List.of("global", "party"), builder))
                        .executes(ChatCommand::setChatMode))
                .executes(ChatCommand::showCurrentMode)
        );
    }

    /**
     * Lookups never add entries, so the map grows only through setPlayerChatMode.
     */
    public static ChatMode getPlayerChatMode(UUID playerUUID) {
        return playerChatModes.getOrDefault(playerUUID, DEFAULT_CHAT_MODE);
    }

    /**
     * Overwrites any earlier mode; entries live only in this in-memory map and nothing here
     * removes them.
     */
    public static void setPlayerChatMode(UUID playerUUID, ChatMode mode) {
        playerChatModes.put(playerUUID, mode);
    }

    public static boolean isInPartyChat(UUID playerUUID) {
        return getPlayerChatMode(playerUUID) == ChatMode.PARTY;
    }

    /**
     * Returns 1 on success and 0 on any rejection, and sends the reason to the caller.
     */
    private static int setChatMode(CommandContext<CommandSourceStack> context) {
        try {
            CommandSourceStack source = context.getSource();

            if (!(source.m_81373_() instanceof ServerPlayer player)) {
                source.m_81354_(new TextComponent("This command can only be used by players.")
                        .m_130940_(ChatFormatting.RED), false);
                return 0;
            }

            // Lowercasing lets "PARTY" or "Party" match the party case.
            String modeArg = StringArgumentType.getString(context, "mode").toLowerCase();
            ChatMode newMode;

            switch (modeArg) {
                case "global":
                    newMode = ChatMode.GLOBAL;
                    break;
                case "party":
                    newMode = ChatMode.PARTY;
                    break;
                // Any other word, such as "team", gets a red message listing the modes and leaves
                // the stored mode unchanged.
                default:
                    player.m_6352_(new TextComponent("Invalid chat mode. Available modes: global, party")
                            .m_130940_(ChatFormatting.RED), player.m_142081_());
                    return 0;
            }

            setPlayerChatMode(player.m_142081_(), newMode);
            player.m_6352_(new TextComponent("Chat mode set to ")
                    .m_130940_(ChatFormatting.GREEN)
                    .m_7220_(new TextComponent(newMode.getDisplayName())
                            .m_130940_(ChatFormatting.GOLD)), player.m_142081_());
            return 1;

        } catch (Exception e) {
            VaultersParadise.LOGGER.error("Error setting chat mode", e);
            return 0;
        }
    }

    /**
     * Reads the mode without changing it, so a player with no entry sees Global.
     */
    private static int showCurrentMode(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.m_81373_() instanceof ServerPlayer player) {
            ChatMode currentMode = getPlayerChatMode(player.m_142081_());
            player.m_6352_(new TextComponent("Current chat mode: ")
                    .m_130940_(ChatFormatting.GREEN)
                    .m_7220_(new TextComponent(currentMode.getDisplayName())
                            .m_130940_(ChatFormatting.GOLD)), player.m_142081_());
            return 1;
        }

        source.m_81354_(new TextComponent("This command can only be used by players.")
                .m_130940_(ChatFormatting.RED), false);
        return 0;
    }
}
