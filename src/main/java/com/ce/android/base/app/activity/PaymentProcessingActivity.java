/*
 * Shows a full-screen waiting view while it polls a bound payment status service for one order,
 * then finishes with the outcome for the caller. Polling starts in onResume with a self-reposting
 * runnable on the shared handler. Its first run binds the service, whose connection callback
 * registers the listener and queries at once, and later runs query directly every subsequentDelay
 * milliseconds. onPause and onDestroy remove the runnable. When the listener reports success or
 * error, polling stops, the service is unbound and, after reDirectDelay, the result intent is set
 * and the activity finishes.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.services.payment.PaymentStatusListener;
import com.ce.sdk.services.payment.PaymentStatusService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.payment.MakePaymentResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import pl.droidsonroids.gif.GifImageView;

public class PaymentProcessingActivity extends AppCompatActivity {

    private String orderId;
    /**
     * Milliseconds between polls; with the first run delayed 1000 ms, runs fire about 1 s, 4 s, 7
     * s and so on after resume.
     */
    private final int subsequentDelay = 3000;
    /**
     * Milliseconds the outcome stays on screen before the activity finishes.
     */
    private final int reDirectDelay = 1500;
    private final Handler handler = new Handler();
    /**
     * Holds the polling task, and after a listener callback the finishing task; removeCallbacks
     * only cancels whichever one this field points to at that moment.
     */
    private Runnable runnable;
    private PaymentStatusService paymentStatusService;
    private FrameLayout loadingContainer;
    /**
     * Chooses both the sub-title text and which status query is sent for orderId.
     */
    private boolean isGiftCardPayment;
    private TextView subTitleTextView;

    public final static String ORDER_ID_EXTRA = "order_id";
    public final static String IS_GIFT_CARD_PAYMENT_EXTRA = "is_gift_card_payment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeMaterial);
        setContentView(R.layout.activity_payment_processing);
        loadingContainer = findViewById(R.id.loading_container);
        subTitleTextView = findViewById(R.id.sub_title_text_view);
        TextView titleTextView = findViewById(R.id.title_text_view);
        ProgressBar progressBar = findViewById(R.id.loading_progress);
        GifImageView gifImageView = findViewById(R.id.loading_gif);

        // Check if progress icon is set
        IBrandProperties.ProgressIconType progressIconType = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getProgressIconType();

        // Check APP Loading GIF
        if (progressIconType.equals(IBrandProperties.ProgressIconType.APP_GIF)) {
            // Either GIF type swaps the progress bar for the animated view; any other type keeps
            // the layout's own visibility settings.
            gifImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // Check Brand Loading GIF
        else if (progressIconType.equals(IBrandProperties.ProgressIconType.BRAND_GIF)) {
            gifImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        isGiftCardPayment = getIntent().getBooleanExtra(IS_GIFT_CARD_PAYMENT_EXTRA, false);

        // Sub title text depends on the payment type
        if (isGiftCardPayment) {
            subTitleTextView.setText(R.string.payment_processing_gift_card_sub_title_text);
        } else {
            subTitleTextView.setText(R.string.payment_processing_order_sub_title_text);
        }

        // Show the loading view
        loadingContainer.setVisibility(View.VISIBLE);

        // A missing extra leaves orderId null, and it is passed unchanged to every status query.
        orderId = getIntent().getStringExtra(ORDER_ID_EXTRA);

        // Apply font styles
        CommonUtils.setTextViewStyle(getApplicationContext(), titleTextView, TextViewUtils.TextViewTypes.TITLE_ALTERNATE);
        CommonUtils.setTextViewStyle(getApplicationContext(), subTitleTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
    }

    @Override
    protected void onPause() {
        // Stops polling while the activity is not in the foreground; onResume builds and posts a
        // fresh runnable.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    protected void onResume() {

        // Each run either queries the bound service or, while paymentStatusService is still null,
        // requests a binding, and then reposts itself, so polling continues until the callbacks
        // are removed.
        runnable = () -> {
            if (paymentStatusService != null) {
                if (isGiftCardPayment) {
                    paymentStatusService.getGiftCardPaymentStatus(orderId);
                } else {
                    paymentStatusService.getPaymentStatus(orderId);
                }
            } else {
                Intent intent = new Intent(PaymentProcessingActivity.this, PaymentStatusService.class);
                bindService(intent, paymentStatusServiceConnection, Context.BIND_AUTO_CREATE);
            }
            handler.postDelayed(runnable, subsequentDelay);
        };
        // The first run waits one second; later runs follow every subsequentDelay.
        handler.postDelayed(runnable, 1000);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        // unbindService throws for a connection that is not registered, as when a listener
        // callback already unbound it or no run ever bound it, so the exception is caught and
        // logged.
        try {
            unbindService(paymentStatusServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        paymentStatusService = null;
        super.onDestroy();
    }

    private final ServiceConnection paymentStatusServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to LocalBinder to reach the service; the listener is registered
            // before the first query so its answer reaches this activity, and the query goes out
            // now instead of at the next poll.
            paymentStatusService = (PaymentStatusService) ((LocalBinder) service).getService();
            if (paymentStatusService != null) {
                paymentStatusService.setPaymentStatusListener(paymentStatusListener);
                if (isGiftCardPayment) {
                    paymentStatusService.getGiftCardPaymentStatus(orderId);
                } else {
                    paymentStatusService.getPaymentStatus(orderId);
                }
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes the next poll request a new binding.
            paymentStatusService = null;
        }
    };

    private final PaymentStatusListener paymentStatusListener = new PaymentStatusListener() {

        @Override
        public void onPaymentStatusServiceSuccess(final Object response) {
            // Cancels the pending poll before unbinding so no further query is sent after the
            // outcome is known.
            handler.removeCallbacks(runnable);
            try {
                unbindService(paymentStatusServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field now holds the finishing task, which is posted on a new Handler rather than
            // on handler.
            runnable = () -> {
                Intent returnIntent = new Intent();
                // Only MakePaymentResponse and GiftCardResponse are attached under
                // "extra_payment_response"; any other response type finishes with RESULT_OK and no
                // extra.
                if (response instanceof MakePaymentResponse) {
                    returnIntent.putExtra("extra_payment_response", (MakePaymentResponse) response);
                } else if (response instanceof GiftCardResponse) {
                    returnIntent.putExtra("extra_payment_response", (GiftCardResponse) response);
                }
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            };
            new Handler().postDelayed(runnable, reDirectDelay);
        }

        @Override
        public void onPaymentStatusServiceError(final IncentivioException e) {
            handler.removeCallbacks(runnable);
            try {
                unbindService(paymentStatusServiceConnection);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            runnable = () -> {
                Intent returnIntent = new Intent();
                // Errors also finish with RESULT_OK, so the caller tells failure from success by
                // the presence of "extra_payment_response_error", not by the result code.
                returnIntent.putExtra("extra_payment_response_error", e);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            };
            new Handler().postDelayed(runnable, reDirectDelay);
        }
    };
}
