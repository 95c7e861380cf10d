// Stand-in for the app's quote, almanac and update servers: a small JDK HTTP server on 127.0.0.1.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    private static final String STRING = "\"((?:[^\"\\\\]|\\\\.)*)\"";
    private static final String JSON = "application/json; charset=utf-8";

    public final Path dataDir;
    private final HttpServer http;

    private ApiServer(HttpServer http, Path dataDir) {
        this.http = http;
        this.dataDir = dataDir;
    }

    /** Starts serving dataDir on 127.0.0.1:port; port 0 picks a free port (see port()). */
    public static ApiServer start(int port, Path dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer server = new ApiServer(http, dataDir.toAbsolutePath().normalize());
        http.createContext("/", exchange -> {
            try {
                server.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: [port, default 8787] [data folder, default stubs/server/data]. */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787, Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Serving " + server.dataDir + " on http://127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/app/daily-quotes")) {
            List<String> quoted = new ArrayList<>();
            for (String quote : quotes()) {
                quoted.add(quoted(quote));
            }
            send(exchange, 200, JSON, "{\"code\":0,\"data\":{\"quotes\":[" + String.join(",", quoted) + "]}}");
        } else if (path.equals("/api/almanac")) {
            LocalDate date;
            try {
                date = LocalDate.parse(query(exchange, "date"));
            } catch (Exception e) {
                send(exchange, 400, JSON, "{\"code\":400,\"message\":\"date must be YYYY-MM-DD\"}");
                return;
            }
            List<String> quotes = quotes();
            String quote = quotes.get((int) Math.floorMod(date.toEpochDay(), (long) quotes.size()));
            send(exchange, 200, JSON, "{\"code\":0,\"data\":{\"quote\":{\"zh\":" + quoted(quote) + "}}}");
        } else if (path.equals("/api/app/version")) {
            String release = new String(Files.readAllBytes(dataDir.resolve("release.json")), StandardCharsets.UTF_8);
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null || host.isEmpty() ? "127.0.0.1:" + port() : host;
            List<String> changelog = new ArrayList<>();
            Matcher array = Pattern.compile("\"changelog\"\\s*:\\s*\\[").matcher(release);
            Matcher item = Pattern.compile("\\s*" + STRING + "\\s*,?").matcher(release);
            for (int at = array.find() ? array.end() : release.length(); item.region(at, release.length()).lookingAt(); at = item.end()) {
                changelog.add(quoted(unescape(item.group(1))));
            }
            send(exchange, 200, JSON, "{\"code\":0,\"data\":{\"versionCode\":" + field(release, "versionCode", "(-?\\d+)")
                    + ",\"versionName\":" + quoted(unescape(field(release, "versionName", STRING)))
                    + ",\"url\":" + quoted("http://" + host + "/files/" + unescape(field(release, "file", STRING)))
                    + ",\"force\":" + field(release, "force", "(true|false)")
                    + ",\"changelog\":[" + String.join(",", changelog) + "]}}");
        } else if (path.startsWith("/files/")) {
            // Only a plain name of a file directly in the data folder is served
            String name = path.substring("/files/".length());
            Path file = dataDir.resolve(name).normalize();
            if (!name.contains("/") && !name.contains("\\") && dataDir.equals(file.getParent()) && Files.isRegularFile(file)) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found");
            }
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "not found");
        }
    }

    /** The non-blank lines of quotes.txt, trimmed. */
    private List<String> quotes() throws IOException {
        List<String> quotes = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve("quotes.txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                quotes.add(line.trim());
            }
        }
        return quotes;
    }

    private static String query(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Group 1 of `"name": valuePattern` in release.json. */
    private static String field(String json, String name, String valuePattern) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*" + valuePattern).matcher(json);
        if (!m.find()) {
            throw new IllegalStateException("release.json lacks " + name);
        }
        return m.group(1);
    }

    /** The text of a JSON string literal's body. */
    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            char e = c == '\\' ? s.charAt(++i) : 0;
            if (e == 'u') {
                out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(e == 0 ? c : e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
            }
        }
        return out.toString();
    }

    /** s as a JSON string literal. */
    static String quoted(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else {
                out.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
