package com.valravia.vaultersparadiseserver;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.valravia.vaultersparadiseserver.StandInServer.assertPrinted;
import static com.valravia.vaultersparadiseserver.StandInServer.run;

class StartTest {
    @TempDir
    Path server;

    /**
     * Commands, join handlers and the login mixin are in place: the mixin lets an admin in whom the
     * host's own login check refuses.
     */
    @Test
    void modStartsWithItsCommandsEventsAndMixins() throws Exception {
        List<String> output = run(server, "/whitelist add Alice", "join Alice", "Alice: /chat", "join Bob", "join AdminAlpha", "stop");

        assertPrinted(output,
                "[teleport Alice] minecraft:overworld 361.5 105 44.5",
                "[chat Alice] Current chat mode: Global",
                "[disconnect Bob] multiplayer.disconnect.not_whitelisted",
                "[chat AdminAlpha] Welcome AdminAlpha to the server!");
    }
}
