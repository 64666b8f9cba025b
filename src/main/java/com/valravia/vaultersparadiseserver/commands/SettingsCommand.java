/*
 * Registers /settings, which lists the player's toggles as clickable chat lines, and /settings
 * toggle with a setting name, which flips one toggle and reports the new state. SETTINGS is the
 * table both paths share: its keys are the identifiers stored on ForgePlayer and its values are
 * the names shown to players. Each listed line runs the toggle command for its own key when
 * clicked, so the list feeds the toggle path. The list is not redrawn after a toggle, so the
 * player runs /settings again to see the change.
 */
package com.valravia.vaultersparadiseserver.commands;

import com.valravia.vaultersparadiseserver.player.ForgePlayer;
import com.valravia.vaultersparadiseserver.player.Settings;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SettingsCommand {
    /**
     * The LinkedHashMap keeps insertion order, so the display order and the suggestion order both
     * follow the order of the put calls. A new setting needs only a put here to appear in both.
     */
    private static final Map<String, String> SETTINGS = new LinkedHashMap<>() {{
        put(Settings.JOIN_ANNOUNCEMENTS, "Server Updates");
        put(Settings.RESTART_COUNTDOWN, "Restart Countdown");
    }};

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The bare /settings command shows the list, and the toggle branch requires a single word
        // with no spaces.
        dispatcher.register(
                Commands.m_82127_("settings")
                        .then(Commands.m_82127_("toggle")
                                .then(Commands.m_82129_("setting", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            // Suggestions are built from the map's keys, so only
                                            // known settings are offered. Other words can still be
                                            // typed and are rejected in toggleSetting.
                                            for (String setting : SETTINGS.keySet()) {
                                                builder.suggest(setting);
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(context -> toggleSetting(
                                                context.getSource().m_81375_(),
                                                StringArgumentType.getString(context, "setting")
                                        ))
                                )
                        )
                        .executes(context -> displaySettings(context.getSource().m_81375_()))
        );
    }

    private static int toggleSetting(ServerPlayer player, String setting) {
        ForgePlayer forgePlayer = ForgePlayer.from(player);
        // Unknown keys are rejected before ForgePlayer is touched and are reported in red.
        if (!SETTINGS.containsKey(setting)) {
            Component errorMessage = Component.m_130674_("Invalid setting: " + setting)
                    .m_6881_()
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF5555)));
            player.m_6352_(errorMessage, player.m_142081_());
            return 0;
        }

        // The boolean returned is treated as the new state, where true means the setting is now
        // enabled.
        if (forgePlayer.toggleSetting(setting)) {
            Component enabledMessage = Component.m_130674_("You have ")
                    .m_6881_()
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xAAAAAA)))
                    .m_6881_()
                    .m_7220_(Component.m_130674_("enabled ")
                            .m_6881_()
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0x00FF00))))
                    .m_7220_(Component.m_130674_(SETTINGS.get(setting))
                            .m_6881_()
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0x00AAAA))));
            // The GAME_INFO chat type shows the message in the action bar above the hotbar instead
            // of the chat log.
            player.m_9146_(enabledMessage, ChatType.GAME_INFO, player.m_142081_());
        } else {
            // This mirrors the enabled message, with the verb in red instead of green.
            Component disabledMessage = Component.m_130674_("You have ")
                    .m_6881_()
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xAAAAAA)))
                    .m_7220_(Component.m_130674_("disabled ")
                            .m_6881_()
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF5555))))
                    .m_7220_(Component.m_130674_(SETTINGS.get(setting))
                            .m_6881_()
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0x00AAAA))));
            player.m_9146_(disabledMessage, ChatType.GAME_INFO, player.m_142081_());
        }

        return 1;
    }

    /**
     * Sends one chat line per setting, in map order.
     */
    private static int displaySettings(ServerPlayer player) {
        ForgePlayer forgePlayer = ForgePlayer.from(player);
        for (Map.Entry<String, String> entry : SETTINGS.entrySet()) {
            String setting = entry.getKey();
            String displayName = entry.getValue();
            // The state is read fresh on every call, so the list reflects the latest toggles.
            boolean enabled = forgePlayer.hasSetting(setting);

            Component status = Component.m_130674_(enabled ? "Enabled" : "Disabled")
                    .m_6881_()
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(enabled ? 0x00FF00 : 0xFF0000)));

            Component display = Component.m_130674_(displayName)
                    .m_6881_()
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0x00AAAA)))
                    .m_7220_(Component.m_130674_(" ").m_6881_())
                    .m_7220_(Component.m_130674_(enabled ? "(Click to disable)" : "(Click to enable)")
                            .m_6881_()
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xAAAAAA))));

            // The click and hover style is set on the combined line, so clicking the status, the
            // name or the hint all run "/settings toggle" with this entry's key.
            Component message = status.m_6881_()
                    .m_7220_(Component.m_130674_(" ").m_6881_())
                    .m_7220_(display.m_6881_())
                    .m_130938_(style -> style
                            .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/settings toggle " + setting))
                            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_130674_("Click to toggle").m_6881_())));

            player.m_6352_(message.m_6881_(), player.m_142081_());
        }
        // A return of 1 is reported even when the map is empty and no line was sent.
        return 1;
    }
}
