/*
 * Holds the three rank enums. Each rank carries a numeric level, a display name and a short name.
 * ServerRank and PatreonRank rank by priority, and their lookups fall back to the lowest value
 * when nothing matches. PatreonRank also stores a Discord role ID so that byRoleID can turn a
 * user's roles into a rank, and the login handler keeps the highest priority found. PrestigeRank
 * has no lookup methods.
 */
package com.valravia.vaultersparadiseserver.player;

public final class Ranks
{
    public enum ServerRank implements RankType
    {
        /**
         * Priorities jump from 0 to 8, so numbers 1 to 7 have no rank, and byPriority returns
         * DEFAULT for them.
         */
        DEFAULT(0, "Member", "DEFAULT"),
        STAFF(8, "Staff Member", "STAFF"),
        ADMIN(9, "Administrator", "ADMIN"),
        OWNER(10, "Owner", "OWNER");

        private final int priority;
        private final String name;
        private final String rankName;

        ServerRank(int priority, String name, String rankName)
        {
            this.priority = priority;
            this.name = name;
            this.rankName = rankName;
        }

        public int getPriority() { return this.priority; }
        public String getName() { return this.name; }
        public String getRankName() { return this.rankName; }

        /**
         * A linear scan over values(); any priority with no match, negative ones included, gives
         * DEFAULT.
         */
        public static ServerRank byPriority(int priority)
        {
            for(ServerRank serverRank : ServerRank.values())
            {
                if(serverRank.getPriority() == priority)
                {
                    return serverRank;
                }
            }
            return ServerRank.DEFAULT;
        }
    }

    public enum PatreonRank implements RankType
    {
        /**
         * NONE has a role ID too, so a user with that role resolves to NONE, the same as having no
         * matching role.
         */
        NONE(0, "None", "NONE", "1234533479056805959"),
        VAULTER(1, "Vaulter", "VAULTER", "1333521510161321994"),
        PLUNDERER(2, "Plunderer", "PLUNDERER", "1333521529996185692"),
        HERALD(3, "Herald", "HERALD", "1333521529132154931"),
        GOD(4, "God", "GOD", "1333521527450243215");

        private final int priority;
        private final String name;
        private final String rankName;
        /**
         * Compared with equals in byRoleID, so a role ID must match exactly as a string.
         */
        private final String DiscordRoleID;

        PatreonRank(int priority, String name, String rankName, String DiscordRoleID)
        {
            this.priority = priority;
            this.name = name;
            this.rankName = rankName;
            this.DiscordRoleID = DiscordRoleID;
        }

        public int getPriority() { return this.priority; }
        public String getName() { return this.name; }
        public String getRankName() { return this.rankName; }
        public String getDiscordRoleID() { return this.DiscordRoleID; }

        /**
         * Returns NONE for any priority outside 0 to 4, such as 7.
         */
        public static PatreonRank byPriority(int priority)
        {
            for(PatreonRank patreonRank : PatreonRank.values())
            {
                if(patreonRank.getPriority() == priority)
                {
                    return patreonRank;
                }
            }
            return PatreonRank.NONE;
        }

        /**
         * Returns NONE when nothing matches, including a null roleID, because equals(null) is
         * false.
         */
        public static PatreonRank byRoleID(String roleID)
        {
            for(PatreonRank patreonRank : PatreonRank.values())
            {
                if(patreonRank.getDiscordRoleID().equals(roleID))
                {
                    return patreonRank;
                }
            }
            return PatreonRank.NONE;
        }
    }

    public enum PrestigeRank implements RankType
    {
        /**
         * NONE keeps the short tab name "P0", so players without a prestige still show a level.
         */
        NONE(0, "P0", "P0"),
        P1(1, "Prestige 1", "P1"),
        P2(2, "Prestige 2", "P2"),
        P3(3, "Prestige 3", "P3");

        private final int prestigeLevel;
        private final String name;
        private final String tabName;

        PrestigeRank(int prestigeLevel, String name, String tabName)
        {
            this.prestigeLevel = prestigeLevel;
            this.name = name;
            this.tabName = tabName;
        }

        public int getPrestigeLevel() { return this.prestigeLevel; }
        public String getName() { return this.name; }
        public String getTabName() { return this.tabName; }
    }
}
