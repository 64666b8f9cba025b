// Stand-in for net.minecraftforge.event.world.BlockEvent
package net.minecraftforge.event.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    /**
     * Held with no getter, unlike Forge's getWorld.
     */
    private final Level world;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(Level world, BlockPos pos, BlockState state) {
        this.world = world;
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Level world, BlockPos pos, BlockState state, Player player) {
            super(world, pos, state);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(Level world, BlockPos pos, BlockState state, Entity entity) {
            super(world, pos, state);
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }
    }
}
