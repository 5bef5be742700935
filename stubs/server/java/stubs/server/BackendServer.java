/*
 * Serves the stub's HTTP requests: handle sends paths under /images/ and /pages/ straight from
 * files in dataDir (adding .html for pages, 404 when the file is missing); for other paths it
 * merges the URL query with a form-encoded POST body, or keeps any other body under "body", and
 * passes them to answer. answer chooses the reply by path from the JSON loaded in the constructor,
 * and any RuntimeException there becomes an empty 404. Replies have each "{host}" replaced by the
 * base URL. The OTA list and the agreement map change only inside the synchronized answer. start
 * must run before stop or base, which read the server field.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's back end, which can't be had: an HTTP server on 127.0.0.1 that answers
 * the paths of the app's Retrofit interfaces from the JSON files in stubs/server/data, by the
 * request's values. POSTs are kept in memory and later answers reflect them. Envelope answers are
 * {code, description, data}: code 0 is success, -1 means nothing is held for the request.
 * Run alone with {@code java ... stubs.server.BackendServer [port]}.
 */
public class BackendServer {
    private static final int TOPIC_PAGE_SIZE = 2;
    private final Map<String, JsonObject> data = new HashMap<>();
    private final List<JsonObject> otaRecords = new ArrayList<>();
    private final Map<String, Integer> secretAgreements = new HashMap<>();
    private final Path dataDir;
    private HttpServer server;

