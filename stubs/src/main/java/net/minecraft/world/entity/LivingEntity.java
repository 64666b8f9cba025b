// Stand-in for net.minecraft.world.entity.LivingEntity (also the mobs of the stand-in server)
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;

    public LivingEntity(Level level, UUID uuid, String name) {
        super(level, uuid, name);
        attributes.put(Attributes.f_22276_, new AttributeInstance(20));
        attributes.put(Attributes.f_22281_, new AttributeInstance(2));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).m_22135_();
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    public ItemStack m_21205_() {
        return ItemStack.f_41583_;
    }

    /**
     * The off hand is always empty and, outside Player, so is the main hand, unlike Minecraft,
     * which reads both from equipment slots.
     */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : ItemStack.f_41583_;
    }
}
