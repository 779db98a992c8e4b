package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Random;
import java.util.regex.Matcher;

/**
 * Payments: an order paid for its total and tip (recorded as its gratuity) with a saved card
 * (paymentInstrumentId), a gateway's token (paymentToken, lastFour where the token has one), a gift
 * card (the user's payment instrument id, or a card's number as the token; its balance lowered), or
 * at the store where the store's paymentOptional allows (paymentType PAY_IN_STORE, the order marked
 * payAtStore); a guest's customer details go on the order; its status pending for
 * seed/payments.json's number of polls and then settled (the order placed); gift cards
 * (seed/giftcards.json) bought or reloaded for an amount paid with a saved card, or an existing
 * one added to the user by number and PIN.
 * Charging a card stands in for the card processor, a billing service: it answers unpaid (402
 * PAYMENT_NOT_TAKEN, no card charged) unless "paid" is true in the payments data, which only
 * tests set. Paid, the gateway declines the cards whose last four digits seed/payments.json lists.
 * POST {api}/orders/{orderId}/payments [Bearer] {amount, tipAmount, paymentInstrumentId | paymentToken [+ lastFour]
 *      | paymentType: PAY_IN_STORE, customer, merchantId}
 * GET  {api}/orders/{orderId}/payments/status [Bearer] {orderId, orderNumber, status: PENDING | SUCCESS};
 *      once settled the order is placed, for its requested time or the store's ASAP pickup time
 * POST {api}/giftcards/purchase [Bearer] {amount, paymentInstrumentId, cardIdentifier (reload)}
 *      or {paymentToken, cardSecurityCode, default} (add); answers the card; a new card, or one added as
 *      default, becomes the user's default (GiftCardApi)
 * GET  {api}/giftcards/purchase/{paymentInstrumentId}/status [Bearer] (the card)
 */
class PaymentApi implements BackendServer.Api {

    private static final String API = BackendServer.API;
    private final BackendServer backend;
    private final Random random = new Random();

    PaymentApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("payments");
    }

    private OrderApi orders() {
        for (BackendServer.Api api : backend.apis) {
            if (api instanceof OrderApi) {
                return (OrderApi) api;
            }
        }
        throw new IllegalStateException("No OrderApi");
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        Matcher m;
        if ((m = BackendServer.match(r, "POST", API + "/orders/([^/]+)/payments", path)) != null) {
            ObjectNode me = backend.signedIn(r);
            ObjectNode order = orders().order(me, m.group(1));
            if (!order.path("status").asText().equals("OPEN")) {
                throw new BackendServer.Failure(400, "ORDER_NOT_OPEN", "Order " + m.group(1) + " is already paid");
            }
            double tip = r.body.path("tipAmount").asDouble();
            double total = orders().view(order).path("orderTotal").path("displayTotal").asDouble() + tip;
            if (Math.abs(Double.parseDouble(BackendServer.text(r.body, "amount")) - total) > 0.005) {
                throw new BackendServer.Failure(400, "AMOUNT_MISMATCH", "The amount is not the order's total");
            }
            String lastFour = null;
            ObjectNode giftCard = payingGiftCard(me, r.body);
            if (r.body.path("paymentType").asText().equals("PAY_IN_STORE")) {
                if (!orders().store(order.path("locationId").asText()).path("paymentOptional").asBoolean()) {
                    throw new BackendServer.Failure(400, "PAYMENT_REQUIRED", "This store takes payment with the order");
                }
                order.put("payAtStore", true);
            } else if (giftCard != null) {
                if (giftCard.path("balance").asDouble() < total - 0.005) {
                    throw new BackendServer.Failure(402, "INSUFFICIENT_BALANCE", "The gift card's balance is less than the amount");
                }
                giftCard.put("balance", giftCard.path("balance").asDouble() - total);
                lastFour = giftCard.path("cardNumber").asText().substring(12);
            } else {
                lastFour = charge(me, r.body);
            }
            order.put("gratuity", Math.round(tip * 1000)).set("customer", r.body.get("customer"));
            order.put("status", "PAYMENT_PENDING").put("pendingPolls", backend.data.path("payments").path("pendingPolls").asInt());
            order.putArray("checks").addObject().putArray("payments").addObject().put("lastFour", lastFour).put("amount", total);
            return status(order).put("amount", total);
        }
        if ((m = BackendServer.match(r, "GET", API + "/orders/([^/]+)/payments/status", path)) != null) {
            ObjectNode order = orders().order(backend.signedIn(r), m.group(1));
            if (order.path("status").asText().equals("OPEN")) {
                throw new BackendServer.Failure(404, "PAYMENT_NOT_FOUND", "Order " + m.group(1) + " has no payment");
            }
            if (order.path("status").asText().equals("PAYMENT_PENDING")) {
                int polls = order.path("pendingPolls").asInt();
                order.put("pendingPolls", polls - 1).put("status", polls > 0 ? "PAYMENT_PENDING" : "PLACED");
                if (polls <= 0) {
                    order.put("orderFulfillTime", order.hasNonNull("requestedFulfillTime") ? order.get("requestedFulfillTime").asText()
                            : java.time.Instant.now().plusSeconds(60L * asapMinutes(order)).toString());
                }
            }
            return status(order);
        }
        if (BackendServer.match(r, "POST", API + "/giftcards/purchase", path) != null) {
            ObjectNode me = backend.signedIn(r);
            String userId = me.path("userId").asText();
            ObjectNode card;
            if (!r.body.hasNonNull("amount")) {
                card = giftCard(BackendServer.text(r.body, "paymentToken"), null);
                if (!card.path("securityCode").asText().equals(r.body.path("cardSecurityCode").asText())) {
                    throw new BackendServer.Failure(400, "INVALID_PIN", "The gift card's PIN is wrong");
                }
                card.put("userId", userId);
                if (r.body.path("default").asBoolean()) {
                    GiftCardApi.makeDefault(backend, card);
                }
                return answer(card);
            }
            double amount = r.body.get("amount").asDouble();
            if (r.body.hasNonNull("cardIdentifier")) {
                card = giftCard(r.body.get("cardIdentifier").asText(), userId);
                charge(me, r.body);
            } else {
                charge(me, r.body);
                String number = "600649" + String.format("%010d", random.nextInt(1_000_000_000));
                card = backend.data.withArray("giftcards").addObject().put("cardNumber", number)
                        .put("securityCode", String.format("%04d", random.nextInt(10000))).put("balance", 0.0)
                        .put("currency", "USD").put("userId", userId);
                GiftCardApi.makeDefault(backend, card);
            }
            card.put("balance", card.path("balance").asDouble() + amount);
            return answer(card);
        }
        if ((m = BackendServer.match(r, "GET", API + "/giftcards/purchase/([^/]+)/status", path)) != null) {
            return answer(giftCard(m.group(1), backend.signedIn(r).path("userId").asText()));
        }
        return BackendServer.NOT_MINE;
    }

    /** Charges the saved card or the token the body names; a declined card fails with the gateway's message. */
    private String charge(ObjectNode me, JsonNode body) {
        String lastFour = null;
        if (body.hasNonNull("paymentInstrumentId")) {
            for (JsonNode card : backend.data.withArray("cards")) {
                if (card.path("paymentInstrumentId").asText().equals(body.get("paymentInstrumentId").asText())
                        && card.path("userId").asText().equals(me.path("userId").asText())) {
                    lastFour = card.path("lastFour").asText();
                }
            }
            if (lastFour == null) {
                throw new BackendServer.Failure(404, "PAYMENT_INSTRUMENT_NOT_FOUND", "No saved card " + body.get("paymentInstrumentId").asText());
            }
        } else {
            BackendServer.text(body, "paymentToken");
            lastFour = body.path("lastFour").asText(null);
        }
        if (!backend.data.path("payments").path("paid").asBoolean()) {
            throw new BackendServer.Failure(402, "PAYMENT_NOT_TAKEN", "The payment was not taken: no card was charged.");
        }
        for (JsonNode declined : backend.data.path("payments").path("declinedLastFour")) {
            if (declined.asText().equals(lastFour)) {
                throw new BackendServer.Failure(402, "CARD_DECLINED", "Your card ending in " + lastFour + " was declined.");
            }
        }
        return lastFour;
    }

    private int asapMinutes(ObjectNode order) {
        return orders().store(order.path("locationId").asText()).path("pickupAsapMinutes").asInt();
    }

    /** The gift card that pays: the user's by its payment instrument id, or any by its number as the token. */
    private ObjectNode payingGiftCard(ObjectNode me, JsonNode body) {
        for (JsonNode card : backend.data.withArray("giftcards")) {
            if ((id(card).equals(body.path("paymentInstrumentId").asText()) && card.path("userId").asText().equals(me.path("userId").asText()))
                    || card.path("cardNumber").asText().equals(body.path("paymentToken").asText())) {
                return (ObjectNode) card;
            }
        }
        return null;
    }

    private ObjectNode status(ObjectNode order) {
        return backend.mapper.createObjectNode().put("orderId", order.path("orderId").asText())
                .put("orderNumber", order.path("orderNumber").asText())
                .put("status", order.path("status").asText().equals("PLACED") ? "SUCCESS" : "PENDING");
    }

    /** A gift card by its number or payment instrument id; with a user id, only that user's. */
    private ObjectNode giftCard(String id, String userId) {
        for (JsonNode card : backend.data.withArray("giftcards")) {
            if ((card.path("cardNumber").asText().equals(id) || id(card).equals(id))
                    && (userId == null || card.path("userId").asText().equals(userId))) {
                return (ObjectNode) card;
            }
        }
        throw new BackendServer.Failure(404, "GIFT_CARD_NOT_FOUND", "No gift card " + id);
    }

    private static String id(JsonNode card) {
        return "gc-" + card.path("cardNumber").asText();
    }

    private ObjectNode answer(JsonNode card) {
        return backend.mapper.createObjectNode().put("cardIdentifier", card.path("cardNumber").asText())
                .put("securityCode", card.path("securityCode").asText()).put("paymentInstrumentId", id(card))
                .put("cardAccountBalance", String.format("%.2f", card.path("balance").asDouble()));
    }
}
