// Stand-in for net.minecraft.server.level.ServerPlayerGameMode
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public GameType m_9290_() {
        return gameModeForPlayer;
    }

    public void setGameModeForPlayer(GameType gameType) {
        gameModeForPlayer = gameType;
    }
}
