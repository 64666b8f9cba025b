// Stand-in for net.minecraft.commands.CommandSourceStack
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import standin.Console;

public class CommandSourceStack implements SharedSuggestionProvider {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new TranslatableComponent("permissions.requires.player"));

    private final String output;
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    /**
     * output names who sees the feedback: "console" or a player.
     */
    public CommandSourceStack(String output, MinecraftServer server, Entity entity, int permissionLevel) {
        this.output = output;
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    /**
     * As "execute as": another entity, the same output and permission.
     */
    public CommandSourceStack m_81329_(Entity entity) {
        return new CommandSourceStack(output, server, entity, permissionLevel);
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public Entity m_81373_() {
        return entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    public String m_81368_() {
        return entity == null ? "Server" : entity.m_7755_().getString();
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    /**
     * allowLogging is ignored here; vanilla also relays the message to other operators when it is
     * true.
     */
    public void m_81354_(Component message, boolean allowLogging) {
        Console.print("feedback " + output, message.getString());
    }

    public void m_81352_(Component message) {
        Console.print("failure " + output, message.getString());
    }
}
