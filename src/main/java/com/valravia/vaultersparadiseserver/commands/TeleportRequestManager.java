/*
 * Keeps the pending teleport requests and resend cooldowns for the tpa commands, both as maps from
 * the target's UUID to a map of requester UUID to a time in milliseconds. addRequest checks the
 * cooldown, then records a two-minute cooldown and a one-minute request. It messages both players,
 * gives the target clickable buttons that run /tpaccept or /tpdeny, and schedules expireRequest.
 * Commands read a target's pending entries through getRequests. removeRequest, expireRequest and
 * clearRequests drop entries, and the first two also drop a target's inner map once it is empty.
 */
package com.valravia.vaultersparadiseserver.commands;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds pending teleport requests and resend cooldowns. Commands touch these maps from the server
 * thread, and the scheduler hands each expiry to the server thread too, so a request added while
 * another expires is not removed with its emptied map. Both maps are ConcurrentHashMap.
 */
public class TeleportRequestManager {
    /**
     * Maps target UUID to requester UUID to expiry time. The stored time is never compared in this
     * class, so a request stays pending until one of the removal methods drops it.
     */
    private static final Map<UUID, Map<UUID, Long>> teleportRequests = new ConcurrentHashMap<>();

    /**
     * Maps target UUID to requester UUID to the time a new request becomes allowed. Nothing in
     * this class removes these entries, so a stale one simply fails the time check in addRequest.
     */
    private static final Map<UUID, Map<UUID, Long>> teleportCooldowns = new ConcurrentHashMap<>();
    /**
     * A single background thread that only waits out the 60-second delays. The map work itself is
     * posted to the server thread.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static void addRequest(ServerPlayer requester, ServerPlayer target) {
        long currentTime = System.currentTimeMillis();

        // Reading through getOrDefault with an immutable empty map avoids creating a cooldown map
        // just to look into it.
        Map<UUID, Long> targetCooldowns = teleportCooldowns.getOrDefault(target.m_142081_(), Collections.emptyMap());
        if (targetCooldowns.containsKey(requester.m_142081_())) {
            long cooldownEnd = targetCooldowns.get(requester.m_142081_());
            if (currentTime < cooldownEnd) {
                // Example: a second request 30 s after the first leaves 120000 - 30000 ms, so the
                // message says 90 seconds. Integer division truncates, so 90500 ms left also shows
                // 90.
                long secondsLeft = (cooldownEnd - currentTime) / 1000;
                requester.m_6352_(new TextComponent("You must wait " + secondsLeft + " seconds before sending another request to " + target.m_7755_().getString() + ".")
                        .m_130940_(ChatFormatting.RED), requester.m_142081_());
                return;
            }
        }

        requester.m_6352_(new TextComponent("TPA Request sent to " + target.m_7755_().getString())
                .m_130940_(ChatFormatting.YELLOW), requester.m_142081_());

        // Set cooldown for the requester in the target's cooldown map
        teleportCooldowns.computeIfAbsent(target.m_142081_(), uuid -> new ConcurrentHashMap<>())
                .put(requester.m_142081_(), System.currentTimeMillis() + 120000);

        // The 60 s expiry is half the 120 s cooldown. By the time the same requester may ask the
        // same target again, the earlier expiry task has already run, so it can't drop the new
        // entry.
        long expirationTime = System.currentTimeMillis() + 60000;
        teleportRequests.computeIfAbsent(target.m_142081_(), uuid -> new ConcurrentHashMap<>())
                .put(requester.m_142081_(), expirationTime);

        // Each button runs the command with the requester's name as it is now, and handleTpAccept
        // or handleTpDeny resolves that name back to an online player.
        Component acceptButton = new TextComponent("ACCEPT")
                .m_130938_(style -> style
                        .m_131140_(ChatFormatting.GREEN)
                        .m_131136_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaccept " + requester.m_7755_().getString()))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, new TextComponent("Accept teleport request"))));

        Component denyButton = new TextComponent("DENY")
                .m_130938_(style -> style
                        .m_131140_(ChatFormatting.RED)
                        .m_131136_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpdeny " + requester.m_7755_().getString()))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, new TextComponent("Deny teleport request"))));

        Component requestMessage = new TextComponent(requester.m_7755_().getString() + " wants to teleport to you. This request will expire in 60 seconds.\n")
                .m_130940_(ChatFormatting.YELLOW)
                .m_7220_(acceptButton)
                .m_130946_(" | ")
                .m_7220_(denyButton);

        target.m_6352_(requestMessage, target.m_142081_());

        // Captures both ServerPlayer objects. After 60 s the scheduler thread posts expireRequest
        // through target.f_8924_.execute instead of touching the maps itself.
        scheduler.schedule(() -> target.f_8924_.execute(() -> expireRequest(requester, target)), 60L, TimeUnit.SECONDS);
    }

    /**
     * Returns the stored inner map itself or an immutable empty map, and callers only read from
     * it.
     */
    public static Map<UUID, Long> getRequests(ServerPlayer target) {
        return teleportRequests.getOrDefault(target.m_142081_(), Collections.emptyMap());
    }

    /**
     * Drops the pair's entry, then drops the target's map once it is empty, so getRequests falls
     * back to the empty default. The cooldown map is left unchanged.
     */
    public static void removeRequest(ServerPlayer requester, ServerPlayer target) {
        Map<UUID, Long> requests = teleportRequests.get(target.m_142081_());
        if (requests != null) {
            requests.remove(requester.m_142081_());
            if (requests.isEmpty()) {
                teleportRequests.remove(target.m_142081_());
            }
        }
    }

    /**
     * Runs on the server thread. If accept, deny or clearRequests already removed the entry,
     * nothing is sent.
     */
    public static void expireRequest(ServerPlayer requester, ServerPlayer target) {
        Map<UUID, Long> requests = teleportRequests.get(target.m_142081_());
        if (requests != null) {
            // Only notify if the request was still pending
            if (requests.remove(requester.m_142081_()) != null) {
                target.m_6352_(new TextComponent("Request from " + requester.m_7755_().getString() + " expired.").m_130940_(ChatFormatting.RED), target.m_142081_());
            }
            if (requests.isEmpty()) {
                teleportRequests.remove(target.m_142081_());
            }
        }
    }

    /**
     * Drops every pending request for the target at once. Their scheduled expiries still run, but
     * they find no map and send nothing.
     */
    public static void clearRequests(ServerPlayer target) {
        teleportRequests.remove(target.m_142081_());
    }
}
