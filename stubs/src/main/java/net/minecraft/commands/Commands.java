// Stand-in for net.minecraft.commands.Commands, with the host commands the stand-in server carries out
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import iskallia.vault.command.PlayerDifficultyCommand;
import iskallia.vault.world.VaultDifficulty;

import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import standin.Console;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /**
     * Runs a command line. whitelist add, ban, ban-ip, give and execute as (permission level 2)
     * and the vault mod's local_difficulty are carried out here; a line that no registered node
     * knows is printed as [command] and not run.
     */
    public int m_82117_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        String[] words = line.split(" ");
        MinecraftServer server = source.m_81377_();
        try {
            if (!knows(line)) {
                Console.print("command", line);
                return 0;
            }
            if (dispatcher.getRoot().getChild(words[0]) != null) {
                return dispatcher.execute(line, source);
            }
            // Vanilla requires level 3 for whitelist, ban and ban-ip; this stub lets level 2 run
            // all of them.
            if (!words[0].equals("the_vault") && !source.m_6761_(2)) {
                throw StringReader.error("Unknown or incomplete command, see below for error");
            }
            if (words[0].equals("whitelist")) {
                server.m_6846_().whitelist.add(server.m_129927_().m_10996_(words[2]).get().getId());
                source.m_81354_(new TextComponent("Added " + words[2] + " to the whitelist"), true);
                return 1;
            }
            if (words[0].equals("ban")) {
                server.m_6846_().m_11295_().banned.add(server.m_129927_().m_10996_(words[1]).get().getId());
                source.m_81354_(new TextComponent("Banned " + words[1]), true);
                return 1;
            }
            if (words[0].equals("ban-ip")) {
                server.m_6846_().m_11299_().banned.add(words[1]);
                source.m_81354_(new TextComponent("Banned IP " + words[1]), true);
                return 1;
            }
            // Only an exact player name works here; vanilla's give and execute as also accept
            // selectors such as @a.
            ServerPlayer player = server.m_6846_().m_11255_(words[0].equals("give") ? words[1] : words[2]);
            if (player == null) {
                throw StringReader.error("No player was found");
            }
            if (words[0].equals("execute")) {
                return m_82117_(source.m_81329_(player), line.substring(line.indexOf(" run ") + 5));
            }
            if (words[0].equals("give")) {
                return give(source, player, line.substring(words[0].length() + words[1].length() + 2));
            }
            VaultDifficulty difficulty = VaultDifficulty.byKey(words[3]);
            if (difficulty == null) {
                throw StringReader.error("Unknown difficulty: " + words[3]);
            }
            return PlayerDifficultyCommand.setDifficulty(source, player, difficulty);
        } catch (CommandSyntaxException e) {
            source.m_81352_(new TextComponent(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.m_81352_(new TextComponent("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }

    private boolean knows(String line) {
        String[] words = line.split(" ");
        return switch (words[0]) {
            case "whitelist" -> words.length == 3 && words[1].equals("add");
            case "ban", "ban-ip" -> words.length == 2;
            case "give" -> words.length >= 3;
            case "execute" -> words.length > 4 && words[1].equals("as") && words[3].equals("run") && knows(line.substring(line.indexOf(" run ") + 5));
            case "the_vault" -> words.length == 4 && words[1].equals("local_difficulty");
            default -> dispatcher.getRoot().getChild(words[0]) != null;
        };
    }

    /**
     * "<item>[{nbt}] [count]"
     */
    private int give(CommandSourceStack source, ServerPlayer player, String item) throws CommandSyntaxException {
        int end = item.contains("}") ? item.lastIndexOf('}') + 1 : item.contains(" ") ? item.indexOf(' ') : item.length();
        String count = item.substring(end).trim();
        int tagStart = item.contains("{") ? item.indexOf('{') : end;
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(item.substring(0, tagStart))), count.isEmpty() ? 1 : Integer.parseInt(count));
        if (tagStart < end) {
            stack.m_41751_(TagParser.m_129359_(item.substring(tagStart, end)));
        }
        // Vanilla give splits the count into full stacks and drops what does not fit; here a
        // single stack goes to the inventory.
        player.m_150109_().m_36054_(stack);
        source.m_81354_(new TextComponent("Gave " + stack.m_41613_() + " " + item.substring(0, tagStart) + " to " + player.m_7755_().getString()), true);
        return 1;
    }
}
