package com.ce.sdk.services.order;

import com.ce.sdk.BackendTest;
import com.ce.sdk.services.recommendations.RecommendationListener;
import com.ce.sdk.services.recommendations.RecommendationsService;
import com.incentivio.sdk.data.jackson.order.AddOrderItem;
import com.incentivio.sdk.data.jackson.order.AddOrderItemRequest;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.DeleteOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.order.OrderAvailabilityAsapResponse;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.incentivio.sdk.data.jackson.order.OrderOfferRemoveRequest;
import com.incentivio.sdk.data.jackson.order.OrderOfferRemoveResponse;
import com.incentivio.sdk.data.jackson.order.OrderOfferRequest;
import com.incentivio.sdk.data.jackson.order.OrderOffersResponse;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.incentivio.sdk.data.jackson.order.UpdateOrderItem;
import com.incentivio.sdk.data.jackson.order.UpdateOrderItemsRequest;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationItemRequest;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationRequest;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Jobs: the order calls of the menu and cart screens (add with options, item price, update, view,
 * delete, order offers, ASAP time, reorder, recommendations), each through its bound service
 * against the stand-in, which prices the order from the seeded catalog and tax rate (8%).
 */
public class OrderServicesTest extends BackendTest {

    /** Every listener of these calls: keeps the last answer or error. */
    static class Answer implements AddOrderItemListener, GetOrderItemPriceListener, UpdateOrderItemsListener,
            OrderViewListener, DeleteOrderItemListener, OrderOffersListener, OrderOfferApplyListener,
            OrderOfferRemoveListener, OrderAvailabilityAsapListener, CopyOrderListener, RecommendationListener {
        Object value;
        IncentivioException error;
        public void onOrderItemAddSuccess(AddOrderItemResponse r) { value = r; }
        public void onOrderItemAddError(IncentivioException e) { error = e; }
        public void onGetOrderItemPriceSuccess(OrderTotal r) { value = r; }
        public void onGetOrderItemPriceError(IncentivioException e) { error = e; }
        public void onOrderItemsUpdateSuccess(OrderUpdateItemResponse r) { value = r; }
        public void onOrderUpdateError(IncentivioException e) { error = e; }
        public void onOrderViewSuccess(Order r) { value = r; }
        public void onOrderViewError(IncentivioException e) { error = e; }
        public void onOrderItemDeletionSuccess(DeleteOrderItemResponse r) { value = r; }
        public void onOrderIntemDelettionError(IncentivioException e) { error = e; }
        public void onGetOrderOffersSuccess(OrderOffersResponse r) { value = r; }
        public void onGetOrderOffersError(IncentivioException e) { error = e; }
        public void onGetOrderOfferApplySuccess(OrderOfferApplyResponse r) { value = r; }
        public void onGetOrderOfferApplyError(IncentivioException e) { error = e; }
        public void onOrderOfferRemoveSuccess(OrderOfferRemoveResponse r) { value = r; }
        public void onOrderOfferRemoveError(IncentivioException e) { error = e; }
        public void orderAvailabilityAsapSuccess(OrderAvailabilityAsapResponse r) { value = r; }
        public void orderAvailabilityAsapError(IncentivioException e) { error = e; }
        public void onCopyOrderRequestServiceSuccess(Order r) { value = r; }
        public void onCopyOrderRequestServiceError(IncentivioException e) { error = e; }
        public void onRecommendationSuccess(RecommendationResponse r) { value = r; }
        public void onRecommendationError(IncentivioException e) { error = e; }
    }

    private final Answer answer = new Answer();

    private static AddOrderItemRequest item(String catalogId, String groupId, String itemId, int quantity, String... toppings) {
        AddOrderItemRequest request = new AddOrderItemRequest();
        request.setCatalogId(catalogId);
        request.setGroupId(groupId);
        request.setItemId(itemId);
        request.setQuantity(quantity);
        List<AddOrderItem> options = new ArrayList<>();
        for (String topping : toppings) {
            AddOrderItem option = new AddOrderItem();
            option.setGroupId("toppings");
            option.setItemId(topping);
            option.setQuantity(1);
            options.add(option);
        }
        request.setOptions(options);
        return request;
    }

