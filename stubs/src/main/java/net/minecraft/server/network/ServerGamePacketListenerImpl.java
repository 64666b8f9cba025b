// Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl: the title packets a player gets are printed
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

import standin.Console;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Only title and subtitle packets do anything here; all other packets are ignored.
     */
    public void m_141995_(Packet<?> packet) {
        String name = player.m_7755_().getString();
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            Console.print("title " + name, title.getText().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            Console.print("subtitle " + name, subtitle.getText().getString());
        }
    }
}
