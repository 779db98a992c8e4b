package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the brand's backend, which can't be had here: a small working replacement on
 * 127.0.0.1. State lives in memory, seeded from the JSON files in stubs/server/seed; every answer
 * is computed from that state and the request. Errors answer {"code": ..., "message": ...}.
 *
 * Endpoints ({api} is the base API name, "/api"); [Bearer] ones take the token that sign-in issues
 * ("Authorization: Bearer ..."), [CLIENTID] ones the client id header:
 * POST {api}/signin [CLIENTID] {email, password}; {api}/signout [Bearer]
 * GET  {api}/users/me [Bearer]
 * POST {api}/users [CLIENTID] (sign-up), {api}/users/passwordreset [CLIENTID] {email}
 * GET  /incentivio-offers-api/clients/{clientId}/users/{userId}/distributedoffers?count=&hasoffercost=&page=&status=... [Bearer]
 * PUT  /incentivio-offers-api/clients/{clientId}/distrubutedoffers/changestatus [Bearer]
 * POST {api}/redeemofferbyid, {api}/processqrcode [Bearer]
 * POST {api}/giftcard/lookup
 * GET  {api}/cachedcatalogs/compressed?langCode=&localDate=&clientId=&storeId=&includeChildElements=&checksum=
 * GET  {api}/catalogs?langCode=&localDate=&clientId=&storeId=&includeChildElements= (no storeId: the brand menu)
 * GET  {api}/distributedmessages?langCode=, {api}/distributedmessages/{id}?langCode= [Bearer]
 * PUT  {api}/distributedmessages/changestatus [Bearer] (MessagesApi)
 * Saved cards: CardApi; the card gateways and the hosted card page: CardGatewayApi; order payments
 * and gift card purchases: PaymentApi; the user's gift card: GiftCardApi.
 * GET  {api}/surveys/{id}?langCode=, POST {api}/surveys/{id}/answers [Bearer] (SurveysApi)
 * POST {api}/points/scan [Bearer] (PointScanApi)
 * The store list, nearest first, and the address search (Mapbox geocoding): StoresApi.
 * POST {api}/activitybasedcontents [Bearer], GET {api}/images/{name} (ContentApi)
 */
public class BackendServer {

    public static final String API = "/api";
    private static final String OFFERS_API = "/incentivio-offers-api/clients/([^/]+)";
    private static final String[] SEEDS = {"client", "users", "offers", "giftcards", "catalogs"};
    private static final List<String> USER_FIELDS = List.of("email", "password", "firstName", "lastName",
            "phoneNumber", "birthday", "gender", "emailSubscribed", "smsSubscribed");
    private static final long TOKEN_LIFETIME_SECONDS = 24 * 60 * 60;

    final ObjectMapper mapper = new ObjectMapper();
    final ObjectNode data = mapper.createObjectNode();
    private final HttpServer server;
    /** The endpoints of each area that has its own file; each answers NOT_MINE for another's path. */
    final List<Api> apis = new ArrayList<>();
    static final Object NOT_MINE = new Object();

    /** A group of endpoints kept in its own file. */
    interface Api {
        Object route(Request r, String path) throws Exception;
    }
    /** Signed-in sessions by access token: the user's id and when the token expires. */
    private final Map<String, ObjectNode> sessions = new HashMap<>();

