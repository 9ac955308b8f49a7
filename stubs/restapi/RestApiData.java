// Stand-in for the app's REST API, a server that can't be had here: the small data set the
// replacement serves (offers and their merchants' reviews, flyers with their pages and suppliers'
// branches, places), made in code.
package restapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RestApiData {

    static final String BASE = "http://localhost:" + RestApiServer.PORT;

    /** offer id -> offer, as the API sends it */
    final Map<String, JsonObject> offers = new LinkedHashMap<>();
    /** category id -> name */
    final Map<String, String> categories = new LinkedHashMap<>();
    /** merchant id -> reviews, newest first */
    final Map<String, List<JsonObject>> reviews = new LinkedHashMap<>();
    final List<JsonObject> flyers = new ArrayList<>();
    final List<JsonObject> branches = new ArrayList<>();
    /** place id -> {description, lat, lng} */
    final Map<String, JsonObject> places = new LinkedHashMap<>();

    RestApiData() {
        categories.put("10", "Smartphone");
        categories.put("20", "Televisori");
        categories.put("30", "Caffè");
        offer("1001", "10", "Apple iPhone 15 128GB", "789.00", "m1", "Elettro Milano", "0", "FPN-IP15");
        offer("1002", "10", "Apple iPhone 15 128GB Nero", "809.90", "m2", "Tutto Tech", "9.90", "FPN-IP15");
        offer("1003", "10", "Samsung Galaxy S24 256GB", "699.00", "m1", "Elettro Milano", "0", "FPN-S24");
        offer("1004", "10", "Custodia iPhone 15 silicone", "19.90", "m3", "Accessori Web", "4.90", "FPN-CASE15");
        offer("2001", "20", "Samsung TV QLED 55 pollici", "649.00", "m2", "Tutto Tech", "-1", "FPN-TV55");
        offer("2002", "20", "LG TV OLED 48 pollici", "899.00", "m1", "Elettro Milano", "0", "FPN-OLED48");
        offer("3001", "30", "Macchina caffè espresso De'Longhi", "129.90", "m3", "Accessori Web", "5.00", "FPN-DL");
        offer("3002", "30", "Caffè in grani 1kg", "14.50", "m3", "Accessori Web", "4.90", "FPN-BEANS");
        JsonObject campaign = new JsonObject();
        JsonObject badge = new JsonObject();
        badge.addProperty("label", "Black Friday");
        badge.addProperty("text_color", "#FFFFFF");
        badge.addProperty("background_color", "#000000");
        campaign.add("badge", badge);
        campaign.addProperty("listing_price", "899,00");
        campaign.addProperty("promo_discount", "12");
        offers.get("1001").add("specialcampaign", campaign);

        // Elettro Milano has enough reviews for two pages.
        for (int i = 25; i >= 1; i--) {
            review("m1", "r1-" + i, i % 3 == 0 ? "123456" : "cliente" + i, String.format("2024-%02d-%02d", 1 + i % 12, 1 + i % 28),
                    "Acquisto " + i, "Consegna puntuale, prodotto come descritto.", i % 2 == 0 ? "Prezzo" : "", i % 4 == 0 ? "Imballo" : "",
                    3 + i % 3, i == 25 ? "Grazie per la fiducia!" : null);
        }
        review("m2", "r2-1", "anna", "2024-05-02", "Ottimo", "Tutto perfetto.", "Rapidità", "", 5, null);
        review("m2", "r2-2", "luca", "2024-04-11", "Ritardo", "Consegna in ritardo di una settimana.", "", "Tempi", 2,
                "Ci scusiamo per il ritardo del corriere.");

        // Each offer tells its merchant's rating and how many reviews make it.
        for (JsonObject offer : offers.values()) {
            String merchantId = offer.get("merchantid").getAsString();
            int count = reviews.getOrDefault(merchantId, List.of()).size();
            offer.addProperty("reviewscount", count);
            offer.addProperty("rating", count == 0 ? "" : String.valueOf(averageRating(merchantId)));
        }

        supplier("s1", "SuperMercato Lombardo", new double[][]{{45.4642, 9.1900}, {45.4781, 9.2265}}, new String[]{"Milano", "Milano"},
                new String[]{"MI", "MI"});
        supplier("s2", "Casa & Tech", new double[][]{{45.0703, 7.6869}}, new String[]{"Torino"}, new String[]{"TO"});
        supplier("s3", "Roma Market", new double[][]{{41.9028, 12.4964}}, new String[]{"Roma"}, new String[]{"RM"});
        flyer("c1", "s1", "Offerte di dicembre", "2026-12-01", "2026-12-31", new String[][]{{"1001", "3001"}, {"link:https://example.com/natale"}});
        flyer("c2", "s2", "Tech week", "2026-12-10", "2026-12-20", new String[][]{{"2001"}, {"2002", "1003"}, {}});
        flyer("c3", "s3", "Sconti Roma", "2026-12-05", "2026-12-25", new String[][]{{"3002"}});

        place("p-mi", "Milano, MI, Italia", 45.4642, 9.1900);
        place("p-mo", "Monza, MB, Italia", 45.5845, 9.2744);
        place("p-to", "Torino, TO, Italia", 45.0703, 7.6869);
        place("p-rm", "Roma, RM, Italia", 41.9028, 12.4964);
        place("p-pa", "Palermo, PA, Italia", 38.1157, 13.3615);
    }

    private void offer(String id, String categoryId, String name, String price, String merchantId, String merchantName,
                       String deliveryCost, String fpn) {
        JsonObject offer = new JsonObject();
        offer.addProperty("id", id);
        offer.addProperty("productname", name);
        offer.addProperty("price", price);
        offer.addProperty("deliverycost", deliveryCost);
        offer.addProperty("categoryid", categoryId);
        offer.addProperty("categoryname", categories.get(categoryId));
        offer.addProperty("merchantid", merchantId);
        offer.addProperty("merchantname", merchantName);
        offer.addProperty("fpn", fpn);
        offer.addProperty("image", BASE + "/images/offers/" + id + ".png");
        offer.addProperty("url", BASE + "/go/" + id);
        offer.addProperty("urlforshare", BASE + "/offers/" + id);
        offer.addProperty("description", name + ", venduto da " + merchantName + ".");
        offer.addProperty("transactionid", "t-" + id);
        offer.addProperty("cpc", "0.25");
        offers.put(id, offer);
    }

    private void review(String merchantId, String id, String user, String date, String title, String content, String pros,
                        String cons, int rating, String reply) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("username", user);
        attributes.addProperty("created-at", date);
        attributes.addProperty("purchased-at", date);
        attributes.addProperty("title", title);
        attributes.addProperty("content", content);
        attributes.addProperty("pros", pros);
        attributes.addProperty("cons", cons);
        attributes.addProperty("rating", rating);
        if (reply != null) {
            JsonObject replyObject = new JsonObject();
            replyObject.addProperty("content", reply);
            replyObject.addProperty("created-at", date);
            attributes.add("reply", replyObject);
        }
        JsonObject resource = new JsonObject();
        resource.addProperty("type", "merchant-reviews-caltetor-reviews");
        resource.addProperty("id", id);
        resource.add("attributes", attributes);
        reviews.computeIfAbsent(merchantId, m -> new ArrayList<>()).add(resource);
    }

    private void supplier(String id, String name, double[][] positions, String[] cities, String[] provinces) {
        for (int i = 0; i < positions.length; i++) {
            JsonObject branch = new JsonObject();
            branch.addProperty("supplier_id", id);
            JsonObject supplier = new JsonObject();
            supplier.addProperty("name", name);
            branch.add("supplier", supplier);
            branch.addProperty("address", "Via del Commercio " + (i + 1));
            branch.addProperty("operating_hours", "Lun-Sab 8:30-20:00");
            branch.addProperty("latitude", positions[i][0]);
            branch.addProperty("longitude", positions[i][1]);
            branch.addProperty("contact_number", "+39 02 000000" + i);
            JsonObject region = new JsonObject();
            region.addProperty("city", cities[i]);
            region.addProperty("province", provinces[i]);
            branch.add("region", region);
            branches.add(branch);
        }
    }

    /**
     * A flyer's pages, each a list of areas: an offer id, or "link:" and a URL.
     */
    private void flyer(String id, String supplierId, String name, String from, String to, String[][] pages) {
        JsonObject flyer = new JsonObject();
        flyer.addProperty("id", id);
        flyer.addProperty("name", name);
        JsonObject supplier = new JsonObject();
        supplier.addProperty("id", supplierId);
        supplier.addProperty("display_name", branchesOf(supplierId).get(0).getAsJsonObject("supplier").get("name").getAsString());
        flyer.add("supplier", supplier);
        flyer.addProperty("valid_from", from);
        flyer.addProperty("valid_to", to);
        flyer.addProperty("thumbnail", BASE + "/flyers/images/" + id + "/0.png");
        JsonArray pageArray = new JsonArray();
        for (int p = 0; p < pages.length; p++) {
            JsonObject page = new JsonObject();
            page.addProperty("image", BASE + "/flyers/images/" + id + "/" + (p + 1) + ".png");
            JsonArray areas = new JsonArray();
            for (int a = 0; a < pages[p].length; a++) {
                JsonObject area = new JsonObject();
                // Areas in percent of the page: stacked bands, left, top, right, bottom.
                JsonArray coordinates = new JsonArray();
                coordinates.add(10);
                coordinates.add(10 + a * 40);
                coordinates.add(90);
                coordinates.add(40 + a * 40);
                area.add("coordinates", coordinates);
                if (pages[p][a].startsWith("link:")) {
                    JsonObject link = new JsonObject();
                    link.addProperty("id", id + "-" + p + "-" + a);
                    link.addProperty("url", pages[p][a].substring("link:".length()));
                    area.add("link", link);
                } else {
                    JsonObject offer = new JsonObject();
                    offer.addProperty("id", pages[p][a]);
                    area.add("offer", offer);
                }
                areas.add(area);
            }
            page.add("areas", areas);
            pageArray.add(page);
        }
        flyer.add("pages", pageArray);
        flyers.add(flyer);
    }

    private void place(String id, String description, double lat, double lng) {
        JsonObject place = new JsonObject();
        place.addProperty("description", description);
        place.addProperty("lat", lat);
        place.addProperty("lng", lng);
        places.put(id, place);
    }

    /**
     * The average of the merchant's review ratings, to one decimal; 0 with no reviews.
     */
    double averageRating(String merchantId) {
        List<JsonObject> merchantReviews = reviews.getOrDefault(merchantId, List.of());
        double sum = 0;
        for (JsonObject review : merchantReviews) {
            sum += review.getAsJsonObject("attributes").get("rating").getAsDouble();
        }
        return merchantReviews.isEmpty() ? 0 : Math.round(sum / merchantReviews.size() * 10) / 10.0;
    }

    List<JsonObject> branchesOf(String supplierId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject branch : branches) {
            if (branch.get("supplier_id").getAsString().equals(supplierId)) {
                result.add(branch);
            }
        }
        return result;
    }

    /**
     * Great-circle distance in kilometres.
     */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
