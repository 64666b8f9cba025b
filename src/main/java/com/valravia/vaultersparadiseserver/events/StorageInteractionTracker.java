/*
 * Appends a line to a daily file under logs/inventories whenever a player who is not a FakePlayer
 * right-clicks, breaks or places a block that isContainer accepts, in the overworld only. Each of
 * the three handlers reads the block's display name and block entity at the position, asks
 * isContainer, then calls logInteraction with an action key that formatAction turns into a verb.
 * The handlers share only the constant paths, formatters and name list; nothing is remembered
 * between events.
 */
package com.valravia.vaultersparadiseserver.events;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.CapabilityItemHandler;

@Mod.EventBusSubscriber(modid = "vaultersparadiseserver", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StorageInteractionTracker {
    /**
     * Relative to the working directory, with one file per local date.
     */
    private static final Path LOGS_DIR = Paths.get("logs", "inventories");
    private static final DateTimeFormatter FILE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");
    /**
     * Matched by exact display name in isContainer, so "Jar" is excluded but a name like "Glass
     * Jar" is not.
     */
    private static final List<String> bannedBlocks = List.of("Botany", "Modular Router", "Jar");

    // Formats the interaction and appends it to the daily log file
    private static void logInteraction(String action, String playerName, String blockName, String position) {
        // There is no fallback location here. An IOException prints a stack trace and the
        // interaction goes unrecorded, while other exceptions propagate to the calling handler.
        try {
            if (Files.notExists(LOGS_DIR)) {
                Files.createDirectories(LOGS_DIR);
            }

            String fileName = LocalDateTime.now().format(FILE_FORMAT) + ".log";
            Path logFile = LOGS_DIR.resolve(fileName);

            String timeStamp = "[" + LocalDateTime.now().format(TIME_FORMAT) + "]";
            // Produces lines like "[10:15:00] <name> broke [Chest] at (12, 64, -30)".
            String logMessage = String.format("%s %s %s [%s] at %s", timeStamp, playerName, formatAction(action), blockName, position);
            Files.writeString(logFile, logMessage + System.lineSeparator(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * "interact" and any unknown key fall to the default "interacted with"; "placed" maps to
     * itself.
     */
    private static String formatAction(String action) {
         return switch (action) {
            case "broken" -> "broke";
            case "placed" -> "placed";
            default -> "interacted with";
        };
    }

    /**
     * The checks run in a fixed order. A name containing "Crafting Grid", "Waystone" or "AE2" is
     * accepted even without a block entity. Next, an exact name in bannedBlocks is rejected.
     * Otherwise the block qualifies only if it has a block entity exposing the Forge item-handler
     * capability.
     */
    private static boolean isContainer(BlockEntity blockEntity, String blockName) {
        if (blockName.contains("Crafting Grid") || blockName.contains("Waystone") || blockName.contains("AE2")) {
            return true;
        }

        if (bannedBlocks.contains(blockName)) {
            return false;
        }

        return blockEntity != null && blockEntity.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY).isPresent();
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;

        // Only the overworld is tracked; clicks in any other dimension are
        // ignored.
        if (player.m_183503_().m_46472_() != Level.f_46428_) return;

        BlockPos pos = event.getPos();
        BlockState blockState = player.f_19853_.m_8055_(pos);
        BlockEntity blockEntity = player.f_19853_.m_7702_(pos);
        // Matching and logging use the displayed name rather than a registry id, so every name
        // rule in isContainer depends on that text.
        String blockName = blockState.m_60734_().m_49954_().getString();

        if (isContainer(blockEntity, blockName)) {
            logInteraction("interact", player.m_7755_().getString(), blockName, formatPosition(pos));
        }
    }

    @SubscribeEvent
    public static void onBreakContainerBlock(BlockEvent.BreakEvent event) {
        // The break event's player is not narrowed to ServerPlayer; it is used directly for the
        // dimension check and the block entity lookup.
        if (event.getPlayer() instanceof FakePlayer) return;
        if (event.getPlayer().m_183503_().m_46472_() != Level.f_46428_) return;

        BlockState blockState = event.getState();
        BlockPos pos = event.getPos();
        // The block entity is looked up while the break event is being handled, before the block
        // is removed, so a container's capability can still be found.
        BlockEntity blockEntity = event.getPlayer().m_183503_().m_7702_(pos);
        String blockName = blockState.m_60734_().m_49954_().getString();

        if (isContainer(blockEntity, blockName)) {
            logInteraction("broken", event.getPlayer().m_7755_().getString(),
                    blockName, formatPosition(pos));
        }
    }

    @SubscribeEvent
    public static void onPlaceContainer(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;

        if (player.m_183503_().m_46472_() != Level.f_46428_) return;

        BlockState blockState = event.getState();
        BlockPos pos = event.getPos();
        // If no block entity is found at the new position, only the name-fragment rule in
        // isContainer can accept the block.
        BlockEntity blockEntity = player.m_183503_().m_7702_(pos);
        String blockName = blockState.m_60734_().m_49954_().getString();

        if (isContainer(blockEntity, blockName)) {
            logInteraction("placed", player.m_7755_().getString(),
                    blockName, formatPosition(pos));
        }
    }

    /**
     * A position of x 12, y 64, z -30 becomes "(12, 64, -30)".
     */
    private static String formatPosition(BlockPos pos) {
        return String.format("(%d, %d, %d)", pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }
}
