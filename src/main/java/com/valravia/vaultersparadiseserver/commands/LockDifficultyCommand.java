/*
 * Registers "/paradise difficulty lock <ingamename>", which finds an online player by name and
 * sets the difficulty value in that player's data to "LOCK". It shares the paradise root and the
 * same source check with LinkCommand, so both subcommands are reached through one literal.
 */
package com.valravia.vaultersparadiseserver.commands;

import com.valravia.vaultersparadiseserver.player.ForgePlayer;
import com.valravia.vaultersparadiseserver.util.VaultPlayer;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class LockDifficultyCommand {
    public static boolean isEnabled=true;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.m_82127_("paradise")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("difficulty")
                        .then(Commands.m_82127_("lock")
                        .then(Commands.m_82129_("ingamename", StringArgumentType.string())
                        .executes(LockDifficultyCommand::lockUser)))));
    }

    /**
     * Only players who are online can be locked: a null lookup is reported to the source as an
     * error and returns 0 without touching any data. On success the change is reported back to the
     * source and the command returns 1.
     */
    private static int lockUser(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String ingameName = StringArgumentType.getString(context, "ingamename");
        ServerPlayer player = VaultPlayer.getPlayerByUsername(ingameName);
        if(player == null) {
            context.getSource().m_81352_(new TextComponent("User isnt online!"));
            return 0;
        }
        ForgePlayer forgePlayer = ForgePlayer.from(player);

        // The literal "LOCK" is the only difficulty value this command writes.
        forgePlayer.getPlayerData().setDifficulty("LOCK");
        context.getSource().m_81354_(new TextComponent("Difficulty for " + ingameName + " locked."), true);
        return 1;
    }
}
