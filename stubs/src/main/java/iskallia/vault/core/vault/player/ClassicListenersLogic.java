// Stand-in for iskallia.vault.core.vault.player.ClassicListenersLogic
package iskallia.vault.core.vault.player;

import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.world.storage.VirtualWorld;

import net.minecraft.server.level.ServerPlayer;

public class ClassicListenersLogic {
    /**
     * Puts the player at the vault's start.
     */
    public void onTeleport(VirtualWorld world, Vault vault, ServerPlayer player) {
        player.m_8999_(world, 0.5, 64, 0.5, 0, 0);
    }

    public String getVaultObjective(String objectiveKey) {
        return switch (objectiveKey) {
            case "boss" -> "Defeat the Guardian";
            case "monolith" -> "Light the Monoliths";
            case "scavenger" -> "Scavenger Hunt";
            default -> "Explore the Vault";
        };
    }
}
