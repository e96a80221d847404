/*
 * STAND-IN for the app's feed server (the Remote Config / string resource `server_url`, which
 * points at http://127.0.0.1:18080/ here). The real server cannot be had; this one answers the
 * endpoints of com.velvomex.junkcleaner.post.PostService plus the feedback, upload and sticker
 * URLs the app builds on server_url, from the posts in feed_data.json (class path, next to this
 * file). Built on the JDK's com.sun.net.httpserver and Gson; state is kept in memory.
 *
 * Start:  java -cp "stubs:<gson-2.8.9.jar>" stubs/feedserver/FeedServer.java [port]
 * Tests:  FeedServer.start(18080) ... FeedServer.stop()
 */
package feedserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Endpoints (paths relative to server_url; bodies are form field "data" holding JSON, or raw JSON):
 * POST posts/ (PostsRequest), POST posts/ids/ (PostNotificationRequest), POST user/register/ and
 * user/update/ (RegistrationRequest), POST actions/ (ActionRequest), POST feedback/ (uninstall
 * feedback JSON), POST upload/?name=&userId= (raw image bytes), GET timg.json (stickers),
 * GET p/{id} (post page), GET media/{name} (uploaded file or a plain placeholder image),
 * GET stats/ (counters, for tests).
 */
public final class FeedServer {

    public static final int DEFAULT_PORT = 18080;
    private static final int MAX_LIMIT = 100;
    private static final int MAX_UPLOAD = 10 * 1024 * 1024;
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;

