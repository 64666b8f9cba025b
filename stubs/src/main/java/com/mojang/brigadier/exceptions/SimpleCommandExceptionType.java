// Stand-in for com.mojang.brigadier.exceptions.SimpleCommandExceptionType
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        // Brigadier also hands this type to the exception.
        return new CommandSyntaxException(message);
    }
}
