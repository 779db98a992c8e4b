package com.ce.android.base.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.android.base.app.activity.SurveyPageActivity;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.incentivio.sdk.configs.SDKContext;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.ArrayList;
import java.util.List;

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

    /** The brand's home screen buttons (brand.xml home_screen_buttons) include this one. */
    public static boolean isHomeButtonEnabled(com.ce.android.base.app.util.brand.IBrandProperties.HomeScreenButtonType type) {
        return java.util.Arrays.asList(IncentivioAplication.getContext().getResources()
                .getStringArray(R.array.home_screen_buttons)).contains(type.name());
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
     * Text with its simple HTML markup (line breaks, entities) read into plain text.
     */
    public static String getFormattedText(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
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

    /** A number format of the pattern in US symbols, so amounts it prints parse back as doubles. */
    public static DecimalFormat getLocale(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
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

    public static boolean getBooleanPreference(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    /** Whether the user wants push notifications; on until turned off. */
    public static boolean getGCMUserPreference(Context context) {
        return preferences(context).getBoolean("gcmUserPreference", true);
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

    /**
     * Hides the keyboard on a touch outside its text fields (SurveyPageActivity.setupSurface).
     */
    public static void setupSurface(View view, Activity activity) {
        SurveyPageActivity.setupSurface(view, activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        SurveyPageActivity.hideSoftKeyboard(activity);
    }

    /**
     * The offer as the offer detail screen takes it, with the code and its format (QRCODE,
     * BARCODE) when given, and where it is redeemed.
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
        item.longDescription = offer.getLongDescription();
        item.itemSmallImage = offer.getSmallImage();
        item.itemMediumImage = offer.getMediumImage();
        item.itemRedemptionDate = offer.getRedemptionEndDate();
        if (offer.getPurchaseTypes() != null) {
            item.purchaseTypes = new ArrayList<>();
            for (String type : offer.getPurchaseTypes()) {
                item.purchaseTypes.add(MessageArrayAdaptor.PurchaseType.valueOf(type));
            }
        }
        return item;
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


    /**
     * Shows the image of that link (UIL) in the view, hiding the progress bar once it has loaded
     * or failed; without a link the view shows the default image.
     */
    public static void setGifImageView(Context context, String imageUrl, ImageView imageView, ProgressBar progressBar) {
        if (imageUrl == null) {
            progressBar.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.img_store_default);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(imageUrl, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.img_store_default);
            }
        });
    }

    /** The device's local date and time as the backend takes it (yyyy-MM-dd'T'HH:mm:ss). */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    /** The image the view shows, saved for sharing; null when it shows no bitmap. */
    public static Uri getLocalBitmapUri(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        return drawable instanceof BitmapDrawable ? getLocalBitmapUri(((BitmapDrawable) drawable).getBitmap()) : null;
    }

    /** Saved to the cache and handed out through the FileProvider, so the app it's shared with can read it. */
    public static Uri getLocalBitmapUri(Bitmap bitmap) {
        Context context = IncentivioAplication.getContext();
        Uri saved = bitmap == null ? null : saveImageToCache(context, bitmap);
        return saved == null ? null : FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(saved.getPath()));
    }

    /** The current order's type (OrderManager) by its name, for example ORDER_TYPE_PICK_UP. */
    public static String getOrderTypeOptionName() {
        OrdersBaseFragment.OrderType orderType = OrderManager.getOrderManagerInstance().getOrderType();
        return orderType == null ? null : orderType.name();
    }

    /** The brand shows its locations only, without ordering or redeeming in the app. */
    /**
     * The catalog's groups that the menu can show (those with display info); null without a
     * catalog.
     */
    public static List<GroupResponse> getFilteredGroupList(CatalogResponse catalog) {
        if (catalog == null || catalog.getGroups() == null) {
            return null;
        }
        List<GroupResponse> groups = new ArrayList<>();
        for (GroupResponse group : catalog.getGroups()) {
            if (group.getDisplayInfo() != null && !group.getDisplayInfo().isEmpty()) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** An image path of the backend made absolute on its base URL; a full URL stays as it is. */
    public static String generateImageUri(String path) {
        if (path == null || path.startsWith("http")) {
            return path;
        }
        String base = SDKContext.getContextInstance().getBaseUrl();
        return base.replaceAll("/+$", "") + (path.startsWith("/") ? "" : "/") + path;
    }

    public static boolean isLowerCaseTimePickerEnabled() {
        return IncentivioAplication.getIncentivioAplicationInstance().getBrand().isLowerCaseTimePickerEnabled();
    }

    public static boolean isOnlyLocationViewEnabled() {
        return IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOnlyLocationViewEnabled();
    }

    /**
     * The locale amounts are formatted in.
     */
    public static Locale getLocale() {
        return Locale.US;
    }

    private static SimpleDateFormat serverDateFormat(String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format;
    }

    /**
     * The server's date and time (ISO 8601, UTC), or null when it can't be read.
     */
    public static Date getDate(String dateTime) {
        try {
            return serverDateFormat("UTC").parse(dateTime);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * The server's UTC date and time as the same form in the given zone.
     */
    public static String getDateStringForGivenTimeZone(String dateTime, String timeZoneId) {
        Date date = getDate(dateTime);
        return date == null ? dateTime : serverDateFormat(timeZoneId).format(date);
    }

    /**
     * A transaction's date and time as it is, e.g. "Dec 01, 2026 12:30 PM".
     */
    public static String formatterTransactionHistoryDateTime(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = getDate(dateTime);
        return date == null ? dateTime : format.format(date);
    }

    /**
     * A past order's date and time in the device's zone.
     */
    public static String formatterRequestDateTimeForPassOrders(String dateTime) {
        Date date = getDate(dateTime);
        return date == null ? dateTime : new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault()).format(date);
    }

    /**
     * A blinking fade for a button that asks for attention.
     */
    public static Animation getButtonBlinkAnimation() {
        Animation animation = new AlphaAnimation(1f, 0.4f);
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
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

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A short buzz that confirms a tap. */
    public static void vibrateTheDevice(Context context) {
        android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }

    /** The spoken description of a view whose text a screen reader should read as given. */
    public static void setContentDescriptionForView(View view, String description, Context context) {
        view.setContentDescription(description);
    }

    /** The catalogs the menu can show (those with groups); empty without catalogs. */
    public static List<CatalogResponse> getFilteredCatalogList(CatalogResponse[] catalogs) {
        List<CatalogResponse> list = new ArrayList<>();
        if (catalogs != null) {
            for (CatalogResponse catalog : catalogs) {
                if (catalog != null && catalog.getGroups() != null && !catalog.getGroups().isEmpty()) {
                    list.add(catalog);
                }
            }
        }
        return list;
    }

    /** The store's ASAP time of the current order type, e.g. " (15 min)"; empty when unknown. */
    public static String getFormattedAsapDuration(Context context, boolean inBrackets) {
        IncentivioAplication app = IncentivioAplication.getIncentivioAplicationInstance();
        int minutes = OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                ? app.getAsapDeliveryDuration() : app.getAsapPickUpDuration();
        if (minutes <= 0) {
            return "";
        }
        return inBrackets ? " (" + minutes + " min)" : " " + minutes + " min";
    }

    /** The name of a Calendar.DAY_OF_WEEK, e.g. "Monday". */
    public static String getDayOfTheWeek(int dayOfWeek) {
        return new java.text.DateFormatSymbols(Locale.US).getWeekdays()[dayOfWeek];
    }

    /** A requested fulfil time (the server's form, UTC) as the date and time of the device's zone. */
    public static String formatterRequestDateTime(String dateTime) {
        Date date = getDate(dateTime);
        return date == null ? dateTime : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }

    /** Whether the item is one the cart recommended: RECOMMENDED or NOT_RECOMMENDED. */
    public static String getRecommendationStatus(String itemId) {
        List<com.incentivio.sdk.data.jackson.mobilelist.Item> items = IncentivioAplication.getIncentivioAplicationInstance().getRecommendedCatalogItems();
        if (items != null && itemId != null) {
            for (com.incentivio.sdk.data.jackson.mobilelist.Item item : items) {
                if (itemId.equals(item.getItemId())) {
                    return "RECOMMENDED";
                }
            }
        }
        return "NOT_RECOMMENDED";
    }

    /** The store's order limit message in the language (else the first there is), upper-cased if asked. */
    public static String getOrderMinMaxDisplayInfoMessage(Map<String, String> messages, String languageCode, boolean upperCase) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        String message = messages.containsKey(languageCode) ? messages.get(languageCode) : messages.values().iterator().next();
        return upperCase && message != null ? message.toUpperCase(Locale.getDefault()) : message;
    }

    public static boolean isCustomDeliveryInstructionsEnabled() {
        return IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCustomDeliveryInstructionsEnabled();
    }

    /** The server refused the order's time: the store can't prepare it by then. */
    public static boolean isOrderPreparationError(com.incentivio.sdk.exceptions.IncentivioException e) {
        return e != null && e.getErrorMessage() != null && e.getErrorMessage().startsWith("ORDER_PREPARATION");
    }

    /** Has a screen reader announce the screen. */
    public static void announceScreensAccessibility(Activity activity, String announcement) {
        activity.getWindow().getDecorView().announceForAccessibility(announcement);
    }

    /** A field's hint in the letter case of the app's titles. */
    public static String getEditTextCaseTypeFormattedHint(String hint) {
        return isUpperCaseTitlesEnabled() ? hint.toUpperCase(Locale.getDefault()) : hint;
    }

    /** The text in the view, with the first occurrence of the bold part set in bold. */
    public static void setBoldTextWithSpan(TextView textView, String text, String boldText) {
        android.text.SpannableString spannable = new android.text.SpannableString(text);
        int start = text.indexOf(boldText);
        if (start >= 0) {
            spannable.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, start + boldText.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}
