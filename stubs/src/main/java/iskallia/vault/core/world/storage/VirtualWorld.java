// Stand-in for iskallia.vault.core.world.storage.VirtualWorld, the level of one vault
package iskallia.vault.core.world.storage;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class VirtualWorld extends ServerLevel {
    public VirtualWorld(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server, dimension);
    }
}
