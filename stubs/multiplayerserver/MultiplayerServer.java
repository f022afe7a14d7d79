// Stand-in for the game's multiplayer server (ServerPreferences.MPINSTANCES + "sync"), which is not
// rebuilt: on loopback, it keeps the packets each client of an instance sent last and answers each
// POST with the packets of the other clients of the same instance.
package multiplayerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lorritro.icescream7.Core.Components.Settings.Server.ServerPreferences;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MultiplayerServer {

    private final HttpServer server;
    /** instance -> client -> that client's last packets. */
    private final Map<String, Map<String, JsonArray>> instances = new HashMap<>();

    /** Starts on the loopback port given (0: any free one). */
    public MultiplayerServer(int port) throws IOException {
        System.setProperty("sun.net.httpserver.nodelay", "true"); // else each answer waits ~40 ms for a delayed ACK
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/" + ServerPreferences.MPINSTANCES + "sync", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            JsonArray others = new JsonArray();
            synchronized (instances) {
                Map<String, JsonArray> clients = instances.computeIfAbsent(form.getOrDefault("instance", ""), i -> new HashMap<>());
                clients.put(form.getOrDefault("client", ""), JsonParser.parseString(form.getOrDefault("packets", "[]")).getAsJsonArray());
                for (Map.Entry<String, JsonArray> client : clients.entrySet()) {
                    if (!client.getKey().equals(form.getOrDefault("client", ""))) others.addAll(client.getValue());
                }
            }
            byte[] body = others.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Serves on the port given as the argument, 8090 (the game's default address) when none is, until stopped. */
    public static void main(String[] args) throws IOException {
        System.out.println("Multiplayer server at " + new MultiplayerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090).getAddress());
    }

    /** The base address to give the game (its icescream7.multiplayer.server property). */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
