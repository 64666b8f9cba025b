// Stand-in for net.minecraftforge.event.ServerChatEvent
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Offers no getters, unlike Forge's event.
 */
public class ServerChatEvent extends Event {
    private final ServerPlayer player;
    private final String message;

    public ServerChatEvent(ServerPlayer player, String message) {
        this.player = player;
        this.message = message;
    }
}
