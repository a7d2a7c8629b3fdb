/*
 * Stand-in for the support service's REST API (the host support.example that the support SDK in
 * com.zendesk calls). It keeps access tokens per anonymous identity, requests, push devices and
 * uploads in memory; the Help Center articles and their authors come from the data file
 * stubs/catalog.json, read on every request, as the wallpaper catalog is. Calls under
 * /api/mobile/ other than the settings need "Authorization: Bearer <token>" with a token it issued.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.map;

/**
 * Answers the support calls from in-memory state shared by all callers, so it does less than the
 * real service: any token this stub issued passes for every identity, and nothing ties requests,
 * devices or uploads to the identity that made them.
 */
public final class SupportApi {

    private static final Pattern SETTINGS = Pattern.compile("/api/mobile/sdk/settings/([^/]+)\\.json");
    private static final Pattern DEVICE = Pattern.compile("/api/mobile/push_notification_devices/([^/]+)\\.json");
    private static final Pattern UPLOAD = Pattern.compile("/api/mobile/uploads/([^/]+)\\.json");
    private static final Pattern ARTICLES = Pattern.compile("/api/v2/help_center/([^/]+)/articles\\.json");

    /** Access token per SDK guid of an anonymous identity. */
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final List<Map<String, Object>> REQUESTS = new ArrayList<>();
    /** Registered push devices by identifier. */
    private static final Map<String, Map<String, Object>> DEVICES = new LinkedHashMap<>();
    /** Uploaded bytes by upload token. */
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static long nextId = 1;

    private SupportApi() {
    }

    public static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            // A body that is not the JSON a call expects.
            send(ex, 400, map("error", String.valueOf(e)));
        }
    }

    @SuppressWarnings("unchecked")
    private static void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = StubServer.query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        Matcher m;

        // The application id in the path is ignored here. The real service answers with the
        // settings of that application, while this stub gives every id the same anonymous, Help
        // Center enabled settings.
        if (method.equals("GET") && (m = SETTINGS.matcher(path)).matches()) {
            String locale = ex.getRequestHeaders().getFirst("Accept-Language");
            send(ex, 200, map("authentication", "anonymous", "help_center_enabled", true,
                    "help_center_locale", locale == null ? "en-us" : locale));
        } else if (method.equals("POST") && path.equals("/access/sdk/anonymous")) {
            Object guid = ((Map<String, Object>) parse(body)).get("sdk_guid");
            if (guid == null) {
                send(ex, 400, map("error", "sdk_guid missing"));
            } else {
                String token = TOKENS.computeIfAbsent((String) guid, g -> UUID.randomUUID().toString().replace("-", ""));
                send(ex, 201, map("access_token", token));
            }
        } else if (path.startsWith("/api/mobile/") && !TOKENS.containsValue(bearer(ex))) {
            send(ex, 401, map("error", "Couldn't authenticate you"));
        } else if (path.equals("/api/mobile/requests.json") && method.equals("POST")) {
            Map<String, Object> sent = (Map<String, Object>) ((Map<String, Object>) parse(body)).get("request");
            if (sent == null) {
                send(ex, 400, map("error", "request missing"));
                return;
            }
            Map<String, Object> request = map("id", nextId++, "subject", sent.get("subject"),
                    "description", sent.get("description"),
                    "tags", sent.get("tags") == null ? new ArrayList<>() : sent.get("tags"));
            REQUESTS.add(request);
            send(ex, 201, map("request", request));
        } else if (path.equals("/api/mobile/requests.json") && method.equals("GET")) {
            // This lists the requests created with every token, not only the caller's own requests
            // as the real service does.
            send(ex, 200, map("requests", REQUESTS));
        } else if (path.equals("/api/mobile/push_notification_devices.json") && method.equals("POST")) {
            Map<String, Object> sent = (Map<String, Object>) ((Map<String, Object>) parse(body)).get("push_notification_device");
            if (sent == null || sent.get("identifier") == null) {
                send(ex, 400, map("error", "identifier missing"));
                return;
            }
            Map<String, Object> device = new LinkedHashMap<>(sent);
            device.put("id", nextId++);
            DEVICES.put((String) sent.get("identifier"), device);
            send(ex, 201, map("push_notification_device", device));
        } else if (method.equals("DELETE") && (m = DEVICE.matcher(path)).matches()) {
            sendEmptyOr404(ex, DEVICES.remove(m.group(1)));
        } else if (path.equals("/api/mobile/uploads.json") && method.equals("POST")) {
            String name = query.get("filename");
            if (name == null || name.isEmpty()) {
                send(ex, 400, map("error", "filename missing"));
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            UPLOADS.put(token, body);
            send(ex, 201, map("upload", map("token", token, "file_name", name, "size", (long) body.length)));
        } else if (method.equals("DELETE") && (m = UPLOAD.matcher(path)).matches()) {
            sendEmptyOr404(ex, UPLOADS.remove(m.group(1)));
        } else if (method.equals("GET") && (m = ARTICLES.matcher(path)).matches()) {
            Map<String, Object> catalog = StubServer.catalog();
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> article : StubServer.list(catalog.get("articles"))) {
                if (((String) article.get("locale")).equalsIgnoreCase(m.group(1))) {
                    matching.add(article);
                }
            }
            int page = Math.max(1, number(query.get("page"), 1));
            // This stub puts no upper bound on per_page, whereas the real Help Center API caps a
            // page at 100 articles.
            int perPage = Math.max(1, number(query.get("per_page"), 30));
            List<Map<String, Object>> articles = matching.subList(
                    Math.min(matching.size(), (page - 1) * perPage), Math.min(matching.size(), page * perPage));
            // The users list holds the authors of the articles on this page.
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> user : StubServer.list(catalog.get("users"))) {
                for (Map<String, Object> article : articles) {
                    if (user.get("id").equals(article.get("author_id")) && !users.contains(user)) {
                        users.add(user);
                    }
                }
            }
            send(ex, 200, map("articles", articles, "users", users, "page", (long) page, "per_page", (long) perPage,
                    "page_count", (long) ((matching.size() + perPage - 1) / perPage), "count", (long) matching.size()));
        } else {
            send(ex, 404, map("error", "InvalidEndpoint"));
        }
    }

    /** The token of a "Bearer <token>" Authorization header, or null. */
    private static String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
    }

    private static void sendEmptyOr404(HttpExchange ex, Object removed) throws IOException {
        if (removed == null) {
            send(ex, 404, map("error", "RecordNotFound"));
        } else {
            ex.sendResponseHeaders(204, -1);
        }
    }

    private static void send(HttpExchange ex, int code, Object json) throws IOException {
        StubServer.send(ex, code, "application/json; charset=utf-8", StubServer.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static int number(String text, int fallback) {
        return text == null || text.isEmpty() ? fallback : Integer.parseInt(text.trim());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A JSON body as maps, lists and Double numbers; empty is an empty map. */
    private static Object parse(byte[] body) {
        Object json = StubServer.GSON.fromJson(new String(body, StandardCharsets.UTF_8), Object.class);
        return json == null ? new LinkedHashMap<String, Object>() : json;
    }
}
