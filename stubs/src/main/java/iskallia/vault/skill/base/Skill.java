// Stand-in for iskallia.vault.skill.base.Skill
package iskallia.vault.skill.base;

public abstract class Skill {
    public abstract boolean isUnlocked();
}
