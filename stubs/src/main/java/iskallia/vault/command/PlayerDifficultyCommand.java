// Stand-in for iskallia.vault.command.PlayerDifficultyCommand
package iskallia.vault.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import iskallia.vault.world.VaultDifficulty;
import iskallia.vault.world.data.WorldSettings;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.player.Player;

public class PlayerDifficultyCommand {
    public static int setDifficulty(CommandSourceStack source, Player player, VaultDifficulty vaultDifficulty) throws CommandSyntaxException {
        WorldSettings.get(player.m_183503_()).setPlayerDifficulty(player.m_142081_(), vaultDifficulty);
        source.m_81354_(new TextComponent("Vault difficulty of " + player.m_7755_().getString() + " set to " + vaultDifficulty.getKey()), true);
        return 1;
    }
}
