// Stand-in for iskallia.vault.skill.base.SkillContext
package iskallia.vault.skill.base;

import net.minecraft.server.level.ServerPlayer;

public class SkillContext {
    private final ServerPlayer player;

    private SkillContext(ServerPlayer player) {
        this.player = player;
    }

    public static SkillContext ofExpertise(ServerPlayer player) {
        return new SkillContext(player);
    }
}
