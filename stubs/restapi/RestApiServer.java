// Stand-in for the app's REST API, a server that can't be had here: a small working replacement
// on loopback, with only the endpoints the app calls. It keeps its users, tokens, devices and
// favourites in memory and serves a small data set of its own. It "sends" the login
// e-mail by keeping the link it holds, for the one who reads the mailbox. Start it alone with
//   mvn -q test-compile exec:java -Dexec.mainClass=restapi.RestApiServer
// The app finds it through the mobile_api_base_uri setting.
package restapi;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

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
    private final RestApiData mData = new RestApiData();
    /** the clickouts recorded, in order */
    private final List<Map<String, String>> mClickouts = new CopyOnWriteArrayList<>();
    private final AtomicInteger mNextFavouriteId = new AtomicInteger(1);
    private final HttpServer mServer;

    private RestApiServer(int port) throws IOException {
        mUsers.put("mario.rossi@example.com", "4b1d5c3e-0000-4000-8000-000000000001");
        // The server listens on the loopback address only, so nothing off this machine can reach
        // it. Its users, tokens, devices and favourites last only as long as this process; a
        // restart begins again with just the one user added above.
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

    public List<Map<String, String>> clickouts() {
        return mClickouts;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Response response;
        try {
            response = route(request);
        } catch (RuntimeException e) {
            response = new Response(400, error(e.getMessage()));
        }
        byte[] body = response.image != null ? response.image
                : response.body == null ? new byte[0] : mGson.toJson(response.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.image != null ? "image/png" : "application/json; charset=utf-8");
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
            case "POST /api/v1/clickouts":
                return addClickout(request);
            case "GET /api/v1/favourites":
                return getFavourites(request);
            case "POST /api/v1/favourites":
                return addFavourite(request);
            case "GET /flyers/v2/catalogues":
                return getCatalogues(request);
            case "GET /flyers/branches":
                return getBranches(request);
            case "GET /places/autocomplete":
                return autocomplete(request);
            case "GET /places/details":
                return placeDetails(request);
            default:
                break;
        }
        String[] path = request.path.substring(1).split("/");
        if (route.matches("GET /[a-z]{2}/offers")) {
            return search(request);
        } else if (route.matches("GET /api/v1/offers/[^/]+")) {
            JsonObject offer = mData.offers.get(path[3]);
            return offer == null ? new Response(404, error("no offer")) : new Response(200, wrap("product", offer));
        } else if (route.matches("(PUT|DELETE) /api/v1/favourites/\\d+")) {
            return changeFavourite(request, Integer.parseInt(path[3]));
        } else if (route.matches("GET /flyers/v2/catalogues/[^/]+")) {
            JsonObject flyer = findFlyer(path[3]);
            return flyer == null ? new Response(404, error("no catalogue")) : new Response(200, flyer);
        } else if (route.matches("GET /[a-z]{2}/merchants/[^/]+/reviews")) {
            return merchantReviews(path[2], Integer.parseInt(request.query.getOrDefault("page", "1")));
        } else if (route.matches("GET /[a-z]{2}/merchants/[^/]+/rating")) {
            return merchantRating(path[2]);
        } else if (route.matches("GET (/images/offers|/flyers/images/[^/]+)/[^/]+\\.png")) {
            return new Response(RestApiImages.placeholder(request.path));
        }
        return new Response(404, error("no route " + route));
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

    /**
     * Offers whose name holds every word of the query, in the price range; with none, the query
     * corrected word by word to the nearest words the offers have, when that finds some. The
     * categories count the offers found; the products are a page of 20 of the chosen category.
     */
    private Response search(Request request) {
        String searchText = request.query.getOrDefault("search", "").trim();
        String query = searchText.toLowerCase(Locale.ITALIAN);
        Double min = price(request.query.get("minprice"));
        Double max = price(request.query.get("maxprice"));
        List<JsonObject> found = match(query, min, max);
        int hits = found.size();
        String correction = "";
        if (hits == 0) {
            String corrected = correct(query);
            if (!corrected.equals(query) && !match(corrected, min, max).isEmpty()) {
                correction = corrected;
                found = match(corrected, min, max);
            }
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject offer : found) {
            counts.merge(offer.get("categoryid").getAsString(), 1, Integer::sum);
        }
        String categoryId = request.query.getOrDefault("categoryid", "-1");
        List<JsonObject> inCategory = new ArrayList<>();
        for (JsonObject offer : found) {
            if (categoryId.equals("-1") || categoryId.equals(offer.get("categoryid").getAsString())) {
                inCategory.add(offer);
            }
        }
        JsonObject root = new JsonObject();
        root.addProperty("categoryid", categoryId);
        if (!categoryId.equals("-1")) {
            root.addProperty("categoryname", mData.categories.get(categoryId));
        }
        root.addProperty("total", inCategory.size());
        JsonArray categories = new JsonArray();
        counts.forEach((id, count) -> {
            JsonObject category = new JsonObject();
            category.addProperty("id", id);
            category.addProperty("name", mData.categories.get(id));
            category.addProperty("offers", count);
            categories.add(category);
        });
        root.add("category", categories);
        root.add("product", page(inCategory, Integer.parseInt(request.query.getOrDefault("page", "1"))));
        JsonObject spellcheck = new JsonObject();
        spellcheck.addProperty("search_text", searchText);
        spellcheck.addProperty("search_text_hits", hits);
        spellcheck.addProperty("correction", correction);
        root.add("spellcheck", spellcheck);
        return new Response(200, wrap("response", root));
    }

    private List<JsonObject> match(String query, Double min, Double max) {
        List<JsonObject> found = new ArrayList<>();
        String[] words = query.split("\\s+");
        for (JsonObject offer : mData.offers.values()) {
            String name = offer.get("productname").getAsString().toLowerCase(Locale.ITALIAN);
            double price = offer.get("price").getAsDouble();
            boolean all = !query.isEmpty();
            for (String word : words) {
                all &= name.contains(word);
            }
            if (all && (min == null || price >= min) && (max == null || price <= max)) {
                found.add(offer);
            }
        }
        return found;
    }

    private String correct(String query) {
        StringBuilder corrected = new StringBuilder();
        for (String word : query.split("\\s+")) {
            String best = word;
            int bestDistance = 3;
            for (JsonObject offer : mData.offers.values()) {
                for (String candidate : offer.get("productname").getAsString().toLowerCase(Locale.ITALIAN).split("\\s+")) {
                    int distance = editDistance(word, candidate);
                    if (distance < bestDistance) {
                        best = candidate;
                        bestDistance = distance;
                    }
                }
            }
            corrected.append(corrected.length() > 0 ? " " : "").append(best);
        }
        return corrected.toString();
    }

    private static int editDistance(String a, String b) {
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            for (int j = 0; j <= b.length(); j++) {
                d[i][j] = i == 0 ? j : j == 0 ? i : Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1),
                        d[i - 1][j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
        }
        return d[a.length()][b.length()];
    }

    /**
     * A price as the app sends it ("1.234,50", "12.5" or ""), or null when there is none.
     */
    private static Double price(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String plain = text.replaceAll("[^0-9,.]", "");
        return Double.parseDouble(plain.contains(",") ? plain.replace(".", "").replace(',', '.') : plain);
    }

    private static JsonArray page(List<JsonObject> items, int page) {
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * 20; i < Math.min(items.size(), page * 20); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private Response addClickout(Request request) {
        Map<String, String> clickout = new LinkedHashMap<>();
        request.body().entrySet().forEach(entry -> clickout.put(entry.getKey(), entry.getValue().getAsString()));
        if (!clickout.containsKey("deviceid") || !mData.offers.containsKey(clickout.get("offerid"))) {
            return new Response(400, error("clickout needs a device and an offer"));
        }
        mClickouts.add(clickout);
        return new Response(204, null);
    }

    private Response merchantReviews(String merchantId, int page) {
        List<JsonObject> reviews = mData.reviews.getOrDefault(merchantId, List.of());
        JsonObject document = new JsonObject();
        document.add("data", page(reviews, page));
        JsonObject meta = new JsonObject();
        meta.addProperty("total-count", reviews.size());
        document.add("meta", meta);
        return new Response(200, document);
    }

    private Response merchantRating(String merchantId) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("reviews-count", mData.reviews.getOrDefault(merchantId, List.of()).size());
        attributes.addProperty("average-rating", mData.averageRating(merchantId));
        JsonObject rating = new JsonObject();
        rating.addProperty("type", "merchant-ratings");
        rating.addProperty("id", merchantId);
        rating.add("attributes", attributes);
        return new Response(200, wrap("data", rating));
    }

    private JsonObject findFlyer(String id) {
        for (JsonObject flyer : mData.flyers) {
            if (flyer.get("id").getAsString().equals(id)) {
                return flyer;
            }
        }
        return null;
    }

    /**
     * The flyers with a branch of their supplier within 50 km of "gps" ("lat,lon"), nearest
     * first, each with that branch and its distance.
     */
    private Response getCatalogues(Request request) {
        double[] gps = gps(request.query.get("gps"));
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject flyer : mData.flyers) {
            JsonObject nearest = null;
            for (JsonObject branch : branchesNear(flyer.getAsJsonObject("supplier").get("id").getAsString(), gps, 50)) {
                nearest = nearest == null ? branch : nearest;
            }
            if (nearest != null) {
                JsonObject copy = flyer.deepCopy();
                copy.add("nearest_branch", nearest);
                copy.add("distance", nearest.get("distance"));
                near.add(copy);
            }
        }
        near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        return new Response(200, objects(near));
    }

    private Response getBranches(Request request) {
        double radius = Double.parseDouble(request.query.getOrDefault("radius", "100"));
        return new Response(200, objects(branchesNear(request.query.get("supplier_id"), gps(request.query.get("gps")), radius)));
    }

    private List<JsonObject> branchesNear(String supplierId, double[] gps, double radius) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject branch : mData.branchesOf(supplierId)) {
            double distance = RestApiData.distance(gps[0], gps[1], branch.get("latitude").getAsDouble(), branch.get("longitude").getAsDouble());
            if (distance <= radius) {
                JsonObject copy = branch.deepCopy();
                copy.addProperty("distance", Math.round(distance * 100) / 100.0);
                near.add(copy);
            }
        }
        near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        return near;
    }

    private static double[] gps(String gps) {
        String[] latLon = gps.split(",");
        return new double[]{Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])};
    }

    private static JsonObject objects(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return wrap("objects", array);
    }

    private Response autocomplete(Request request) {
        String input = request.query.getOrDefault("input", "").toLowerCase(Locale.ITALIAN);
        JsonArray predictions = new JsonArray();
        mData.places.forEach((id, place) -> {
            if (!input.isEmpty() && place.get("description").getAsString().toLowerCase(Locale.ITALIAN).contains(input)) {
                JsonObject prediction = new JsonObject();
                prediction.addProperty("place_id", id);
                prediction.add("description", place.get("description"));
                predictions.add(prediction);
            }
        });
        return new Response(200, wrap("predictions", predictions));
    }

    private Response placeDetails(Request request) {
        JsonObject place = mData.places.get(request.query.get("placeid"));
        if (place == null) {
            return new Response(404, error("no place"));
        }
        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("lng"));
        return new Response(200, wrap("result", wrap("geometry", wrap("location", location))));
    }

    /**
     * The user's favourites, each with its offer as it is now; an offer gone from the catalogue
     * keeps only what the favourite knew of it.
     */
    private Response getFavourites(Request request) {
        String userId = authorized(request, request.query.get("uuid"));
        if (userId == null) {
            return new Response(401, error("not authorized"));
        }
        JsonArray favourites = new JsonArray();
        for (JsonObject favourite : favouritesOf(userId)) {
            JsonObject copy = favourite.deepCopy();
            JsonObject offer = mData.offers.get(favourite.get("offerid").getAsString());
            if (offer == null) {
                offer = new JsonObject();
                offer.add("id", favourite.get("offerid"));
                offer.add("fpn", favourite.get("fpn"));
                offer.add("productname", favourite.get("productname"));
            }
            copy.add("product", offer);
            favourites.add(copy);
        }
        return new Response(200, wrap("favourites", wrap("favourite", favourites)));
    }

    private Response addFavourite(Request request) {
        JsonObject body = request.body();
        String userId = authorized(request, body.get("uuid").getAsString());
        if (userId == null) {
            return new Response(401, error("not authorized"));
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ITALIAN).format(new Date());
        JsonObject favourite = body.deepCopy();
        // Favourite ids come from a single counter shared by every user. It starts at 1 on each
        // start, so ids are reused after a restart.
        favourite.addProperty("favouriteid", mNextFavouriteId.getAndIncrement());
        favourite.add("oldprice", body.get("currentprice"));
        favourite.addProperty("insertdate", date);
        favourite.addProperty("price_update_date", date);
        favouritesOf(userId).add(0, favourite);
        JsonObject created = new JsonObject();
        created.addProperty("favouriteid", favourite.get("favouriteid").getAsString());
        return new Response(201, created);
    }

    /**
     * PUT takes the alert price, the notification switch and the read mark; DELETE removes.
     */
    private Response changeFavourite(Request request, int favouriteId) {
        // Any token this server handed out is enough here: no uuid is checked. The favourite is
        // looked up only among the favourites of the token's own user, so another user's id gives
        // 404.
        String owner = request.token == null ? null : mTokens.get(request.token);
        if (owner == null) {
            return new Response(401, error("not authorized"));
        }
        List<JsonObject> favourites = favouritesOf(owner);
        for (JsonObject favourite : favourites) {
            if (favourite.get("favouriteid").getAsInt() == favouriteId) {
                if (request.method.equals("DELETE")) {
                    favourites.remove(favourite);
                } else {
                    JsonObject body = request.body();
                    for (String key : new String[]{"priceforalert", "notification", "read"}) {
                        if (body.has(key)) {
                            favourite.add(key, body.get(key));
                        }
                    }
                }
                return new Response(204, null);
            }
        }
        return new Response(404, error("no favourite " + favouriteId));
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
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
        final byte[] image;

        Response(int status, Object body) {
            this.status = status;
            this.body = body;
            this.image = null;
        }

        Response(byte[] image) {
            this.status = 200;
            this.body = null;
            this.image = image;
        }
    }
}
