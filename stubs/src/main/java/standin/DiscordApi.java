// Stand-in for Discord's API: GET <base>/guilds/<guild>/members/<user> on a loopback port, from a JSON file of members and their role ids
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class DiscordApi {
    /**
     * Arguments: the members file, {"<guild id>": {"<user id>": ["<role id>", ...]}}, the bot token,
     * and the port (any free one when left out). Prints the apiUrl to put in discord.json.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), args[1], args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
    }

    /**
     * The members file is read at each request. A wrong token is 401, an unknown member 404.
     */
    public static HttpServer start(Path members, String token, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            int last = path.length - 1;
            JsonElement roles = null;
            if (last >= 3 && path[last - 3].equals("guilds") && path[last - 1].equals("members")) {
                JsonObject guild = JsonParser.parseString(Files.readString(members)).getAsJsonObject().getAsJsonObject(path[last - 2]);
                roles = guild == null ? null : guild.get(path[last]);
            }

            JsonObject body = new JsonObject();
            int status;
            if (!("Bot " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                body.addProperty("message", "401: Unauthorized");
            } else if (roles == null) {
                status = 404;
                body.addProperty("message", "Unknown Member");
            } else {
                status = 200;
                JsonObject user = new JsonObject();
                user.addProperty("id", path[last]);
                body.add("user", user);
                body.add("roles", roles);
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream response = exchange.getResponseBody()) {
                response.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
