// Stand-in for the game's real-name server (ServiceInterface.getGameRealName): an HTTP server on
// 127.0.0.1 that answers every GET with the GameRealName JSON of its data file, read afresh each
// time. The time fields "now", "play_time_start" and "play_time_end" may be given as numbers:
// seconds from the moment of answering, sent as "yyyy-MM-dd HH:mm:ss". A missing file gives 404.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RealNameServer {

    /** Starts the server on a free port and returns the URL to set as getGameRealName. */
    public static String start(final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[0];
            int status = 404;
            if (data.isFile()) {
                JsonObject json = JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject();
                for (String key : new String[]{"now", "play_time_start", "play_time_end"}) {
                    if (json.has(key) && json.getAsJsonPrimitive(key).isNumber()) {
                        long at = System.currentTimeMillis() + json.get(key).getAsLong() * 1000;
                        json.addProperty(key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)));
                    }
                }
                body = json.toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/game/realname";
    }
}
