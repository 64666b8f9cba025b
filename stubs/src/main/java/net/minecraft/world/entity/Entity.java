// Stand-in for net.minecraft.world.entity.Entity
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity {
    public Level f_19853_;
    private final UUID uuid;
    private final String name;
    private final Set<String> tags = new HashSet<>();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private boolean removed;

    protected Entity(Level level, UUID uuid, String name) {
        this.f_19853_ = level;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID m_142081_() {
        return uuid;
    }

    public Component m_7755_() {
        return new TextComponent(name);
    }

    public Component m_5446_() {
        // The game also adds team formatting and a hover showing the entity.
        return m_7755_();
    }

    public Level m_183503_() {
        return f_19853_;
    }

    public MinecraftServer m_20194_() {
        return f_19853_.m_7654_();
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        // No limit here; the game refuses new tags once an entity has 1024.
        return tags.add(tag);
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public BlockPos m_142538_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }
}
