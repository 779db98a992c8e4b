package com.ce.android.base.app.activity;

import android.content.Intent;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: order confirmation (OrderConfirmationActivity from the cart's Intent after payment): the
 * placed order's number, store and total from the server; its button returns to MainActivity.
 */
public class OrderConfirmationTest extends BackendTest {

    @Test
    public void thePlacedOrdersNumberStoreAndTotalFromTheServer() throws Exception {
        OrderManager.getOrderManagerInstance().setOrderID("order-100");
        OrderConfirmationActivity screen = Robolectric.buildActivity(OrderConfirmationActivity.class,
                new Intent(app, OrderConfirmationActivity.class)).setup().get();
        run();
        assertEquals("Order number: 100", ((TextView) screen.findViewById(R.id.order_confirmation_number)).getText().toString());
        assertEquals("Pick up at: Demo Grill Downtown", ((TextView) screen.findViewById(R.id.order_confirmation_store)).getText().toString());
        // Two burgers with cheese (2 x 9.50) and a cola (2.00): 21.00 plus 8% tax.
        assertEquals("Total: $22.68", ((TextView) screen.findViewById(R.id.order_confirmation_total)).getText().toString());
        screen.findViewById(R.id.order_confirmation_done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
