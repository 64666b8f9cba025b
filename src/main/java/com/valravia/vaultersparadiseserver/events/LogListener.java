package com.valravia.vaultersparadiseserver.events;

import com.valravia.vaultersparadiseserver.commands.TeleportRequestManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class LogListener {
    /**
     * Called from the mod's common setup.
     */
    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(LogListener::onPlayerLogout);
    }

    /**
     * Requests sent to a player who logs out are dropped; the resend cooldowns stay.
     */
    private static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            TeleportRequestManager.clearRequests(player);
        }
    }
}
