package com.ce.android.base.app.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.SurveyPageActivity;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;

/**
 * Helpers that the app's screens share.
 */
public class CommonUtils {

    /**
     * Applies the brand's typeface and letter spacing of that text type.
     */
    public static void setTextViewStyle(Context context, TextView textView, TextViewUtils.TextViewTypes textViewType) {
        CustomFontAssetsManager fonts = CustomFontAssetsManager.getInstance();
        textView.setTypeface(fonts.getTypeface(context, textViewType));
        textView.setLetterSpacing(fonts.getSpacing(context, textViewType) / 100f);
    }

    public static boolean isGiftCardTitleUpperCaseEnabled() {
        return isUpperCaseTitlesEnabled();
    }

    public static boolean isGiftCardTitleLowerCaseEnabled() {
        return IncentivioAplication.getContext().getResources().getBoolean(R.bool.gift_card_title_lower_case_enabled);
    }

    /**
     * Hides the keyboard on a touch outside its text fields (SurveyPageActivity.setupSurface).
     */
    public static void setupSurface(View view, Activity activity) {
        SurveyPageActivity.setupSurface(view, activity);
    }

    /**
     * The offer as the offer detail screen takes it, with the code and its format (QRCODE,
     * BARCODE) when given.
     */
    public static MessageArrayAdaptor.AppContentArrayItem getSelectedOffer(DistributedOfferResponse offer, String offerCode, String codeFormat) {
        MessageArrayAdaptor.AppContentArrayItem item = new MessageArrayAdaptor.AppContentArrayItem();
        item.distributedItemID = offer.getDistributedOfferId();
        item.offerId = offer.getOfferId();
        item.itemTitle = offer.getTitle();
        item.itemStatus = offer.getStatus();
        item.shortDescription = offer.getDescription();
        item.offerCode = offerCode;
        item.codeFormat = codeFormat;
        return item;
    }

    public static boolean isUpperCaseTitlesEnabled() {
        return IncentivioAplication.getIncentivioAplicationInstance().getBrand().isUpperCaseTitlesEnabled();
    }

    /**
     * Each word with its first letter upper case and the rest lower case.
     */
    public static String convertToCamelCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    /**
     * Text with its simple HTML markup (bold, line breaks, entities) applied.
     */
    public static CharSequence getFormattedText(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void centerActionBarTitle(Activity activity) {
        centerActionBarTitle(activity, 0);
    }

    /**
     * Shows the screen's title centred in its action bar, shifted left by the given dp to balance
     * the up button.
     */
    public static void centerActionBarTitle(Activity activity, int rightPaddingDp) {
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        TextView title = new TextView(activity);
        title.setText(activity.getTitle());
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightPaddingDp,
                activity.getResources().getDisplayMetrics()), 0);
        setTextViewStyle(activity, title, TextViewUtils.TextViewTypes.ACTION_BAR);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(title, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }

    /**
     * The transition of a screen opened on top of the current one.
     */
    public static void makeScreenUpTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * The transition of a screen closing back to the one below.
     */
    public static void makeScreenBackTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Shows the app's alert of that type, replacing one already shown.
     */
    public static void displayAlertDialog(FragmentManager fragmentManager, CustomAlertDialog.CustomAlertDialogListener listener,
            CustomAlertDialog.CustomAlertDialogType type, String message) {
        forceRemoveCustomDialog(fragmentManager);
        CustomAlertDialog.newInstance(listener, type, message).show(fragmentManager, CustomAlertDialog.TAG);
    }

    public static void forceRemoveCustomDialog(FragmentManager fragmentManager) {
        Fragment shown = fragmentManager.findFragmentByTag(CustomAlertDialog.TAG);
        if (shown != null) {
            fragmentManager.beginTransaction().remove(shown).commitAllowingStateLoss();
        }
    }

    /**
     * Forgets the signed-in session and what was cached for it, so the next start has no user.
     */
    public static void clearLoginCredentials(IncentivioAplication incentivioAplication) {
        incentivioAplication.setAuthenticationSession(null);
        incentivioAplication.getSimpleCacheManager().clear();
    }
}
