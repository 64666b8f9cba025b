// Stand-in for iskallia.vault.world.data.PlayerExpertisesData
package iskallia.vault.world.data;

import iskallia.vault.skill.tree.ExpertiseTree;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PlayerExpertisesData {
    private static final PlayerExpertisesData DATA = new PlayerExpertisesData();
    private final Map<UUID, ExpertiseTree> trees = new ConcurrentHashMap<>();

    /**
     * The level argument is ignored and one shared, unsaved instance is returned, unlike the mod's
     * saved data, which is kept with the world.
     */
    public static PlayerExpertisesData get(ServerLevel level) {
        return DATA;
    }

    public ExpertiseTree getExpertises(Player player) {
        return trees.computeIfAbsent(player.m_142081_(), uuid -> new ExpertiseTree());
    }
}
