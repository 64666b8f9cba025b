/*
 * Checks the mod's behaviour end to end: each test writes any config into a fresh server folder,
 * runs a scripted console session in a separate JVM through run or play, and asserts on the
 * printed lines. Script lines are console commands ("/..."), a player's chat or command ("Name:
 * ..."), or console actions such as join, levelup, altar, slot, enchant and vault. play whitelists
 * and joins Alice and Bob, then returns only what follows its own "/mark"; parts splits output
 * again at each later "/mark" so an assertion can target one stretch of the script. assertPrinted
 * only checks that lines appear somewhere, while assertEquals on a list pins exact content and
 * order.
 */
package com.valravia.vaultersparadiseserver;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.valravia.vaultersparadiseserver.StandInServer.assertPrinted;
import static com.valravia.vaultersparadiseserver.StandInServer.discord;
import static com.valravia.vaultersparadiseserver.StandInServer.parts;
import static com.valravia.vaultersparadiseserver.StandInServer.play;
import static com.valravia.vaultersparadiseserver.StandInServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

class MixinsTest {
    /**
     * Disconnect reason expected whenever a join is refused for the player count; both login-gate
     * tests use it.
     */
    private static final String FULL = "multiplayer.disconnect.server_full";

    /**
     * JUnit gives each test its own empty folder, which becomes the server's working directory, so
     * server.properties and configs never carry over between tests.
     */
    @TempDir
    Path server;

    @Test
    void loginGateLetsAdminsInAndKeepsOthersToTheWhitelistAndMaxPlayers() throws Exception {
        // With two slots, R1 and R2 fill the server, so R3's first join is refused as full while
        // AdminBravo still gets in past the limit.
        Files.writeString(server.resolve("server.properties"), "max-players=2\n");

        // Zed is not whitelisted, and Bo is whitelisted but banned, so the ban is reported even
        // for a listed player.
        List<String> output = run(server, "/whitelist add R1", "/whitelist add R2", "/whitelist add R3", "join Zed", "/whitelist add Bo", "/ban Bo",
                "join Bo", "join R1", "join R2", "join R3", "join AdminBravo", "/ban-ip 127.0.0.1", "join R3", "stop");

        assertPrinted(output, "[disconnect Zed] multiplayer.disconnect.not_whitelisted", "[disconnect Bo] multiplayer.disconnect.banned",
                "[chat R2] Welcome R2 to the server!", "[disconnect R3] " + FULL, "[chat AdminBravo] Welcome AdminBravo to the server!");
        assertEquals("[disconnect R3] multiplayer.disconnect.banned", output.get(output.size() - 1));
    }

    @Test
    void patreonPlayersMayJoinUpToFiveOverMaxPlayersAndGodsAlways() throws Exception {
        // One slot, so R1 fills the server and R2 is refused; every later join is over the limit.
        Files.writeString(server.resolve("server.properties"), "max-players=1\n");
        // P1 to P6 are all linked to Discord user 1 and God to user 2, so each player gets that
        // user's role list from this JSON.
        HttpServer api = discord(server, "{\"guild\": {\"1\": [\"1333521529132154931\"], \"2\": [\"1333521527450243215\"]}}");
        List<String> lines = new ArrayList<>(List.of("/whitelist add R1", "/whitelist add R2", "/paradise link God 2", "join R1", "join R2"));
        // Linking, then "/mark", then the join: part i of the output starts with P i's join,
        // followed by the next player's link output.
        for (int i = 1; i <= 6; i++) {
            lines.addAll(List.of("/paradise link P" + i + " 1", "/mark", "join P" + i));
        }
        lines.addAll(List.of("/mark", "join God", "stop"));
        List<String> output;
        try {
            output = run(server, lines.toArray(String[]::new));
        } finally {
            // Stops the HTTP server even when run throws, so the next test starts without it;
            // delay 0 stops it at once.
            api.stop(0);
        }

        assertPrinted(output, "[disconnect R2] " + FULL);
        List<List<String>> joins = parts(output);
        for (int i = 1; i <= 5; i++) {
            assertPrinted(joins.get(i), "[chat P" + i + "] Welcome P" + i + " to the server!");
        }
        // Five joins over max-players=1 succeed, so the sixth, P6, is refused, and its part holds
        // nothing but that line.
        assertEquals(List.of("[disconnect P6] " + FULL), joins.get(6));
        // God joins after R1 and P1 to P5 already fill the five extra slots, so only a bypass that
        // ignores the count lets them in.
        assertPrinted(joins.get(7), "[chat God] Welcome God to the server!");
    }

