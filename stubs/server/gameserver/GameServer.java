/*
 * Stand-in for the game's server, for local runs and tests.
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort settings, so requests arrive with
 * absolute-form targets such as
 *   POST http://ouji2.en.ggl.example.com/v3/ggl/cgi-bin/appli/appli_get_status2.cgi HTTP/1.1
 * HttpServer routes these by the URI's path, so everything below matches on the end of the path.
 * Answers (data read from DATA_DIR on every request):
 *   POST .../cgi-bin/appli/transfer_user_id_create.cgi   -> {"data00":{"dlap_uid":"<new id>"}}
 *   POST .../cgi-bin/appli/appli_check_status.cgi        -> appli_status.json
 *   POST .../cgi-bin/appli/appli_get_status2.cgi         -> status.json
 *   GET  .../cgi-bin/appli/appli_download_list.cgi       -> download_list.json
 *   POST .../cgi-bin/appli/appli_get_season_story.cgi    -> chara_select_<season_id>.json (404 if missing)
 *   POST .../cgi-bin/appli/appli_get_chara_for_season.cgi -> album_<season_id>.json (404 if missing)
 *   POST .../cgi-bin/appli/appli_check_agreement.cgi     -> {"agreement_flag":1|0} for dlap_uid
 *   POST .../cgi-bin/appli/appli_reg_agreement.cgi       -> remembers dlap_uid, {"agreement_flag":1}
 *   GET  any path containing /init/                      -> init/<last path segment> (404 if missing)
 *   anything else                                        -> 404, empty body
 * Run from the project root: java stubs/server/gameserver/GameServer.java PORT [DATA_DIR]
 */
package gameserver;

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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String APPLI = "/cgi-bin/appli/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Set<String> agreed = ConcurrentHashMap.newKeySet();
    // 9-digit starting point taken from the clock, then one more per created user
    private final AtomicLong nextUid = new AtomicLong(100_000_000L + (System.currentTimeMillis() / 1000) % 800_000_000L);

    public GameServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            System.out.println(method + " " + path);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = method.equals("POST"), get = method.equals("GET");

            if (get && path.contains("/init/")) {
                serveInit(ex);
            } else if (post && path.endsWith(APPLI + "transfer_user_id_create.cgi")) {
                send(ex, 200, JSON, "{\"data00\":{\"dlap_uid\":\"" + nextUid.getAndIncrement() + "\"}}");
            } else if (post && path.endsWith(APPLI + "appli_check_status.cgi")) {
                sendFile(ex, dataDir.resolve("appli_status.json"), JSON);
            } else if (post && path.endsWith(APPLI + "appli_get_status2.cgi")) {
                sendFile(ex, dataDir.resolve("status.json"), JSON);
            } else if (get && path.endsWith(APPLI + "appli_download_list.cgi")) {
                sendFile(ex, dataDir.resolve("download_list.json"), JSON);
            } else if (post && path.endsWith(APPLI + "appli_get_season_story.cgi")) {
                sendSeasonFile(ex, "chara_select_", field(body, "season_id"));
            } else if (post && path.endsWith(APPLI + "appli_get_chara_for_season.cgi")) {
                sendSeasonFile(ex, "album_", field(body, "season_id"));
            } else if (post && path.endsWith(APPLI + "appli_check_agreement.cgi")) {
                String uid = field(body, "dlap_uid");
                int flag = uid != null && agreed.contains(uid) ? 1 : 0;
                send(ex, 200, JSON, "{\"agreement_flag\":" + flag + "}");
            } else if (post && path.endsWith(APPLI + "appli_reg_agreement.cgi")) {
                String uid = field(body, "dlap_uid");
                if (uid != null) {
                    agreed.add(uid);
                }
                send(ex, 200, JSON, "{\"agreement_flag\":1}");
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /** init/<last path segment>, refusing anything that could leave the init folder. */
    private void serveInit(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        String name = URLDecoder.decode(raw.substring(raw.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
        if (name.isEmpty() || name.contains("..") || name.contains("/") || name.contains("\\")) {
            notFound(ex);
            return;
        }
        String type = name.toLowerCase().endsWith(".png") ? "image/png" : "application/octet-stream";
        sendFile(ex, dataDir.resolve("init").resolve(name), type);
    }

    /** prefix + season id + ".json"; the season id must be digits only. */
    private void sendSeasonFile(HttpExchange ex, String prefix, String seasonId) throws IOException {
        if (seasonId == null || !seasonId.matches("\\d+")) {
            notFound(ex);
        } else {
            sendFile(ex, dataDir.resolve(prefix + seasonId + ".json"), JSON);
        }
    }

    /** Value of "key": "text" or "key": number in a flat JSON object, or null if absent. */
    private static String field(String json, String key) {
        Pattern p = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9][0-9.eE+-]*))");
        Matcher m = p.matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            notFound(ex);
            return;
        }
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(404, -1);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java stubs/server/gameserver/GameServer.java PORT [DATA_DIR]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/gameserver/data");
        GameServer gs = new GameServer(port, dataDir);
        System.out.println("game server stand-in on 127.0.0.1:" + gs.getPort() + ", data " + dataDir);
    }
}
