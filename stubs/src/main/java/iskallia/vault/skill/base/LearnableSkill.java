// Stand-in for iskallia.vault.skill.base.LearnableSkill
package iskallia.vault.skill.base;

public abstract class LearnableSkill extends Skill {
    public abstract boolean canRegret(SkillContext context);

    public abstract void regret(SkillContext context);
}