    private FeedServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Feed server stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with fresh state; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("feed server already running");
        }
        store = Store.load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", FeedServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            store = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String base = "http://" + headerOr(exchange, "Host", "127.0.0.1:" + DEFAULT_PORT) + "/";
            Store s = store;
            if ("POST".equals(method)) {
                switch (path) {
                    case "/posts/":
                        sendJson(exchange, 200, s.posts(readJson(exchange), base));
                        return;
                    case "/posts/ids/":
                        sendJson(exchange, 200, s.postsById(readJson(exchange), base));
                        return;
                    case "/user/register/":
                        sendJson(exchange, 200, s.saveUser(readJson(exchange), true));
                        return;
                    case "/user/update/":
                        sendJson(exchange, 200, s.saveUser(readJson(exchange), false));
                        return;
                    case "/actions/":
                        sendJson(exchange, 200, s.actions(readJson(exchange)));
                        return;
                    case "/feedback/":
                        sendJson(exchange, 200, s.feedback(readJson(exchange)));
                        return;
                    case "/upload/":
                        sendJson(exchange, 200, s.upload(query(exchange), readBody(exchange)));
                        return;
                    default:
                        break;
                }
            } else if ("GET".equals(method)) {
                if ("/timg.json".equals(path)) {
                    sendJson(exchange, 200, s.stickers(base));
                    return;
                } else if ("/stats/".equals(path)) {
                    sendJson(exchange, 200, s.stats());
                    return;
                } else if (path.startsWith("/p/")) {
                    String page = s.postPage(path.substring(3), base);
                    if (page != null) {
                        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                } else if (path.startsWith("/media/")) {
                    Media media = s.media(path.substring(7));
                    if (media != null) {
                        send(exchange, 200, media.contentType, media.bytes);
                        return;
                    }
                }
            }
            sendJson(exchange, 404, confirmation(0, "no such endpoint: " + method + " " + path));
        } catch (BadRequest e) {
            sendJson(exchange, 400, confirmation(0, e.getMessage()));
        } catch (RuntimeException e) {
            sendJson(exchange, 500, confirmation(0, "server error: " + e));
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------------------------------
    // State and the work behind each endpoint
    // ---------------------------------------------------------------------------------------

    private static final class Store {
        private final List<JsonObject> posts = new ArrayList<>();
        private final List<JsonObject> stickers = new ArrayList<>();
        private final Map<String, int[]> mediaSizes = new HashMap<>();
        private final Map<String, Set<String>> userCategories = new HashMap<>();
        private final Map<String, String> userPhones = new HashMap<>();
        private final Map<Integer, Set<String>> likedBy = new HashMap<>();
        private final Map<Integer, Long> sharesAdded = new HashMap<>();
        private final List<JsonObject> feedback = new ArrayList<>();
        private final Map<String, Media> uploads = new LinkedHashMap<>();

        static Store load() throws IOException {
            InputStream in = FeedServer.class.getResourceAsStream("feed_data.json");
            if (in == null) {
                throw new IOException("feedserver/feed_data.json is not on the class path");
            }
            Store s = new Store();
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                for (JsonElement e : root.getAsJsonArray("posts")) {
                    JsonObject post = e.getAsJsonObject();
                    s.posts.add(post);
                    JsonObject m = post.getAsJsonObject("multimedia");
                    int[] size = {m.get("width").getAsInt(), m.get("height").getAsInt()};
                    s.noteMedia(m.get("url").getAsString(), size);
                    s.noteMedia(m.get("thumbnail").getAsString(), new int[]{Math.max(1, size[0] / 4), Math.max(1, size[1] / 4)});
                }
                for (JsonElement e : root.getAsJsonArray("stickers")) {
                    JsonObject sticker = e.getAsJsonObject();
                    s.stickers.add(sticker);
                    s.noteMedia(sticker.get("streamURL").getAsString(),
                            new int[]{sticker.get("width").getAsInt(), sticker.get("height").getAsInt()});
                }
            }
            return s;
        }

        private void noteMedia(String url, int[] size) {
            if (url.startsWith("media/")) {
                mediaSizes.put(url.substring(6), size);
            }
        }

        /** One page of posts: filter, order by feed type, then page by offsets or postShown. */
        synchronized JsonObject posts(JsonObject req, String base) {
            String userId = str(req, "userId");
            String language = str(req, "language");
            String feedType = str(req, "feedType");
            long now = System.currentTimeMillis();
            long lastTimeStamp = num(req, "lastTimeStamp", 0);
            if (lastTimeStamp <= 0) {
                lastTimeStamp = now;
            }
            int limit = (int) num(req, "limit", 20);
            if (limit <= 0 || limit > MAX_LIMIT) {
                limit = limit <= 0 ? 20 : MAX_LIMIT;
            }
            Set<String> categories = new LinkedHashSet<>();
            if (req.has("postCat") && req.get("postCat").isJsonArray()) {
                for (JsonElement c : req.getAsJsonArray("postCat")) {
                    addSplit(categories, c.getAsString());
                }
            }
            if (categories.isEmpty() && userId != null && userCategories.containsKey(userId)) {
                categories.addAll(userCategories.get(userId));
            }

            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject post : posts) {
                if (post.get("timestamp").getAsLong() > lastTimeStamp) {
                    continue;
                }
                if (language != null && !language.isEmpty()
                        && !language.equalsIgnoreCase(post.get("language").getAsString())) {
                    continue;
                }
                if (!categories.isEmpty() && !categories.contains(post.get("tag").getAsString().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                matching.add(post);
            }
            sort(matching, feedType, lastTimeStamp);

            List<JsonObject> page = new ArrayList<>();
            if (req.has("vidOffset") || req.has("postOffset")) {
                // Videos and other posts are paged separately, then merged in feed order.
                long vidSkip = num(req, "vidOffset", 0);
                long postSkip = num(req, "postOffset", 0);
                for (JsonObject post : matching) {
                    if (page.size() == limit) {
                        break;
                    }
                    if (isVideo(post)) {
                        if (vidSkip-- <= 0) {
                            page.add(post);
                        }
                    } else if (postSkip-- <= 0) {
                        page.add(post);
                    }
                }
            } else {
                long skip = Math.max(0, num(req, "postShown", 0));
                for (int i = (int) Math.min(skip, matching.size()); i < matching.size() && page.size() < limit; i++) {
                    page.add(matching.get(i));
                }
            }
            return postsResponse(page, userId, base, page.size() + " of " + matching.size() + " posts");
        }

        /** Posts named in postIDArr; with catCheck "true" and no id known, the newest post of the user's categories. */
        synchronized JsonObject postsById(JsonObject req, String base) {
            String ids = str(req, "postIDArr");
            String userId = str(req, "userID");
            if (ids == null) {
                throw new BadRequest("postIDArr is missing");
            }
            Set<Integer> wanted = new LinkedHashSet<>();
            Matcher m = Pattern.compile("\\d+").matcher(ids);
            while (m.find()) {
                wanted.add(Integer.parseInt(m.group()));
            }
            List<JsonObject> found = new ArrayList<>();
            for (int id : wanted) {
                JsonObject post = find(id);
                if (post != null) {
                    found.add(post);
                }
            }
            if (found.isEmpty() && "true".equalsIgnoreCase(str(req, "catCheck"))) {
                Set<String> categories = userId == null ? null : userCategories.get(userId);
                List<JsonObject> candidates = new ArrayList<>();
                for (JsonObject post : posts) {
                    if (categories == null || categories.isEmpty()
                            || categories.contains(post.get("tag").getAsString().toLowerCase(Locale.ROOT))) {
                        candidates.add(post);
                    }
                }
                sort(candidates, "fresh", System.currentTimeMillis());
                if (!candidates.isEmpty()) {
                    found.add(candidates.get(0));
                }
            }
            return postsResponse(found, userId, base, found.size() + " posts");
        }

        /** Register (or update) a user: stores the category groups, split into server categories. */
        synchronized JsonObject saveUser(JsonObject req, boolean register) {
            String userId = str(req, "userId");
            if (userId == null || userId.isEmpty()) {
                throw new BadRequest("userId is missing");
            }
            Set<String> categories = new LinkedHashSet<>();
            if (req.has("categories") && req.get("categories").isJsonObject()) {
                for (String group : req.getAsJsonObject("categories").keySet()) {
                    addSplit(categories, group);
                }
            }
            boolean known = userCategories.containsKey(userId);
            if (register || !categories.isEmpty() || !known) {
                userCategories.put(userId, categories);
            }
            String phone = str(req, "phoneNumber");
            if (phone != null && !phone.isEmpty()) {
                userPhones.put(userId, phone);
            }
            return confirmation(1, (register ? "registered " : known ? "updated " : "created ") + userId
                    + " with " + userCategories.get(userId).size() + " categories");
        }

        /** Likes (liked 1 / 0) are kept per user, so a like counts once; shares add up. */
        synchronized JsonObject actions(JsonObject req) {
            String userId = str(req, "userId");
            String who = userId == null ? "anonymous" : userId;
            if (!req.has("actions") || !req.get("actions").isJsonArray()) {
                throw new BadRequest("actions are missing");
            }
            int applied = 0;
            for (JsonElement e : req.getAsJsonArray("actions")) {
                JsonObject action = e.getAsJsonObject();
                int postId = (int) num(action, "postId", -1);
                if (find(postId) == null) {
                    continue;
                }
                int liked = (int) num(action, "liked", -1);
                Set<String> users = likedBy.get(postId);
                if (users == null) {
                    users = new LinkedHashSet<>();
                    likedBy.put(postId, users);
                }
                if (liked == 1) {
                    users.add(who);
                } else if (liked == 0) {
                    users.remove(who);
                }
                long shared = num(action, "shareCount", 0);
                if (shared > 0) {
                    Long before = sharesAdded.get(postId);
                    sharesAdded.put(postId, (before == null ? 0 : before) + shared);
                }
                applied++;
            }
            return confirmation(1, applied + " actions applied");
        }

        synchronized JsonObject feedback(JsonObject req) {
            JsonObject entry = req.deepCopy();
            entry.addProperty("receivedAt", System.currentTimeMillis());
            feedback.add(entry);
            return confirmation(1, "feedback " + feedback.size() + " stored");
        }

        synchronized JsonObject upload(Map<String, String> query, byte[] body) {
            if (body.length == 0) {
                throw new BadRequest("empty upload");
            }
            String name = query.containsKey("name") ? query.get("name") : "image";
            name = name.replaceAll("[^A-Za-z0-9._-]", "_");
            String stored = "up-" + (uploads.size() + 1) + "-" + name;
            uploads.put(stored, new Media(contentTypeOf(stored, body), body));
            return confirmation(1, "media/" + stored);
        }

        synchronized JsonObject stickers(String base) {
            JsonArray list = new JsonArray();
            for (JsonObject sticker : stickers) {
                JsonObject copy = sticker.deepCopy();
                copy.addProperty("streamURL", absolute(base, sticker.get("streamURL").getAsString()));
                list.add(copy);
            }
            JsonObject root = new JsonObject();
            root.add("posts", list);
            return root;
        }

        synchronized String postPage(String idText, String base) {
            int id;
            try {
                id = Integer.parseInt(idText);
            } catch (NumberFormatException e) {
                return null;
            }
            JsonObject post = find(id);
            if (post == null) {
                return null;
            }
            JsonObject out = withCounts(post, null, base);
            JsonObject m = out.getAsJsonObject("multimedia");
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(out.get("title").getAsString())
                    + "</title></head><body><h1>" + html(out.get("title").getAsString()) + "</h1><img src=\""
                    + html(m.get("thumbnail").getAsString()) + "\" width=\"100%\"><p>" + html(out.get("body").getAsString())
                    + "</p><p>" + out.get("likes").getAsLong() + " likes, " + out.get("shares").getAsLong()
                    + " shares</p></body></html>";
        }

        synchronized Media media(String name) {
            Media uploaded = uploads.get(name);
            if (uploaded != null) {
                return uploaded;
            }
            int[] size = mediaSizes.get(name);
            return size == null ? null : placeholder(name, size);
        }

        synchronized JsonObject stats() {
            JsonObject root = new JsonObject();
            root.addProperty("users", userCategories.size());
            JsonObject users = new JsonObject();
            for (Map.Entry<String, Set<String>> e : userCategories.entrySet()) {
                users.add(e.getKey(), GSON.toJsonTree(e.getValue()));
            }
            root.add("userCategories", users);
            root.add("phoneNumbers", GSON.toJsonTree(userPhones));
            JsonObject counts = new JsonObject();
            for (JsonObject post : posts) {
                JsonObject c = withCounts(post, null, "");
                JsonObject one = new JsonObject();
                one.addProperty("likes", c.get("likes").getAsLong());
                one.addProperty("shares", c.get("shares").getAsLong());
                counts.add(String.valueOf(post.get("id").getAsInt()), one);
            }
            root.add("posts", counts);
            root.add("feedback", GSON.toJsonTree(feedback));
            root.add("uploads", GSON.toJsonTree(new ArrayList<>(uploads.keySet())));
            return root;
        }

        private JsonObject postsResponse(List<JsonObject> page, String userId, String base, String message) {
            JsonArray list = new JsonArray();
            for (JsonObject post : page) {
                list.add(withCounts(post, userId, base));
            }
            JsonObject data = new JsonObject();
            data.add("posts", list);
            JsonObject root = confirmation(1, message);
            root.add("data", data);
            return root;
        }

        /** A copy of the stored post with live counts, canLike for the user and absolute URLs. */
        private JsonObject withCounts(JsonObject post, String userId, String base) {
            int id = post.get("id").getAsInt();
            JsonObject out = post.deepCopy();
            Set<String> users = likedBy.get(id);
            Long shared = sharesAdded.get(id);
            out.addProperty("likes", post.get("likes").getAsLong() + (users == null ? 0 : users.size()));
            out.addProperty("shares", post.get("shares").getAsLong() + (shared == null ? 0 : shared));
            out.addProperty("canLike", users != null && userId != null && users.contains(userId) ? 0 : 1);
            out.addProperty("url", absolute(base, post.get("url").getAsString()));
            JsonObject m = out.getAsJsonObject("multimedia");
            m.addProperty("url", absolute(base, m.get("url").getAsString()));
            m.addProperty("thumbnail", absolute(base, m.get("thumbnail").getAsString()));
            return out;
        }

        private JsonObject find(int id) {
            for (JsonObject post : posts) {
                if (post.get("id").getAsInt() == id) {
                    return post;
                }
            }
            return null;
        }

        private void sort(List<JsonObject> list, String feedType, final long now) {
            final Comparator<JsonObject> newest = (a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong());
            Comparator<JsonObject> order;
            if ("hot".equalsIgnoreCase(feedType)) {
                order = (a, b) -> Long.compare(engagement(b), engagement(a));
            } else if ("trending".equalsIgnoreCase(feedType)) {
                // Engagement decayed by age in hours, measured from the request's time stamp.
                order = (a, b) -> Double.compare(trendScore(b, now), trendScore(a, now));
            } else {
                order = newest;
            }
            Collections.sort(list, order.thenComparing(newest));
        }

        private long engagement(JsonObject post) {
            JsonObject c = withCounts(post, null, "");
            return c.get("likes").getAsLong() + c.get("shares").getAsLong();
        }

        private double trendScore(JsonObject post, long now) {
            JsonObject c = withCounts(post, null, "");
            double hours = Math.max(0, now - post.get("timestamp").getAsLong()) / 3600000.0;
            return (c.get("likes").getAsLong() + 2.0 * c.get("shares").getAsLong()) / Math.pow(hours + 2, 1.5);
        }
    }

    private static final class Media {
        final String contentType;
        final byte[] bytes;

        Media(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------

    private static boolean isVideo(JsonObject post) {
        return "video".equalsIgnoreCase(post.getAsJsonObject("multimedia").get("type").getAsString());
    }

    private static void addSplit(Set<String> into, String group) {
        for (String c : group.split(",")) {
            String t = c.trim().toLowerCase(Locale.ROOT);
            if (!t.isEmpty()) {
                into.add(t);
            }
        }
    }

    private static JsonObject confirmation(int code, String message) {
        JsonObject root = new JsonObject();
        root.addProperty("responseCode", code);
        root.addProperty("message", message);
        return root;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static long num(JsonObject o, String key, long fallback) {
        if (!o.has(key) || o.get(key).isJsonNull()) {
            return fallback;
        }
        try {
            return o.get(key).getAsLong();
        } catch (RuntimeException e) {
            throw new BadRequest(key + " is not a number");
        }
    }

    private static String absolute(String base, String url) {
        return url.contains("://") ? url : base + url;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String contentTypeOf(String name, byte[] body) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return body.length > 3 && (body[0] & 0xff) == 0xff && (body[1] & 0xff) == 0xd8 ? "image/jpeg" : "application/octet-stream";
    }

    /** A plain single-colour image of the media's size (at most 640 px wide), colour from its name. */
    private static Media placeholder(String name, int[] size) {
        int w = Math.min(640, Math.max(1, size[0]));
        int h = Math.max(1, (int) ((long) size[1] * w / Math.max(1, size[0])));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.25f, 0.85f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        String format = name.endsWith(".gif") ? "gif" : name.endsWith(".jpg") ? "jpg" : "png";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Media("image/" + ("jpg".equals(format) ? "jpeg" : format), out.toByteArray());
    }

    private static String headerOr(HttpExchange exchange, String name, String fallback) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (out.size() > MAX_UPLOAD) {
                    throw new BadRequest("body larger than " + MAX_UPLOAD + " bytes");
                }
            }
        }
        return out.toByteArray();
    }

    /** The JSON of a request: form field "data" (what Retrofit's @Field sends) or a raw JSON body. */
    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        String body = new String(readBody(exchange), StandardCharsets.UTF_8).trim();
        String type = headerOr(exchange, "Content-Type", "");
        String json = body;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            json = parseForm(body).get("data");
        }
        if (json == null || json.isEmpty()) {
            throw new BadRequest("request JSON is missing");
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                throw new BadRequest("request JSON is not an object");
            }
            return element.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new BadRequest("malformed JSON: " + e.getMessage());
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String raw = exchange.getRequestURI().getRawQuery();
        return raw == null ? new HashMap<String, String>() : parseForm(raw);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> values = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                values.put(key, value);
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                throw new BadRequest("malformed form data");
            }
        }
        return values;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