    private AddOrderItemResponse add(String orderId, AddOrderItemRequest request) throws Exception {
        AddOrderItemService service = bind(AddOrderItemService.class);
        service.setAddOrderItemListener(answer);
        service.addOrderItem(orderId, request);
        run();
        return (AddOrderItemResponse) answer.value;
    }

    /** Two burgers with cheese and bacon: (8.50 + 1.00 + 1.50) x 2 = 22.00, plus 8% tax. */
    private AddOrderItemResponse twoBurgers() throws Exception {
        return add(null, item("lunch", "burgers", "burger", 2, "cheese", "bacon"));
    }

    private Order view(String orderId) throws Exception {
        ViewOrderService service = bind(ViewOrderService.class);
        service.setOrderViewListener(answer);
        service.viewOrder(orderId);
        run();
        return (Order) answer.value;
    }

    @Test
    public void anItemWithOptionsIsAddedToANewOrderWithTheServersTotals() throws Exception {
        AddOrderItemResponse response = twoBurgers();
        assertEquals(11000, response.getOrderItems().get(0).getUnitPrice());
        assertEquals(2, response.getOrderItems().get(0).getOptions().size());
        assertEquals(22000, response.getOrderTotal().getSubtotal());
        assertEquals(1.76, response.getOrderTotal().getTaxSummary().getTaxes().get(0).getDisplayTaxAmountApplied(), 0.001);
        assertEquals(23.76, response.getOrderTotal().getDisplayTotal(), 0.001);
        assertEquals(Integer.valueOf(2), response.getItemsCountDetails().get("burger"));
    }

    @Test
    public void anItemIsPricedForItsOptionsAndQuantity() throws Exception {
        AddOrderItemService service = bind(AddOrderItemService.class);
        service.setGetOrderItemPriceListener(answer);
        service.getOrderItemPrice(null, item("lunch", "burgers", "burger", 3, "cheese"));
        run();
        assertEquals(28500, ((OrderTotal) answer.value).getSubtotal());
    }

    @Test
    public void anOrderLineIsUpdatedViewedAndDeleted() throws Exception {
        String orderId = twoBurgers().getOrderId();
        OrderItem burger = add(orderId, item("drinks", "soft", "cola", 1)).getOrderItems().get(0);

        UpdateOrderItem update = new UpdateOrderItem();
        update.setOrderItemId(burger.getOrderItemId());
        update.setQuantity(1);
        UpdateOrderItemsRequest request = new UpdateOrderItemsRequest();
        request.setOrderItems(Collections.singletonList(update));
        UpdateOrderItemsService updates = bind(UpdateOrderItemsService.class);
        updates.setUpdateOrderItemsListener(answer);
        updates.updateOrderItems(orderId, request);
        run();
        assertEquals(8500 + 2000, ((OrderUpdateItemResponse) answer.value).getOrderTotal().getSubtotal());

        Order order = view(orderId);
        assertEquals("Demo Grill Downtown", order.getLocationName());
        assertEquals("Classic Burger", order.getOrderItems().get(0).getDisplayInfoTitle());
        assertEquals(11.34, order.getOrderTotal().getDisplayTotal(), 0.001);

        DeleteOrderItemService deletes = bind(DeleteOrderItemService.class);
        deletes.setDeleteOrderItemListener(answer);
        deletes.deleteOrderItem(orderId, burger.getOrderItemId());
        run();
        DeleteOrderItemResponse deleted = (DeleteOrderItemResponse) answer.value;
        assertEquals(1, deleted.getOrderItems().size());
        assertEquals(2000, deleted.getOrderTotal().getSubtotal());
    }

