package backend;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The signed-in user's gift card (seed/giftcards.json, and those bought or added through
 * PaymentApi): by its number or payment instrument id ("gc-" and the number), or the user's first
 * card; {} when the user has none.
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
            for (JsonNode card : backend.data.withArray("giftcards")) {
                String number = card.path("cardNumber").asText();
                if (card.path("userId").asText().equals(userId)
                        && (cardId == null || cardId.equals(number) || cardId.equals("gc-" + number))) {
                    return backend.mapper.createObjectNode().put("cardIdentifier", number)
                            .put("securityCode", card.path("securityCode").asText()).put("paymentInstrumentId", "gc-" + number)
                            .put("cardAccountBalance", String.format("%.2f", card.path("balance").asDouble()));
                }
            }
            if (cardId != null) {
                throw new BackendServer.Failure(404, "GIFT_CARD_NOT_FOUND", "No gift card " + cardId);
            }
            return backend.mapper.createObjectNode();
        }
        return BackendServer.NOT_MINE;
    }
}
