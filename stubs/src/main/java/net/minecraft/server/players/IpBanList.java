// Stand-in for net.minecraft.server.players.IpBanList
package net.minecraft.server.players;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashSet;
import java.util.Set;

/**
 * Bans are plain address strings here rather than Minecraft's ban entries.
 */
public class IpBanList {
    public final Set<String> banned = new HashSet<>();

    public boolean m_11041_(SocketAddress address) {
        return banned.contains(((InetSocketAddress) address).getAddress().getHostAddress());
    }
}
