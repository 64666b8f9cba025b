// Stand-in for fr.denisd3d.mc2discord.core.MessageManager: what reaches Discord is printed
package fr.denisd3d.mc2discord.core;

import fr.denisd3d.mc2discord.shadow.discord4j.discordjson.possible.Possible;
import fr.denisd3d.mc2discord.shadow.reactor.core.publisher.Mono;

import java.util.List;

import standin.Console;

public class MessageManager {
    public static Mono<Void> sendMessage(List<String> tags, String message, Possible<String> username, Possible<String> pictureUrl) {
        // Absent username prints null; discord4j's Possible.get throws instead.
        return Mono.fromRunnable(() -> Console.print("discord", username.get() + ": " + message));
    }
}
