package com.valravia.vaultersparadiseserver;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import standin.DiscordApi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the stand-in server console (stubs/) with the mod, in a server folder and a JVM of its own,
 * and returns what it printed. Its log goes to console.log in that folder.
 */
final class StandInServer {
    private static final String MARK = "[command] mark";

    private StandInServer() {
    }

    static List<String> run(Path folder, String... lines) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Console")
                .directory(folder.toFile())
                .redirectError(ProcessBuilder.Redirect.appendTo(folder.resolve("console.log").toFile()))
                .start();
        try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            input.write(String.join("\n", lines) + "\n");
        }
        try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            List<String> printed = output.lines().toList();
            process.waitFor();
            return printed;
        }
    }

    /**
     * Alice and Bob are whitelisted and join, then the lines run and the server stops. Returns what
     * was printed after the joins ("/mark" starts a new part).
     */
    static List<String> play(Path folder, String... lines) throws IOException, InterruptedException {
        List<String> script = new ArrayList<>(List.of("/whitelist add Alice", "/whitelist add Bob", "join Alice", "join Bob", "/mark"));
        script.addAll(List.of(lines));
        script.add("stop");
        List<String> output = run(folder, script.toArray(String[]::new));
        return output.subList(output.indexOf(MARK) + 1, output.size());
    }

    /**
     * The parts of play's output between the "/mark" lines.
     */
    static List<List<String>> parts(List<String> output) {
        List<List<String>> parts = new ArrayList<>(List.of(new ArrayList<>()));
        for (String line : output) {
            if (line.equals(MARK)) {
                parts.add(new ArrayList<>());
            } else {
                parts.get(parts.size() - 1).add(line);
            }
        }
        return parts;
    }

    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    static String playerData(Path folder, String name) throws IOException {
        return Files.readString(folder.resolve("playerdata/" + uuid(name) + ".json"));
    }

    /**
     * The lines logged under logs/<kind>/, without their time.
     */
    static List<String> logged(Path folder, String kind) throws IOException {
        Path logs = folder.resolve("logs").resolve(kind);
        if (!Files.exists(logs)) {
            return List.of();
        }
        List<String> lines = new ArrayList<>();
        try (Stream<Path> files = Files.list(logs)) {
            for (Path file : files.sorted().toList()) {
                Files.readAllLines(file).forEach(line -> lines.add(line.substring("[HH:mm:ss] ".length()).trim()));
            }
        }
        return lines;
    }

    /**
     * Starts the Discord API stand-in with those members ({"guild": {"<user id>": [role ids]}}) and
     * points the mod at it.
     */
    static HttpServer discord(Path folder, String members) throws IOException {
        Files.writeString(folder.resolve("members.json"), members);
        HttpServer api = DiscordApi.start(folder.resolve("members.json"), "test-token", 0);
        Files.createDirectories(folder.resolve("config/vaultersparadise"));
        Files.writeString(folder.resolve("config/vaultersparadise/discord.json"), "{\"apiUrl\": \"http://"
                + api.getAddress().getHostString() + ":" + api.getAddress().getPort() + "\", \"token\": \"test-token\", \"guildId\": \"guild\"}");
        return api;
    }

    static void assertPrinted(List<String> output, String... lines) {
        for (String line : lines) {
            assertTrue(output.contains(line), "missing \"" + line + "\" in\n" + String.join("\n", output));
        }
    }

    static void assertNotPrinted(List<String> output, String... lines) {
        for (String line : lines) {
            assertFalse(output.contains(line), "unexpected \"" + line + "\" in\n" + String.join("\n", output));
        }
    }
}
