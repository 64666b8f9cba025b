/*
 * Keeps one server-wide boss bar showing the time left until the next fixed restart hour in GMT.
 * The bar is built once the server has started, then refreshed on the first START-phase tick and
 * every 1200 ticks after that. Players whose RESTART_COUNTDOWN setting is on are put on it when
 * they log in and on each refresh. Players are taken off when they log out, and the bar is cleared
 * when the server stops. calculateNextRestart picks the restart time, which the tick handler turns
 * into an hours-and-minutes label.
 */
package com.valravia.vaultersparadiseserver.events;

import com.valravia.vaultersparadiseserver.player.ForgePlayer;
import com.valravia.vaultersparadiseserver.player.Settings;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.BossEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public class BossBar {
    private static final BossEvent.BossBarColor BOSS_BAR_COLOR = BossEvent.BossBarColor.RED;
    private static final BossEvent.BossBarOverlay BOSS_BAR_STYLE = BossEvent.BossBarOverlay.PROGRESS;

    /**
     * Null until ServerStartedEvent fires, and onServerStop checks for that case.
     */
    private static ServerBossEvent bossBar;

    /**
     * Starts at 0 so the first START-phase tick refreshes at once. After that it counts down from
     * 1200, which is one minute at 20 ticks per second.
     */
    private static int ticksUntilUpdate = 0;
    
    // Restart hours in GMT
    private static final List<Integer> RESTART_TIMES = List.of(1, 9, 17);

    private static int lastAnnouncementHour = -1;

    public static ServerBossEvent getBossBar() {
        return bossBar;
    }

    @SubscribeEvent
    public static void onServerStart(ServerStartedEvent event) {
        bossBar = new ServerBossEvent(new TextComponent("Next Restart Countdown"), BossBar.BOSS_BAR_COLOR, BossBar.BOSS_BAR_STYLE);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.START)
            return;

        if (ticksUntilUpdate > 0) {
            ticksUntilUpdate -= 1;
        } else {
            ticksUntilUpdate = 1200;

            ZonedDateTime currentTime = ZonedDateTime.now(ZoneId.of("GMT"));
            ZonedDateTime nextRestart = calculateNextRestart(currentTime);
            
            // Adding one rounds a partial minute up, before the split into hours and minutes. With
            // 7h 14m 30s left, toMinutes gives 434 and 435 shows 7h 15m; 7h 59m 30s shows 8h 0m.
            long minutesLeft = Duration.between(currentTime, nextRestart).toMinutes() + 1;
            long hoursUntilRestart = minutesLeft / 60;
            long minutesUntilRestart = minutesLeft % 60;
            
            BossBar.bossBar.m_6456_(new TextComponent("Next restart in " + hoursUntilRestart + "h " + minutesUntilRestart + "m"));
            BossBar.bossBar.m_142711_(1.0f);

            PlayerList players = ServerLifecycleHooks.getCurrentServer().m_6846_();
            // Players are only added here, never removed. The contains check keeps a player
            // already on the bar from being added again, and players whose setting is off are
            // skipped.
            for (ServerPlayer player : players.m_11314_()) {
                ForgePlayer forgePlayer = ForgePlayer.getPlayer(player);
                if (!forgePlayer.hasSetting(Settings.RESTART_COUNTDOWN))
                    continue;

                if (!bossBar.m_8324_().contains(player)) {
                    bossBar.m_6543_(player);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player))
            return;

        ForgePlayer forgePlayer = ForgePlayer.from(player);
        if (!forgePlayer.hasSetting(Settings.RESTART_COUNTDOWN))
            return;
        bossBar.m_6543_(player);
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player))
            return;

        bossBar.m_6539_(player);
    }

    @SubscribeEvent
    public static void onServerStop(ServerStoppingEvent event) {
        // bossBar is still null if the server stops before ServerStartedEvent, so the guard skips
        // the call then.
        if (bossBar != null)
            bossBar.m_7706_();
    }
    
    /**
     * Picks the first entry in RESTART_TIMES whose hour is later than the current hour, on the
     * same day at minute zero, so the list must stay in ascending order. At 09:30, hour 9 is not
     * later than 9, so 17:00 today is chosen. At exactly 09:00 the result is also 17:00, not the
     * present moment.
     */
    private static ZonedDateTime calculateNextRestart(ZonedDateTime currentTime) {
        int currentHour = currentTime.getHour();
        
        for (int restartHour : RESTART_TIMES) {
            if (currentHour < restartHour) {
                return currentTime
                    .withHour(restartHour)
                    .withMinute(0)
                    .withSecond(0)
                    .withNano(0);
            }
        }
        
        // When no hour today is later, the first entry on the next day is used. At 18:20 this
        // gives 01:00 the next day, 400 minutes ahead, which the tick handler shows as 6h 41m.
        return currentTime.plusDays(1)
            .withHour(RESTART_TIMES.get(0))
            .withMinute(0)
            .withSecond(0)
            .withNano(0);
    }
}
