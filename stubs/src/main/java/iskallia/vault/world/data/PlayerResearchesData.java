// Stand-in for iskallia.vault.world.data.PlayerResearchesData
package iskallia.vault.world.data;

import iskallia.vault.research.ResearchTree;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class PlayerResearchesData {
    private static final PlayerResearchesData DATA = new PlayerResearchesData();
    private final Map<UUID, ResearchTree> playerMap = new ConcurrentHashMap<>();

    /**
     * The level argument is ignored and one shared, unsaved instance is returned, unlike the mod's
     * saved data, which is kept with the world.
     */
    public static PlayerResearchesData get(ServerLevel level) {
        return DATA;
    }

    public ResearchTree getResearches(Player player) {
        return playerMap.computeIfAbsent(player.m_142081_(), uuid -> new ResearchTree());
    }
}
