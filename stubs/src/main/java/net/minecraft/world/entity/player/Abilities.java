// Stand-in for net.minecraft.world.entity.player.Abilities
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35936_;
    private float flyingSpeed = 0.05f;

    public float m_35942_() {
        return flyingSpeed;
    }

    public void m_35943_(float flyingSpeed) {
        this.flyingSpeed = flyingSpeed;
    }
}
