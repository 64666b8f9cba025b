/*
 * Watches players in creative mode and writes a log line for each item count that rises above what
 * they were known to hold. For each player UUID it keeps a baseline: a count per item key, built
 * from registry name plus tag text, stored when the player enters creative. A periodic tick scan
 * logs any rise over the baseline and raises the baseline to match. Container sessions and tosses
 * adjust that baseline, adding items gained while a container was open and subtracting tossed
 * ones. Leaving creative or logging out runs a final check before all per-player state is cleared.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "vaultersparadiseserver", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CreativeItemTracker {
    private static final Path LOGS_DIR = Paths.get("logs", "creative");
    private static final DateTimeFormatter FILE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");

    /**
     * Item key to count for each tracked player. The scan, container-close and toss handlers edit
     * the stored map in place.
     */
    private static final Map<UUID, Map<String, Integer>> baselineInventories = new HashMap<>();
    /**
     * Inventory snapshot taken when a creative player opens a container. While an entry exists,
     * the tick scan skips that player.
     */
    private static final Map<UUID, Map<String, Integer>> containerOpenInventories = new HashMap<>();

    /**
     * Filled only by the game mode change handler, so a player already in creative with no mode
     * change since login is not scanned by the tick handler.
     */
    private static final HashSet<UUID> playersInCreative = new HashSet<>();
    private static final int CREATIVE_SCAN_INTERVAL = 20;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Scans run only when the server's tick count is a multiple of 20, about once a second.
        if (server == null || server.m_129921_() % CREATIVE_SCAN_INTERVAL != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Both must hold: the player is in the set and the current game mode is creative.
            if (playersInCreative.contains(player.m_142081_()) &&
                    player.f_8941_.m_9290_() == GameType.CREATIVE) {
                scanCreativeInventory(player);
            }
        }
    }

    /**
     * Appends one line to a file named for today's date under logs/creative, in the form
     * "[HH:mm:ss] name spawned Nx item". When there is tag text it is followed by "with NBT: " and
     * that text, otherwise by a trailing space. Any failure other than the access-denied case ends
     * in the outer catch, which still writes a short line through VaultersParadise.log.
     */
    private static void logCreativeItem(String playerName, String itemName, int count, String nbtData) {
        try {
            try {
                if (Files.notExists(LOGS_DIR)) {
                    Files.createDirectories(LOGS_DIR);
                }
            } catch (IOException e) {
                VaultersParadise.log("Failed to create creative logs directory: " + e.getMessage());
                // If creating the directories throws, only the parent "logs" directory is made
                // here. A still-missing "creative" directory then makes the write fail and land in
                // the outer catch.
                LOGS_DIR.getParent().toFile().mkdirs();
            }

            // LocalDateTime.now is read separately for the file name and for the timestamp, both
            // in the server's default zone.
            String fileName = LocalDateTime.now().format(FILE_FORMAT) + ".log";
            Path logFile = LOGS_DIR.resolve(fileName);

            String timeStamp = "[" + LocalDateTime.now().format(TIME_FORMAT) + "]";
            String logMessage = String.format("%s %s spawned %dx %s %s",
                    timeStamp, playerName, count, itemName,
                    (nbtData.isEmpty() ? "" : "with NBT: " + nbtData));

            try {
                Files.writeString(logFile, logMessage + System.lineSeparator(),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (AccessDeniedException e) {
                Path fallbackLog = Paths.get("creative_items.log");
                Files.writeString(fallbackLog, logMessage + System.lineSeparator(),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                VaultersParadise.log("Creative item spawned (fallback log): " + logMessage);
            }
        } catch (Exception e) {
            VaultersParadise.log("Error logging creative item: " + e.getMessage());
            VaultersParadise.log(String.format("CREATIVE ITEM: %s spawned %dx %s",
                    playerName, count, itemName));
        }
    }

    @SubscribeEvent
    public static void onPlayerGameModeChange(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if(player instanceof FakePlayer) return;

        // getNewGameMode is the mode being entered and getCurrentGameMode the mode being left.
        // Entering creative always takes the first branch, whatever the old mode was.
        if (event.getNewGameMode() == GameType.CREATIVE) {
            storeBaselineInventory(player);
            playersInCreative.add(player.m_142081_());
            VaultersParadise.log(player.m_7755_().getString() +
                    " entered creative mode - inventory baseline stored");
        }

        else if (event.getCurrentGameMode() == GameType.CREATIVE) {
            // The final check runs before the maps are cleared, because it reads the baseline that
            // is about to be removed.
            checkForCreativeSpawnedItems(player);
            playersInCreative.remove(player.m_142081_());
            baselineInventories.remove(player.m_142081_());
            containerOpenInventories.remove(player.m_142081_());
            VaultersParadise.log(player.m_7755_().getString() + " left creative mode - inventory checked");
        }
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.f_8941_.m_9290_() != GameType.CREATIVE) return;

        // Taken in creative mode whether or not the player is in playersInCreative.
        containerOpenInventories.put(player.m_142081_(), getCurrentInventoryState(player));
    }

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.f_8941_.m_9290_() != GameType.CREATIVE) return;

        Map<String, Integer> openInventory = containerOpenInventories.get(player.m_142081_());
        if (openInventory == null) return;

        Map<String, Integer> currentInventory = getCurrentInventoryState(player);
        Map<String, Integer> baseline = baselineInventories.get(player.m_142081_());

        if (baseline != null) {
            // Items taken out of a container are not creative spawns, so add them to the baseline
            for (Map.Entry<String, Integer> entry : currentInventory.entrySet()) {
                String itemKey = entry.getKey();
                int currentCount = entry.getValue();
                int openCount = openInventory.getOrDefault(itemKey, 0);

                // Only rises count here. Opening with 10 stone and closing with 74 adds 64 to the
                // stone baseline, while a drop from 10 to 4 changes nothing.
                if (currentCount > openCount) {
                    int newItems = currentCount - openCount;
                    int baselineCount = baseline.getOrDefault(itemKey, 0);
                    baseline.put(itemKey, baselineCount + newItems);
                }
            }

            baselineInventories.put(player.m_142081_(), baseline);
        }

        // Removing the snapshot lets the tick scan resume for this player.
        containerOpenInventories.remove(player.m_142081_());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Logout in creative gets the same final check as leaving creative. All per-player state
        // is then dropped whatever the mode.
        if (player.f_8941_.m_9290_() == GameType.CREATIVE) {
            checkForCreativeSpawnedItems(player);
        }

        UUID playerId = player.m_142081_();
        playersInCreative.remove(playerId);
        baselineInventories.remove(playerId);
        containerOpenInventories.remove(playerId);
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        if (player.f_8941_.m_9290_() == GameType.CREATIVE) {
            ItemStack stack = event.getEntityItem().m_32055_();
            String itemKey = createItemKey(stack);

            Map<String, Integer> baseline = baselineInventories.get(player.m_142081_());

            if (baseline != null) {
                int currentBaseline = baseline.getOrDefault(itemKey, 0);
                // Lowers the baseline by the tossed count, floored at zero, and drops the key at
                // zero. A baseline of 64 with a toss of 16 leaves 48, while a toss of 80 removes
                // the key. Without this, the tossed amount could be spawned back without crossing
                // the baseline.
                int newBaseline = Math.max(0, currentBaseline - stack.m_41613_());

                if (newBaseline > 0) {
                    baseline.put(itemKey, newBaseline);
                } else {
                    baseline.remove(itemKey);
                }

                baselineInventories.put(player.m_142081_(), baseline);
            }
        }
    }

    private static void storeBaselineInventory(ServerPlayer player) {
        baselineInventories.put(player.m_142081_(), getCurrentInventoryState(player));
    }

    /**
     * Sums counts per item key over every slot of the player's inventory, skipping empty slots.
     * Two slots of 64 identical stone give 128 under one key.
     */
    private static Map<String, Integer> getCurrentInventoryState(ServerPlayer player) {
        Map<String, Integer> inventoryState = new HashMap<>();

        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_()) {
                String itemKey = createItemKey(stack);
                inventoryState.put(itemKey, inventoryState.getOrDefault(itemKey, 0) + stack.m_41613_());
            }
        }

        return inventoryState;
    }

    private static void scanCreativeInventory(ServerPlayer player) {
        // No scan while a container snapshot exists, so gains from the container can be folded
        // into the baseline at close first.
        if (containerOpenInventories.containsKey(player.m_142081_())) return;

        Map<String, Integer> baseline = baselineInventories.get(player.m_142081_());

        // A missing baseline is stored without logging, so the scan that creates it reports
        // nothing.
        if (baseline == null) {
            storeBaselineInventory(player);
            return;
        }

        Map<String, Integer> current = getCurrentInventoryState(player);

        for (Map.Entry<String, Integer> entry : current.entrySet()) {
            String itemKey = entry.getKey();
            int currentCount = entry.getValue();
            int baselineCount = baseline.getOrDefault(itemKey, 0);

            // Each rise is logged once and the baseline raised to the current count, so the same
            // items are not reported on the next scan. Counts that fall below the baseline are
            // left as they are.
            if (currentCount > baselineCount) {
                int newCount = currentCount - baselineCount;

                // Keys with no NBT end in "|", as in "minecraft:stone|", so nbtData is empty. Only
                // the first "|" splits, so NBT text holding a "|" stays whole.
                String[] parts = itemKey.split("\\|", 2);
                String itemName = parts[0];
                String nbtData = parts.length > 1 ? parts[1] : "";

                logCreativeItem(player.m_7755_().getString(), itemName, newCount, nbtData);

                baseline.put(itemKey, currentCount);
            }
        }

        // Keys no longer in the inventory are dropped. The loop walks a copy, because removing
        // from the map being iterated would throw ConcurrentModificationException.
        for (Map.Entry<String, Integer> entry : new HashMap<>(baseline).entrySet()) {
            String itemKey = entry.getKey();
            if (!current.containsKey(itemKey)) {
                baseline.remove(itemKey);
            }
        }

        baselineInventories.put(player.m_142081_(), baseline);
    }

    /**
     * Logs rises over the baseline like the scan but leaves the baseline unchanged, since both
     * callers clear it right after. It does not check for an open container.
     */
    private static void checkForCreativeSpawnedItems(ServerPlayer player) {
        Map<String, Integer> baseline = baselineInventories.get(player.m_142081_());
        if (baseline == null) return;

        Map<String, Integer> current = getCurrentInventoryState(player);

        for (Map.Entry<String, Integer> entry : current.entrySet()) {
            String itemKey = entry.getKey();
            int currentCount = entry.getValue();
            int baselineCount = baseline.getOrDefault(itemKey, 0);

            if (currentCount > baselineCount) {
                int newCount = currentCount - baselineCount;

                String[] parts = itemKey.split("\\|", 2);
                String itemName = parts[0];
                String nbtData = parts.length > 1 ? parts[1] : "";

                logCreativeItem(player.m_7755_().getString(), itemName, newCount, nbtData);
            }
        }
    }

    @SuppressWarnings("unused")
    private static void logItemSpawn(ServerPlayer player, ItemStack stack) {
        String itemName = ItemUtil.getRegistryString(stack);
        int count = stack.m_41613_();

        String nbtData = stack.m_41782_() ? stack.m_41783_().toString() : "";

        logCreativeItem(player.m_7755_().getString(), itemName, count, nbtData);
    }

    /**
     * Two stacks share a key only when both registry string and tag text match. A stack whose tag
     * text changes is counted under a new key, so its full count can be logged as new.
     */
    private static String createItemKey(ItemStack stack) {
        String itemName = ItemUtil.getRegistryString(stack);
        String nbtString = stack.m_41782_() ? stack.m_41783_().toString() : "";

        return itemName + "|" + nbtString;
    }
}
