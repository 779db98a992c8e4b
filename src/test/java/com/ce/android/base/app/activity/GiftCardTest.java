package com.ce.android.base.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;

import org.junit.Before;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The gift card screens' start: the app config as the app loaded it and Ann's details as sign-in
 * cached them; the amount dialog and the saved-card payment that purchases and reloads go through.
 */
public abstract class GiftCardTest extends BackendTest {

    @Before
    public void signedInWithConfig() throws Exception {
        loadConfig();
        UserDetailsResponse user = new UserDetailsResponse();
        user.setUserId("user-1");
        IncentivioAplication.getIncentivioAplicationInstance().getSimpleCacheManager().put("user_details_cache", user);
    }

    protected void loadConfig() throws Exception {
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
    }

    /** The seed gift card with that number, as the backend holds it. */
    protected JsonNode giftCard(String number) {
        for (JsonNode card : backend.data().withArray("giftcards")) {
            if (card.path("cardNumber").asText().equals(number)) {
                return card;
            }
        }
        return null;
    }

    /** Picks the amount in the amount dialog, pays with Ann's saved Visa (the charge set paid) and hands the result back. */
    protected void payAmount(AppCompatActivity screen, String amount) throws Exception {
        backend.data().with("payments").put("paid", true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(GiftCardPurchaseFragment.TAG)).getDialog();
        RadioGroup amounts = dialog.findViewById(R.id.gift_card_purchase_amounts);
        for (int i = 0; i < amounts.getChildCount(); i++) {
            if (((TextView) amounts.getChildAt(i)).getText().toString().equals(amount)) {
                amounts.check(amounts.getChildAt(i).getId());
            }
        }
        dialog.findViewById(R.id.gift_card_purchase_continue).performClick();
        Intent payment = shadowOf(screen).getNextStartedActivityForResult().intent;
        OrderPaymentActivity pay = Robolectric.buildActivity(OrderPaymentActivity.class, payment).setup().get();
        run();
        OrderPaymentTest.clickText(pay, "ending in 4242");
        shadowOf(screen).receiveResult(payment, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        run();
    }

    protected String alert(AppCompatActivity screen) {
        return ((CustomAlertDialog) screen.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG)).getMessage();
    }
}
