// Stand-in for the anime character site (not reachable here): a local HTTP server that builds, from
// characters.txt beside it, the pages that MainViewModel scrapes, and serves the audio and image
// files that they link to. Run with the app's system property "site.url" set to url().
package standin;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs a loopback HTTP server on a free port, built from characters.txt in stubs/site, whose
 * non-empty lines not starting with # are split on | into anime, name and quotes; a character's id
 * is its index among the kept lines. handle records each request's URI in requests, then picks a
 * page. Media paths return one of two fixed files, chosen only by whether the path ends in .mp3.
 * searches.php lists case-insensitive name matches, and character.php adds a quotes link only when
 * quotes exist. charactershub.php serves one character's quotes, up to twelve shuffled quotes from
 * everyone, or up to thirty tiles from an offset, and anything else gets 404.
 */
public class SiteServer {
    private static final Path DIR = Paths.get("stubs", "site");
    private static final int TILES = 30, RANDOM_QUOTES = 12;

    /** Each entry: anime, name, then its quotes. */
    private final List<String[]> characters = new ArrayList<>();
    private final HttpServer server;
    /** The path and query of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public SiteServer() throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("characters.txt"))) {
            if (!line.isEmpty() && !line.startsWith("#")) characters.add(line.split("\\|"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (path.startsWith("/media/")) {
            type = path.endsWith(".mp3") ? "audio/mpeg" : "image/png";
            body = Files.readAllBytes(DIR.resolve(path.endsWith(".mp3") ? "voice.mp3" : "face.png"));
        } else if (path.equals("/searches.php") && query.containsKey("s")) {
            body = search(query.get("s"));
        } else if (path.equals("/character.php") && character(query.get("id")) != null) {
            body = characterPage(Integer.parseInt(query.get("id")));
        } else if (path.equals("/charactershub.php") && query.containsKey("random")) {
            body = quotesPage(randomQuotes());
        } else if (path.equals("/charactershub.php") && character(query.get("id")) != null) {
            body = quotesPage(quotesOf(Integer.parseInt(query.get("id"))));
        } else if (path.equals("/charactershub.php") && query.getOrDefault("x", "").matches("\\d+")) {
            body = hub(Integer.parseInt(query.get("x")));
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String[] character(String id) {
        if (id == null || !id.matches("\\d+") || Integer.parseInt(id) >= characters.size()) return null;
        return characters.get(Integer.parseInt(id));
    }

    /** Quotes as {character id, quote index}. */
    private List<int[]> quotesOf(int id) {
        List<int[]> quotes = new ArrayList<>();
        for (int q = 2; q < characters.get(id).length; q++) quotes.add(new int[]{id, q});
        return quotes;
    }

    private List<int[]> randomQuotes() {
        List<int[]> all = new ArrayList<>();
        for (int id = 0; id < characters.size(); id++) all.addAll(quotesOf(id));
        Collections.shuffle(all);
        return all.subList(0, Math.min(RANDOM_QUOTES, all.size()));
    }

    private static String quotesUrl(int id) {
        return "/charactershub.php?load=c_quotes&amp;id=" + id;
    }

    private static String image(int id) {
        return "<img src=\"/media/face" + id + ".png\">";
    }

    private static byte[] page(StringBuilder body) {
        return ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // One image before the profiles and one after; three A.pad links that are not quotes first.
    private byte[] quotesPage(List<int[]> quotes) {
        StringBuilder b = new StringBuilder("<img src=\"/media/logo.png\">");
        b.append("<a class=\"pad\" href=\"/\">Home</a><a class=\"pad\" href=\"/charactershub.php?x=0&amp;load=c_quotes&amp;characters=\">Characters</a><a class=\"pad\" href=\"/searches.php\">Search</a>");
        for (int[] quote : quotes) {
            String[] c = characters.get(quote[0]);
            b.append("<div>").append(image(quote[0]))
                    .append("<a class=\"fg5\" href=\"").append(quotesUrl(quote[0])).append("\">").append(c[1]).append("</a>")
                    .append("<dl><dt><a href=\"/anime.php\">").append(c[0]).append("</a></dt></dl>")
                    .append("<a class=\"pad\">").append(c[quote[1]]).append("</a>")
                    .append("<audio><source src=\"/media/voice").append(quote[0]).append('-').append(quote[1]).append(".mp3\"></audio></div>");
        }
        return page(b.append("<img src=\"/media/footer.png\">"));
    }

    // Two images before the tiles and two after.
    private byte[] hub(int offset) {
        StringBuilder b = new StringBuilder("<img src=\"/media/logo.png\"><img src=\"/media/banner.png\">");
        for (int id = offset; id < Math.min(offset + TILES, characters.size()); id++) {
            b.append("<div>").append(image(id)).append("<div class=\"tile1bottom\"><a href=\"").append(quotesUrl(id))
                    .append("\">").append(characters.get(id)[1]).append("</a></div></div>");
        }
        return page(b.append("<img src=\"/media/footer.png\"><img src=\"/media/footer2.png\">"));
    }

    private byte[] search(String text) {
        StringBuilder b = new StringBuilder();
        for (int id = 0; id < characters.size(); id++) {
            String name = characters.get(id)[1];
            if (!name.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) continue;
            b.append("<div class=\"tile3top\"><a href=\"/character.php?id=").append(id).append("\">").append(name).append("</a></div>")
                    .append("<a href=\"/character.php?id=").append(id).append("\">").append(image(id)).append("</a>");
        }
        return page(b);
    }

    // The quotes link only for a character that has quotes.
    private byte[] characterPage(int id) {
        String[] c = characters.get(id);
        StringBuilder b = new StringBuilder("<h1>").append(c[1]).append("</h1>");
        if (c.length > 2) b.append("<h3 id=\"section015_quotes\"><a href=\"").append(quotesUrl(id)).append("\">View Quotes</a></h3>");
        return page(b);
    }
}
