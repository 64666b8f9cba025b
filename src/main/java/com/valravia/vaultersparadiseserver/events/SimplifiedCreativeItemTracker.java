/*
 * Records creative-mode item activity as one line per action in a daily text file under
 * logs/creative. Four Forge handlers (container open, container close, item toss, game-mode
 * change) each gather a player name, action, item name, count and NBT string and pass them to
 * logCreativeItem, the only method that touches the file system. Container tracking works by
 * attaching a ContainerListener to the player's open menu when it opens, so later slot changes in
 * that menu are reported through the listener rather than through events. Nothing is shared
 * between calls besides the three constant fields.
 */
package com.valravia.vaultersparadiseserver.events;

import com.valravia.vaultersparadiseserver.VaultersParadise;
import com.valravia.vaultersparadiseserver.util.ItemUtil;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.stream.IntStream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vaultersparadiseserver", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SimplifiedCreativeItemTracker {
    /**
     * Relative path, so it resolves against the server's working directory.
     */
    private static final Path LOGS_DIR = Paths.get("logs", "creative");
    /**
     * One file per local date, so all entries from a day share a file and a new file starts after
     * midnight.
     */
    private static final DateTimeFormatter FILE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");

    /**
     * Builds a line like "[14:03:22] <name> dropped 64x <item> " and appends it. nbtData must be
     * non-null because isEmpty() is called on it, and an empty value drops the NBT suffix but
     * keeps the trailing space from the format. No exception leaves this method; every failure
     * ends in a server log entry.
     */
    private static void logCreativeItem(String playerName, String action, String itemName, int count, String nbtData) {
        try {
            // Try to create logs directory structure
            try {
                // The fallback below creates only the parent logs directory, so a later write into
                // logs/creative can still fail and reach the catch blocks further down.
                if (Files.notExists(LOGS_DIR)) {
                    Files.createDirectories(LOGS_DIR);
                }
            } catch (IOException e) {
                // If we can't create the directories, log error and try to create the parent directly
                VaultersParadise.log("Failed to create creative logs directory: " + e.getMessage());
                LOGS_DIR.getParent().toFile().mkdirs();
            }

            String fileName = LocalDateTime.now().format(FILE_FORMAT) + ".log";
            Path logFile = LOGS_DIR.resolve(fileName);

            String timeStamp = "[" + LocalDateTime.now().format(TIME_FORMAT) + "]";
            String logMessage = String.format("%s %s %s %dx %s %s",
                    timeStamp, playerName, action, count, itemName,
                    nbtData.isEmpty() ? "" : "with NBT: " + nbtData);

            // Only AccessDeniedException switches to creative_items.log in the working directory;
            // any other IOException, such as a missing directory, goes to the outer catch and
            // reaches only the server log.
            try {
                // Try writing to the daily creative log file
                Files.writeString(logFile, logMessage + System.lineSeparator(),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (AccessDeniedException e) {
                // If we can't write to the file directly, use a backup location
                Path fallbackLog = Paths.get("creative_items.log");
                Files.writeString(fallbackLog, logMessage + System.lineSeparator(),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                // The fallback line is also echoed to the server log.
                VaultersParadise.log("Creative item action (fallback log): " + logMessage);
            }
        } catch (Exception e) {
            // Catch any other exceptions that might prevent logging
            VaultersParadise.log("Error logging creative item: " + e.getMessage());
            // This last-resort message leaves out the timestamp and NBT but keeps player, action,
            // count and item.
            VaultersParadise.log(String.format("CREATIVE ITEM: %s %s %dx %s",
                    playerName, action, count, itemName));
        }
    }

    /**
     * Runs at LOWEST priority, after other handlers of the open event. Game mode is checked here
     * and again inside the listener, because the listener stays on the menu while the player may
     * switch modes.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;
        if (player.f_8941_.m_9290_() != GameType.CREATIVE) return;

        // Monitor container slot changes while the player is in creative mode
        AbstractContainerMenu container = player.f_36096_;
        // A new anonymous listener is attached on each open; it captures player so the mode check
        // and the name are read fresh on every slot change.
        container.m_38893_(new ContainerListener() {
            // The last 36 indices of container.f_38839_ are skipped: with a size of 63, indices 27
            // to 62 are ignored and only 0 to 26 can be logged, and only when the stack is
            // non-empty.
            @Override
            public void m_7934_(AbstractContainerMenu container, int slotId, ItemStack stack) {
                // Skip if not in creative mode
                if (player.f_8941_.m_9290_() != GameType.CREATIVE) return;

                // Skip if it's an internal player inventory slot (main inventory or hotbar)
                boolean isPlayerSlot = slotId >= container.f_38839_.size() - 36;

                // Only log non-empty stacks placed into the container's own slots
                if (!isPlayerSlot && !stack.m_41619_()) {
                    String itemName = ItemUtil.getRegistryString(stack);
                    int count = stack.m_41613_();
                    // When m_41782_() is false, the empty string makes logCreativeItem omit the
                    // NBT suffix.
                    String nbtData = stack.m_41782_() ? stack.m_41783_().toString() : "";

                    logCreativeItem(player.m_7755_().getString(), "added to container", itemName, count, nbtData);
                }
            }

            @Override
            public void m_142153_(AbstractContainerMenu container, int dataSlot, int value) {
                // Not needed for item tracking
            }
        });
    }

    /**
     * Uses the container class's simple name as the item name with a fixed count of 1 and no NBT,
     * so each close in creative mode writes one line.
     */
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;
        if (player.f_8941_.m_9290_() != GameType.CREATIVE) return;

        // Log when a player closes a container
        logCreativeItem(player.m_7755_().getString(), "closed container",
                event.getContainer().getClass().getSimpleName(), 1, "");
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        // Only the ServerPlayer and creative checks apply here; there is no FakePlayer check.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (player.f_8941_.m_9290_() != GameType.CREATIVE) return;

        // Count and NBT are read from the tossed item entity's stack, so they describe what was
        // dropped.
        ItemStack stack = event.getEntityItem().m_32055_();
        String itemName = ItemUtil.getRegistryString(stack);
        int count = stack.m_41613_();
        String nbtData = stack.m_41782_() ? stack.m_41783_().toString() : "";

        logCreativeItem(player.m_7755_().getString(), "dropped", itemName, count, nbtData);
    }

    /**
     * Runs on every game-mode change, since no mode check is made. The count is the sum of stack
     * sizes over slots 0 to m_6643_() - 1, regardless of item type: 64 of one item plus 1 of
     * another gives 65.
     */
    @SubscribeEvent
    public static void onGameModeChange(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;

        logCreativeItem(player.m_7755_().getString(), "exited " + event.getCurrentGameMode().toString() + " mode with inventory", "total items",
                IntStream.range(0, player.m_150109_().m_6643_()).map(slot -> player.m_150109_().m_8020_(slot).m_41613_()).sum(), "");
    }
}
