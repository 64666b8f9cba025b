/*
 * Adds a /flyspeed command that takes an integer from 1 to 1000, converts it for a player source
 * into a fly speed and writes it to the player's abilities. A requires check on the source gates
 * the command. The handler refuses players whose f_35936_ ability flag is false, and non-player
 * sources get 0 with no message.
 */
package com.valravia.vaultersparadiseserver.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class FlySpeedCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(
                Commands.m_82127_("flyspeed")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("speed", IntegerArgumentType.integer(1, 1000))
                                .executes(FlySpeedCommand::runFlySpeedCommand))
        );
    }

    private static int runFlySpeedCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();

        if (source.m_81373_() instanceof ServerPlayer serverPlayer) {
            int speed = IntegerArgumentType.getInteger(context, "speed");

            // Divides by 100, so 5 becomes 0.05 and 1000 becomes 10.0.
            float flySpeed = speed / 100.0f;

            // This check runs before the speed is written, so a refused player keeps the old
            // value.
            if (!serverPlayer.m_150110_().f_35936_) {
                serverPlayer.m_6352_(new TextComponent("You must be in creative mode or have flight enabled to change fly speed!")
                        .m_130940_(ChatFormatting.RED), serverPlayer.m_142081_());
                return 0;
            }

            serverPlayer.m_150110_().m_35943_(flySpeed);

            // Called after the speed changes and before the confirmation is sent.
            serverPlayer.m_6885_();

            // Formats to two decimals; for example, speed 5 reads "Fly speed set to 5 (0.05x)".
            serverPlayer.m_6352_(new TextComponent("Fly speed set to " + speed + " (" + String.format("%.2f", flySpeed) + "x)")
                    .m_130940_(ChatFormatting.GREEN), serverPlayer.m_142081_());

            return 1;
        }

        return 0;
    }
}
