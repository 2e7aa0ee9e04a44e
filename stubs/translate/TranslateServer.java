// Stand-in for the online translate service that TranslateManager calls, which can't be reached
// here: an HTTP server on 127.0.0.1, from the JDK, that answers in the service's shape
// [[[translated, sent]], null, source language] from the word table words.txt, looked up both
// ways, and sends back unchanged a text it does not know.
package translate;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TranslateServer {

    /** Starts the server on a free port and gives the address to put in app.translate.url. */
    public static String start(Path wordTable) throws IOException {
        Map<String, String> fromEnglish = new HashMap<>();
        Map<String, String> toEnglish = new HashMap<>();
        for (String line : Files.readAllLines(wordTable, StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (eq > 0 && !line.startsWith("#")) {
                fromEnglish.put(line.substring(0, eq), line.substring(eq + 1));
                toEnglish.put(line.substring(eq + 1), line.substring(0, eq));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/translate_a/single", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String text = params.getOrDefault("q", "");
            String sl = params.getOrDefault("sl", "");
            String translated = (sl.startsWith("en") ? fromEnglish : toEnglish).getOrDefault(text.toLowerCase(), text);
            byte[] body = ("[[[" + JSONObject.quote(translated) + "," + JSONObject.quote(text) + "]],null," + JSONObject.quote(sl) + "]")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate_a/single";
    }
}