    public BackendServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String name : new String[]{"guide", "main", "update", "push", "feedback", "mine"}) {
            data.put(name, JsonParser.parseString(Files.readString(dataDir.resolve(name + ".json"))).getAsJsonObject());
        }
    }

    /** Starts on the port (0 picks a free one) and points the app's ApiClient settings at it. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = base();
        System.setProperty("miservice.api.1", base);
        System.setProperty("miservice.api.2", base + "feedback/");
        System.setProperty("miservice.api.4", base + "mine/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTA records posted so far. */
    public List<JsonObject> getOtaRecords() {
        return otaRecords;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String filePath = exchange.getRequestURI().getPath();
        if (filePath.startsWith("/images/") || filePath.startsWith("/pages/")) {
            Path image = dataDir.resolve(filePath.substring(1) + (filePath.startsWith("/pages/") ? ".html" : ""));
            boolean found = Files.isRegularFile(image);
            exchange.getResponseHeaders().set("Content-Type", filePath.startsWith("/pages/") ? "text/html; charset=utf-8" : "image/png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? Files.size(image) : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    Files.copy(image, out);
                }
            }
            return;
        }
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    query.putAll(parse(body));
                } else {
                    query.put("body", body);
                }
            }
        }
        JsonElement answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), query, exchange.getRequestHeaders().getFirst("userId"));
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0]
                : new Gson().toJson(answer).replace("{host}", base()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonElement answer(String path, Map<String, String> q, String userId) {
        JsonObject guide = data.get("guide");
        switch (path) {
            case "/guide/home":
                return ok(byKey(guide.getAsJsonObject("home"), q.get("region")));
            case "/guide/card":
                return ok(cardWithLabel(allHomeCards(guide), q.get("label")));
            case "/guide/func":
                return ok(cardWithLabel(guide.getAsJsonArray("func"), q.get("label")));
            case "/guide/notification":
                return ok(notification(guide.getAsJsonArray("notifications"), q.get("label"), q.get("language")));
            case "/guide/topics":
                return ok(topicPage(guide.getAsJsonArray("topics"), Integer.parseInt(q.get("page"))));
            case "/mine/global":
                JsonObject flag = new JsonObject();
                flag.addProperty("code", 0);
                flag.addProperty("data", contains(data.get("main").getAsJsonArray("mineGlobalRegions"), q.get("region")));
                return flag;
            case "/update/config":
                return ok(data.get("update").get("config"));
            case "/update/guide":
                JsonObject byId = data.get("update").getAsJsonObject("guides").getAsJsonObject(q.get("id"));
                return ok(byId == null ? null : byKey(byId, q.get("region")));
            case "/ota/record":
                otaRecords.add(JsonParser.parseString(q.get("body")).getAsJsonObject());
                JsonObject recorded = new JsonObject();
                recorded.addProperty("code", 0);
                recorded.addProperty("description", "record " + otaRecords.size());
                return recorded;
            case "/push/notification-setting":
                return find(data.get("push").getAsJsonArray("settings"), s -> q.get("label").equals(s.get("label").getAsString())
                        && q.get("flag").equals(s.get("flag").getAsString()));
            case "/feedback/faq/frequent":
                JsonObject frequent = new JsonObject();
                frequent.add("relativeQuestions", titles(byKey(data.get("feedback").getAsJsonObject("frequent"), q.get("location"))));
                return ok(frequent);
            case "/feedback/faq/ask":
                String asked = q.get("question").toLowerCase(Locale.ROOT);
                JsonObject faq = find(data.get("feedback").getAsJsonArray("faqs"),
                        f -> f.get("question").getAsString().toLowerCase(Locale.ROOT).contains(asked));
                return ok(faq);
            case "/feedback/faq/search":
                String keyword = q.get("query").toLowerCase(Locale.ROOT);
                JsonArray matches = new JsonArray();
                for (JsonElement question : data.get("feedback").getAsJsonArray("faqs")) {
                    if (question.getAsJsonObject().get("question").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                        matches.add(question.getAsJsonObject().get("question"));
                    }
                }
                JsonObject found = new JsonObject();
                found.add("relativeQuestions", titles(matches));
                return ok(found);
            case "/feedback/control":
                return ok(data.get("feedback").get("control"));
            case "/feedback/secret/check":
            case "/feedback/secret/set":
                return secret(path.endsWith("set"), JsonParser.parseString(q.get("data")).getAsJsonObject());
            case "/mine/user":
                return userId == null ? null : data.get("mine").getAsJsonObject("users").get(userId);
            case "/mine/services":
                return byKey(data.get("mine").getAsJsonObject("services"), cityOf(q));
            case "/mine/cities":
                JsonObject cities = new JsonObject();
                cities.add("list", data.get("mine").get("cities"));
                return ok(cities);
            default:
                return null;
        }
    }

    /** The request's city: its area_name, else the city within a degree of its lng/lat. */
    private String cityOf(Map<String, String> q) {
        if (q.get("area_name") != null && !q.get("area_name").isEmpty()) {
            return q.get("area_name");
        }
        for (Map.Entry<String, JsonElement> city : data.get("mine").getAsJsonObject("coordinates").entrySet()) {
            JsonArray lngLat = city.getValue().getAsJsonArray();
            if (!q.getOrDefault("lng", "").isEmpty()
                    && Math.abs(Double.parseDouble(q.get("lng")) - lngLat.get(0).getAsDouble()) < 1
                    && Math.abs(Double.parseDouble(q.get("lat")) - lngLat.get(1).getAsDouble()) < 1) {
                return city.getKey();
            }
        }
        return null;
    }

    private JsonElement secret(boolean set, JsonObject request) {
        String key = request.get("deviceName").getAsString() + "/" + request.get("type").getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty("type", request.get("type").getAsInt());
        if (set) {
            secretAgreements.put(key, request.get("confirm").getAsInt() == 1 ? 1 : 0);
            answer.addProperty("result", 1);
        }
        answer.addProperty("isAgree", secretAgreements.getOrDefault(key, 0));
        return answer;
    }

    private static JsonObject ok(JsonElement value) {
        JsonObject envelope = new JsonObject();
        if (value == null || value.isJsonNull()) {
            envelope.addProperty("code", -1);
            envelope.addProperty("description", "not found");
        } else {
            envelope.addProperty("code", 0);
            envelope.add("data", value);
        }
        return envelope;
    }

    /** The value under key, else under "default". */
    private static JsonElement byKey(JsonObject map, String key) {
        return key != null && map.has(key) ? map.get(key) : map.get("default");
    }

    private static JsonArray allHomeCards(JsonObject guide) {
        JsonArray cards = new JsonArray();
        for (Map.Entry<String, JsonElement> region : guide.getAsJsonObject("home").entrySet()) {
            cards.addAll(region.getValue().getAsJsonObject().getAsJsonArray("cardList"));
        }
        return cards;
    }

    private static JsonElement cardWithLabel(JsonArray cards, String label) {
        return find(cards, card -> find(card.getAsJsonArray("pageInfoList"),
                page -> page.get("label").getAsString().equals(label)) != null);
    }

    private static JsonElement notification(JsonArray notifications, String label, String language) {
        JsonObject found = find(notifications, n -> n.get("label").getAsString().equals(label));
        if (found == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("url", found.get("url"));
        answer.add("title", byKey(found.getAsJsonObject("title"), language));
        return answer;
    }

    private static JsonElement topicPage(JsonArray topics, int page) {
        JsonArray list = new JsonArray();
        int from = (page - 1) * TOPIC_PAGE_SIZE;
        for (int i = from; i >= 0 && i < topics.size() && i < from + TOPIC_PAGE_SIZE; i++) {
            list.add(topics.get(i));
        }
        if (list.size() == 0) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("hasNextPage", from + TOPIC_PAGE_SIZE < topics.size());
        return answer;
    }

    private static JsonArray titles(JsonElement questions) {
        JsonArray items = new JsonArray();
        for (JsonElement question : questions.getAsJsonArray()) {
            JsonObject item = new JsonObject();
            item.add("title", question);
            items.add(item);
        }
        return items;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private interface Match {
        boolean test(JsonObject object);
    }

    private static JsonObject find(JsonArray array, Match match) {
        for (JsonElement element : array) {
            if (match.test(element.getAsJsonObject())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18391;
        new BackendServer(Paths.get("stubs/server/data")).start(port);
        System.out.println("back-end stand-in on http://127.0.0.1:" + port + "/");
    }
}
