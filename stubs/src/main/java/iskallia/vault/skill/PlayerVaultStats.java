// Stand-in for iskallia.vault.skill.PlayerVaultStats
package iskallia.vault.skill;

import net.minecraft.server.MinecraftServer;

public class PlayerVaultStats {
    private int vaultLevel;
    private int unspentExpertisePoints;

    public int getVaultLevel() {
        return vaultLevel;
    }

    public void setVaultLevel(int vaultLevel) {
        this.vaultLevel = vaultLevel;
    }

    public void addExpertisePoints(int points) {
        unspentExpertisePoints += points;
    }

    /**
     * Sends the stats to the player's client; the stand-in has none.
     */
    public void sync(MinecraftServer server) {
    }
}
