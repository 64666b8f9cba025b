/*
 * Registers "/paradise link <ingamename> <discordname>" and passes the two names to
 * UserLinkManager.linkUser. Both arguments use StringArgumentType.string(), so a name with spaces
 * must be quoted. LockDifficultyCommand also registers the paradise literal, and Brigadier merges
 * same-named literal nodes, so both subcommands sit under one root.
 */
package com.valravia.vaultersparadiseserver.commands;

import com.valravia.vaultersparadiseserver.util.UserLinkManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class LinkCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.m_82127_("paradise")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("link")
                        .then(Commands.m_82129_("ingamename", StringArgumentType.string())
                        .then(Commands.m_82129_("discordname", StringArgumentType.string())
                        .executes(LinkCommand::linkUser)))));
    }

    /**
     * Always returns 1, because this method does not check how linkUser treats unknown or repeated
     * names.
     */
    private static int linkUser(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String ingameName = StringArgumentType.getString(context, "ingamename");
        String discordName = StringArgumentType.getString(context, "discordname");
        UserLinkManager.linkUser(ingameName, discordName);
        return 1;
    }
}
