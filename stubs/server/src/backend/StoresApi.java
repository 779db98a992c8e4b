package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * The store list and the address search behind it.
 * GET {api}/stores?latitude=&longitude= [Bearer] -> {stores}: the stores of seed/ordering.json, each with
 *     its distance in miles, nearest first; a 0/0 position (none known) keeps the seed's order, without distances.
 * GET /geocoding/v5/mapbox.places/{query}.json?access_token= -> a Mapbox geocoding answer whose
 *     features are the addresses of seed/places.json whose name holds the query; an empty query is
 *     refused (422), like Mapbox's own.
 */
class StoresApi implements BackendServer.Api {

    private final BackendServer backend;

    StoresApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("places");
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        Matcher m;
        if (BackendServer.match(r, "GET", BackendServer.API + "/stores", path) != null) {
            backend.signedIn(r);
            return stores(Double.parseDouble(r.param("latitude")), Double.parseDouble(r.param("longitude")));
        }
        // The access_token parameter is never read, so any token or none gets an answer, unlike
        // Mapbox, which answers 401 without a valid token.
        if ((m = BackendServer.match(r, "GET", "/geocoding/v5/mapbox.places/(.*)\\.json", path)) != null) {
            return geocode(m.group(1).trim());
        }
        return BackendServer.NOT_MINE;
    }

    private ObjectNode stores(double latitude, double longitude) {
        List<ObjectNode> stores = new ArrayList<>();
        for (JsonNode store : backend.data.get("ordering").path("stores")) {
            stores.add(store.deepCopy());
        }
        if (latitude != 0 || longitude != 0) {
            for (ObjectNode store : stores) {
                store.put("distance", miles(latitude, longitude, store.path("latitude").asDouble(), store.path("longitude").asDouble()));
            }
            stores.sort(Comparator.comparingDouble(store -> store.path("distance").asDouble()));
        }
        ObjectNode answer = backend.mapper.createObjectNode();
        answer.putArray("stores").addAll(stores);
        return answer;
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    private ObjectNode geocode(String query) {
        if (query.isEmpty()) {
            throw new BackendServer.Failure(422, "InvalidInput", "Query must not be empty");
        }
        ObjectNode answer = backend.mapper.createObjectNode().put("type", "FeatureCollection").put("attribution", "");
        answer.putArray("query").add(query);
        ArrayNode features = answer.putArray("features");
        // Every matching place becomes a feature, with no cap, unlike Mapbox, which gives at most
        // five unless a limit is set.
        for (JsonNode place : backend.data.get("places")) {
            String name = place.path("placeName").asText();
            if (name.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                // These features lack the relevance and place_type that each Mapbox feature
                // carries.
                ObjectNode feature = features.addObject().put("type", "Feature").put("id", "address." + features.size())
                        .put("text", name).put("place_name", name);
                feature.putArray("center").add(place.path("longitude").asDouble()).add(place.path("latitude").asDouble());
                feature.putObject("geometry").put("type", "Point").putArray("coordinates")
                        .add(place.path("longitude").asDouble()).add(place.path("latitude").asDouble());
                feature.putObject("properties");
            }
        }
        return answer;
    }
}
