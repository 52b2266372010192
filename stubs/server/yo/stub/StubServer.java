package yo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the landscape, weather, radar (Foreca) and NWS tile servers, on this machine.
 * It answers from the data files in stubs/server/data by the request's parameters, checks the
 * radar account and session tokens, and draws tile PNGs from x, y and zoom.
 * Run alone: java stubs/server/yo/stub/StubServer.java [port]
 */
public class StubServer {
    /**
     * Sessions issued since start.
     */
    public static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();
    private static final Path DATA = Paths.get("stubs/server/data");

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8766);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange);
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String file = null;
        switch (path.length > 1 ? path[1] : "") {
            case "landscape": // /landscape/api/showcase[?version=true]
                file = "true".equals(query.get("version")) ? "showcase-version.json" : "showcase.json";
                break;
            case "weather": // /weather?request=current&provider=foreca
                file = query.get("request") + "-" + query.get("provider") + ".json";
                break;
            case "foreca":
                if (path[2].equals("authenticate")) {
                    String account = Files.readString(DATA.resolve("account")).trim();
                    if (!account.equals(query.get("user") + ":" + query.get("password"))) {
                        send(exchange, 401, "text/plain", "bad account".getBytes());
                        return;
                    }
                    String token = UUID.randomUUID().toString();
                    SESSIONS.add(token);
                    String json = "{\"accessToken\":\"" + token + "\",\"sessionId\":\"" + token + "\",\"expiresIn\":3600}";
                    send(exchange, 200, "application/json", json.getBytes());
                    return;
                }
                if (!SESSIONS.contains(query.get("sessionId"))) {
                    send(exchange, 401, "text/plain", "bad session".getBytes());
                    return;
                }
                if (path[2].equals("capabilities")) {
                    file = "capabilities.json";
                    break;
                }
                // /foreca/tile/{zoom}/{x}/{y}: a tile off the map is rejected
                sendTile(exchange, path[3], path[4], path[5], 400);
                return;
            case "nws": // /nws/{zoom}/{x}/{y}.png: a tile off the map is missing
                sendTile(exchange, path[2], path[3], path[4].replace(".png", ""), 404);
                return;
        }
        Path data = file == null ? null : DATA.resolve(file);
        if (data == null || !Files.isRegularFile(data)) {
            send(exchange, 404, "text/plain", "not found".getBytes());
            return;
        }
        String body = Files.readString(data).replace("\"$now\"", Long.toString(System.currentTimeMillis()));
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendTile(HttpExchange exchange, String zoom, String x, String y, int offMapCode) throws IOException {
        int z = Integer.parseInt(zoom);
        int tx = Integer.parseInt(x);
        int ty = Integer.parseInt(y);
        if (tx < 0 || ty < 0 || tx >= 1 << z || ty >= 1 << z) {
            send(exchange, offMapCode, "text/plain", "no such tile".getBytes());
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(tx * 40 % 256, ty * 40 % 256, 255 - z * 12 % 256, 160));
        g.fillOval(8, 8, 48, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
