package com.valravia.vaultersparadiseserver.util;

public class Messaging {
    /**
     * The time left until cooldownEndTime (epoch milliseconds) as "2d 3h 4m 5s". Leading units
     * that are zero are left out, so 65 seconds read "1m 5s".
     */
    public static String formatCooldownTimer(long cooldownEndTime) {
        long seconds = Math.max(0, (cooldownEndTime - System.currentTimeMillis()) / 1000);
        long days = seconds / 86400;
        long hours = seconds / 3600 % 24;
        long minutes = seconds / 60 % 60;
        seconds %= 60;

        if (days > 0) {
            return days + "d " + hours + "h " + minutes + "m " + seconds + "s";
        } else if (hours > 0) {
            return hours + "h " + minutes + "m " + seconds + "s";
        } else if (minutes > 0) {
            return minutes + "m " + seconds + "s";
        }
        return seconds + "s";
    }
}
