// Stand-in for net.minecraft.world.level.Level: blocks, block entities, players and other entities of one dimension
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import standin.Console;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = new ResourceKey<>(new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = new ResourceKey<>(new ResourceLocation("the_end"));
    private static final BlockState AIR = new BlockState(new Block(new ResourceLocation("air")));

    public final List<Player> players = new ArrayList<>();
    public final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public abstract MinecraftServer m_7654_();

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Sets the block there, with its block entity or none.
     */
    public void setBlock(BlockPos pos, BlockState state, BlockEntity blockEntity) {
        blocks.put(pos, state);
        // Removes the old block entity first, so null leaves the position without one; no
        // neighbour updates or block-made block entities follow, unlike Minecraft.
        blockEntities.remove(pos);
        if (blockEntity != null) {
            blockEntities.put(pos, blockEntity);
        }
    }

    public Player m_46003_(UUID uuid) {
        return players.stream().filter(player -> player.m_142081_().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * An item landing in the world is printed as a drop.
     */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        if (entity instanceof ItemEntity item) {
            // Drops are printed to the console here, which Minecraft does not do.
            Console.print("drop", item.m_32055_() + " at " + Console.number(item.m_20185_()) + " " + Console.number(item.m_20186_()) + " " + Console.number(item.m_20189_()));
        }
        return true;
    }
}
