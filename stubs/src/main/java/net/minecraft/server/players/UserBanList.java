// Stand-in for net.minecraft.server.players.UserBanList
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class UserBanList {
    public final Set<UUID> banned = new HashSet<>();

    public boolean m_11406_(GameProfile profile) {
        // Bans here never expire.
        return banned.contains(profile.getId());
    }
}
