/*
 * Exercises four order-related calls, each through a service obtained from the inherited bind.
 * Each test registers the shared Answer as the listener, makes one call, calls run(), and then
 * asserts on what Answer kept. The recommendation test checks a success payload. The other three
 * check the error code and message that the server returns.
 */
package com.ce.sdk.services.order;

import com.ce.sdk.BackendTest;
import com.ce.sdk.services.recommendations.RecommendationListener;
import com.ce.sdk.services.recommendations.RecommendationsService;
import com.incentivio.sdk.data.jackson.order.AddOrderItemRequest;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationItemRequest;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationRequest;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The order calls of the menu and cart screens that no screen's test takes: the cart's
 * recommendations, and the server's refusals of an add, a view and an offer, each through its bound
 * service against the stand-in.
 */
public class OrderServicesTest extends BackendTest {

    /** Every listener of these calls: keeps the last answer or error. */
    static class Answer implements AddOrderItemListener, OrderViewListener, OrderOfferApplyListener, RecommendationListener {
        /**
         * Holds the latest success response from any of the four listener types, so it is typed
         * Object. Each caller casts it to the response type of its own call.
         */
        Object value;
        /**
         * Stays null until an error callback fires. The refusal tests read its code and message
         * directly, so they need an error to have been delivered.
         */
        IncentivioException error;
        public void onOrderItemAddSuccess(AddOrderItemResponse r) { value = r; }
        public void onOrderItemAddError(IncentivioException e) { error = e; }
        public void onOrderViewSuccess(Order r) { value = r; }
        public void onOrderViewError(IncentivioException e) { error = e; }
        public void onGetOrderOfferApplySuccess(OrderOfferApplyResponse r) { value = r; }
        public void onGetOrderOfferApplyError(IncentivioException e) { error = e; }
        public void onRecommendationSuccess(RecommendationResponse r) { value = r; }
        public void onRecommendationError(IncentivioException e) { error = e; }
    }

    /**
     * JUnit 4 builds a new test-class instance for each test method, so every test starts with an
     * Answer whose value and error are both null.
     */
    private final Answer answer = new Answer();

    /**
     * Adds one unit of the given catalog, group and item, then returns the response that the
     * listener kept. If the add is refused, value stays null and the method returns null; callers
     * then read answer.error instead.
     */
    private AddOrderItemResponse add(String catalogId, String groupId, String itemId) throws Exception {
        AddOrderItemRequest request = new AddOrderItemRequest();
        request.setCatalogId(catalogId);
        request.setGroupId(groupId);
        request.setItemId(itemId);
        request.setQuantity(1);
        AddOrderItemService service = bind(AddOrderItemService.class);
        service.setAddOrderItemListener(answer);
        service.addOrderItem(null, request);
        run();
        return (AddOrderItemResponse) answer.value;
    }

    @Test
    public void itemsNotInTheOrderAreRecommended() throws Exception {
        RecommendationItemRequest line = new RecommendationItemRequest();
        line.setItemId("burger");
        RecommendationRequest request = new RecommendationRequest();
        request.setOrderItems(Collections.singletonList(line));
        RecommendationsService service = bind(RecommendationsService.class);
        service.setListener(answer);
        service.getRecommendations(request);
        run();
        RecommendationResponse response = (RecommendationResponse) answer.value;
        // With a burger in the order, two recommendations are expected, and cola is the first of
        // them.
        assertEquals(2, response.getRecommendationDetails().size());
        assertEquals("cola", response.getRecommendationDetails().get(0).getObjId());
    }

    @Test
    public void anOutOfStockItemIsNotAdded() throws Exception {
        add("lunch", "burgers", "veggie");
        assertEquals(1004, answer.error.getErrorCode());
        assertEquals("ITEM_OUT_OF_STOCK", answer.error.getErrorMessage());
    }

    @Test
    public void anUnknownOrderShowsTheServersError() throws Exception {
        ViewOrderService service = bind(ViewOrderService.class);
        service.setOrderViewListener(answer);
        service.viewOrder("order-999");
        run();
        assertEquals(1004, answer.error.getErrorCode());
        assertEquals("ORDER_NOT_FOUND", answer.error.getErrorMessage());
    }

    @Test
    public void anOfferBelowItsMinimumIsNotApplied() throws Exception {
        // The offer test needs a real order, so it first adds a cola and takes its order id. If
        // that add is refused, getOrderId is called on null and the test fails before applying the
        // offer.
        String orderId = add("drinks", "soft", "cola").getOrderId();
        OrderOfferApplyRequest apply = new OrderOfferApplyRequest();
        apply.setOfferId("offer-5off");
        OrderOfferApplyService applies = bind(OrderOfferApplyService.class);
        applies.setOrderOfferApplyListener(answer);
        applies.applyOrderOffers(apply, orderId, false);
        run();
        // Only the message is checked here, unlike the other refusal tests, which also check the
        // error code 1004.
        assertEquals("OFFER_NOT_APPLICABLE", answer.error.getErrorMessage());
    }
}
