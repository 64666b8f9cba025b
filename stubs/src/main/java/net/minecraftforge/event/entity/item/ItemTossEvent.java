// Stand-in for net.minecraftforge.event.entity.item.ItemTossEvent
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityEvent;

public class ItemTossEvent extends EntityEvent {
    private final Player player;

    public ItemTossEvent(ItemEntity entityItem, Player player) {
        super(entityItem);
        this.player = player;
    }

    public ItemEntity getEntityItem() {
        return (ItemEntity) getEntity();
    }

    public Player getPlayer() {
        return player;
    }
}
