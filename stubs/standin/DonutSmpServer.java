// Stand-in for the DonutSMP game server and its stats API, from a players file (stubs/players.json).
// Joining sends the client its world and a welcome line; the /api command issues a new key; the stats API listens on
// 127.0.0.1 at a free port and answers GET /v1/stats/<name> for an issued Bearer key.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_742;
import net.minecraft.class_746;

public final class DonutSmpServer {
    private static final String STATS_PATH = "/v1/stats/";

    private final JsonObject world;
    private final Map<String, JsonObject> statsByName = new HashMap<>();
    private final Set<String> keys = ConcurrentHashMap.newKeySet();
    private final HttpServer http;

    public DonutSmpServer(Path playersFile) throws IOException {
        world = JsonParser.parseString(Files.readString(playersFile)).getAsJsonObject();
        for (JsonElement player : world.getAsJsonArray("players")) {
            JsonObject p = player.getAsJsonObject();
            if (!p.has("stats")) continue;
            JsonObject asStrings = new JsonObject();
            for (var stat : p.getAsJsonObject("stats").entrySet()) asStrings.addProperty(stat.getKey(), stat.getValue().getAsString());
            statsByName.put(p.get("name").getAsString().toLowerCase(Locale.ROOT), asStrings);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(STATS_PATH, this::serveStats);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + STATS_PATH;
    }

    public void stop() {
        http.stop(0);
    }

    public String issueKey() {
        String key = UUID.randomUUID().toString();
        keys.add(key);
        return key;
    }

    /** The reply to a chat command from a player. */
    public String command(String player, String command) {
        if (!command.equals("api")) return "Unknown command.";
        return "Your API key: " + issueKey() + " (keep it secret, " + player + ")";
    }

    /** Puts the client into the world of the players file, with you and the other players. */
    public void join(class_310 client) {
        JsonObject you = world.getAsJsonObject("you");
        String name = you.get("name").getAsString();
        JsonArray pos = you.getAsJsonArray("pos");
        List<class_742> others = new ArrayList<>();
        for (JsonElement player : world.getAsJsonArray("players")) {
            JsonObject p = player.getAsJsonObject();
            JsonArray at = p.getAsJsonArray("pos");
            others.add(new class_742(p.get("name").getAsString(), class_2561.method_43470(p.get("tag").getAsString()),
                    at.get(0).getAsDouble(), at.get(1).getAsDouble(), at.get(2).getAsDouble()));
        }
        client.join(new class_746(name, pos.get(0).getAsDouble(), pos.get(1).getAsDouble(), pos.get(2).getAsDouble(),
                new class_634(command -> command(name, command))), others);
        client.receive(class_2561.method_43470("Welcome to DonutSMP, " + name + "!"));
    }

    private void serveStats(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(STATS_PATH.length()).toLowerCase(Locale.ROOT);
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        int status = !auth.startsWith("Bearer ") || !keys.contains(auth.substring(7)) ? 401
                : statsByName.containsKey(name) ? 200 : 404;
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        if (status == 200) body.add("result", statsByName.get(name));
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
