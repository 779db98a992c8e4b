package com.ce.android.base.app.util.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ce.android.base.app.activity.AddCreditCardActivity;
import com.ce.android.base.app.activity.CardTypeSelectionActivity;
import com.ce.android.base.app.activity.PaymentStripeActivity;
import com.ce.android.base.app.activity.PaymentWebViewActivity;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.brand.IBrandProperties.PaymentMethod;
import com.ce.sdk.services.payment.AddCardListener;
import com.ce.sdk.services.payment.AddCardService;
import com.ce.sdk.services.payment.PaymentSettingsListener;
import com.ce.sdk.services.payment.PaymentSettingsService;
import com.incentivio.sdk.data.jackson.payment.CreditCard;
import com.incentivio.sdk.data.jackson.payment.PaymentSettings;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * The new-card screens of the payment processor that the server's payment settings name, for the
 * checkout and the card list: Heartland and Moneris take the card on AddCreditCardActivity, Stripe
 * on PaymentStripeActivity, Clover's hosted page on PaymentWebViewActivity; Vantiv's hosted page
 * opens after CardTypeSelectionActivity, with the ZIP code typed there. The settings travel as the
 * screens' extras. Also saves the default card that the card list hands back from the settings.
 */
public final class PaymentCardScreens {

    public static final int CARD_TYPE_REQUEST = 7301;

    /** Receives the payment settings as the new-card screens' extras. */
    public interface SettingsListener {
        void onSettings(Intent extras);
    }

    private PaymentCardScreens() {
    }

    /** Reads the payment settings of the store (null: the client's) from the server. */
    public static void loadSettings(Context context, final String locationId, final SettingsListener listener) {
        ServiceConnectionsHolder.call(context, PaymentSettingsService.class, (service, unbind) -> {
            service.setPaymentSettingsListener(new PaymentSettingsListener() {
                @Override
                public void onPaymentSettingsSuccess(PaymentSettings settings) {
                    unbind.run();
                    listener.onSettings(new Intent().putExtra("extra_payment_method", settings.getPaymentMethod())
                            .putExtra("extra_payment_key", settings.getPaymentKey())
                            .putExtra("extra_payment_url", settings.getPaymentUrl())
                            .putExtra("extra_location_id", settings.getLocationId())
                            .putExtra("extra_payment_vantiv_type", settings.getVantivType())
                            .putExtra("strip_add_card_client_secret", settings.getStripeClientSecret()));
                }

                @Override
                public void onPaymentSettingsError(IncentivioException exception) {
                    unbind.run();
                }
            });
            service.getPaymentSettings(locationId);
        }, exception -> { });
    }

    /** Opens the processor's new-card screen with the settings' extras; its result comes with requestCode. */
    public static void addCard(Activity activity, Intent extras, int requestCode) {
        String method = extras.getStringExtra("extra_payment_method");
        Class<?> screen = AddCreditCardActivity.class;
        if (PaymentMethod.STRIPE.name().equalsIgnoreCase(method)) {
            screen = PaymentStripeActivity.class;
        } else if (PaymentMethod.CLOVER.name().equalsIgnoreCase(method)) {
            screen = PaymentWebViewActivity.class;
        } else if (PaymentMethod.VANTIV.name().equalsIgnoreCase(method)) {
            screen = CardTypeSelectionActivity.class;
            requestCode = CARD_TYPE_REQUEST;
        }
        activity.startActivityForResult(new Intent(activity, screen).putExtras(extras), requestCode);
    }

    /**
     * A card type result opens Vantiv's hosted page with its ZIP code; true when the result was
     * the card type's.
     */
    public static boolean onCardType(Activity activity, int requestCode, int resultCode, Intent data, Intent extras, int addRequestCode) {
        if (requestCode != CARD_TYPE_REQUEST) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            activity.startActivityForResult(new Intent(activity, PaymentWebViewActivity.class).putExtras(extras)
                    .putExtra(CardTypeSelectionActivity.POSTAL_CODE_KEY, data.getStringExtra(CardTypeSelectionActivity.POSTAL_CODE_KEY)), addRequestCode);
        }
        return true;
    }

    /** Saves the card as the user's default on the server: a listed card as the card edit screen does, or a new card's token. */
    public static void saveDefault(Context context, final CreditCard card) {
        if (card == null || (card.getPaymentInstrumentId() == null && card.getPaymentToken() == null)) {
            return;
        }
        ServiceConnectionsHolder.call(context, AddCardService.class, (service, unbind) -> {
            service.setAddCardListener(new AddCardListener() {
                @Override
                public void onAddCardSuccess(Boolean added) {
                    unbind.run();
                }

                @Override
                public void onAddCardError(IncentivioException exception) {
                    unbind.run();
                }
            });
            service.addCard(card, null);
        }, exception -> { });
    }
}
