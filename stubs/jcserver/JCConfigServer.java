// Stand-in for the JinChan config server (a server of the SDK's maker): serves, per app id, the
// files in data/<appid>/ beside this file, on loopback.
package jcserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * GET /adconfig answers the ad config as it is, or 404 for an unknown app id. GET /strategy wraps
 * the strategy as {"code": 200, "content": "..."}, or gives code 404. GET /active takes a user's
 * report and answers code 200, or code 404 for an unknown app id.
 */
public final class JCConfigServer {
    private static final File DATA = new File("stubs/jcserver/data");
    private static final Logger LOG = Logger.getLogger("JCConfigServer");
    private static HttpServer sServer;

    /**
     * Starts the server once per process on that loopback port.
     */
    public static synchronized void start(int port) throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        sServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JCConfigServer.handle(exchange);
            }
        });
        sServer.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String appId = query.getOrDefault("appid", "");
        File dir = new File(DATA, appId);
        switch (exchange.getRequestURI().getPath()) {
            case "/adconfig":
                File config = new File(dir, "adconfig.json");
                if (config.isFile()) {
                    send(exchange, 200, Files.readString(config.toPath()));
                } else {
                    send(exchange, 404, "{\"code\":404}");
                }
                break;
            case "/strategy":
                File strategy = new File(dir, "strategy.json");
                if (strategy.isFile()) {
                    JsonObject wrapped = new JsonObject();
                    wrapped.addProperty("code", 200);
                    wrapped.addProperty("content", Files.readString(strategy.toPath()));
                    send(exchange, 200, wrapped.toString());
                } else {
                    send(exchange, 200, "{\"code\":404,\"content\":\"\"}");
                }
                break;
            case "/active":
                LOG.info("user active: app " + appId + " user " + query.get("userid"));
                send(exchange, 200, dir.isDirectory() ? "{\"code\":200}" : "{\"code\":404}");
                break;
            default:
                send(exchange, 404, "{\"code\":404}");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