    /** An error answer: the HTTP status and the body's code and message. */
    static class Failure extends RuntimeException {
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** An answer written as it is (a page, a redirect, a gateway's own error shape). */
    static class Raw {
        final int status;
        final String type;
        final String body;

        Raw(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A request as the handlers see it. */
    static class Request {
        final String method;
        final List<String> path = new ArrayList<>();
        final Map<String, List<String>> query = new HashMap<>();
        final HttpExchange exchange;
        final JsonNode body;

        Request(HttpExchange exchange, JsonNode body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.body = body;
            parse(exchange.getRequestURI().getRawQuery());
        }

        /** Adds the name=value pairs of a query or a form body to the parameters. */
        void parse(String raw) {
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.computeIfAbsent(decode(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? decode(kv[1]) : "");
                }
            }
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }
    }

    public BackendServer(int port) throws IOException {
        for (String seed : SEEDS) {
            seed(seed);
        }
        apis.add(new AppConfigApi(this));
        apis.add(new MessagesApi(this));
        apis.add(new AccountSettingsApi(this));
        apis.add(new ProfileApi(this));
        apis.add(new OrderApi(this));
        apis.add(new LoyaltyApi(this));
        apis.add(new AddressesApi(this));
        apis.add(new PdfMenuApi(this));
        apis.add(new CardApi(this));
        apis.add(new CardGatewayApi(this));
        apis.add(new SurveysApi(this));
        apis.add(new ContentApi(this));
        apis.add(new PointScanApi(this));
        apis.add(new PaymentApi(this));
        apis.add(new StoresApi(this));
        apis.add(new GiftCardApi(this));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Loads stubs/server/seed/{name}.json into the state under that name. */
    void seed(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed/" + name + ".json")) {
            data.set(name, mapper.readTree(in));
        }
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.baseUrl() + " (base API " + API + ")");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The live state, for a test that changes what the server holds. */
    public ObjectNode data() {
        return data;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            boolean form = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"))
                    .startsWith("application/x-www-form-urlencoded");
            Request request = new Request(exchange, raw.length == 0 || form ? null : mapper.readTree(raw));
            if (form) {
                request.parse(new String(raw, StandardCharsets.UTF_8));
            }
            synchronized (data) {
                answer = route(request, exchange.getRequestURI().getPath());
            }
        } catch (Failure f) {
            status = f.status;
            answer = mapper.createObjectNode().put("code", f.code).put("message", f.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = mapper.createObjectNode().put("code", "SERVER_ERROR").put("message", String.valueOf(e));
        }
        byte[] bytes = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer
                : answer instanceof Raw ? ((Raw) answer).body.getBytes(StandardCharsets.UTF_8) : mapper.writeValueAsBytes(answer);
        if (answer instanceof Raw) {
            status = ((Raw) answer).status;
            exchange.getResponseHeaders().set("Content-Type", ((Raw) answer).type);
        }
        exchange.getResponseHeaders().putIfAbsent("Content-Type", List.of("application/json"));
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(Request r, String path) throws Exception {
        Matcher m;
        if (match(r, "POST", API + "/signin", path) != null) {
            client(r.exchange.getRequestHeaders().getFirst("CLIENTID"));
            return signIn(text(r.body, "email"), text(r.body, "password"));
        }
        if (match(r, "POST", API + "/signout", path) != null) {
            signedIn(r);
            sessions.remove(bearer(r));
            return null;
        }
        if (match(r, "GET", API + "/users/me", path) != null) {
            return signedIn(r).deepCopy().without("password");
        }
        if (match(r, "POST", API + "/users", path) != null) {
            client(r.exchange.getRequestHeaders().getFirst("CLIENTID"));
            return signUp(r.body).deepCopy().without("password");
        }
        if (match(r, "POST", API + "/users/passwordreset", path) != null) {
            client(r.exchange.getRequestHeaders().getFirst("CLIENTID"));
            ObjectNode user = userByEmail(text(r.body, "email"));
            if (user == null) {
                throw new Failure(404, "USER_NOT_FOUND", "No account with that e-mail");
            }
            user.put("passwordResetRequests", user.path("passwordResetRequests").asInt() + 1);
            return null;
        }
        if ((m = match(r, "GET", OFFERS_API + "/users/([^/]+)/distributedoffers", path)) != null) {
            ObjectNode me = signedIn(r);
            JsonNode client = client(m.group(1));
            if (!me.path("userId").asText().equals(m.group(2))) {
                throw new Failure(403, "FORBIDDEN", "The offers of another user");
            }
            return offers(client, me, r);
        }
        if ((m = match(r, "PUT", OFFERS_API + "/distrubutedoffers/changestatus", path)) != null) {
            ObjectNode me = signedIn(r);
            client(m.group(1));
            changeStatus(r.body, me);
            return null;
        }
        if (match(r, "POST", API + "/redeemofferbyid", path) != null) {
            ObjectNode me = signedIn(r);
            return redeem(distributedOffer("distributedOfferId", text(r.body, "distributedOfferId"), me));
        }
        if (match(r, "POST", API + "/processqrcode", path) != null) {
            ObjectNode me = signedIn(r);
            return redeem(distributedOffer("code", text(r.body, "code"), me));
        }
        if (match(r, "POST", API + "/giftcard/lookup", path) != null) {
            client(r.exchange.getRequestHeaders().getFirst("CLIENTID"));
            return giftCardLookup(r.body);
        }
        if (match(r, "GET", API + "/cachedcatalogs/compressed", path) != null) {
            client(r.param("clientId"));
            ArrayNode catalogs = catalogs(r.param("storeId"));
            String checksum = checksum(catalogs);
            r.exchange.getResponseHeaders().set("incentivio-catalog-checksum", checksum);
            return checksum.equals(r.param("checksum")) ? mapper.createArrayNode() : catalogs;
        }
        if (match(r, "GET", API + "/catalogs", path) != null) {
            client(r.param("clientId"));
            return catalogs(r.param("storeId"));
        }
        for (Api api : apis) {
            Object answer = api.route(r, path);
            if (answer != NOT_MINE) {
                return answer;
            }
        }
        throw new Failure(404, "NOT_FOUND", "No endpoint " + r.method + " " + path);
    }

    static Matcher match(Request r, String method, String pattern, String path) {
        Matcher m = Pattern.compile(pattern).matcher(path);
        return r.method.equals(method) && m.matches() ? m : null;
    }

    // ---- clients and users

    JsonNode client(String clientId) {
        if (!data.get("client").path("clientId").asText().equals(clientId)) {
            throw new Failure(404, "CLIENT_NOT_FOUND", "Unknown client " + clientId);
        }
        return data.get("client");
    }

    ObjectNode user(String userId) {
        for (JsonNode user : data.withArray("users")) {
            if (user.path("userId").asText().equals(userId)) {
                return (ObjectNode) user;
            }
        }
        throw new Failure(404, "USER_NOT_FOUND", "Unknown user " + userId);
    }

    ObjectNode userByEmail(String email) {
        for (JsonNode user : data.withArray("users")) {
            if (user.path("email").asText().equalsIgnoreCase(email)) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    // ---- sessions and accounts

    private ObjectNode signIn(String email, String password) {
        ObjectNode user = userByEmail(email);
        if (user == null || !user.path("password").asText().equals(password)) {
            throw new Failure(401, "INVALID_CREDENTIALS", "Wrong e-mail or password");
        }
        String token = UUID.randomUUID().toString();
        String userId = user.path("userId").asText();
        sessions.put(token, mapper.createObjectNode().put("userId", userId)
                .put("expiresAt", System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000));
        return mapper.createObjectNode().put("accessToken", token).put("tokenType", "bearer")
                .put("expiresIn", TOKEN_LIFETIME_SECONDS).put("userId", userId);
    }

    /** The user whose unexpired token the request bears; otherwise 401 invalid_token. */
    ObjectNode signedIn(Request r) {
        ObjectNode session = sessions.get(bearer(r));
        if (session == null || session.path("expiresAt").asLong() < System.currentTimeMillis()) {
            throw new Failure(401, "UNAUTHORIZED", "invalid_token");
        }
        return user(session.path("userId").asText());
    }

    private static String bearer(Request r) {
        String authorization = r.exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
    }

    private ObjectNode signUp(JsonNode body) {
        for (String required : List.of("email", "password", "firstName", "lastName")) {
            text(body, required);
        }
        if (userByEmail(text(body, "email")) != null) {
            throw new Failure(409, "EMAIL_ALREADY_EXISTS", "An account with that e-mail exists");
        }
        ArrayNode users = data.withArray("users");
        ObjectNode user = mapper.createObjectNode().put("userId", "user-" + (users.size() + 1));
        for (String field : USER_FIELDS) {
            if (body.hasNonNull(field)) {
                user.set(field, body.get(field));
            }
        }
        users.add(user.put("points", 0).put("checkInCode", "CI-" + user.path("userId").asText().toUpperCase()));
        return user;
    }

    // ---- offers

    private ObjectNode offers(JsonNode client, ObjectNode user, Request r) {
        List<String> statuses = r.query.getOrDefault("status", List.of());
        boolean withCost = Boolean.parseBoolean(r.param("hasoffercost"));
        int count = Integer.parseInt(r.param("count"));
        int page = Integer.parseInt(r.param("page"));
        ArrayNode matching = mapper.createArrayNode();
        for (JsonNode offer : data.withArray("offers")) {
            if (offer.path("userId").asText().equals(user.path("userId").asText())
                    && statuses.contains(offer.path("status").asText())
                    && (withCost || offer.path("pointCost").asInt() == 0)) {
                matching.add(offer);
            }
        }
        ArrayNode pageOffers = mapper.createArrayNode();
        for (int i = page * count; i < Math.min(matching.size(), (page + 1) * count); i++) {
            pageOffers.add(matching.get(i));
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.set("offers", pageOffers);
        return answer.put("page", page).put("totalCount", matching.size());
    }

    /** The user's offer with that field's value; another user's offer is not found either. */
    private ObjectNode distributedOffer(String field, String value, JsonNode user) {
        for (JsonNode offer : data.withArray("offers")) {
            if (offer.path(field).asText().equals(value) && offer.path("userId").equals(user.path("userId"))) {
                return (ObjectNode) offer;
            }
        }
        throw new Failure(404, "OFFER_NOT_FOUND", "No offer with " + field + " " + value);
    }

    private static boolean active(JsonNode offer) {
        return List.of("DISTRIBUTED", "READ", "DISTRIBUTED_SAVED", "SAVED").contains(offer.path("status").asText());
    }

    private void changeStatus(JsonNode body, JsonNode user) {
        ObjectNode offer = distributedOffer("distributedOfferId", text(body, "distributedOfferId"), user);
        String status = text(body, "redeemStatus");
        if (!List.of("READ", "DISTRIBUTED_SAVED", "SAVED", "SAVED_USER_REDEEMED", "DELETED").contains(status)) {
            throw new Failure(400, "INVALID_STATUS", "Unknown status " + status);
        }
        // A redeemed offer may only be deleted (the use-offer screen's delete after redeem).
        if (!active(offer) && !(status.equals("DELETED") && offer.path("status").asText().endsWith("USER_REDEEMED"))) {
            throw new Failure(400, "OFFER_NOT_ACTIVE", "The offer is " + offer.path("status").asText());
        }
        offer.put("status", status);
    }

    private ObjectNode redeem(ObjectNode offer) {
        if (!active(offer)) {
            throw new Failure(400, "OFFER_NOT_ACTIVE", "The offer is " + offer.path("status").asText());
        }
        ObjectNode user = user(offer.path("userId").asText());
        int cost = offer.path("pointCost").asInt();
        if (user.path("points").asInt() < cost) {
            throw new Failure(400, "INSUFFICIENT_POINTS", "The offer costs " + cost + " points");
        }
        user.put("points", user.path("points").asInt() - cost);
        offer.put("status", offer.path("status").asText().contains("SAVED") ? "SAVED_USER_REDEEMED" : "DISTRIBUTED_USER_REDEEMED");
        return offer;
    }

    // ---- gift cards

    private ObjectNode giftCardLookup(JsonNode body) {
        for (JsonNode card : data.withArray("giftcards")) {
            if (card.path("cardNumber").asText().equals(text(body, "cardNumber"))) {
                if (!card.path("securityCode").asText().equals(text(body, "securityCode"))) {
                    throw new Failure(400, "INVALID_SECURITY_CODE", "The PIN does not match the card");
                }
                if (body.path("errorOnAssigned").asBoolean() && card.hasNonNull("userId")) {
                    throw new Failure(400, "GIFT_CARD_ASSIGNED", "The card belongs to an account");
                }
                return ((ObjectNode) card.deepCopy()).without(List.of("securityCode", "userId"));
            }
        }
        throw new Failure(404, "GIFT_CARD_NOT_FOUND", "No gift card with that number");
    }

    // ---- catalogs

    private ArrayNode catalogs(String storeId) {
        // No store: the brand's menu (seed key "brand"), whose groups the stores' catalogs hold.
        JsonNode catalogs = data.get("catalogs").get(storeId == null || storeId.isEmpty() ? "brand" : storeId);
        if (catalogs == null) {
            throw new Failure(404, "STORE_NOT_FOUND", "No store " + storeId);
        }
        return (ArrayNode) catalogs;
    }

    private String checksum(JsonNode catalogs) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(mapper.writeValueAsBytes(catalogs));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            hex.append(String.format("%02x", digest[i]));
        }
        return hex.toString();
    }

    static String text(JsonNode body, String field) {
        if (body == null || !body.hasNonNull(field)) {
            throw new Failure(400, "BAD_REQUEST", "Missing " + field);
        }
        return body.get(field).asText();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
