// Stand-in for the app's REST API, a server that can't be had here: a small working replacement
// on loopback, with only the endpoints the app calls. It keeps its users, tokens, devices and
// favourites in memory and serves a small data set of its own. It "sends" the login
// e-mail by keeping the link it holds, for the one who reads the mailbox. Start it alone with
//   mvn -q test-compile exec:java -Dexec.mainClass=restapi.RestApiServer
// The app finds it through the mobile_api_base_uri setting.
package restapi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class RestApiServer {

    public static final int PORT = 18080;

    private static RestApiServer sRunning;

    /** e-mail -> user id */
    private final Map<String, String> mUsers = new ConcurrentHashMap<>();
    /** login token -> user id */
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    /** e-mail -> the login link last sent there */
    private final Map<String, String> mMailbox = new ConcurrentHashMap<>();
    /** user id -> push tokens of the user's devices */
    private final Map<String, Set<String>> mDevices = new ConcurrentHashMap<>();
    /** owner (a user's id, or a device's before login) -> favourites */
    private final Map<String, List<JsonObject>> mFavourites = new ConcurrentHashMap<>();
    private final Gson mGson = new Gson();
    private final HttpServer mServer;

    private RestApiServer(int port) throws IOException {
        mUsers.put("mario.rossi@example.com", "4b1d5c3e-0000-4000-8000-000000000001");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("REST API replacement on http://localhost:" + PORT);
    }

    /**
     * The server on PORT, started on the first call.
     */
    public static synchronized RestApiServer start() throws IOException {
        if (sRunning == null) {
            sRunning = new RestApiServer(PORT);
        }
        return sRunning;
    }

    /**
     * The login link last e-mailed to this address, or null.
     */
    public String lastLoginLink(String email) {
        return mMailbox.get(email);
    }

    public Set<String> devicesOf(String userId) {
        return mDevices.getOrDefault(userId, Set.of());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Response response;
        try {
            response = route(request);
        } catch (RuntimeException e) {
            response = new Response(400, error(e.getMessage()));
        }
        byte[] body = response.body == null ? new byte[0] : mGson.toJson(response.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Response route(Request request) {
        String route = request.method + " " + request.path;
        switch (route) {
            case "POST /api/v1/users/login":
                return login(request);
            case "POST /api/v2/users/signup":
                return signUp(request);
            case "POST /api/v1/favourites/migrate":
                return migrate(request);
            case "POST /api/v1/devices":
                return addDevice(request);
            default:
                return new Response(404, error("no route " + route));
        }
    }

    /**
     * Sends a login link to a registered address ("uuid" holds the e-mail).
     */
    private Response login(Request request) {
        String email = request.body().get("uuid").getAsString();
        String userId = mUsers.get(email);
        if (userId == null) {
            return new Response(404, error("no user " + email));
        }
        sendLoginLink(email, userId);
        return new Response(200, new JsonObject());
    }

    /**
     * Registers an address whose owner accepted the privacy policy, then sends it a login link.
     */
    private Response signUp(Request request) {
        JsonObject body = request.body();
        String email = body.get("uuid").getAsString();
        if (!body.has("privacy") || !body.get("privacy").getAsBoolean()) {
            return new Response(400, error("privacy not accepted"));
        }
        if (mUsers.putIfAbsent(email, UUID.randomUUID().toString()) != null) {
            return new Response(409, error("already registered " + email));
        }
        sendLoginLink(email, mUsers.get(email));
        return new Response(201, new JsonObject());
    }

    private void sendLoginLink(String email, String userId) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, userId);
        mMailbox.put(email, "caltetor://login?uuid=" + userId + "&token=" + token);
    }

    /**
     * The user's id when the request's token was given to that user; null otherwise.
     */
    private String authorized(Request request, String userId) {
        String owner = request.token == null ? null : mTokens.get(request.token);
        return owner != null && owner.equals(userId) ? owner : null;
    }

    private Response migrate(Request request) {
        String userId = authorized(request, request.query.get("uuid"));
        if (userId == null) {
            return new Response(401, error("not authorized"));
        }
        List<JsonObject> deviceFavourites = mFavourites.remove(request.query.get("udid"));
        if (deviceFavourites != null) {
            favouritesOf(userId).addAll(deviceFavourites);
        }
        return new Response(204, null);
    }

    private List<JsonObject> favouritesOf(String owner) {
        return mFavourites.computeIfAbsent(owner, id -> new CopyOnWriteArrayList<>());
    }

    private Response addDevice(Request request) {
        String userId = authorized(request, request.query.get("uuid"));
        if (userId == null) {
            return new Response(401, error("not authorized"));
        }
        mDevices.computeIfAbsent(userId, id -> new CopyOnWriteArraySet<>()).add(request.query.get("deviceid"));
        return new Response(204, null);
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final String token;
        private final String mBody;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            path = rawPath.length() > 1 && rawPath.endsWith("/") ? rawPath.substring(0, rawPath.length() - 1) : rawPath;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    query.put(decode(keyValue[0]), keyValue.length > 1 ? decode(keyValue[1]) : "");
                }
            }
            token = exchange.getRequestHeaders().getFirst("Authorization");
            try (InputStream in = exchange.getRequestBody()) {
                mBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        JsonObject body() {
            JsonElement body = JsonParser.parseString(mBody);
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        private static String decode(String value) {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        }
    }

    private static final class Response {
        final int status;
        final Object body;

        Response(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }
}
