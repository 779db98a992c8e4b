package com.ce.android.base.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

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

    /**
     * The index of the app's language among the supported ones, for texts listed in that order; 0
     * when it is not among them or past the list.
     */
    public static int getIndexForLocalization(java.util.List<String> languagesSupported, int size) {
        int index = languagesSupported == null ? -1
                : languagesSupported.indexOf(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
        return index >= 0 && index < size ? index : 0;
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

    /**
     * Shows the app's alert of that type; a cancelable one also closes on back or a tap outside.
     */
    public static void displayAlertDialog(FragmentManager fragmentManager, CustomAlertDialog.CustomAlertDialogListener listener,
            CustomAlertDialog.CustomAlertDialogType type, String message, boolean cancelable) {
        forceRemoveCustomDialog(fragmentManager);
        CustomAlertDialog dialog = CustomAlertDialog.newInstance(listener, type, message);
        dialog.setCancelable(cancelable);
        dialog.show(fragmentManager, CustomAlertDialog.TAG);
    }

    /**
     * Shows the hint in the field and gives it the description that accessibility services read.
     */
    public static void setContentDescriptionWithHint(TextView field, String description, String hint, Context context) {
        field.setHint(hint);
        field.setContentDescription(description);
    }

    /**
     * Signs the user out on this device: the saved session, the SDK's token and the cached user.
     */
    public static void clearLoginCredentials(IncentivioAplication application) {
        application.setAuthenticationSession(null);
        application.getSimpleCacheManager().clear();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(IncentivioAplication.PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The id that identifies this device to the backend's push registrations.
     */
    public static String getUniqueDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isStringEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Saves the image as a JPEG in the app's cache and gives its file URI, or null if it can't be
     * written.
     */
    public static Uri saveImageToCache(Context context, Bitmap image) {
        File file = new File(context.getCacheDir(), "cropped_image.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    public static void forceRemoveCustomDialog(FragmentManager fragmentManager) {
        Fragment shown = fragmentManager.findFragmentByTag(CustomAlertDialog.TAG);
        if (shown != null) {
            fragmentManager.beginTransaction().remove(shown).commitAllowingStateLoss();
        }
    }

    /*
     * To hide the keyboard if the touch is done on the screen other than that
     * of edit text.
     */

    public static void setupSurface(View view, final Activity activity) {
        if (!(view instanceof EditText) || !(view instanceof Spinner)) {
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    // Returning false lets the touch continue to the view's own handling after the
                    // keyboard is hidden.
                    return false;
                }
            });
        }
        // Apply to all child elements

        if (view instanceof ViewGroup) {
            // Recurses through the whole view tree so that touches anywhere hide the keyboard.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupSurface(innerView, activity);
            }
        }
        if (view instanceof ProgressBar) {
            view.setOnTouchListener((v, event) -> {
                hideSoftKeyboard(activity);
                return false;
            });
        }

    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            if (activity.getCurrentFocus() != null) {
                // hideSoftInputFromWindow needs the focused view's window token, so nothing is
                // done without one.
                if (activity.getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) activity
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(), 0);
                }
            }

        }
    }

    public static boolean isGiftCardTitleLowerCaseEnabled() {
        return IncentivioAplication.getIncentivioAplicationInstance().getBrand().isGiftCardTitleLowerCaseEnabled();
    }

    /**
     * The field's spoken description, so that a screen reader reads it instead of the hint.
     */
    public static void setContentDescriptionWithOutHint(View view, String description, Context context) {
        view.setContentDescription(description);
        if (view instanceof EditText) {
            ((EditText) view).setHint(null);
        }
    }

    /**
     * The decoded name=value pairs of the URL's query.
     */
    public static Map<String, String> getResponseMap(URL url) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (url.getQuery() != null) {
            for (String pair : url.getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    /**
     * The name a card entered through Stripe is saved and billed under.
     */
    public static String setupStripCardName() {
        return IncentivioAplication.getIncentivioAplicationInstance().getString(R.string.stripe_card_name);
    }

    public static boolean isGiftCardTitleUpperCaseEnabled() {
        return IncentivioAplication.getIncentivioAplicationInstance().getBrand().isGiftCardTitleUpperCaseEnabled();
    }

    /**
     * The card number in blocks of four split by the separator, for example "6006491234" gives
     * "6006 4912 34" with " ".
     */
    public static String getFormattedCardNo(String cardNo, String separator) {
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < cardNo.length(); i += 4) {
            formatted.append(i == 0 ? "" : separator).append(cardNo, i, Math.min(i + 4, cardNo.length()));
        }
        return formatted.toString();
    }

    /**
     * The text of the checkout button of the bottom sheets.
     */
    public static String getCheckoutButtonText(Context context) {
        return context.getString(R.string.checkout_button_text);
    }
}