    @Test
    void playersCannotLowerTheirOwnVaultDifficulty() throws Exception {
        // Only Alice's own attempt is refused; Bob setting Alice's difficulty and the console
        // doing it both succeed.
        List<String> output = play(server, "Alice: /the_vault local_difficulty Alice piece_of_cake",
                "Bob: /the_vault local_difficulty Alice piece_of_cake", "/the_vault local_difficulty Alice normal");

        assertEquals(List.of("[failure Alice] This difficulty is disabled.", "[feedback Bob] Vault difficulty of Alice set to piece_of_cake",
                "[feedback console] Vault difficulty of Alice set to normal"), output);
    }

    @Test
    void vaultLevelLocksEasierDifficulties() throws Exception {
        List<String> output = play(server, "levelup Alice 30", "/mark", "Alice: /the_vault local_difficulty Alice normal",
                "Alice: /the_vault local_difficulty Alice easy", "Alice: /the_vault local_difficulty Alice normal",
                "Alice: /the_vault local_difficulty Alice hard", "levelup Alice 65", "Alice: /the_vault local_difficulty Alice normal",
                "Alice: /the_vault local_difficulty Alice easy");

        // parts(output).get(1) skips levelup 30's output; after levelup 65, which adds no line
        // here, both normal and easy are refused.
        assertEquals(List.of("[failure Alice] This difficulty is disabled.", "[feedback Alice] Vault difficulty of Alice set to easy",
                "[feedback Alice] Vault difficulty of Alice set to normal", "[feedback Alice] Vault difficulty of Alice set to hard",
                "[failure Alice] This difficulty is disabled.", "[failure Alice] This difficulty is disabled."), parts(output).get(1));
    }

    @Test
    void altarIngredientsGrowWithTheVaultLevel() throws Exception {
        List<String> output = play(server, "levelup Alice 49", "altar Alice", "levelup Alice 50", "altar Alice", "levelup Alice 75", "altar Alice");

        // Levels 49, 50 and 75 give 4/16, 12/48 and 20/80 diamonds and bronze, so the cost steps
        // up between 49 and 50 and keeps a 1:4 ratio.
        assertPrinted(output, "[altar Alice] 4x minecraft:diamond, 16x the_vault:vault_bronze",
                "[altar Alice] 12x minecraft:diamond, 48x the_vault:vault_bronze", "[altar Alice] 20x minecraft:diamond, 80x the_vault:vault_bronze");
    }

    @Test
    void ordinatorSealRecipeIsNotLoaded() throws Exception {
        List<String> output = run(server, "recipes", "stop");

        // An exact list, so any recipe beyond these three, and any change of order, fails the
        // test.
        assertEquals(List.of("[recipe] minecraft:chest", "[recipe] the_vault:crystal_seal_scout_build", "[recipe] the_vault:vault_altar"), output);
    }

    @Test
    void moneyEnchantmentsAreBlocked() throws Exception {
        List<String> output = play(server, "slot Alice 0 minecraft:diamond_sword", "enchant Alice minecraft:mending",
                "enchant Alice moneymod:money_mending", "slot Alice 0 the_vault:sword", "enchant Alice minecraft:mending");

        // slot prints nothing; money_mending is blocked on a plain sword, and even
        // minecraft:mending is blocked once slot 0 holds the_vault:sword.
        assertEquals(List.of("[enchant Alice] allowed", "[enchant Alice] blocked", "[enchant Alice] blocked"), output);
    }

    @Test
    void chatStartingWithHashOrAtStaysInGame() throws Exception {
        List<String> output = play(server, "Alice: hello", "/mark", "Alice: #note", "Alice: @Bob hi");

        assertEquals(List.of("[chat Alice] <Alice> hello", "[chat Bob] <Alice> hello", "[discord] Alice: hello"), parts(output).get(0));
        // After "/mark", lines starting with # or @ still reach both players but, unlike "hello",
        // produce no [discord] line.
        assertEquals(List.of("[chat Alice] <Alice> #note", "[chat Bob] <Alice> #note", "[chat Alice] <Alice> @Bob hi", "[chat Bob] <Alice> @Bob hi"),
                parts(output).get(1));
    }

    @Test
    void enteringAVaultTitlesItsObjectiveAndTheme() throws Exception {
        List<String> output = play(server, "vault Alice v1 monolith the_vault:frozen", "vault Bob v2 scavenger the_vault:unheard_of");

        // Each vault teleports to the_vault:<id> at 0.5 64 0.5, titles the objective (monolith
        // gives Light the Monoliths) and subtitles the theme, with an unrecognised theme shown as
        // Unknown.
        assertEquals(List.of("[teleport Alice] the_vault:v1 0.5 64 0.5", "[title Alice] Light the Monoliths", "[subtitle Alice] Frozen",
                "[teleport Bob] the_vault:v2 0.5 64 0.5", "[title Bob] Scavenger Hunt", "[subtitle Bob] Unknown"), output);
    }
}
