/*
 * Stand-in server for the wallpaper content hosts (catalog.example, backend.example,
 * content.example, images.example, thumbnails.example). /api3.php answers with the category list
 * or with one page of wallpapers, both worked out from the data file stubs/catalog.json (read on
 * every request); /upload/... serves the PNG files in stubs/images/. Requests for the support host
 * (support.example) are routed to SupportApi.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final File IMAGES = new File("stubs/images");

    /** Reads JSON into maps, lists and Double numbers; writes whole numbers without a fraction. */
    static final Gson GSON = new GsonBuilder().serializeNulls()
            .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (value, type, context) ->
                    new JsonPrimitive(value % 1 == 0 ? (Number) value.longValue() : value))
            .create();

    /** Newest date first; equal dates put the higher id first. */
    private static final Comparator<Map<String, Object>> NEWEST = (a, b) -> {
        int byDate = ((String) b.get("date")).compareTo((String) a.get("date"));
        return byDate != 0 ? byDate : Long.compare(num(b.get("id")), num(a.get("id")));
    };

    /** Most downloads first; equal counts put the higher id first. */
    private static final Comparator<Map<String, Object>> POPULAR = (a, b) -> {
        int byDownloads = Long.compare(num(b.get("downloads")), num(a.get("downloads")));
        return byDownloads != 0 ? byDownloads : Long.compare(num(b.get("id")), num(a.get("id")));
    };

    private StubServer() {
    }

    /**
     * Serves http on 127.0.0.1:80 and https on 127.0.0.1:443. A port that is already bound (for
     * example by the copy of this class in another class loader) means the server already runs.
     */
    public static void start() throws IOException {
        HttpServer http;
        HttpsServer https;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (IOException e) {
            http.stop(0);
            if (e instanceof BindException) {
                return;
            }
            throw e;
        }
        ExecutorService pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        // Started from a daemon thread, so the dispatcher threads are daemons too and the server
        // never keeps a JVM alive on its own (main waits by itself).
        Thread starter = new Thread(() -> {
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", StubServer::handle);
                server.setExecutor(pool);
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub server on 127.0.0.1:80 and 127.0.0.1:443");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.jks"))) {
            // The JKS type also reads PKCS12 files (keystore.type.compat), as keytool now writes.
            KeyStore store = KeyStore.getInstance("JKS");
            store.load(in, PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.replaceFirst(":\\d+$", "").equalsIgnoreCase("support.example")) {
                SupportApi.handle(exchange);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api3.php")) {
                String body = api(catalog(), query(exchange.getRequestURI().getRawQuery()));
                if (body == null) {
                    send(exchange, 400, "text/plain", "unknown query".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            File image = new File(IMAGES, path.substring(path.lastIndexOf('/') + 1));
            if (path.startsWith("/upload/") && image.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            // A broken catalog or query shows up as a 500 with the cause, not as a dropped connection.
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The data file, read on every request. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> catalog() throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(Paths.get(
                System.getProperty("stub.catalog", "stubs/catalog.json"))), StandardCharsets.UTF_8), Map.class);
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.length() > 0) {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /** The response body for the given query, or null when the query asks for nothing known. */
    private static String api(Map<String, Object> catalog, Map<String, String> params) {
        List<Map<String, Object>> categories = list(catalog.get("categories"));
        List<Map<String, Object>> wallpapers = list(catalog.get("wallpapers"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (params.isEmpty()) {
            for (Map<String, Object> category : categories) {
                long cid = num(category.get("cid"));
                int count = 0;
                Map<String, Object> newest = null;
                for (Map<String, Object> wallpaper : wallpapers) {
                    if (categoryIds(wallpaper).contains(cid)) {
                        count++;
                        if (newest == null || NEWEST.compare(wallpaper, newest) < 0) {
                            newest = wallpaper;
                        }
                    }
                }
                out.add(map("cat_name", category.get("name"), "cid", cid, "images", category.get("picture"),
                        "image_count", count, "estgendpref", category.get("estgendpref"),
                        "recent_image_file", newest == null ? "" : newest.get("file")));
            }
            return GSON.toJson(map("MaterialWallpaper", out));
        }

        Predicate<Map<String, Object>> filter;
        Comparator<Map<String, Object>> order = NEWEST;
        if (params.containsKey("cat_id")) {
            long cid = Long.parseLong(params.get("cat_id").trim());
            filter = wallpaper -> categoryIds(wallpaper).contains(cid);
        } else if (params.containsKey("cat_ids")) {
            Set<Long> wanted = new HashSet<>();
            for (String cid : params.get("cat_ids").split(",")) {
                if (cid.trim().length() > 0) {
                    wanted.add(Long.parseLong(cid.trim()));
                }
            }
            filter = wallpaper -> !Collections.disjoint(categoryIds(wallpaper), wanted);
        } else if (params.containsKey("search")) {
            String text = params.get("search").toLowerCase(Locale.ROOT);
            Set<Long> namedCategories = new HashSet<>();
            for (Map<String, Object> category : categories) {
                if (((String) category.get("name")).toLowerCase(Locale.ROOT).contains(text)) {
                    namedCategories.add(num(category.get("cid")));
                }
            }
            filter = wallpaper -> (wallpaper.get("name") + " " + wallpaper.get("tags")).toLowerCase(Locale.ROOT).contains(text)
                    || !Collections.disjoint(categoryIds(wallpaper), namedCategories);
        } else if ("latest".equals(params.get("feed"))) {
            filter = wallpaper -> true;
        } else if ("popular".equals(params.get("feed"))) {
            filter = wallpaper -> true;
            order = POPULAR;
        } else {
            return null;
        }

        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> wallpaper : wallpapers) {
            if (filter.test(wallpaper)) {
                matches.add(wallpaper);
            }
        }
        matches.sort(order);
        int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset").trim()) : 0;
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count").trim()) : matches.size();
        for (int i = Math.max(offset, 0); i < matches.size() && i - offset < count; i++) {
            Map<String, Object> wallpaper = matches.get(i);
            StringBuilder cids = new StringBuilder();
            for (Long cid : categoryIds(wallpaper)) {
                cids.append(cids.length() == 0 ? "" : ",").append(cid);
            }
            out.add(map("images", wallpaper.get("file"), "download_count", num(wallpaper.get("downloads")),
                    "imgid", num(wallpaper.get("id")), "cid", cids.toString(),
                    "date", LocalDate.parse((String) wallpaper.get("date")).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()));
        }
        return GSON.toJson(map("MaterialWallpaper", out));
    }

    private static List<Long> categoryIds(Map<String, Object> wallpaper) {
        List<Long> ids = new ArrayList<>();
        for (Object cid : (List<?>) wallpaper.get("categories")) {
            ids.add(num(cid));
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<>() : (List<Map<String, Object>>) value;
    }

    private static long num(Object value) {
        return ((Number) value).longValue();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
