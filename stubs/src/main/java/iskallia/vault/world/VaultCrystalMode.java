// Stand-in for iskallia.vault.world.VaultCrystalMode
package iskallia.vault.world;

public enum VaultCrystalMode {
    NORMAL(1.0f);

    private final float multiplier;

    VaultCrystalMode(float multiplier) {
        this.multiplier = multiplier;
    }

    public float getMultiplier() {
        return multiplier;
    }
}
