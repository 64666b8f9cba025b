package com.valravia.vaultersparadiseserver.events;

import com.valravia.vaultersparadiseserver.player.ForgePlayer;

import iskallia.vault.event.event.VaultLevelUpEvent;
import iskallia.vault.world.VaultDifficulty;
import iskallia.vault.world.data.WorldSettings;

import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "vaultersparadiseserver", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VaultLevelUpEventHandler {
    @SubscribeEvent
    public static void onVaultLevelUp(VaultLevelUpEvent event) {
        ServerPlayer player = event.getPlayer();
        int newLevel = event.getNewLevel();
        ForgePlayer forgePlayer = ForgePlayer.from(player);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The current difficulty is read before the LOCK check, but it is only used after that
        // check passes.
        VaultDifficulty difficulty = WorldSettings.get(player.f_19853_).getPlayerDifficulty(player.m_142081_());
        // This stays "null" unless a branch below changes the difficulty, and that is what decides
        // whether the status message is sent.
        String newDifficulty = "null";

        // Checks if the player is locked out of having their difficulty set, skip this logic if they are
        if (forgePlayer.getPlayerData().getDifficulty().equals("LOCK")) {
            return;
        }

        // Logic for raising the vault difficulty on level up
        if (newLevel >= 65) {
            // check if their current difficulty is lower than hard, and have not already set their difficulty to hard and then force set to hard
            if (difficulty.getId() < 2 && !forgePlayer.getPlayerData().getDifficulty().equals("Hard")) {
                // The command runs from the server's command source, naming the player twice.
                // Because the stored "Hard" marker is checked above, the command is skipped for a
                // player whose data already holds it.
                server.m_129892_().m_82117_(
                        server.m_129893_(),
                        "execute as " + player.m_7755_().getString() + " run the_vault local_difficulty " + player.m_7755_().getString() + " hard");
                newDifficulty = "HARD";
                forgePlayer.getPlayerData().setDifficulty("Hard");
            }
        } else if (newLevel >= 30) {
            // check if their current difficulty is the lowest one, and have not already set their difficulty to normal and then force set to normal
            if (difficulty.getId() == 0 && !forgePlayer.getPlayerData().getDifficulty().equals("Normal")) {
                server.m_129892_().m_82117_(
                        server.m_129893_(),
                        "execute as " + player.m_7755_().getString() + " run the_vault local_difficulty " + player.m_7755_().getString() + " normal");
                newDifficulty = "NORMAL";
                forgePlayer.getPlayerData().setDifficulty("Normal");
            }
        }

        // Status message
        if (!newDifficulty.equals("null")) {
            player.m_6352_(new TextComponent("Your vault difficulty has been set to " + newDifficulty), player.m_142081_());
        }
    }
}
