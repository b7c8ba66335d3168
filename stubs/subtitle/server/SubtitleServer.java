// Stand-in for the subtitle web service that the subtitle search calls (the public subtitle site),
// which can't be reached here. A small HTTP server on this machine's loopback address over a folder
// of subtitle files, one subfolder per language code (<folder>/en/Holiday.srt):
//   GET /search?query=<file name>&languages=<codes, comma-separated>
//       -> JSON array of {id, name, title, language, size} for the files in those languages whose
//          name contains the query's name (both without extension, case and punctuation ignored)
//   GET /download?id=<id>  -> the file's bytes
// SubtitleDownloader is pointed at it through the system property "subtitle.server.url".
// Run alone: java subtitle.server.SubtitleServer <folder> [port]  (prints the base address).
package subtitle.server;

import com.sun.net.httpserver.HttpExchange;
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
import java.util.Locale;
import java.util.Map;

public class SubtitleServer {
    private final File folder;
    private final HttpServer server;

    /**
     * Starts serving folder; port 0 takes a free port.
     */
    public SubtitleServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", this::search);
        server.createContext("/download", this::download);
        server.start();
    }

    /**
     * The value for SubtitleDownloader's "subtitle.server.url" property.
     */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = getParams(exchange);
        String query = normalize(params.getOrDefault("query", ""));
        String languages = params.getOrDefault("languages", "");
        StringBuilder json = new StringBuilder("[");
        for (String language : languages.split(",")) {
            File[] files = language.matches("[a-zA-Z]{2,3}") ? new File(folder, language).listFiles() : null;
            for (File file : files == null ? new File[0] : files) {
                String title = stripExtension(file.getName());
                if (file.isFile() && !query.isEmpty() && normalize(title).contains(query)) {
                    json.append(json.length() > 1 ? "," : "")
                            .append("{\"id\":").append(quote(language + "/" + file.getName()))
                            .append(",\"name\":").append(quote(file.getName()))
                            .append(",\"title\":").append(quote(title))
                            .append(",\"language\":").append(quote(language))
                            .append(",\"size\":").append(file.length()).append('}');
                }
            }
        }
        send(exchange, 200, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        File file = new File(folder, getParams(exchange).getOrDefault("id", "")).getCanonicalFile();
        if (file.isFile() && file.getPath().startsWith(folder.getPath() + File.separator)) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static Map<String, String> getParams(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Drops a final extension of 2 to 4 letters and digits with at least one letter (".mp4", ".srt",
     * not ".2019").
     */
    private static String stripExtension(String name) {
        return name.replaceFirst("\\.(?=[A-Za-z0-9]*[A-Za-z])[A-Za-z0-9]{2,4}$", "");
    }

    /**
     * "The.Holiday-2019.mp4" -> "the holiday 2019".
     */
    private static String normalize(String name) {
        return stripExtension(name).toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    private static String quote(String value) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }
}
