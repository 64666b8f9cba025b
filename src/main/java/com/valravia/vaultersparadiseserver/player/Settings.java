/*
 * Player settings are plain string keys stored in each PlayerData's list; a key in the list means
 * the setting is on. toggleSetting flips one key and, for RESTART_COUNTDOWN, adds the player to or
 * removes them from the shared restart boss bar. DEFAULT_SETTINGS lists only JOIN_ANNOUNCEMENTS.
 */
package com.valravia.vaultersparadiseserver.player;

import com.valravia.vaultersparadiseserver.events.BossBar;
import com.valravia.vaultersparadiseserver.util.VaultPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;

public class Settings
{
    public static final String JOIN_ANNOUNCEMENTS = "JOIN_ANNOUNCEMENTS";
    public static final String RESTART_COUNTDOWN = "RESTART_COUNTDOWN";

    /**
     * A public mutable list filled once by the static block.
     */
    public static final List<String> DEFAULT_SETTINGS = new ArrayList<>();

    static
    {
        DEFAULT_SETTINGS.add(Settings.JOIN_ANNOUNCEMENTS);
    }

    public static boolean hasSetting(PlayerData playerData, String setting)
    {
        return playerData.getSettings().contains(setting);
    }

    /**
     * Returns the new state: true when the setting was turned on. A non-null predicate that
     * rejects the player causes no change and also returns false, so the caller can't tell that
     * case apart from turning the setting off.
     */
    public static boolean toggleSetting(PlayerData playerData, String setting, Predicate<PlayerData> predicate)
    {
        if(predicate != null && !predicate.test(playerData))
            return false;

        List<String> settings = playerData.getSettings();

        if (settings.contains(setting))
        {
            settings.remove(setting);

            if(setting.equals(Settings.RESTART_COUNTDOWN))
                toggleBossBar(playerData, false);

            return false;
        }
        else
        {
            settings.add(setting);

            if(setting.equals(Settings.RESTART_COUNTDOWN))
                toggleBossBar(playerData, true);

            return true;
        }
    }

    /**
     * Looks the player up from the stored UUID, then calls m_6543_ on the shared boss bar when
     * enabled and m_6539_ when not.
     */
    public static void toggleBossBar(PlayerData playerData, boolean enabled)
    {
        ServerPlayer player = VaultPlayer.getPlayerByUUID(playerData.getUuid());
        ServerBossEvent event = BossBar.getBossBar();

        if(enabled)
            event.m_6543_(player);
        else
            event.m_6539_(player);
    }
}
