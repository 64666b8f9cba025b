package com.valravia.vaultersparadiseserver.player;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Dimension is stored as a plain name and turned into a level key only on demand.
 */
public class PlayerHomeLocation {
    private BlockPos position;
    private float yaw;
    private float pitch;
    private String dimension;

    public PlayerHomeLocation(BlockPos position, float yaw, float pitch, String dimension) {
        this.position = position;
        this.yaw = yaw;
        this.pitch = pitch;
        this.dimension = dimension;
    }

    public BlockPos getPosition() {
        return position;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public String getDimensionName() {
        return dimension;
    }

    public ResourceKey<Level> getMinecraftLevel() {
        // Matching ignores case. The names are the dimension paths that /sethome stores; any name
        // other than "the_nether" or "the_end" falls back to the default key. The dimension must not be null.
        return switch(dimension.toLowerCase()) {
            case "the_nether" -> Level.f_46429_;
            case "the_end" -> Level.f_46430_;
            default -> Level.f_46428_;
        };
    }
}
