// Stand-in for net.minecraft.server.level.ServerPlayer: what the game sends the player is printed
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

import standin.Console;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    @Override
    public ServerLevel m_183503_() {
        return (ServerLevel) f_19853_;
    }

    public void m_6352_(Component message, UUID sender) {
        // The game sends these as system messages, a type this enum lacks.
        m_9146_(message, ChatType.CHAT, sender);
    }

    public void m_9146_(Component message, ChatType type, UUID sender) {
        Console.print((type == ChatType.GAME_INFO ? "actionbar " : "chat ") + m_7755_().getString(), message.getString());
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != f_19853_) {
            f_19853_.players.remove(this);
            level.players.add(this);
            f_19853_ = level;
        }
        moveTo(x, y, z, yRot, xRot);
        Console.print("teleport " + m_7755_().getString(), level.m_46472_().m_135782_() + " " + Console.number(x) + " " + Console.number(y) + " " + Console.number(z));
    }

    @Override
    public void m_6021_(double x, double y, double z) {
        m_8999_(m_183503_(), x, y, z, m_146908_(), m_146909_());
    }

    /**
     * Sends the abilities to the client.
     */
    public void m_6885_() {
        Console.print("abilities " + m_7755_().getString(), "mayfly " + m_150110_().f_35936_ + ", flying speed " + m_150110_().m_35942_());
    }

    public CommandSourceStack m_20203_() {
        // Every op gets level 4 here; the game uses the level set for that op.
        return new CommandSourceStack(m_7755_().getString(), f_8924_, this, f_8924_.m_6846_().ops.contains(m_142081_()) ? 4 : 0);
    }
}
