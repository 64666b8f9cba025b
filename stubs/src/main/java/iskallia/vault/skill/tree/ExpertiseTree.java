// Stand-in for iskallia.vault.skill.tree.ExpertiseTree
package iskallia.vault.skill.tree;

import iskallia.vault.skill.base.Skill;
import iskallia.vault.skill.base.SkillContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ExpertiseTree {
    private final Map<String, Skill> skills = new HashMap<>();

    public Optional<Skill> getForId(String id) {
        return Optional.ofNullable(skills.get(id));
    }

    /**
     * Sends the tree to the player's client; the stand-in has none.
     */
    public void sync(SkillContext context) {
    }
}
