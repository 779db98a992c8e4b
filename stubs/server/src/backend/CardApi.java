package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;

/**
 * The signed-in user's saved cards (seed/cards.json): only the gateway's token and the last four
 * digits are kept, never a whole number. Saving a card sent as default clears the user's other
 * defaults. Where the app config turns reCAPTCHA on for payment, saving needs the token that the
 * reCAPTCHA stand-in (stubs/libs) made for the config's site key, in the "recaptcha-token" header.
 * GET    {api}/paymentinstruments [Bearer]
 * POST   {api}/paymentinstruments [Bearer] {paymentToken, lastFour, nickname, isDefault, ...} (new),
 *        or {paymentInstrumentId, nickname, isDefault, expirationMonth, expirationYear, zipCode} (edit)
 * DELETE {api}/paymentinstruments/{paymentInstrumentId} [Bearer]
 * GET    {api}/paymentsettings?locationId= the store's payment settings (seed/paymentsettings.json),
 *        else the client's: {paymentMethod, paymentKey, paymentUrl, locationId, vantivType}, a path in the
 *        key or URL made this server's address; for STRIPE a new SetupIntent's stripeClientSecret
 */
class CardApi implements BackendServer.Api {

    private static final List<String> EDITABLE = List.of("nickname", "isDefault", "expirationMonth", "expirationYear", "zipCode");
    private static final List<String> SAVED = List.of("paymentType", "paymentToken", "tokenType", "lastFour", "nickname",
            "isDefault", "zipCode", "locationId", "expirationMonth", "expirationYear");

    private final BackendServer backend;

    CardApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("cards");
        backend.seed("paymentsettings");
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        Matcher m;
        if (BackendServer.match(r, "GET", BackendServer.API + "/paymentinstruments", path) != null) {
            String userId = backend.signedIn(r).path("userId").asText();
            ArrayNode mine = backend.mapper.createArrayNode();
            for (JsonNode card : backend.data.withArray("cards")) {
                if (card.path("userId").asText().equals(userId)) {
                    mine.add(((ObjectNode) card.deepCopy()).without("userId"));
                }
            }
            ObjectNode answer = backend.mapper.createObjectNode();
            answer.set("paymentInstruments", mine);
            return answer;
        }
        if (BackendServer.match(r, "POST", BackendServer.API + "/paymentinstruments", path) != null) {
            String userId = backend.signedIn(r).path("userId").asText();
            checkCaptcha(r.exchange.getRequestHeaders().getFirst("recaptcha-token"));
            ObjectNode card;
            if (r.body.hasNonNull("paymentInstrumentId")) {
                card = card(userId, r.body.get("paymentInstrumentId").asText());
                copy(r.body, card, EDITABLE);
            } else {
                BackendServer.text(r.body, "paymentToken");
                ArrayNode cards = backend.data.withArray("cards");
                card = backend.mapper.createObjectNode().put("paymentInstrumentId", "card-" + (cards.size() + 1)
                        + "-" + Long.toHexString(System.nanoTime())).put("userId", userId);
                copy(r.body, card, SAVED);
                cards.add(card);
            }
            if (card.path("isDefault").asBoolean()) {
                for (JsonNode other : backend.data.withArray("cards")) {
                    if (other != card && other.path("userId").asText().equals(userId)) {
                        ((ObjectNode) other).put("isDefault", false);
                    }
                }
            }
            return card.deepCopy().without("userId");
        }
        if (BackendServer.match(r, "GET", BackendServer.API + "/paymentsettings", path) != null) {
            String store = r.param("locationId");
            JsonNode seed = backend.data.get("paymentsettings");
            ObjectNode settings = (store != null && seed.path("stores").has(store) ? seed.path("stores").get(store) : seed.get("client")).deepCopy();
            for (String field : List.of("paymentKey", "paymentUrl")) {
                if (settings.path(field).asText().startsWith("/")) {
                    settings.put(field, backend.baseUrl() + settings.get(field).asText());
                }
            }
            if (settings.path("paymentMethod").asText().equals("STRIPE")) {
                settings.put("stripeClientSecret", "seti_" + Long.toHexString(System.nanoTime()) + "_secret_standin");
            }
            return settings.put("locationId", store);
        }
        if ((m = BackendServer.match(r, "DELETE", BackendServer.API + "/paymentinstruments/([^/]+)", path)) != null) {
            String userId = backend.signedIn(r).path("userId").asText();
            ArrayNode cards = backend.data.withArray("cards");
            ObjectNode card = card(userId, m.group(1));
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i) == card) {
                    cards.remove(i);
                }
            }
            return null;
        }
        return BackendServer.NOT_MINE;
    }

    private ObjectNode card(String userId, String id) {
        for (JsonNode card : backend.data.withArray("cards")) {
            if (card.path("paymentInstrumentId").asText().equals(id) && card.path("userId").asText().equals(userId)) {
                return (ObjectNode) card;
            }
        }
        throw new BackendServer.Failure(404, "PAYMENT_INSTRUMENT_NOT_FOUND", "No saved card " + id);
    }

    private static void copy(JsonNode from, ObjectNode to, List<String> fields) {
        for (String field : fields) {
            if (from.hasNonNull(field)) {
                to.set(field, from.get(field));
            }
        }
    }

    /** The stand-in's token is "rc_" and base64url of "siteKey:action"; it must name the config's site key. */
    private void checkCaptcha(String token) {
        JsonNode recaptcha = backend.data.path("appconfig").path("recaptcha");
        if (!recaptcha.path("isActive").asBoolean() || !recaptcha.path("enableFor").path("payment").asBoolean()) {
            return;
        }
        String decoded = "";
        if (token != null && token.startsWith("rc_")) {
            decoded = new String(Base64.getUrlDecoder().decode(token.substring(3)), StandardCharsets.UTF_8);
        }
        if (!decoded.startsWith(recaptcha.path("keyId").asText() + ":")) {
            throw new BackendServer.Failure(400, "RECAPTCHA_FAILED", "The reCAPTCHA check failed");
        }
    }
}
