/*
 * Runs at the head of PlayerDifficultyCommand.setDifficulty and aborts the command by throwing a
 * CommandSyntaxException when a player tries to set their own difficulty to a choice blocked by
 * their vault level or current difficulty id. When the source's text name differs from the
 * player's name, no rule is checked.
 */
package com.valravia.vaultersparadiseserver.mixin;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import iskallia.vault.command.PlayerDifficultyCommand;
import iskallia.vault.world.VaultDifficulty;
import iskallia.vault.world.data.PlayerVaultStatsData;
import iskallia.vault.world.data.WorldSettings;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin({PlayerDifficultyCommand.class})
public class MixinPlayerDifficultyCommand {
    // One message is shared by all three refusal rules.
    private static final SimpleCommandExceptionType PIECE_OF_CAKE_DISABLED = new SimpleCommandExceptionType(new TextComponent("This difficulty is disabled."));

    // Not cancellable: throwing from HEAD is what stops the original body from running.
    @Inject(method = "setDifficulty", at = {@At("HEAD")}, remap = false)
    private static void preventPieceOfCake(CommandSourceStack source, Player player, VaultDifficulty vaultDifficulty, CallbackInfoReturnable<Integer> ci) throws CommandSyntaxException {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            VaultDifficulty currentDifficulty = WorldSettings.get(player.m_183503_())
                    .getPlayerDifficulty(player.m_142081_());

            System.out.println(source.m_81368_());
            // Only a source whose text name equals the player's name is checked, so setting
            // someone else's difficulty is never blocked here.
            if (source.m_81368_().equals(player.m_7755_().getString())) {
                if (vaultDifficulty.getKey().equals("piece_of_cake")) {
                    // piece_of_cake is refused for self-setting at any level.
                    throw PIECE_OF_CAKE_DISABLED.create();
                }else if (PlayerVaultStatsData.get(server).getVaultStats(player).getVaultLevel() >= 65 && (vaultDifficulty.getKey().equals("easy") || vaultDifficulty.getKey().equals("normal")) && currentDifficulty.getId() > 1) {
                    throw PIECE_OF_CAKE_DISABLED.create();
                }else if (PlayerVaultStatsData.get(server).getVaultStats(player).getVaultLevel() >= 30 && vaultDifficulty.getKey().equals("normal") && currentDifficulty.getId() > 0) {
                    throw PIECE_OF_CAKE_DISABLED.create();
                }
            }
    }
}
