package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.ce.sdk.services.order.AddOrderItemService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.incentivio.sdk.data.jackson.order.AddOrderItemRequest;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.data.jackson.payment.CreditCard;
import com.incentivio.sdk.data.jackson.payment.MakePaymentResponse;
import com.incentivio.sdk.exceptions.IncentivioException;
import com.incentivio.sdk.data.jackson.stores.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: payment (OrderPaymentActivity from the cart's Intent, on an order made on the server):
 * paid with a saved card, the server's pending payment polled by PaymentProcessingActivity until it
 * settles and RESULT_OK back to the cart; paid with a new card from AddCreditCardActivity; a
 * declined card shows the server's message; Google Pay (the selection sheet) answers unpaid.
 */
public class OrderPaymentTest extends BackendTest {

    private String orderId;
    private OrderPaymentActivity screen;

    @Before
    public void anOrderOnTheServerAndThePaymentScreen() throws Exception {
        AuthenticationResponse session = new AuthenticationResponse();
        session.setAccessToken(SDKContext.getContextInstance().getAccessToken());
        session.setUserId("user-1");
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(session);
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
        AddOrderItemService service = bind(AddOrderItemService.class);
        service.setAddOrderItemListener(new AddOrderItemListener() {
            public void onOrderItemAddSuccess(AddOrderItemResponse r) {
                orderId = r.getOrderId();
                OrderManager.getOrderManagerInstance().setOrderID(r.getOrderId());
                OrderManager.getOrderManagerInstance().setOrderTotal(r.getOrderTotal());
            }
            public void onOrderItemAddError(IncentivioException e) { }
        });
        AddOrderItemRequest burger = new AddOrderItemRequest();
        burger.setCatalogId("lunch");
        burger.setGroupId("burgers");
        burger.setItemId("burger");
        burger.setQuantity(1);
        service.addOrderItem(null, burger);
        run();
        screen = Robolectric.buildActivity(OrderPaymentActivity.class, new Intent(app, OrderPaymentActivity.class)
                .putExtra("extra_order_authentication_status", true).putExtra("is_from_gift_card_success", false)
                .putExtra("location.store", new Store())).setup().get();
        run();
    }

    private JsonNode order() {
        for (JsonNode order : backend.data().path("ordering").path("orders")) {
            if (order.path("orderId").asText().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private String dialog() {
        return ((CustomAlertDialog) screen.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG)).getMessage();
    }

    private void payWithANewCard(String lastFour) throws Exception {
        clickText("Other ways to pay");
        sheet().getView().findViewById(R.id.btn_credit_or_debit_card).performClick();
        run();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddCreditCardActivity.class.getName(), add.getComponent().getClassName());
        CreditCard card = new CreditCard();
        card.setLastFour(lastFour);
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, new Intent()
                .putExtra("get_add_card_default_object", card).putExtra("extra_order_card_token", "supt_new_" + lastFour));
        run();
    }

    private PaymentSelectionBottomSheetFragment sheet() throws Exception {
        run();
        return (PaymentSelectionBottomSheetFragment) screen.getSupportFragmentManager().findFragmentByTag(PaymentSelectionBottomSheetFragment.TAG);
    }

    private void clickText(String text) {
        java.util.ArrayList<android.view.View> views = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    @Test
    public void aSavedCardPaysTheOrderThePendingPaymentSettlesAndTheCartGetsOk() throws Exception {
        clickText("Pay with Work Visa ending in 4242");
        run();
        assertEquals("PAYMENT_PENDING", order().path("status").asText());
        Intent processing = shadowOf(screen).getNextStartedActivityForResult().intent;
        PaymentProcessingActivity poller = Robolectric.buildActivity(PaymentProcessingActivity.class, processing).setup().get();
        for (int i = 0; i < 4 && !poller.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            run();
        }
        assertEquals("PLACED", order().path("status").asText());
        ShadowActivity polled = shadowOf(poller);
        shadowOf(screen).receiveResult(processing, polled.getResultCode(), polled.getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        MakePaymentResponse paid = shadowOf(screen).getResultIntent().getParcelableExtra("extra_payment_response");
        assertEquals(order().path("orderNumber").asText(), paid.getOrderNumber());
    }

    @Test
    public void aNewCardPaysTheOrder() throws Exception {
        payWithANewCard("1111");
        assertEquals("1111", order().path("checks").path(0).path("payments").path(0).path("lastFour").asText());
        assertEquals(orderId, shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra(PaymentProcessingActivity.ORDER_ID_EXTRA));
    }

    @Test
    public void aDeclinedCardShowsTheServersMessage() throws Exception {
        payWithANewCard("0002");
        assertEquals("Your card ending in 0002 was declined.", dialog());
        assertEquals("OPEN", order().path("status").asText());
    }

    @Test
    public void googlePayAnswersUnpaidAndTheScreenSaysSo() throws Exception {
        clickText("Other ways to pay");
        sheet().getView().findViewById(R.id.google_pay_button).performClick();
        run();
        assertEquals(screen.getString(R.string.order_payment_google_pay_unpaid), dialog());
        assertEquals("OPEN", order().path("status").asText());
    }
}
