// Stand-in for the game SDK's server: a small HTTP server on 127.0.0.1 that answers each event by
// its name from a JSON data file of its own ({"<event name>": <answer>, ...}). An answer's "name"
// is the event's name; the text "$now" in an answer becomes the server's current time in
// milliseconds, and the text "$last:<names>" (event names joined by "|") becomes the data of the
// last event of one of those names received ({} before any), so that the server answers back the
// user data and game states a client sent. An event with no answer in the data gets
// {"name": <event name>, "type": "ack"}; an event whose data has an empty "token" gets an error
// answer, as a sign-in service refuses it. A GET is answered with the file at its path under the
// data file's folder (images/...), else 404.
package com.ixdanix.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
    private final HttpServer server;
    private final Map<String, String> answers = new HashMap<String, String>();
    private final Path dataFolder;

    /** Each event received, as the path it was sent to and its JSON body. */
    private final List<String[]> received = new ArrayList<String[]>();

    public GameServer(String dataFile) throws IOException {
        dataFolder = dataFile == null ? null : Paths.get(dataFile).toAbsolutePath().getParent();
        if (dataFile != null) {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                answers.put(entry.getKey(), entry.getValue().toString());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the SDK's "spilsdk.server" setting. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sets the answer text to an event name; it may be any text, so as to test bad answers. */
    public synchronized void answer(String eventName, String answerText) {
        answers.put(eventName, answerText);
    }

    public synchronized List<String[]> getReceived() {
        return new ArrayList<String[]>(received);
    }

    public void stop() {
        server.stop(0);
    }

    /** The data of the last event received with one of the names, as JSON text. */
    private String lastData(List<String> names) {
        for (int i = received.size() - 1; i >= 0; i--) {
            JsonObject event = JsonParser.parseString(received.get(i)[1]).getAsJsonObject();
            if (names.contains(event.get("name").getAsString())) {
                return event.get("data").toString();
            }
        }
        return "{}";
    }

    private void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            serveFile(exchange);
            return;
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String answerText;
        synchronized (this) {
            received.add(new String[]{exchange.getRequestURI().getPath(), body});
            JsonObject event = JsonParser.parseString(body).getAsJsonObject();
            String name = event.get("name").getAsString();
            JsonObject data = event.getAsJsonObject("data");
            answerText = answers.get(name);
            if (data != null && data.has("token") && data.get("token").getAsString().isEmpty()) {
                answerText = "{\"type\":\"error\",\"data\":{\"message\":\"token refused\"}}";
            } else if (answerText == null) {
                answerText = "{\"type\":\"ack\"}";
            }
            try {
                JsonObject answer = JsonParser.parseString(answerText).getAsJsonObject();
                answer.addProperty("name", name);
                answerText = answer.toString();
            } catch (RuntimeException notAnObject) {
                // Sent as it is.
            }
            answerText = answerText.replace("\"$now\"", String.valueOf(System.currentTimeMillis()));
            Matcher last = Pattern.compile("\"\\$last:([^\"]*)\"").matcher(answerText);
            StringBuilder replaced = new StringBuilder();
            while (last.find()) {
                last.appendReplacement(replaced, Matcher.quoteReplacement(lastData(Arrays.asList(last.group(1).split("\\|")))));
            }
            answerText = last.appendTail(replaced).toString();
        }
        byte[] bytes = answerText.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        Path file = dataFolder == null ? null : dataFolder.resolve(exchange.getRequestURI().getPath().substring(1));
        if (file == null || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
