// Stand-in for net.minecraft.server.MinecraftServer: levels, players, commands, ticks and the server thread's task queue
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer implements Executor {
    private final Commands commands = new Commands();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final PlayerList playerList;
    private int tickCount;

    public MinecraftServer(int maxPlayers) {
        playerList = new PlayerList(this, maxPlayers);
        addLevel(new ServerLevel(this, Level.f_46428_));
        addLevel(new ServerLevel(this, Level.f_46429_));
        addLevel(new ServerLevel(this, Level.f_46430_));
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_().m_135782_(), level);
    }

    public Commands m_129892_() {
        return commands;
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack("console", this, null, 4);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension.m_135782_());
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public int m_129921_() {
        return tickCount;
    }

    /**
     * Queues the task for the server thread.
     */
    @Override
    public void execute(Runnable task) {
        // Always queued; the game runs it at once when called on the server thread while no task
        // is running.
        tasks.add(task);
    }

    public void tick() throws InterruptedException {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        // The game's tick also ticks levels, players and connections; here only the counter moves.
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        runTasks(0);
    }

    /**
     * Runs queued tasks as they come for that long; 0 runs those already queued.
     */
    public void runTasks(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Runnable task;
        while ((task = tasks.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            task.run();
        }
    }
}
