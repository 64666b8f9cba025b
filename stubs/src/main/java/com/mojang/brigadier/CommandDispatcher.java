// Stand-in for com.mojang.brigadier.CommandDispatcher
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    /**
     * A literal registered twice is merged into one node.
     */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(root, new StringReader(input), source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Follows the node that matches the next word: a literal of that name if there is one, else
     * the argument nodes in order. Nodes whose requirement fails are invisible.
     */
    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                // Plain Brigadier's text for this error is "Unknown command"; this stub uses
                // Minecraft's wording.
                throw StringReader.error("Unknown or incomplete command, see below for error");
            }
            return node.getCommand();
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                throw StringReader.error("Expected whitespace to end one argument, but found trailing data");
            }
            reader.skip();
        }

        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        CommandNode<S> literal = node.getChild(word);
        if (literal != null && literal.getType() == null && literal.canUse(source)) {
            return parse(literal, reader, source, arguments);
        }

        CommandSyntaxException error = StringReader.error(node == root
                ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
        // Brigadier parses every matching argument node and ranks the results; this stub takes the
        // first child whose remaining input reaches a command.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null || !child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                childArguments.put(child.getName(), child.getType().parse(reader));
                Command<S> command = parse(child, reader, source, childArguments);
                arguments.putAll(childArguments);
                return command;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }
}
