/*
 * onCreate binds ViewOrderService, and the connection asks it for the order under OrderManager's
 * current order id. The service answers through the OrderViewListener methods, which either fill
 * the four text views or show an error dialog. The binding lasts from onCreate to onDestroy. The
 * done button works at any time, whether or not the order has loaded.
 */
package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.services.order.OrderViewListener;
import com.ce.sdk.services.order.ViewOrderService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * The placed order (OrderManager's order id) as the server confirms it: its number, store, pickup
 * time and total. The button returns to MainActivity.
 */
public class OrderConfirmationActivity extends AppCompatActivity implements OrderViewListener {

    private final ServiceConnection viewOrderConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ViewOrderService viewOrderService = ((LocalBinder<ViewOrderService>) service).getService();
            viewOrderService.setOrderViewListener(OrderConfirmationActivity.this);
            try {
                // The id is read when the service connects, so OrderManager must already hold the
                // placed order's id by then.
                viewOrderService.viewOrder(OrderManager.getOrderManagerInstance().getOrderID());
            } catch (IncentivioException e) {
                e.printStackTrace();
                // A request that fails before reaching the server goes to the same error handler
                // as a server failure.
                onOrderViewError(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        findViewById(R.id.order_confirmation_done).setOnClickListener(v -> {
            // CLEAR_TOP brings back an existing MainActivity and removes the activities above it;
            // finish also closes this screen when no MainActivity was in the stack and a new one
            // was started.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
        bindService(new Intent(this, ViewOrderService.class), viewOrderConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbound without a check because onCreate binds in every case.
        unbindService(viewOrderConnection);
        super.onDestroy();
    }

    @Override
    public void onOrderViewSuccess(Order order) {
        ((TextView) findViewById(R.id.order_confirmation_number)).setText(getString(R.string.order_confirmation_number, order.getOrderNumber()));
        ((TextView) findViewById(R.id.order_confirmation_store)).setText(getString(R.string.order_confirmation_store, order.getLocationName()));
        // The fulfilled time takes precedence over the requested one; with neither, the time line
        // shows the ASAP text.
        String time = order.getOrderFulfillTime() != null ? order.getOrderFulfillTime() : order.getRequestedFulfillTime();
        ((TextView) findViewById(R.id.order_confirmation_time)).setText(getString(R.string.order_confirmation_time,
                time != null ? CommonUtils.formatterRequestDateTimeForPassOrders(time) : getString(R.string.order_confirmation_asap)));
        ((TextView) findViewById(R.id.order_confirmation_total)).setText(getString(R.string.order_confirmation_total,
                order.getOrderTotal().getDisplayTotal()));
    }

    @Override
    public void onOrderViewError(IncentivioException exception) {
        // Only the dialog is shown; the views keep the layout's text and the done button still
        // leaves.
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                exception.getErrorDescription(this));
    }
}
