/*
 * Drives the mod's commands through scripted sessions and checks the chat, feedback, host commands
 * and saved files they produce. Each test hands play or run a list of script lines in a fresh
 * server directory: "Name: /cmd" lines are typed by that player, bare "/..." lines come from the
 * console, and other lines act on the world. "/mark" splits the output, and parts picks out each
 * stretch. The play sessions use Alice and Bob without a join line, while the run sessions join
 * players themselves and end with "stop".
 */
package com.valravia.vaultersparadiseserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.valravia.vaultersparadiseserver.StandInServer.assertNotPrinted;
import static com.valravia.vaultersparadiseserver.StandInServer.assertPrinted;
import static com.valravia.vaultersparadiseserver.StandInServer.parts;
import static com.valravia.vaultersparadiseserver.StandInServer.play;
import static com.valravia.vaultersparadiseserver.StandInServer.playerData;
import static com.valravia.vaultersparadiseserver.StandInServer.run;
import static com.valravia.vaultersparadiseserver.StandInServer.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandsTest {
    /**
     * The failure text shown when a player types a command that is not offered to them; Bob, who
     * is not op, gets it for /flyspeed and /savekits.
     */
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";

    /**
     * JUnit gives each test its own empty directory, which serves as the server root: player
     * files, custom_whitelist.json and config/vaultersparadise/kits.json are all resolved against
     * it.
     */
    @TempDir
    Path server;

    /**
     * The chat mode is kept between commands, and an unknown mode leaves the last valid one in
     * place, so the final /chat still reports Party.
     */
    @Test
    void chatShowsAndSetsTheChatMode() throws Exception {
        List<String> output = play(server, "Alice: /chat", "Alice: /chat party", "Alice: /chat shout", "Alice: /chat");

        assertEquals(List.of("[chat Alice] Current chat mode: Global", "[chat Alice] Chat mode set to Party",
                "[chat Alice] Invalid chat mode. Available modes: global, party", "[chat Alice] Current chat mode: Party"), output);
    }

    /**
     * A speed of 50 becomes a flying speed of 0.5, reported as 0.50x. Back in survival, Alice is
     * still op but no longer may fly, so the command itself refuses her. Bob is not op and never
     * reaches that check: the command is unknown to him.
     */
    @Test
    void flySpeedIsSetForAnOpWhoMayFly() throws Exception {
        List<String> output = play(server, "op Alice", "gamemode Alice creative", "Alice: /flyspeed 50",
                "/mark", "gamemode Alice survival", "Alice: /flyspeed 50", "Bob: /flyspeed 50");

        // The op and gamemode lines add nothing to the output, so the first stretch holds only the
        // ability update and its chat reply.
        assertEquals(List.of("[abilities Alice] mayfly true, flying speed 0.5", "[chat Alice] Fly speed set to 50 (0.50x)"), parts(output).get(0));
        assertEquals(List.of("[chat Alice] You must be in creative mode or have flight enabled to change fly speed!",
                "[failure Bob] " + UNKNOWN), parts(output).get(1));
    }

    /**
     * Setting a patreon rank from the console removes the old group and the new one, then adds the
     * new group and default, unlocks that rank's gear models and saves the rank as a number, 4 for
     * GOD.
     */
    @Test
    void patreonRankIsStoredWithItsHostCommandsAndModels() throws Exception {
        // Alice leaves before her saved record is read, as in every test here that calls
        // playerData.
        List<String> output = play(server, "/paradise setrank patreon Alice GOD", "leave Alice");

        assertPrinted(output, "[command] lp user Alice parent remove none", "[command] lp user Alice parent remove god",
                "[command] lp user Alice parent add god", "[command] lp user Alice parent add default",
                "[discovered Alice] the_vault:gear/armor/skallibomba", "[discovered Alice] the_vault:gear/armor/crayon_yellow",
                "[feedback console] Rank set to GOD for Alice.");
        assertTrue(playerData(server, "Alice").contains("\"patreonRank\": 4"));
    }

    /**
     * Being op is not enough: Bob has no server rank, so his first change is refused. Once the
     * console makes him ADMIN, he may only give ranks below his own, only to online players, and
     * only to players ranked below him. Carl, made ADMIN by the console, is therefore out of his
     * reach.
     */
    @Test
    void serverRankChangesFromAPlayerFollowTheRankRules() throws Exception {
        List<String> output = play(server, "op Bob", "Bob: /paradise setrank server Alice STAFF",
                "/mark", "/paradise setrank server Bob ADMIN", "/mark", "Bob: /paradise setrank server Alice ADMIN",
                "Bob: /paradise setrank server Alice MEMBER", "Bob: /paradise setrank server Carl STAFF",
                "Bob: /paradise setrank server Alice STAFF", "leave Alice", "/whitelist add Carl", "join Carl", "/paradise setrank server Carl ADMIN",
                "/mark", "Bob: /paradise setrank server Carl STAFF");

        // Stretch 1 holds only the console's own change to Bob's rank and is not checked.
        List<List<String>> parts = parts(output);
        assertEquals(List.of("[feedback Bob] Insufficient permissions."), parts.get(0));
        // In order: ADMIN equals Bob's own rank, MEMBER is not a valid rank, and Carl is not
        // online at that point.
        assertEquals(List.of("[feedback Bob] Cannot set a rank higher or equal to your own.", "[feedback Bob] Invalid rank specified.",
                "[feedback Bob] Player is not online or does not exist."), parts.get(2).subList(0, 3));
        assertPrinted(parts.get(2), "[command] lp user Alice parent add staff", "[feedback Bob] Rank set to STAFF for Alice.");
        // STAFF is saved as the number 8.
        assertTrue(playerData(server, "Alice").contains("\"serverRank\": 8"));
        assertEquals(List.of("[feedback Bob] Cannot change the rank of a player whose rank is higher or equal to your own."), parts.get(3));
    }

    /**
     * Three links are tried, but only the plain name ends up in the file. The quoted name with a
     * space and the quoted name with an escaped quote add no entry.
     */
    @Test
    void linkStoresTheDiscordIdAndWhitelists() throws Exception {
        // The Java literal "\"Bo\\\"b\"" puts the script text "Bo\"b", a quoted name with an
        // escaped quote inside, on the command line.
        List<String> output = run(server, "/paradise link Bob 123456", "/paradise link \"Bob Smith\" 1", "/paradise link \"Bo\\\"b\" 1",
                "join Bob", "stop");

        // The first line of output is the whitelist feedback of the first link, so linking also
        // whitelists; that is how Bob can join and be welcomed later.
        assertEquals("[feedback console] Added Bob to the whitelist", output.get(0));
        assertPrinted(output, "[chat Bob] Welcome Bob to the server!");
        // The file is pretty-printed with two-space indents and maps Bob's UUID to the Discord id
        // as a string. It holds exactly one entry, so neither quoted-name link stored anything.
        assertEquals("{\n  \"" + uuid("Bob") + "\": \"123456\"\n}", Files.readString(server.resolve("custom_whitelist.json")));
    }

    /**
     * The lock is only accepted for an online player; Zed is unknown, so only Alice's record gains
     * the LOCK value.
     */
    @Test
    void difficultyLockIsStoredForAnOnlinePlayer() throws Exception {
        List<String> output = play(server, "/paradise difficulty lock Alice", "/paradise difficulty lock Zed", "leave Alice");

        assertEquals(List.of("[feedback console] Difficulty for Alice locked.", "[failure console] User isnt online!"), output);
        assertTrue(playerData(server, "Alice").contains("\"vaultDifficulty\": \"LOCK\""));
    }

    /**
     * On a vault tool, level writes itemLevel and setowner writes crafted_by with the holder's
     * name. On a stick both commands leave the item as it was, so slot 0 still shows a plain
     * stick.
     */
    @Test
    void toolCommandsChangeTheVaultToolInHand() throws Exception {
        List<String> output = play(server, "slot Alice 0 the_vault:tool", "/paradise tool level Alice 42", "/paradise tool setowner Alice",
                "inv Alice", "/mark", "slot Alice 0 minecraft:stick", "/paradise tool level Alice 42", "/paradise tool setowner Alice", "inv Alice");

        assertEquals("[inv Alice] 0: 1x the_vault:tool{crafted_by:\"Alice\",itemLevel:42}", parts(output).get(0).get(0));
        assertEquals("[inv Alice] 0: 1x minecraft:stick", parts(output).get(1).get(0));
    }

    /**
     * The loop teleports at once to the corner -2500 200 -2500, then moves x on by 140 every three
     * seconds. Four seconds allow exactly one more step, to -2360. A second start while the loop
     * runs is refused.
     */
    @Test
    void tpBoxWalksTheRingEveryThreeSeconds() throws Exception {
        List<String> output = play(server, "op Alice", "Alice: /starttpbox", "wait 4", "Alice: /starttpbox");

        assertEquals(List.of("[feedback Alice] Started TP loop", "[teleport Alice] minecraft:overworld -2500 200 -2500",
                "[teleport Alice] minecraft:overworld -2360 200 -2500", "[feedback Alice] Already running"), output);
    }

    /**
     * Alice's loop ends when she leaves. Bob's later start is accepted and begins again at the
     * corner rather than carrying on from her position. Eight seconds give steps at 0, 3 and 6
     * seconds: -2500, -2360, -2220.
     */
    @Test
    void tpBoxStartsAfreshAfterALoopEnded() throws Exception {
        List<String> output = play(server, "op Alice", "op Bob", "Alice: /starttpbox", "wait 1", "leave Alice", "wait 3", "/mark",
                "Bob: /starttpbox", "wait 8");

        assertEquals(List.of("[feedback Bob] Started TP loop", "[teleport Bob] minecraft:overworld -2500 200 -2500",
                "[teleport Bob] minecraft:overworld -2360 200 -2500", "[teleport Bob] minecraft:overworld -2220 200 -2500"), parts(output).get(1));
    }

    /**
     * Server Updates starts on and Restart Countdown starts off. Each toggle flips the flag, adds
     * or removes Alice's boss bar, and confirms on the action bar. An unknown setting name is
     * rejected with its name echoed back.
     */
    @Test
    void settingsAreListedAndToggled() throws Exception {
        List<String> output = play(server, "Alice: /settings", "Alice: /settings toggle RESTART_COUNTDOWN", "Alice: /settings",
                "Alice: /settings toggle RESTART_COUNTDOWN", "Alice: /settings toggle FOO");

        assertEquals(List.of("[chat Alice] Enabled Server Updates (Click to disable)", "[chat Alice] Disabled Restart Countdown (Click to enable)",
                "[bossbar +Alice]", "[actionbar Alice] You have enabled Restart Countdown",
                "[chat Alice] Enabled Server Updates (Click to disable)", "[chat Alice] Enabled Restart Countdown (Click to disable)",
                "[bossbar -Alice]", "[actionbar Alice] You have disabled Restart Countdown", "[chat Alice] Invalid setting: FOO"), output);
    }

    /**
     * Prestige 1 resets the vault level and abilities, grants 10 skill points and unlocks its
     * models; prestige 2 grants 20 and its own chestplate model. An offline target gets a console
     * failure and no host commands.
     */
    @Test
    void prestigeRunsTheHostCommandsOfItsLevel() throws Exception {
        List<String> output = play(server, "/prestige Alice 1", "/mark", "/prestige Alice 2", "/prestige Zed 1");

        assertEquals(List.of("[command] execute as Alice run the_vault vault_level set_level 0",
                "[command] execute as Alice run the_vault reset abilities_and_talents",
                "[command] execute as Alice run the_vault vault_level add_skill_points 10",
                "[command] the_vault_extra discovery model Alice SWORD the_vault:gear/sword/honey_wand",
                "[command] the_vault_extra discovery model Alice HELMET the_vault:gear/armor/jester/helmet",
                "[feedback console] Prestige 1 applied to player Alice."), parts(output).get(0));
        assertPrinted(parts(output).get(1), "[command] execute as Alice run the_vault vault_level add_skill_points 20",
                "[command] the_vault_extra discovery model Alice CHESTPLATE the_vault:gear/armor/bee_knight/chestplate",
                "[feedback console] Prestige 2 applied to player Alice.", "[failure console] Player Zed is not online.");
    }

    /**
     * The loop is used only to move Alice to the corner -2500 200 -2500 before /sethome. /home
     * returns to the block centre, with 0.5 added to x and z and y unchanged: -2500 becomes
     * -2499.5.
     */
    @Test
    void homeIsSavedAndRestoredToTheBlockCentre() throws Exception {
        List<String> output = play(server, "op Alice", "Alice: /starttpbox", "wait 1", "research Alice Digital Waystones",
                "Alice: /sethome", "Alice: /spawn", "/mark", "Alice: /home");

        assertPrinted(parts(output).get(0), "[chat Alice] Home location set!", "[teleport Alice] minecraft:overworld 361.5 105 44.5");
        assertEquals(List.of("[teleport Alice] minecraft:overworld -2499.5 200 -2499.5", "[chat Alice] Teleported Home!"), parts(output).get(1));
    }

    /**
     * Homes read from pre-written player files may name other dimensions by bare path.
     * "the_nether" and "the_end" resolve to the minecraft namespace, and position 10 64 -3 is
     * reached as 10.5 64 -2.5.
     */
    @Test
    void homeReturnsToTheNetherAndTheEnd() throws Exception {
        // The player files are written before the session starts. They use the same uuid, username
        // and playerHomeLocation keys that the saved records use.
        Files.createDirectories(server.resolve("playerdata"));
        for (String[] home : new String[][] {{"Alice", "the_nether"}, {"Bob", "the_end"}}) {
            Files.writeString(server.resolve("playerdata/" + uuid(home[0]) + ".json"), "{\"uuid\": \"" + uuid(home[0]) + "\", \"username\": \""
                    + home[0] + "\", \"playerHomeLocation\": {\"position\": {\"x\": 10, \"y\": 64, \"z\": -3}, \"dimension\": \"" + home[1] + "\"}}");
        }
        List<String> output = play(server, "research Alice Digital Waystones", "research Bob Digital Waystones", "Bob: /home",
                "Alice: /home", "Alice: /sethome", "Alice: /spawn", "/mark", "Alice: /home");

        // Bob's /home comes before Alice's, but assertPrinted does not check order.
        assertPrinted(parts(output).get(0), "[teleport Bob] minecraft:the_end 10.5 64 -2.5", "[teleport Alice] minecraft:the_nether 10.5 64 -2.5");
        // A home set in the nether and reached from spawn brings Alice back to the nether, not to
        // the overworld.
        assertEquals(List.of("[teleport Alice] minecraft:the_nether 10.5 64 -2.5", "[chat Alice] Teleported Home!"), parts(output).get(1));
    }

    /**
     * Both commands need the Digital Waystones research. With the research but no saved home,
     * /home points to /sethome. Inside vault v1 both commands are refused, before any home check.
     */
    @Test
    void homeNeedsTheResearchAndIsOffInVaults() throws Exception {
        List<String> output = play(server, "Alice: /sethome", "Alice: /home", "research Alice Digital Waystones", "Alice: /home",
                "Alice: /sethome", "vault Alice v1", "/mark", "Alice: /sethome", "Alice: /home");

        assertEquals(List.of("[chat Alice] This command requires the Digital Waystones research!",
                "[chat Alice] This command requires the Digital Waystones research!",
                "[chat Alice] You must set a home with /sethome first!"), parts(output).get(0).subList(0, 3));
        assertEquals(List.of("[chat Alice] This command is disabled in vaults.", "[chat Alice] This command is disabled in vaults."), parts(output).get(1));
    }

    /**
     * An accepted request moves the sender, Bob, to the target's position, here spawn at 361.5 105
     * 44.5, and both sides are told. /tpdeny names the sender whose request is denied.
     */
    @Test
    void teleportRequestIsAcceptedOrDenied() throws Exception {
        List<String> output = play(server, "research Alice Digital Waystones", "research Bob Digital Waystones", "Bob: /tpa Alice",
                "Alice: /tpaccept", "/mark", "Alice: /tpa Bob", "Bob: /tpdeny Alice");

        assertEquals(List.of("[chat Bob] TPA Request sent to Alice",
                "[chat Alice] Bob wants to teleport to you. This request will expire in 60 seconds.", "[chat Alice] ACCEPT | DENY",
                "[teleport Bob] minecraft:overworld 361.5 105 44.5", "[chat Alice] You accepted Bob's teleport request.",
                "[chat Bob] Your teleport request was accepted by Alice."), parts(output).get(0));
        assertPrinted(parts(output).get(1), "[chat Bob] You denied Alice's teleport request.", "[chat Alice] Your teleport request was denied by Bob.");
    }

    /**
     * The refusals come in this order: missing research, a request to oneself, and an offline
     * target. After a request is sent, a resend within the cooldown is refused. Alice's leave
     * drops the request while the cooldown stays, so after she rejoins there is nothing to accept.
     * A target inside a vault can't be asked, and /tpaccept is refused inside a vault.
     */
    @Test
    void teleportRequestsAreRefusedByTheirRules() throws Exception {
        List<String> output = play(server, "Bob: /tpa Alice", "research Bob Digital Waystones", "Bob: /tpa Bob", "Bob: /tpa Zed",
                "Bob: /tpa Alice", "/mark", "Bob: /tpa Alice", "leave Alice", "join Alice", "Alice: /tpaccept Bob",
                "vault Alice v1", "/mark", "Bob: /tpa Alice", "Alice: /tpaccept");

        List<List<String>> parts = parts(output);
        assertEquals(List.of("[chat Bob] This command requires the Digital Waystones research!", "[chat Bob] Are you really trying this?",
                "[chat Bob] This player is not online!", "[chat Bob] TPA Request sent to Alice"), parts.get(0).subList(0, 4));
        // The regex accepts 119 or 120 seconds, because by the time of the resend the first
        // request may be just over a second old.
        assertTrue(parts.get(1).get(0).matches("\\[chat Bob] You must wait 1(19|20) seconds before sending another request to Alice\\."));
        assertPrinted(parts.get(1), "[chat Alice] No active request from Bob.");
        assertEquals(List.of("[chat Bob] This player is in a vault!", "[chat Alice] This command is disabled in vaults!"), parts.get(2));
    }

    /**
     * Sixty-one seconds pass with no answer. The expiry is reported when Alice tries to accept,
     * followed by the message that no requests are pending.
     */
    @Test
    void unansweredTeleportRequestExpiresAfterAMinute() throws Exception {
        List<String> output = play(server, "research Bob Digital Waystones", "Bob: /tpa Alice", "/mark", "wait 61", "Alice: /tpaccept");

        assertEquals(List.of("[chat Alice] Request from Bob expired.", "[chat Alice] You have no pending teleport requests."), parts(output).get(1));
    }

    /**
     * Bob, who is STAFF, creates the kit from his own inventory, and the kit gives its item lines
     * as console give commands. The second /kit hits the one-day cooldown with a few seconds
     * already gone, hence 23h 59m 5Xs. The final play on the same directory still lists the kit,
     * so it was read back from kits.json.
     */
    @Test
    void kitIsCreatedGivenAndKeptAcrossRestarts() throws Exception {
        List<String> output = play(server, "/paradise setrank server Bob STAFF", "slot Bob 1 minecraft:diamond 5", "/mark",
                "Bob: /createkit starter NONE false 1d", "Alice: /kit starter", "inv Alice", "/mark", "Alice: /kit starter");

        assertPrinted(parts(output).get(1), "[chat Bob] Kit 'starter' created successfully!", "[chat Bob] Items: 7",
                "[feedback console] Gave 5 minecraft:diamond to Alice", "[chat Alice] Kit 'starter' given successfully!",
                "[inv Alice] 8: 5x minecraft:diamond");
        // The regex leaves the last digit of the seconds open, since the time between the two /kit
        // lines varies.
        assertTrue(parts(output).get(2).get(0).matches("\\[chat Alice] This kit is on cooldown for 23h 59m 5\\ds"), parts(output).get(2).toString());
        assertTrue(Files.readString(server.resolve("config/vaultersparadise/kits.json")).contains("\"minecraft:diamond 5\""));

        assertPrinted(play(server, "Alice: /listkits"), "[chat Alice] • starter (None, Exclusive)");
    }

    /**
     * Alice, a HERALD patron, is offered the herald and vaulter kits but not god. Bob has no
     * patreon rank and is offered none. "1h" is not a valid cooldown unit. /savekits and
     * /deletekit are unknown commands to Alice, and /savekits is also unknown to Bob as STAFF,
     * while /deletekit works for him. A kit is refused inside a vault.
     */
    @Test
    void kitsFollowTheirRankAndPermissionRules() throws Exception {
        List<String> output = play(server, "/paradise setrank server Bob STAFF", "/paradise setrank patreon Alice HERALD",
                "Bob: /createkit herald HERALD false 1d", "Bob: /createkit vaulter VAULTER true 1d", "Bob: /createkit god GOD true 1d",
                "Bob: /createkit bad NONE false 1h", "Bob: /savekits", "/mark", "Alice: /kit", "Bob: /kit", "Alice: /deletekit god",
                "Bob: /deletekit god", "/paradise setrank server Bob ADMIN", "Bob: /reloadkits", "vault Alice v1", "/mark", "Alice: /kit herald");

        List<List<String>> parts = parts(output);
        assertPrinted(parts.get(0), "[chat Bob] Invalid cooldown format. Use format like '1m2d' (1 month 2 days)", "[failure Bob] " + UNKNOWN);
        // Only the two names are checked, not their order in the list.
        assertTrue(parts.get(1).get(1).matches("\\[chat Alice] Available kits: \\[(herald, vaulter|vaulter, herald)]"), parts.get(1).get(1));
        assertEquals(List.of("[chat Bob] Please specify a kit name.", "[chat Bob] Available kits: []", "[failure Alice] " + UNKNOWN,
                "[chat Bob] Kit 'god' deleted successfully!"), parts.get(1).subList(2, 6));
        // The reload finds 2 kits in memory and 2 in the file, although /savekits never ran, so
        // the file already reflects the creations and the deletion of god.
        assertPrinted(parts.get(1), "[chat Bob] Kits reloaded from file! (2 → 2 kits)");
        assertEquals(List.of("[chat Alice] This command is disabled in vaults."), parts.get(2));
        assertNotPrinted(output, "[chat Bob] Kits saved to file successfully!");
    }
}
