// Stand-in for iskallia.vault.skill.base.TieredSkill: unlocked while its tier is above 0, each regret takes one tier
package iskallia.vault.skill.base;

public class TieredSkill extends LearnableSkill {
    private int tier;

    public int getActualTier() {
        return tier;
    }

    @Override
    public boolean isUnlocked() {
        return tier > 0;
    }

    @Override
    public boolean canRegret(SkillContext context) {
        return tier > 0;
    }

    @Override
    public void regret(SkillContext context) {
        tier--;
    }
}
