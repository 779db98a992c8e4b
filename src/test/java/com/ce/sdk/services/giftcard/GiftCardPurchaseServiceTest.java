package com.ce.sdk.services.giftcard;

import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Job: the gift card purchase service, as the cart and the gift card screens call it with the
 * request the payment screen returns: a new card bought and a card reloaded change the balances on
 * the server; a declined saved card gives the server's message.
 */
public class GiftCardPurchaseServiceTest extends BackendTest {

    private GiftCardResponse card;
    private IncentivioException error;

    /** Buys or reloads a gift card with a saved card, the stand-in's charge set paid. */
    private void purchase(String cardIdentifier, String savedCard, double amount) throws Exception {
        backend.data().with("payments").put("paid", true);
        GiftCardPurchaseService service = bind(GiftCardPurchaseService.class);
        service.setGiftCardPurchaseListener(new GiftCardPurchaseListener() {
            public void onGiftCardPurchaseSuccess(GiftCardResponse r) { card = r; }
            public void onGiftCardPurchaseError(IncentivioException e) { error = e; }
        });
        GiftCardPurchaseRequest request = new GiftCardPurchaseRequest();
        request.setLocationId("store-1");
        request.setPaymentInstrumentId(savedCard);
        request.setAmount(amount);
        request.setCardIdentifier(cardIdentifier);
        service.purchaseGiftCard(request, null);
        run();
    }

    private double balance(String number) {
        for (JsonNode giftCard : backend.data().withArray("giftcards")) {
            if (giftCard.path("cardNumber").asText().equals(number)) {
                return giftCard.path("balance").asDouble();
            }
        }
        return -1;
    }

    @Test
    public void aBoughtCardHasTheAmountAndAReloadAddsToTheBalance() throws Exception {
        purchase(null, "card-1", 25);
        assertEquals("25.00", card.getCardAccountBalance());
        assertEquals(25, balance(card.getCardIdentifier()), 0.001);

        purchase("gc-6006499999999999", "card-2", 15);
        assertEquals("25.00", card.getCardAccountBalance());
        assertEquals(25, balance("6006499999999999"), 0.001);
    }

    @Test
    public void aDeclinedCardGivesTheServersMessageAndNoBalanceChanges() throws Exception {
        backend.data().withArray("cards").addObject().put("paymentInstrumentId", "card-9").put("userId", "user-1")
                .put("lastFour", "0002");
        purchase("6006499999999999", "card-9", 15);
        assertEquals(1004, error.getErrorCode());
        assertEquals("Your card ending in 0002 was declined.", error.getErrorDescription());
        assertEquals(10, balance("6006499999999999"), 0.001);
    }
}
