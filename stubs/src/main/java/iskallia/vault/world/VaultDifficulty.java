// Stand-in for iskallia.vault.world.VaultDifficulty: ids count up from the lowest difficulty a player may pick (easy, 0)
package iskallia.vault.world;

public enum VaultDifficulty {
    PIECE_OF_CAKE(-1, "piece_of_cake"),
    EASY(0, "easy"),
    NORMAL(1, "normal"),
    HARD(2, "hard");

    private final int id;
    private final String key;

    VaultDifficulty(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public static VaultDifficulty byKey(String key) {
        for (VaultDifficulty difficulty : values()) {
            if (difficulty.key.equals(key)) {
                return difficulty;
            }
        }
        return null;
    }
}
