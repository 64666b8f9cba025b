/*
 * Registers a command tree under "paradise tool" with two branches that edit the item a named
 * online player holds. "level <username> <level>" sets the item's level, and "setowner <username>"
 * writes that same username as its crafted-by attribute. Both handlers take the same path: look
 * the player up through VaultPlayer, then stop on a missing player, an empty hand, a null registry
 * name or any item other than the_vault:tool. If none of those stop it, they read the stack's
 * VaultGearData, change one value and write it back onto the stack. Every path in both handlers
 * returns 1.
 */
package com.valravia.vaultersparadiseserver.commands;

import com.valravia.vaultersparadiseserver.VaultersParadise;
import com.valravia.vaultersparadiseserver.util.VaultPlayer;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import iskallia.vault.gear.data.VaultGearData;
import iskallia.vault.init.ModGearAttributes;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ToolLevelCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The whole tree sits behind the source check with argument 2, so each subcommand inherits
        // it. The level argument accepts only 0 to 100, and Brigadier rejects other values before
        // setToolLevel runs.
        dispatcher.register(Commands.m_82127_("paradise")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("tool")
                        .then(Commands.m_82127_("level")
                                .then(Commands.m_82129_("username", StringArgumentType.string())
                                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 100))
                                                .executes(ToolLevelCommand::setToolLevel)
                                        )
                                )
                        )
                        .then(Commands.m_82127_("setowner")
                                .then(Commands.m_82129_("username", StringArgumentType.string())
                                        .executes(ToolLevelCommand::changeToolOwner)
                                )
                        )
                )
        );
    }

    /**
     * Sets the crafted-by attribute of the player's held tool to that player's own name, so the
     * typed name is both the lookup key and the value written.
     */
    private static int changeToolOwner(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String username = StringArgumentType.getString(context, "username");
        ServerPlayer player = VaultPlayer.getPlayerByUsername(username);
        if (player == null) {
            VaultersParadise.LOGGER.error("Player not found: " + username);
            return 1;
        }

        ItemStack itemInHand = player.m_21205_();
        if (itemInHand.m_41619_()) {
            VaultersParadise.LOGGER.error("Main hand is empty.");
            return 1;
        }

        ResourceLocation itemRegistryName = itemInHand.m_41720_().getRegistryName();
        if (itemRegistryName == null) {
            VaultersParadise.LOGGER.error("Item registry name is null.");
            return 1;
        }

        // Items other than the_vault:tool exit here without a log line, unlike the checks above.
        if (!itemRegistryName.toString().equals("the_vault:tool")) {
            return 1;
        }

        // The change is made on the VaultGearData object and reaches the stack only through the
        // write call, so read, change and write must stay in this order.
        VaultGearData vaultGearData = VaultGearData.read(itemInHand);
        vaultGearData.createOrReplaceAttributeValue(ModGearAttributes.CRAFTED_BY, username);
        vaultGearData.write(itemInHand);

        return 1;
    }

    /**
     * Sets the item level of the named player's main-hand tool. Unlike
     * changeToolOwner, an unknown player returns without logging.
     */
    private static int setToolLevel(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String username = StringArgumentType.getString(context, "username");

        ServerPlayer player = VaultPlayer.getPlayerByUsername(username);
        if (player == null) {
            return 1;
        }

        ItemStack itemInHand = player.m_21205_();
        if (itemInHand.m_41619_()) {
            VaultersParadise.LOGGER.error("Main hand is empty.");
            return 1;
        }

        ResourceLocation itemRegistryName = itemInHand.m_41720_().getRegistryName();
        if (itemRegistryName == null) {
            VaultersParadise.LOGGER.error("Item registry name is null.");
            return 1;
        }

        if (!itemRegistryName.toString().equals("the_vault:tool")) {
            return 1;
        }

        // The level is read only after the item checks pass, and its range of 0 to 100 is already
        // enforced by the argument type.
        int level = IntegerArgumentType.getInteger(context, "level");

        // Same read, change and write sequence as changeToolOwner, here replacing only the item
        // level.
        VaultGearData vaultGearData = VaultGearData.read(itemInHand);
        vaultGearData.setItemLevel(level);
        vaultGearData.write(itemInHand);

        return 1;
    }
}