    @Test
    public void anOrderOfferIsListedAppliedAndRemoved() throws Exception {
        AddOrderItemResponse added = twoBurgers();
        OrderOfferRequest request = new OrderOfferRequest();
        request.setOrderItems(added.getOrderItems());
        OrderOffersService offers = bind(OrderOffersService.class);
        offers.setOrderOffersListener(answer);
        offers.getOrderOffers(request);
        run();
        assertEquals("offer-5off", ((OrderOffersResponse) answer.value).getApplicableOffers().get(0).getOfferId());

        OrderOfferApplyRequest apply = new OrderOfferApplyRequest();
        apply.setOfferId("offer-5off");
        OrderOfferApplyService applies = bind(OrderOfferApplyService.class);
        applies.setOrderOfferApplyListener(answer);
        applies.applyOrderOffers(apply, added.getOrderId(), false);
        run();
        OrderOfferApplyResponse applied = (OrderOfferApplyResponse) answer.value;
        assertEquals(18.36, applied.getOrderTotal().getDisplayTotal(), 0.001);
        assertEquals(5000, applied.getOrderDiscounts().get(0).getAppliedDiscount());

        OrderOfferRemoveRequest remove = new OrderOfferRemoveRequest();
        remove.setOfferId("offer-5off");
        OrderOfferRemoveService removes = bind(OrderOfferRemoveService.class);
        removes.setOrderOfferRemoveListener(answer);
        removes.removeOrderOffers(remove, added.getOrderId());
        run();
        assertEquals(23.76, ((OrderOfferRemoveResponse) answer.value).getOrderTotal().getDisplayTotal(), 0.001);
    }

    @Test
    public void theAsapTimeIsTheStoresForTheOrderType() throws Exception {
        OrderAvailabilityAsapService service = bind(OrderAvailabilityAsapService.class);
        service.setOrderAvailabilityAsapListener(answer);
        service.checkOrderAvailabilityAsap("store-1", null, twoBurgers().getOrderId(), "ORDER_TYPE_DELIVERY");
        run();
        assertEquals(40, ((OrderAvailabilityAsapResponse) answer.value).getAsapDuration());
    }

    @Test
    public void aPastOrderIsCopiedIntoANewOrder() throws Exception {
        CopyOrderService service = bind(CopyOrderService.class);
        service.setCopyOrderListener(answer);
        service.copyOrder("order-100");
        run();
        Order copy = (Order) answer.value;
        assertNotEquals("order-100", copy.getOrderId());
        assertEquals(9500 * 2 + 2000, copy.getOrderTotal().getSubtotal());
        assertEquals(copy.getOrderId(), view(copy.getOrderId()).getOrderId());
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
        assertEquals(2, response.getRecommendationDetails().size());
        assertEquals("cola", response.getRecommendationDetails().get(0).getObjId());
    }

    @Test
    public void anUnknownItemShowsTheServersError() throws Exception {
        add(null, item("lunch", "burgers", "pizza", 1));
        assertEquals(1004, answer.error.getErrorCode());
        assertEquals("ITEM_NOT_FOUND", answer.error.getErrorMessage());
        assertEquals("Unknown item pizza", answer.error.getErrorDescription());
    }

    @Test
    public void anOutOfStockItemIsNotAdded() throws Exception {
        add(null, item("lunch", "burgers", "veggie", 1));
        assertEquals("ITEM_OUT_OF_STOCK", answer.error.getErrorMessage());
    }

    @Test
    public void anUnknownOrderShowsTheServersError() throws Exception {
        view("order-999");
        assertEquals(1004, answer.error.getErrorCode());
        assertEquals("ORDER_NOT_FOUND", answer.error.getErrorMessage());
    }

    @Test
    public void anOfferBelowItsMinimumIsNotApplied() throws Exception {
        String orderId = add(null, item("drinks", "soft", "cola", 1)).getOrderId();
        OrderOfferApplyRequest apply = new OrderOfferApplyRequest();
        apply.setOfferId("offer-5off");
        OrderOfferApplyService applies = bind(OrderOfferApplyService.class);
        applies.setOrderOfferApplyListener(answer);
        applies.applyOrderOffers(apply, orderId, false);
        run();
        assertEquals("OFFER_NOT_APPLICABLE", answer.error.getErrorMessage());
    }
}
