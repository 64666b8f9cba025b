// Stand-in for net.minecraft.server.level.ServerBossEvent: name changes and players joining or leaving the bar are printed
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import standin.Console;

/**
 * Progress changes reach no player here; the game sends each viewer an update.
 */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    @Override
    public void m_6456_(Component name) {
        super.m_6456_(name);
        Console.print("bossbar", name.getString());
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) {
            Console.print("bossbar +" + player.m_7755_().getString(), "");
        }
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) {
            Console.print("bossbar -" + player.m_7755_().getString(), "");
        }
    }

    public void m_7706_() {
        List.copyOf(players).forEach(this::m_6539_);
    }

    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableCollection(players);
    }
}
