/*
 * Teleports a server player to one fixed block position, 361, 105, 44, on respawns where the
 * event's isEndConquered is true. The handler runs at lowest priority, so it acts after other
 * respawn handlers. teleportToExactSpawn is public and does the move itself.
 */
package com.valravia.vaultersparadiseserver.events;

import com.valravia.vaultersparadiseserver.VaultersParadise;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vaultersparadiseserver", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SimpleExactSpawn {

    private static final int SPAWN_X = 361;
    private static final int SPAWN_Y = 105;
    private static final int SPAWN_Z = 44;
    private static final float SPAWN_YAW = 0.0f;

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawns where isEndConquered is false, and entities that are not server players, are
        // left alone.
        if (!event.isEndConquered() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        teleportToExactSpawn(player);

        VaultersParadise.log("Player " + player.m_7755_().getString() + " respawned at exact spawn point");
    }


    /**
     * Adding 0.5 to X and Z puts the player at the centre of the block column, at 361.5 and 44.5,
     * with Y 105 and both yaw and pitch zero, in the level fetched with Level.f_46428_.
     */
    public static void teleportToExactSpawn(ServerPlayer player) {
        ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);

        // Teleport the player to the exact spawn coordinates
        player.m_8999_(overworld,
                SPAWN_X + 0.5,
                SPAWN_Y,
                SPAWN_Z + 0.5,
                SPAWN_YAW,
                0.0f);
    }
}
