/*
 * Checks the event handlers of the mod: first join and news, Discord rank sync on join, the
 * restart boss bar, respawn, blocked item use, level-based difficulty, crystal pickup, creative
 * and storage logging, and vault cakes. Scripts run through play or run in a fresh server
 * directory, and "/mark" splits the output into stretches. discord serves a local HTTP API from
 * the given JSON and returns the server so the test can stop it. logged reads back the lines
 * written to a named log.
 */
package com.valravia.vaultersparadiseserver;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.valravia.vaultersparadiseserver.StandInServer.assertNotPrinted;
import static com.valravia.vaultersparadiseserver.StandInServer.assertPrinted;
import static com.valravia.vaultersparadiseserver.StandInServer.discord;
import static com.valravia.vaultersparadiseserver.StandInServer.logged;
import static com.valravia.vaultersparadiseserver.StandInServer.parts;
import static com.valravia.vaultersparadiseserver.StandInServer.play;
import static com.valravia.vaultersparadiseserver.StandInServer.playerData;
import static com.valravia.vaultersparadiseserver.StandInServer.run;
import static com.valravia.vaultersparadiseserver.StandInServer.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EventsTest {
    /**
     * The role id that lets member 111 resolve to the HERALD rank in the Discord test.
     */
    private static final String HERALD_ROLE = "1333521529132154931";

    @TempDir
    Path server;

    /**
     * The first join teleports to spawn, welcomes the player, fills the starter inventory and
     * saves a record with the username. The rejoin after the mark prints nothing at all, so none
     * of this is repeated.
     */
    @Test
    void firstJoinWelcomesAndEquipsTheNewPlayerOnce() throws Exception {
        List<String> output = run(server, "/whitelist add Alice", "join Alice", "inv Alice", "leave Alice", "/mark", "join Alice", "stop");

        List<String> firstJoin = parts(output).get(0);
        assertEquals(List.of("[feedback console] Added Alice to the whitelist", "[teleport Alice] minecraft:overworld 361.5 105 44.5",
                "[chat Alice] Welcome Alice to the server!"), firstJoin.subList(0, 3));
        assertEquals("[teleport Alice] minecraft:overworld 361.5 105 44.5", firstJoin.get(10));
        assertPrinted(firstJoin, "[inv Alice] 0: 48x woldsvaults:vault_rock_candy", "[inv Alice] 6: 1x vaultersparadise:vault_token");
        assertTrue(playerData(server, "Alice").contains("\"username\": \"Alice\""));
        assertEquals(List.of(), parts(output).get(1));
    }

    /**
     * news.txt is shown on join between blank chat lines, with a hint about /settings.
     * JOIN_ANNOUNCEMENTS is the setting labelled Server Updates, and once it is off the rejoin
     * shows no news. Carl has an existing but empty player file and still gets the news when he
     * joins.
     */
    @Test
    void newsIsSentWhileJoinAnnouncementsAreOn() throws Exception {
        Files.createDirectories(server.resolve("playerdata"));
        Files.writeString(server.resolve("playerdata/news.txt"), "Season 3 starts today\n");
        Files.writeString(server.resolve("playerdata/" + uuid("Carl") + ".json"), "");

        List<String> output = play(server, "leave Alice", "join Alice", "Alice: /settings toggle JOIN_ANNOUNCEMENTS", "/mark", "leave Alice", "join Alice",
                "/whitelist add Carl", "/mark", "join Carl");

        assertEquals(List.of("[chat Alice]  ", "[chat Alice] Season 3 starts today", "[chat Alice]  ",
                "[chat Alice] To disable this message, type /settings", "[actionbar Alice] You have disabled Server Updates"), parts(output).get(0));
        assertEquals(List.of("[feedback console] Added Carl to the whitelist"), parts(output).get(1));
        assertPrinted(parts(output).get(2), "[chat Carl] Season 3 starts today");
    }

    @Test
    void discordRolesSetThePatreonRankOfLinkedPlayers() throws Exception {
        // Member 111 has only the HERALD role, and member 222 has two roles that together give
        // GOD. Member 333 is not listed.
        HttpServer api = discord(server, "{\"guild\": {\"111\": [\"" + HERALD_ROLE + "\"], \"222\": [\"1333521510161321994\", \"1333521527450243215\"]}}");
        List<String> output;
        try {
            output = run(server, "/paradise link Alice 111", "/paradise link Bob 222", "/paradise link Carl 333", "/whitelist add Dan",
                    "/mark", "join Alice", "join Bob", "join Carl", "join Dan", "stop");
        } finally {
            // The API is stopped in finally, so its port is released even when the script throws.
            api.stop(0);
        }

        // Linked members with roles get the rank and its models. Carl's id is unknown to the API
        // and Dan was never linked, so both are still welcomed and get no models.
        assertPrinted(output, "[command] lp user Alice parent add herald", "[feedback console] Rank set to HERALD for Alice.",
                "[discovered Alice] the_vault:gear/armor/goblin", "[discovered Alice] the_vault:gear/axe/dweller_axe",
                "[feedback console] Rank set to GOD for Bob.", "[discovered Bob] the_vault:gear/sword/godsword",
                "[chat Carl] Welcome Carl to the server!", "[chat Dan] Welcome Dan to the server!");
        assertNotPrinted(output, "[discovered Alice] the_vault:gear/sword/godsword");
        assertTrue(output.stream().noneMatch(line -> line.startsWith("[discovered Carl]") || line.startsWith("[discovered Dan]")));
    }

    @Test
    void joinCompletesWithoutDiscordConfig() throws Exception {
        // Without discord.json the role lookup throws, and the join carries on to the welcome with
        // no rank change.
        List<String> output = run(server, "/paradise link Alice 111", "join Alice", "stop");

        assertPrinted(output, "[chat Alice] Welcome Alice to the server!");
        assertTrue(output.stream().noneMatch(line -> line.contains("Rank set")));
    }

    /**
     * The bar title is read twice, before and after the session, because the session may cross a
     * minute boundary. Of the ticks after the first mark, exactly one prints a title. The last
     * tick prints it again, and leaving removes Alice's bar.
     */
    @Test
    void restartCountdownBarIsShownAndRefreshed() throws Exception {
        ZonedDateTime before = ZonedDateTime.now(ZoneId.of("GMT"));
        List<String> output = play(server, "Alice: /settings toggle RESTART_COUNTDOWN", "/mark", "tick", "tick 1200", "/mark", "tick", "leave Alice");
        ZonedDateTime after = ZonedDateTime.now(ZoneId.of("GMT"));

        List<String> titles = List.of(restartTitle(before), restartTitle(after));
        assertEquals(1, parts(output).get(1).size());
        assertTrue(titles.contains(parts(output).get(1).get(0)), parts(output).get(1) + " is not one of " + titles);
        assertEquals(List.of(parts(output).get(1).get(0), "[bossbar -Alice]"), parts(output).get(2));
    }

    /**
     * Restarts fall on the GMT hours where hour % 8 is 1, that is 01:00, 09:00 and 17:00. The
     * do-while always moves past the current hour first. For 10:30 the loop stops at 17:00, which
     * leaves 6h 30m, and the title reads "6h 31m" because one is added to the minutes.
     */
    private static String restartTitle(ZonedDateTime now) {
        ZonedDateTime next = now.withMinute(0).withSecond(0).withNano(0);
        do {
            next = next.plusHours(1);
        } while (next.getHour() % 8 != 1);
        Duration left = Duration.between(now, next);
        return "[bossbar] Next restart in " + left.toHours() + "h " + (1 + left.toMinutes() % 60) + "m";
    }

    @Test
    void respawnAfterTheEndGoesToTheExactSpawn() throws Exception {
        // A normal respawn prints nothing, while a respawn after leaving the End teleports to the
        // exact spawn point.
        List<String> output = play(server, "respawn Alice", "/mark", "respawn Alice end");

        assertEquals(List.of(List.of(), List.of("[teleport Alice] minecraft:overworld 361.5 105 44.5")), parts(output));
    }

    @Test
    void timeInABottleIsRefusedOnBannedBlocksWhileSneaking() throws Exception {
        // Only a sneaking click with the bottle on a banned block is refused. The same block
        // without sneaking, or a chest while sneaking, prints nothing.
        List<String> output = play(server, "slot Alice 0 tiab:time_in_a_bottle", "click Alice modularrouters:modular_router 1 64 1 sneak",
                "/mark", "click Alice modularrouters:modular_router 1 64 1", "click Alice minecraft:chest 2 64 1 sneak container");

        assertEquals(List.of(List.of("[actionbar Alice] You cannot use it on this block"), List.of()), parts(output));
    }

    @Test
    void vaultLevelRaisesTheDifficultyOnce() throws Exception {
        // The level-ups 30 and 31 set NORMAL only once, and 65 and 66 set HARD only once. For Bob,
        // whose difficulty is locked, level 65 changes nothing.
        List<String> output = play(server, "levelup Alice 30", "levelup Alice 31", "/mark", "levelup Alice 65", "levelup Alice 66",
                "/mark", "/paradise difficulty lock Bob", "levelup Bob 65");

        assertEquals(List.of("[feedback console] Vault difficulty of Alice set to normal", "[chat Alice] Your vault difficulty has been set to NORMAL"), parts(output).get(0));
        assertEquals(List.of("[feedback console] Vault difficulty of Alice set to hard", "[chat Alice] Your vault difficulty has been set to HARD"), parts(output).get(1));
        assertEquals(List.of("[feedback console] Difficulty for Bob locked."), parts(output).get(2));
    }

    @Test
    void pickedUpVaultCrystalIsStampedWithItsOwner() throws Exception {
        // A picked-up crystal gains a crystalowner tag with the picker's name, while other items
        // are stored unchanged.
        List<String> output = play(server, "pickup Alice the_vault:vault_crystal", "pickup Alice minecraft:stone 3", "inv Alice");

        assertPrinted(output, "[inv Alice] 7: 1x the_vault:vault_crystal{crystalowner:\"Alice\"}", "[inv Alice] 8: 3x minecraft:stone");
    }

    @Test
    void creativeItemsBeyondTheBaselineAreLogged() throws Exception {
        // Items that appear in a creative inventory are logged as spawned with their count, and
        // with their NBT when present. The 5 diamonds that are tossed and followed by a give of 2
        // are logged as 2, not 7. The emerald put into menu slot 30 is not a spawn. Items given
        // just before leaving creative, or before leaving the server, are still logged.
        play(server, "gamemode Alice creative", "/give Alice minecraft:diamond 5", "tick 20", "/give Alice the_vault:tool{itemLevel:3}", "tick 20",
                "open Alice 27", "slot Alice 30 minecraft:emerald 4", "close Alice", "tick 20",
                "toss Alice minecraft:diamond 5", "/give Alice minecraft:diamond 2", "tick 20", "/give Alice minecraft:apple", "gamemode Alice survival",
                "gamemode Bob creative", "/give Bob minecraft:carrot", "leave Bob");

        List<String> spawns = logged(server, "creative").stream().filter(line -> line.contains("spawned")).toList();
        assertEquals(List.of("Alice spawned 5x minecraft:diamond", "Alice spawned 1x the_vault:tool with NBT: {itemLevel:3}",
                "Alice spawned 2x minecraft:diamond", "Alice spawned 1x minecraft:apple", "Bob spawned 1x minecraft:carrot"), spawns);
    }

    @Test
    void creativeContainerPutsTossesAndModeChangesAreLogged() throws Exception {
        // In creative, the 7 gold put into container slot 0 and the 2 tossed are logged, each mode
        // change logs the total item count, and closing logs the menu class. The emerald in slot
        // 30 is not logged as added. In survival, the open, put and toss leave no log lines.
        play(server, "gamemode Alice creative", "open Alice 27", "slot Alice 0 minecraft:gold_ingot 7", "slot Alice 30 minecraft:emerald",
                "close Alice", "toss Alice minecraft:gold_ingot 2", "gamemode Alice survival",
                "open Alice 9", "slot Alice 0 minecraft:stick", "close Alice", "toss Alice minecraft:stick");

        assertEquals(List.of("Alice exited SURVIVAL mode with inventory 54x total items", "Alice added to container 7x minecraft:gold_ingot",
                "Alice closed container 1x AbstractContainerMenu", "Alice dropped 2x minecraft:gold_ingot",
                "Alice exited CREATIVE mode with inventory 54x total items"), logged(server, "creative"));
    }

    @Test
    void storageInteractionsInTheOverworldAreLogged() throws Exception {
        // Only some overworld storage blocks are logged, each by display name and position. Botany
        // pots, modular routers, jars and plain stone are not logged, and a chest inside a vault
        // is not logged either.
        play(server, "click Alice minecraft:chest 1 64 1 container", "break Alice minecraft:chest 1 64 1 container",
                "place Alice minecraft:barrel 2 64 1 container", "click Alice refinedstorage:crafting_grid 3 64 1",
                "click Alice waystones:waystone 4 64 1", "click Alice ae2:AE2_drive 5 64 1", "click Alice botanypots:botany 6 64 1 container",
                "click Alice modularrouters:modular_router 7 64 1 container", "click Alice minecraft:jar 8 64 1 container",
                "click Alice minecraft:stone 9 64 1", "vault Alice v1", "click Alice minecraft:chest 1 64 1 container");

        assertEquals(List.of("Alice interacted with [Chest] at (1, 64, 1)", "Alice broke [Chest] at (1, 64, 1)",
                "Alice placed [Barrel] at (2, 64, 1)", "Alice interacted with [Crafting Grid] at (3, 64, 1)",
                "Alice interacted with [Waystone] at (4, 64, 1)", "Alice interacted with [AE2 Drive] at (5, 64, 1)"), logged(server, "inventories"));
    }

    /**
     * Which effects a cake starts is random: the test checks what the rules allow for the draw it got.
     */
    @Test
    void vaultCakesStartEffectsForTheWholeVault() throws Exception {
        // Carl joins but stays outside the vault, so any line addressed to him would break the
        // four-lines-per-effect count. Each cake stands at its own x, so no cake's cooldown blocks
        // another cake.
        List<String> lines = new ArrayList<>(List.of("/whitelist add Carl", "join Carl", "vault Alice v1", "vault Bob v1", "/mark"));
        for (int x = 0; x < 200; x++) {
            lines.add("click Alice the_vault:cake " + x + " 64 0");
        }
        lines.addAll(List.of("/mark", "hurt Bob fall 4", "mob Alice minecraft:zombie", "wait 1", "mobs", "kill Alice minecraft:zombie"));
        List<String> output = play(server, lines.toArray(String[]::new));

        // substring(15) drops the prefix "[subtitle Bob] ", which is 15 characters long, and keeps
        // only the effect text.
        List<String> effects = parts(output).get(1).stream().filter(line -> line.startsWith("[subtitle Bob]")).map(line -> line.substring(15)).toList();
        // Each effect gives a title and a subtitle to both Alice and Bob, which is four lines per
        // effect.
        assertEquals(parts(output).get(1).size(), 4 * effects.size(), "every effect is shown to both players in the vault, and only to them");
        long coinNukes = effects.stream().filter(effect -> effect.startsWith("Vault Bronze")).count();
        boolean noFall = effects.contains("No fall damage effect active for 2 minutes");
        boolean frenzy = effects.contains("Frenzy effect active for 2 minutes");
        boolean chunky = effects.contains("Chunky effect active for 2 minutes");
        // The draw may hold at most two coin effects and never both Frenzy and Chunky, and every
        // effect must be one of the four known kinds.
        assertTrue(coinNukes <= 2 && !(frenzy && chunky) && effects.size() == coinNukes + (noFall ? 1 : 0) + (frenzy ? 1 : 0) + (chunky ? 1 : 0), effects.toString());

        List<String> after = parts(output).get(2);
        // The 4 fall damage on Bob is cancelled only if the no-fall effect was started.
        assertEquals(noFall ? "[hurt Bob] cancelled" : "[hurt Bob] 4 fall damage", after.get(0));
        // Frenzy leaves the zombie with 2 health and 5 attack damage, and Chunky doubles its
        // health to 40. Without either, the vanilla 20 health and 2 attack damage remain.
        assertEquals(frenzy ? "[mob minecraft:zombie] health 2, max health 2, attack damage 5"
                : chunky ? "[mob minecraft:zombie] health 40, max health 40, attack damage 2"
                : "[mob minecraft:zombie] health 20, max health 20, attack damage 2", after.get(1));
        if (coinNukes == 0) {
            assertEquals(2, after.size());
        } else {
            Matcher drop = Pattern.compile("\\[drop] (\\d+)x the_vault:vault_bronze at 0 64 0").matcher(after.get(2));
            assertTrue(drop.matches(), after.get(2));
            int bronze = Integer.parseInt(drop.group(1));
            // Each coin effect is worth 27 to 54 bronze. For example, two effects and a drop of 80
            // pass: 80 % 2 is 0, and 40 lies in range.
            assertTrue(bronze % coinNukes == 0 && bronze / coinNukes >= 27 && bronze / coinNukes <= 54, after.get(2));
        }
    }

    @Test
    void oneCakeStartsAtMostOneEffectWithinItsCooldown() throws Exception {
        // A hundred clicks are made on the single cake at 5 64 5.
        List<String> lines = new ArrayList<>(List.of("vault Alice v1", "/mark"));
        for (int i = 0; i < 100; i++) {
            lines.add("click Alice the_vault:cake 5 64 5");
        }
        List<String> output = play(server, lines.toArray(String[]::new));

        // At most one effect may start, which is one title and one subtitle shown to Alice, the
        // only player in the vault.
        assertTrue(parts(output).get(1).size() <= 2, parts(output).get(1).toString());
    }
}
