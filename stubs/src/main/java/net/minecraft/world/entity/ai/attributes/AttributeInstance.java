// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance (additive modifiers)
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public void m_22100_(double baseValue) {
        this.baseValue = baseValue;
    }

    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    public void m_22125_(AttributeModifier modifier) {
        modifiers.put(modifier.m_22209_(), modifier);
    }

    public double m_22135_() {
        // Adds every amount whatever its operation and never clamps, unlike Minecraft's attribute
        // maths.
        return baseValue + modifiers.values().stream().mapToDouble(AttributeModifier::m_22218_).sum();
    }
}
