/*
 * Registers a /prestige command that takes a player name and a level of 1 or 2. It checks that the
 * named player is online, then resets and rewards that player by sending a fixed list of other
 * server commands through the server's command dispatcher. The command lambda reads both
 * arguments, looks up the player and passes the name to one of two helper methods chosen by level.
 * Each helper dispatches its strings with the caller's own command source, and the success message
 * is sent only after the helper returns.
 */
package com.valravia.vaultersparadiseserver.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The class subscribes to the Forge event bus, so the static handler below runs whenever the
 * server rebuilds its command tree.
 */
@Mod.EventBusSubscriber
public class PrestigeCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The tree is prestige, then player, then level, and only the innermost node has an
        // executor, so a command missing either argument is incomplete. Because of the 1..2 range
        // on the level argument, values such as 0 or 3 are rejected before the lambda runs.
        dispatcher.register(Commands.m_82127_("prestige")
                .then(Commands.m_82129_("player", StringArgumentType.string())
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 2))
                                .executes(context -> {
                                    String playerName = StringArgumentType.getString(context, "player");
                                    int level = IntegerArgumentType.getInteger(context, "level");
                                    CommandSourceStack source = context.getSource();

                                    // The name is resolved among currently online players, and
                                    // null means the player is offline or the name matches nobody.
                                    ServerPlayer player = source.m_81377_().m_6846_().m_11255_(playerName);
                                    if (player == null) {
                                        source.m_81352_(Component.m_130674_("Player " + playerName + " is not online."));
                                        // A return of 0 reports that nothing ran, and none of the
                                        // prestige commands are sent in this case.
                                        return 0;
                                    }

                                    // The level selects which fixed command list to run.
                                    if (level == 1) {
                                        runPrestige1Commands(playerName, source);
                                    } else if (level == 2) {
                                        runPrestige2Commands(playerName, source);
                                    } else {
                                        source.m_81352_(Component.m_130674_("Invalid prestige level: " + level));
                                        return 0;
                                    }

                                    source.m_81354_(Component.m_130674_("Prestige " + level + " applied to player " + playerName + "."), true);
                                    // A return of 1 reports one successful execution to the
                                    // dispatcher.
                                    return 1;
                                }))));
    }

    /**
     * The vault level is set to 0 and abilities and talents are reset before the 10 skill points
     * are added. The "execute as" prefix makes the first three commands run as the target player,
     * while the two discovery commands take the name as an argument instead.
     */
    private static void runPrestige1Commands(String playerName, CommandSourceStack source) {
        source.m_81377_().m_129892_().m_82117_(source, "execute as " + playerName + " run the_vault vault_level set_level 0");
        source.m_81377_().m_129892_().m_82117_(source, "execute as " + playerName + " run the_vault reset abilities_and_talents");
        source.m_81377_().m_129892_().m_82117_(source, "execute as " + playerName + " run the_vault vault_level add_skill_points 10");
        source.m_81377_().m_129892_().m_82117_(source, "the_vault_extra discovery model " + playerName + " SWORD the_vault:gear/sword/honey_wand");
        source.m_81377_().m_129892_().m_82117_(source, "the_vault_extra discovery model " + playerName + " HELMET the_vault:gear/armor/jester/helmet");
    }

    /**
     * This runs the same reset sequence as level 1 but grants 20 skill points and unlocks a
     * different pair of gear models.
     */
    private static void runPrestige2Commands(String playerName, CommandSourceStack source) {
        source.m_81377_().m_129892_().m_82117_(source, "execute as " + playerName + " run the_vault vault_level set_level 0");
        source.m_81377_().m_129892_().m_82117_(source, "execute as " + playerName + " run the_vault reset abilities_and_talents");
        source.m_81377_().m_129892_().m_82117_(source, "execute as " + playerName + " run the_vault vault_level add_skill_points 20");
        source.m_81377_().m_129892_().m_82117_(source, "the_vault_extra discovery model " + playerName + " CHESTPLATE the_vault:gear/armor/bee_knight/chestplate");
        source.m_81377_().m_129892_().m_82117_(source, "the_vault_extra discovery model " + playerName + " HELMET the_vault:gear/armor/bee_knight/helmet");
    }
}
