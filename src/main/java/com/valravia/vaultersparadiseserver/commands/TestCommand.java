/*
 * Adds a /starttpbox command, gated by a permission level of 2, that teleports the calling player
 * around square rings centred on X 0, Z 0 at height 200, one position per scheduler tick. All loop
 * state lives in static fields, so only one loop can run on the server at a time. startTP resets
 * that state, and the scheduler thread posts each step to the server thread. Each step either
 * moves along the current edge or starts the next ring. The loop stops when the rings are done or
 * when the player check fails.
 */
package com.valravia.vaultersparadiseserver.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class TestCommand {
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Distance moved along an edge on each tick.
     */
    private static int step = 140;
    /**
     * Half-width of the first ring, which spans -outer to outer on both axes.
     */
    private static int outer = 2500;
    /**
     * Bound used by the dir 4 step to decide whether another ring follows.
     */
    private static int inner = 2360;
    /**
     * dir 0 to 3 walk the +X, +Z, -X and -Z edges, and dir 4 changes ring. min and max bound the
     * current ring.
     */
    private static int currentX, currentZ, dir, min, max;
    /**
     * Blocks a second loop; only the two stop paths inside the task clear it.
     */
    private static boolean running = false;
    private static ScheduledFuture<?> task;

    @SubscribeEvent
    public static void onRegisterCommands(final RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.m_82127_("starttpbox")
                .requires(source -> source.m_6761_(2))
                .executes(TestCommand::startTP));
    }

    /**
     * Replies 'Already running' and still returns 1 while a loop is active.
     */
    private static int startTP(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        if (running) {
            context.getSource().m_81354_(new TextComponent("Already running"), false);
            return 1;
        }

        // The loop keeps using these player and server objects until it ends.
        ServerPlayer player = context.getSource().m_81375_();
        MinecraftServer server = context.getSource().m_81377_();

        running = true;
        min = -outer;
        max = outer;
        currentX = min;
        currentZ = min;
        dir = 0;

        context.getSource().m_81354_(new TextComponent("Started TP loop"), false);

        // Walks the player around shrinking square rings, one step every 3 seconds
        task = scheduler.scheduleAtFixedRate(() -> {
            if (!running) return;

            server.execute(() -> {
                if (!player.m_6084_()) {
                    running = false;
                    task.cancel(false);
                    return;
                }

                // Teleports before advancing, so each tick visits the position computed on the
                // previous tick.
                player.m_6021_(currentX, 200, currentZ);

                // Each side of the first ring takes 36 ticks, so that ring plus its dir 4 tick
                // takes 145 ticks, about 435 s at 3 s each.
                if (dir == 0) {
                    currentX += step;
                    // Clamping makes sure each corner is reached even though 5000 is not a
                    // multiple of 140. For example, x goes from 2400 to 2540, is set to 2500, and
                    // the walk turns to +Z.
                    if (currentX >= max) { currentX = max; dir = 1; }
                } else if (dir == 1) {
                    currentZ += step;
                    if (currentZ >= max) { currentZ = max; dir = 2; }
                } else if (dir == 2) {
                    currentX -= step;
                    if (currentX <= min) { currentX = min; dir = 3; }
                } else if (dir == 3) {
                    currentZ -= step;
                    if (currentZ <= min) { currentZ = min; dir = 4; }
                } else if (dir == 4) {
                    // The dir 4 tick teleports to the (min, min) corner a second time. The loop
                    // ends once the next ring would lie inside -inner..inner; otherwise it starts
                    // one step in, so -2500..2500 becomes -2360..2360, the last ring.
                    if ((min + step) > -inner) {
                        player.m_6352_(new TextComponent("Finished TP loops"), player.m_142081_());
                        running = false;
                        task.cancel(false);
                        return;
                    } else {
                        // Shrinks the ring by one step on each side and restarts at its new (min,
                        // min) corner on the +X edge.
                        min += step;
                        max -= step;
                        currentX = min;
                        currentZ = min;
                        dir = 0;
                    }
                }
            });

        }, 0, 3, TimeUnit.SECONDS);

        return 1;
    }
}
