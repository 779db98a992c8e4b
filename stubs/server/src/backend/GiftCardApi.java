package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The signed-in user's gift card (seed/giftcards.json, and those bought or added through
 * PaymentApi): by its number or payment instrument id ("gc-" and the number), or the user's default
 * card (the last bought, or added as default; else the first); {} when the user has none.
 * GET {api}/giftcards/me?cardId= [Bearer] {cardIdentifier, securityCode, cardAccountBalance, paymentInstrumentId}
 */
class GiftCardApi implements BackendServer.Api {

    private final BackendServer backend;

    GiftCardApi(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        if (BackendServer.match(r, "GET", BackendServer.API + "/giftcards/me", path) != null) {
            String userId = backend.signedIn(r).path("userId").asText();
            String cardId = r.param("cardId");
            JsonNode shown = null;
            for (JsonNode card : backend.data.withArray("giftcards")) {
                String number = card.path("cardNumber").asText();
                if (card.path("userId").asText().equals(userId) && (cardId == null ? shown == null || card.path("isDefault").asBoolean()
                        : cardId.equals(number) || cardId.equals("gc-" + number))) {
                    shown = card;
                }
            }
            if (shown != null) {
                String number = shown.path("cardNumber").asText();
                return backend.mapper.createObjectNode().put("cardIdentifier", number)
                        .put("securityCode", shown.path("securityCode").asText()).put("paymentInstrumentId", "gc-" + number)
                        .put("cardAccountBalance", String.format("%.2f", shown.path("balance").asDouble()));
            }
            if (cardId != null) {
                throw new BackendServer.Failure(404, "GIFT_CARD_NOT_FOUND", "No gift card " + cardId);
            }
            return backend.mapper.createObjectNode();
        }
        return BackendServer.NOT_MINE;
    }

    /** Makes the card its user's default gift card. */
    static void makeDefault(BackendServer backend, ObjectNode card) {
        for (JsonNode other : backend.data.withArray("giftcards")) {
            if (other.path("userId").asText().equals(card.path("userId").asText())) {
                ((ObjectNode) other).put("isDefault", other == card);
            }
        }
    }
}
