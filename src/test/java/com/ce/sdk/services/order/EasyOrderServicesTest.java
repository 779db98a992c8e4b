package com.ce.sdk.services.order;

import com.ce.sdk.BackendTest;
import com.incentivio.sdk.data.jackson.order.CreateOrderResponse;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.order.OrderStatus;
import com.incentivio.sdk.data.jackson.order.easyOrder.PreConfigOrderRequest;
import com.incentivio.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: easy-order code, as EasyCodeActivity and OfficeOrderingActivity (BaseEasyOrderActivity) call
 * it: the code's preset order, its store and the order created from it.
 */
public class EasyOrderServicesTest extends BackendTest implements EasyOrderListener, OrderLocationDetailListener,
        OrderCreationListener {

    private Object value;
    private IncentivioException error;

    public void onEasyOrderRetrieveSuccess(PresetOrderConfig r) { value = r; }
    public void onEasyOrderError(IncentivioException e) { error = e; }
    public void onOrderLocationDetailSuccess(Store r) { value = r; }
    public void onOrderLocationDetailError(IncentivioException e) { error = e; }
    public void onOrderCreationSuccess(CreateOrderResponse r) { value = r; }
    public void onOrderCreationError(IncentivioException e) { error = e; }

    private void retrieve(String code) throws Exception {
        PreConfigOrderRequest request = new PreConfigOrderRequest();
        request.setShortCode(code);
        EasyOrderService service = bind(EasyOrderService.class);
        service.setEasyOrderListener(this);
        service.retrieveEasyOrder(request);
        run();
    }

    @Test
    public void aCodeGivesItsPresetItsStoreAndTheCreatedOrder() throws Exception {
        retrieve("lunch42");
        PresetOrderConfig preset = (PresetOrderConfig) value;
        assertEquals("store-1", preset.getLocationId());
        assertTrue(preset.isDisplayPresetValueConfirmationPage());

        OrderLocationService locations = bind(OrderLocationService.class);
        locations.setOrderLocationDetailListener(this);
        locations.getOrderLocationsDetail(preset.getLocationId());
        run();
        assertEquals("Demo Grill Downtown", ((Store) value).getTitle());

        Order order = new Order();
        order.setLocationId(preset.getLocationId());
        order.setStatus(OrderStatus.OPEN);
        order.setOrderType(preset.getOrderType());
        order.setPresetOrderId(preset.getPresetOrderConfigId());
        order.setOrderNote(preset.getOrderInstructions());
        CreateOrderService creates = bind(CreateOrderService.class);
        creates.setOrderCreationListener(this);
        creates.createOrder(order);
        run();
        String orderId = ((CreateOrderResponse) value).getOrderId();
        for (com.fasterxml.jackson.databind.JsonNode kept : backend.data().get("ordering").get("orders")) {
            if (kept.get("orderId").asText().equals(orderId)) {
                assertEquals("preset-1", kept.get("presetOrderId").asText());
                assertEquals("Leave at reception", kept.get("orderNote").asText());
                return;
            }
        }
        throw new AssertionError("order " + orderId + " not held");
    }

    @Test
    public void anUnknownCodeShowsTheServersError() throws Exception {
        retrieve("NOPE");
        assertEquals(1004, error.getErrorCode());
        assertEquals("EASY_ORDER_NOT_FOUND", error.getErrorMessage());
        assertEquals("No preset order for code NOPE", error.getErrorDescription());
    }
}
