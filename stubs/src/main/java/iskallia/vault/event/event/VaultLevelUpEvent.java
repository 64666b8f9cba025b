// Stand-in for iskallia.vault.event.event.VaultLevelUpEvent
package iskallia.vault.event.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class VaultLevelUpEvent extends Event {
    private final ServerPlayer player;
    private final int newLevel;

    public VaultLevelUpEvent(ServerPlayer player, int newLevel) {
        this.player = player;
        this.newLevel = newLevel;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public int getNewLevel() {
        return newLevel;
    }
}
