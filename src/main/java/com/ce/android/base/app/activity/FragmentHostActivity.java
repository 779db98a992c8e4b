/*
 * Shows one screen inside a single content frame, chosen by a mode string passed as an intent
 * extra, with a custom action bar whose title is set next to each fragment. onCreate copies the
 * extras into fields and calls initUI, which wires up the action bar and, when a mode string is
 * present, calls replaceFragment to load a fragment or launch another activity. onResume sends the
 * user to sign-in when there is no session, or opens the messages screen when the activity was
 * launched from a notification. In the store-list mode a search bar turns an address into
 * coordinates, through either the Places autocomplete activity or a Mapbox-backed adapter, and
 * each pick rebuilds the locations fragment with the new coordinates. Two local broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, clear the search and switch the
 * title between the store and catering lists.
 */
package com.ce.android.base.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.AddressAutocompleteAdapter;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.fragment.CheckInCodeFragment;
import com.ce.android.base.app.fragment.CustomLoyaltyPunchFragment;
import com.ce.android.base.app.fragment.HomeFragment;
import com.ce.android.base.app.fragment.LocationsAndMapFragment;
import com.ce.android.base.app.fragment.LoyaltyCardFragment;
import com.ce.android.base.app.fragment.LoyaltyCardPointsFragment;
import com.ce.android.base.app.fragment.LoyaltyFragment;
import com.ce.android.base.app.fragment.LoyaltyPunchFragment;
import com.ce.android.base.app.fragment.LoyaltyYourImpactFragment;
import com.ce.android.base.app.fragment.MessagesFragment;
import com.ce.android.base.app.fragment.OrdersHistoryFragment;
import com.ce.android.base.app.fragment.SettingsFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.ce.android.base.app.fragment.TransactionHistoryFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.SocialSignInData;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;

import java.util.Arrays;
import java.util.List;

/**
 * Generic host activity: every screen is placed in R.id.content_frame, and the platform action bar
 * is replaced by views from the layout.
 */
public class FragmentHostActivity extends AppCompatActivity {

    /**
     * Single-method callback for a listener that turns on a configuration button.
     */
    public interface ConfigSettingEnableListener {
        void enableConfigButton();
    }

    /**
     * Extra key read by AuthenticationActivity; onResume sets it to "SIGN_IN" when it starts an
     * automatic sign-in.
     */
    public static final String AUTHENTICATION_KEY = "AUTHENTICATION_KEY";
    /**
     * Request code for the Places autocomplete activity; onActivityResult matches it to read the
     * picked place.
     */
    private static final int SEARCH_REQUEST_CODE = 2;
    /**
     * Extra key for a serialized list of offers, which is handed to CustomLoyaltyPunchFragment in
     * the custom punch loyalty mode.
     */
    public static final String LOYALTY_OFFER_LIST = "loyalty_offer_data_list";
    /**
     * Extra key for a boolean; when it is true, openMessagesFragment shows the loyalty title and
     * passes the flag on under the same literal key.
     */
    public static final String MESSAGES_FRAGMENT_LOYALTY_OFFER = "messages_fragment_loyalty_offer_key";
    /**
     * Request code for the automatic sign-in started from onResume; onActivityResult has no branch
     * for it and hands it straight to super.
     */
    public static final int SIGN_IN_REQUEST_CODE = 1;

    /**
     * The request codes below, together with the one for order and transaction history, make
     * onActivityResult finish this host when the child activity returns RESULT_OK.
     */
    public static final int MILESTONE_LOYALTY_REQUEST_CODE = 3;
    public static final int TIRE_LOYALTY_REQUEST_CODE = 4;
    public static final int PASS_ORDER_AND_TRANSACTION_HISTORY_REQUEST_CODE = 5;

    private TextView actionBarTitle;
    /**
     * Mode string from the bottom tab extra; when it is null, initUI loads no fragment and the
     * content frame stays empty.
     */
    private String fragmentMode = null;
    private boolean shouldOnlyLoadLoyalty = false;
    private boolean isComingFromCheckoutPage = false;
    private boolean isComingFromMenuDrawer = false;
    private boolean isMenuBrowsing = false;
    /**
     * True once the user has picked an address from search; replaceStoresTabFragment forwards it
     * as is_address_search_key, and clearing the search sets it back to false.
     */
    private boolean isFromAddressSearch = false;
    private List<HomeOffersAdapter.HomeOffersItem> loyaltyOffersItems = null;
    /**
     * Read from the extras with getDouble, so a missing key gives 0.0; when both coordinates are
     * 0, the Mapbox search bar is set up in replaceFragment.
     */
    private double deliveryLatitude;
    private double deliveryLongitude;
    /**
     * Application singleton captured when the activity is constructed; it supplies the session,
     * the brand settings and the app config.
     */
    private final IncentivioAplication incentivioAplication = IncentivioAplication.getIncentivioAplicationInstance();
    private boolean isCatering = false;
    private boolean isFromOrderNow = false;


    // Address search
    private AutoCompleteTextView searchTextView;
    /**
     * Clear button in the search bar; it is only found and wired in the store-list branch of
     * replaceFragment.
     */
    private ImageButton searchCurrentLocation;

    /**
     * Created only in the Mapbox branch of replaceFragment; the item click listener reads the
     * chosen suggestion from it by position.
     */
    private AddressAutocompleteAdapter addressAutocompleteAdapter;

    /**
     * Listener handed to the messages and loyalty fragments so they can ask the host for
     * navigation: LOAD_HOME goes back, and SIGN_IN asks for the sign-in screen and closes this
     * host.
     */
    private final BaseFragment.BaseFragmentStatusListener baseFragmentStatusListener = new BaseFragment.BaseFragmentStatusListener() {
        @Override
        public void requestLoadFragment(BaseFragment.LinkType linkType) {
            switch (linkType) {
                case LOAD_HOME:
                    onBackPressed();
                    break;
                case SIGN_IN:
                    // The local broadcast goes out first, then the caller gets RESULT_OK with
                    // "Authentication" set to true, and finish removes this host so sign-in can
                    // take over.
                    Intent intent = new Intent().setAction("open_sign_in");
                    LocalBroadcastManager.getInstance(FragmentHostActivity.this).sendBroadcast(intent);

                    Intent intent1 = new Intent();
                    intent1.putExtra("Authentication", true);
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void isProcessSuccessful(BaseFragment.ProcessType processType, boolean isSuccessful, boolean toResolve, String resultKey, String returnActivityName) {

        }

        @Override
        public void requestSocialSignUpFragment(SocialSignInData data) {

        }
    };

    /**
     * Reads the launch extras into fields before initUI, because initUI and replaceFragment decide
     * what to show from those fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);

        // initUI runs only when extras exist; without them no views are looked up and
        // actionBarTitle stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isMenuBrowsing = extras.getBoolean("is_menu_browse");
            fragmentMode = extras.getString("bottom_tab_navigation_fragment");
            // These keys contain a space and must match the sender exactly;
            // replaceStoresTabFragment passes the coordinates on under the same keys.
            deliveryLatitude = extras.getDouble("store_delivery location_lat");
            deliveryLongitude = extras.getDouble("store_delivery location_log");
            isComingFromMenuDrawer = extras.getBoolean("coming_from_menu_drawer");
            isComingFromCheckoutPage = extras.getBoolean("is_coming_from_checkout");
            shouldOnlyLoadLoyalty = extras.getBoolean(MESSAGES_FRAGMENT_LOYALTY_OFFER);
            // Unchecked cast of the serialized offer list; it is null when the extra is absent.
            loyaltyOffersItems = (List<HomeOffersAdapter.HomeOffersItem>) extras.getSerializable(LOYALTY_OFFER_LIST);
            isCatering = extras.getBoolean("is_catering", false);
            isFromOrderNow = extras.getBoolean("intent_extra_from_order_now", false);
            initUI();
        }
        // Both receivers are registered whether or not extras were present, and onDestroy
        // unregisters the same two instances.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                resetAddressBroadcastReceiver, new IntentFilter("com.ce.android.base.app.fragment.location_address_reset"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                resetLocationTitle, new IntentFilter("com.ce.android.base.app.fragment.change_location_title"));
    }

    /**
     * Runs on every resume, so the session check and the notification routing are repeated each
     * time the user comes back to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AuthenticationResponse authenticationResponse = incentivioAplication
                .getAuthenticationSession();
        // With no session the screen cannot show user data, so the brand's login flow decides what
        // happens next.
        if (authenticationResponse == null) {
            if (incentivioAplication.getBrand().getLoginFlow() == IBrandProperties.LoginFlow.DEFAULT) {
                Intent mainIntent = new Intent(this, SignInActivity.class);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                startActivity(mainIntent);

                // After starting SignInActivity, the host closes itself through onBackPressed,
                // which also starts StarterActivity when this is the task root.
                onBackPressed();
            } else if (incentivioAplication.getBrand().getLoginFlow() == IBrandProperties.LoginFlow.HOME_SCREEN_FIRST) {
                // In the home-screen-first flow, sign-in starts only when the automatic_sign_in
                // preference is true; otherwise the host stays open without a session.
                final SharedPreferences prefs = getSharedPreferences("myPreference",
                        MODE_PRIVATE);
                boolean shouldAutoSignIn = prefs.getBoolean("automatic_sign_in", false);
                if (shouldAutoSignIn){
                    Intent mainIntent = new Intent(this, AuthenticationActivity.class);
                    mainIntent.putExtra(AUTHENTICATION_KEY, "SIGN_IN");
                    startActivityForResult(mainIntent, SIGN_IN_REQUEST_CODE);
                }
            }

            // A launch from a push or beacon notification is remembered on the application so the
            // messages screen can be shown after sign-in.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if ((extras.containsKey("is_push_notification_data") &&
                        extras.getBoolean("is_push_notification_data")) ||
                        (extras.containsKey("is_beacon_notification_data") &&
                                extras.getBoolean("is_beacon_notification_data"))) {
                    incentivioAplication.setLoadMessageFragmentAfterSignIn(true);
                }
            }

            // Returning here keeps the notification routing below from running without a session.
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The notification flags are checked with containsKey first, so an absent key counts
            // as false.
            if ((extras.containsKey("is_push_notification_data") &&
                    extras.getBoolean("is_push_notification_data")) ||
                    (extras.containsKey("is_beacon_notification_data") &&
                            extras.getBoolean("is_beacon_notification_data"))) {
                boolean shouldLoadMessageFragment = true;
                // Defaults to true, so a notification without this key opens messages rather than
                // home.
                if (extras.containsKey("is_notification_load_on_message_fragment")) {
                    shouldLoadMessageFragment = extras
                            .getBoolean("is_notification_load_on_message_fragment");
                }
                final FragmentManager fragmentManager = getSupportFragmentManager();
                if (shouldLoadMessageFragment) {
                    // Messages open only when the notification carries a message or offer ID, and
                    // only if no fragment tagged "Messages" exists, so each resume does not
                    // replace it again.
                    if(extras.containsKey("MessageID")
                            || extras.containsKey("OfferID")) {
                        if (fragmentManager.findFragmentByTag("Messages") == null) {
                            openMessagesFragment(fragmentManager);
                        }
                    }
                    // Clearing the flag in the activity's own intent stops later resumes from
                    // routing to messages again.
                    getIntent().putExtra("is_push_notification_data", false);
                } else {
                    // Home is loaded only when no fragment tagged "Home" is already present, for
                    // the same reason.
                    if (fragmentManager.findFragmentByTag("Home") == null) {
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_frame, new HomeFragment(), "Home")
                                .commit();
                        setTitle(getString(R.string.title_home));
                    }
                }
            }
        }
    }

    /**
     * Builds the messages fragment with refresh_messages_fragment set, sets the title first, and
     * passes a callback that rewrites the title with the unread count. It needs actionBarTitle, so
     * it must run after initUI.
     */
    private void openMessagesFragment(final FragmentManager fragmentManager) {
        Bundle saveInstanceBundle = new Bundle();
        saveInstanceBundle.putBoolean("refresh_messages_fragment", true);

        if (!shouldOnlyLoadLoyalty) {
            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.fragment_messages_title_text)));
            setTitle((getString(R.string.fragment_messages_title_text)));

            // Brands with camel-case titles turn off the all-caps that initUI may have enabled.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled())
                actionBarTitle.setAllCaps(false);
        } else {
            // Tells the messages fragment to show only loyalty offers, using the same literal key
            // that onCreate read.
            saveInstanceBundle.putBoolean("messages_fragment_loyalty_offer_key", true);
            actionBarTitle.setText(getString(R.string.fragment_messages_loyalty_title_text));
            setTitle((getString(R.string.fragment_messages_loyalty_title_text)));
        }

        MessagesFragment fragment = new MessagesFragment((unreadNotificationCount) -> {
            actionBarTitle.setText("");
            String firstPart = getString(R.string.fragment_messages_title_text);
            // Example: a count of 3 gives "<title> (3)", and a count of 0 gives just the title,
            // with no brackets.
            String secondPart = unreadNotificationCount != 0 ? " (" + unreadNotificationCount + ")" : "";
            actionBarTitle.setText(CommonUtils.getFormattedText(firstPart + secondPart));
        });
        fragment.setArguments(saveInstanceBundle);
        // The status listener is set before commit, so SIGN_IN and LOAD_HOME requests reach this
        // host.
        fragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment, "Messages")
                .commit();
    }

    /**
     * Looks up the custom action bar views, applies the brand text style, and then loads the first
     * fragment, so every later title update has a view to write to.
     */
    private void initUI() {
        // The theme's action bar is hidden because the layout supplies its own title and back
        // button.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Action bar UI components
        actionBarTitle = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);
        // Uppercase is applied here once; later branches may switch it off for camel-case brands.
        if (CommonUtils.isUpperCaseTitlesEnabled())
            actionBarTitle.setAllCaps(true);

        ImageButton actionBarBack = findViewById(R.id.action_bar_back_image_button);
        // The custom back button goes through onBackPressed, so it gets the same task-root check
        // and back animation as the system back key.
        actionBarBack.setOnClickListener(view -> onBackPressed());

        searchTextView = findViewById(R.id.search_address);
        CommonUtils.setTextViewStyle(getApplicationContext(), searchTextView, TextViewUtils.TextViewTypes.ACTION_BAR);

        // Only a non-null mode loads a fragment; otherwise the frame stays empty.
        if (fragmentMode != null)
            replaceFragment();
    }

    /**
     * Replace fragment in the content_frame fragment container using FragmentManager.
     */
    public void replaceFragment(Fragment fragment, String fragmentTag, String actionBarTitle,
                                boolean addToBackStack, boolean shouldDisplayCardFlipTransition) {
        // Four transaction variants: with or without a back stack entry named by the tag, and with
        // a card-flip animation, the brand's left-to-right slide, or no animation. The slide is
        // only used when the fragment is added to the back stack and card flip is off.
        if (addToBackStack) {
            if (shouldDisplayCardFlipTransition) {
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                        R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                        .replace(R.id.content_frame, fragment, fragmentTag)
                        .addToBackStack(fragmentTag)
                        .commit();
            } else {
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().getTransitionAnimType().equals(IBrandProperties.ScreenTransitionAnimType.LEFT_TO_RIGHT)) {
                    //Preparing animation for left to right screen transition
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.slide_right_in, R.animator.slide_right_out,
                                    R.animator.slide_left_in, R.animator.slide_left_out)
                            .replace(R.id.content_frame, fragment, fragmentTag)
                            .addToBackStack(fragmentTag)
                            .commit();

                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, fragment, fragmentTag)
                            .addToBackStack(fragmentTag)
                            .commit();
                }
            }
        } else {
            if (shouldDisplayCardFlipTransition) {
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                                R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                        .replace(R.id.content_frame, fragment, fragmentTag)
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment, fragmentTag)
                        .commit();
            }
        }

        // The parameter shadows the field, so this. is needed to reach the TextView.
        this.actionBarTitle.setText(actionBarTitle);
        setTitle(actionBarTitle);

        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled())
            this.actionBarTitle.setAllCaps(false);
    }

    /**
     * Chooses the screen from fragmentMode, compared case-insensitively, commits it without a back
     * stack entry, and sets the matching title. Modes it does not recognize leave the frame empty.
     */
    private void replaceFragment() {
        if (fragmentMode.equalsIgnoreCase("CheckInFragment")) {
            Bundle bundle = new Bundle();
            // The check-in fragment is told whether it was opened from checkout.
            bundle.putBoolean("is_coming_from_checkout", this.isComingFromCheckoutPage);
            CheckInCodeFragment checkInCodeFragment = new CheckInCodeFragment();
            checkInCodeFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, checkInCodeFragment)
                    .commit();
            actionBarTitle.setText(getString(R.string.check_in_code_page_header));
            setTitle(getString(R.string.check_in_code_page_header));
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled())
                actionBarTitle.setAllCaps(false);
        } else if (fragmentMode.equalsIgnoreCase("StoresTabFragment")) {
            // The locations fragment is committed first, using the launch coordinates; the title
            // is worked out afterwards.
            replaceStoresTabFragment(deliveryLatitude, deliveryLongitude);

            // The catering title comes from the config's label map, looked up by the current
            // language code. The back-end label is used only when the brand allows it; otherwise,
            // or when the config, map or label is missing or empty, the catering_list string is
            // used.
            if (isCatering) {
                AppConfigResponse configResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (configResponse != null) {
                    if (configResponse.isCatering() && CommonUtils.isHomeButtonEnabled(IBrandProperties.HomeScreenButtonType.CATERING)) {
                        if (configResponse.getOrderTypeLabels() != null &&
                                configResponse.getOrderTypeLabels().getCatering() != null && !configResponse.getOrderTypeLabels().getCatering().isEmpty()) {
                            // Label as sent, used when catering is enabled in the config and the
                            // catering home button is on.
                            String cateringLabel = configResponse.getOrderTypeLabels().getCatering().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                            if (cateringLabel != null && !cateringLabel.isEmpty()) {
                                if (!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCateringScreenActionBarBackEndTextEnabled()) {
                                    actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                                    setTitle(getString(R.string.catering_list));
                                } else {
                                    actionBarTitle.setText(CommonUtils.getFormattedText(cateringLabel));
                                    setTitle(cateringLabel);
                                }
                            } else {
                                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                                setTitle(getString(R.string.catering_list));
                            }
                        } else {
                            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                            setTitle(getString(R.string.catering_list));
                        }
                    } else {
                        if (configResponse.getOrderTypeLabels() != null &&
                                configResponse.getOrderTypeLabels().getCatering() != null && !configResponse.getOrderTypeLabels().getCatering().isEmpty()) {
                            // In this branch the back-end label is upper-cased before display, for
                            // example "catering" becomes "CATERING".
                            String cateringLabel = configResponse.getOrderTypeLabels().getCatering().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                            if (cateringLabel != null && !cateringLabel.isEmpty()) {
                                if (!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCateringScreenActionBarBackEndTextEnabled()) {
                                    actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                                    setTitle(getString(R.string.catering_list));
                                } else {
                                    actionBarTitle.setText(CommonUtils.getFormattedText(cateringLabel.toUpperCase()));
                                    setTitle(cateringLabel.toUpperCase());
                                }
                            } else {
                                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                                setTitle(getString(R.string.catering_list));
                            }
                        } else {
                            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                            setTitle(getString(R.string.catering_list));
                        }
                    }
                }else {
                    actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                    setTitle(getString(R.string.catering_list));
                }
            } else {
                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.store_list)));
                setTitle(getString(R.string.store_list));
            }
            // Camel-case brands convert whatever title was just set, after turning off all-caps.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                actionBarTitle.setAllCaps(false);
                String titleBeforeCamelCase = actionBarTitle.getText().toString();
                String titleAfterCamelCase = CommonUtils.convertToCamelCase(titleBeforeCamelCase);
                actionBarTitle.setText(titleAfterCamelCase);
            }

            // The search bar is set up for Google in all cases, but for Mapbox only when both
            // coordinates are 0. For example, latitude 0 and longitude 0 enable Mapbox search,
            // while any other delivery location hides it.
            if (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE)
                    || (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.MAP_BOX)
                            && deliveryLatitude == 0 && deliveryLongitude == 0)) {
                if (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE)) {
                    //For google places api
                    searchTextView.setFocusable(false);
                    initializePlacesApi();
                } else {

                    //For map box places api
                    searchTextView.setFocusable(true);

                    //**Initialise address autocomplete**

                    // Set up the adapter that will retrieve address suggestions.
                    addressAutocompleteAdapter = new AddressAutocompleteAdapter(this);
                    searchTextView.setAdapter(addressAutocompleteAdapter);

                    // Register a listener that receives callbacks when a suggestion has been selected
                    searchTextView.setOnItemClickListener(addressAutoCompleteOnItemClickListener);
                }

                // The search icon slides the search bar in from the end over 600 ms and hides the
                // action bar it covers.
                ConstraintLayout viewConstraintParent = findViewById(R.id.search_bar);
                ImageButton searchIcon = findViewById(R.id.search_icon);
                searchIcon.setVisibility(View.VISIBLE);
                searchIcon.setOnClickListener(view -> {
                    Transition slide = new Slide(Gravity.END);
                    slide.setDuration(600);
                    slide.addTarget(R.id.search_bar);

                    // beginDelayedTransition must be called before the visibility change;
                    // otherwise the change happens instantly with no slide.
                    TransitionManager.beginDelayedTransition(viewConstraintParent, slide);
                    viewConstraintParent.setVisibility(View.VISIBLE);
                    findViewById(R.id.action_bar).setVisibility(View.GONE);
                });

                searchCurrentLocation = findViewById(R.id.search_current_location);
                searchCurrentLocation.setOnClickListener(v -> {
                    // Only non-empty text triggers a reset. Clearing the flag and passing null
                    // reloads the list with the original launch coordinates.
                    if (searchTextView.getText().length() > 0) {
                        searchTextView.setText("");
                        isFromAddressSearch = false;
                        updateLocationList(null);
                    }
                });

                TextView searchCancel = findViewById(R.id.search_cancel);
                CommonUtils.setTextViewStyle(this, searchCancel, TextViewUtils.TextViewTypes.LABELS);
                // Cancel reverses the icon's slide, restores the action bar, and resets the search
                // the same way the clear button does.
                searchCancel.setOnClickListener(v -> {
                    Transition slide = new Slide(Gravity.END);
                    slide.setDuration(600);
                    slide.addTarget(R.id.search_bar);

                    TransitionManager.beginDelayedTransition(viewConstraintParent, slide);
                    viewConstraintParent.setVisibility(View.GONE);
                    findViewById(R.id.action_bar).setVisibility(View.VISIBLE);
                    if (searchTextView.getText().length() > 0) {
                        searchTextView.setText("");
                        isFromAddressSearch = false;
                        updateLocationList(null);
                    }
                });

                // Only the Google client acts on a click. If no Places API key was set, Places
                // stays uninitialized, and an error dialog is shown instead of the autocomplete
                // screen.
                searchTextView.setOnClickListener(view -> {
                    if (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE)) {
                        if (Places.isInitialized()) {
                            startAutocompleteActivity();
                        } else {
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                    getString(R.string.error_message_places_api_key_empty));
                        }
                    }
                });
            }

        } else if (fragmentMode.equalsIgnoreCase("OrdersHistoryFragment")) {
            // The brand's history type selects the transaction history fragment, a separate
            // activity whose RESULT_OK finishes this host, or the past orders fragment.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand()
                    .getOrderHistoryType() == IBrandProperties.OrderHistoryType.TRANSACTION_HISTORY) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new TransactionHistoryFragment())
                        .commit();
                actionBarTitle.setText(CommonUtils
                        .getFormattedText(getString(R.string.transaction_history_title)));
                setTitle(getString(R.string.transaction_history_title));
            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand()
                    .getOrderHistoryType() == IBrandProperties.OrderHistoryType.TRANSACTION_HISTORY_AND_PASS_ORDERS) {
                Intent intent = new Intent(this, PastOrdersAndTransactionActivity.class);
                startActivityForResult(intent, PASS_ORDER_AND_TRANSACTION_HISTORY_REQUEST_CODE);
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new OrdersHistoryFragment())
                        .commit();
                actionBarTitle.setText(CommonUtils
                        .getFormattedText(getString(R.string.past_orders_title)));
                setTitle(getString(R.string.past_orders_title));
            }
            // Camel-case conversion runs on the current title text in all three history cases.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                actionBarTitle.setAllCaps(false);
                String titleBeforeCamelCase = actionBarTitle.getText().toString();
                String titleAfterCamelCase = CommonUtils.convertToCamelCase(titleBeforeCamelCase);
                actionBarTitle.setText(titleAfterCamelCase);
            }
        } else if (fragmentMode.equalsIgnoreCase("SettingsFragment")) {
            SettingsFragment settingsFragment = new SettingsFragment();
            // When the settings fragment calls back, the config button is shown only if
            // checkForConfigOption allows it; tapping it opens AppEnvActivity.
            settingsFragment.setListener(() -> {
                if (checkForConfigOption()) {
                    ImageButton config = findViewById(R.id.config);
                    config.setVisibility(View.VISIBLE);
                    config.setOnClickListener(view -> {
                        Intent intent = new Intent(FragmentHostActivity.this, AppEnvActivity.class);
                        startActivity(intent);
                    });
                }
            });
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, settingsFragment)
                    .commit();
            actionBarTitle.setText(CommonUtils
                    .getFormattedText(getString(R.string.title_activity_settings)));
            setTitle(getString(R.string.title_activity_settings));
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled())
                actionBarTitle.setAllCaps(false);
        } else if (fragmentMode.equalsIgnoreCase("LoyaltyCardFragment")) {
            // The card-ID modes, with or without edit, load LoyaltyCardFragment, and the points
            // mode loads LoyaltyCardPointsFragment; any other card mode loads nothing but still
            // sets the title.
            String title = getString(R.string.title_loyalty_card);
            if ((incentivioAplication.getBrand().getMemberCardMode() == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID)
                    || (incentivioAplication.getBrand().getMemberCardMode() == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_WITHOUT_EDIT)) {
                LoyaltyCardFragment loyaltyCardFragment = new LoyaltyCardFragment();
                loyaltyCardFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, loyaltyCardFragment, "LoyaltyCard")
                        .commit();
            } else if (incentivioAplication.getBrand().getMemberCardMode() == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_POINTS) {
                LoyaltyCardPointsFragment loyaltyCardPointsFragment = new LoyaltyCardPointsFragment();
                loyaltyCardPointsFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, loyaltyCardPointsFragment, "LoyaltyCardPoints")
                        .commit();
            }

            actionBarTitle.setText(title);
            setTitle(title);

        } else if (fragmentMode.equalsIgnoreCase("LoyaltyFragment")) {
            String title = getString(R.string.title_loyalty);

            // The punch modes switch the title to the punches string; milestone and tier loyalty
            // start their own activities for a result, and RESULT_OK from those finishes this
            // host.
            if (incentivioAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.LOYALTY_MODE_PUNCH) {
                title = getString(R.string.title_loyalty_punches);
                LoyaltyPunchFragment loyaltyCardFragment = new LoyaltyPunchFragment();
                // The info popup is shown through the activity's fragment manager before the
                // fragment is committed.
                loyaltyCardFragment.showLoyaltyInfoPopup(getSupportFragmentManager());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, loyaltyCardFragment, "Loyalty")
                        .commit();
            } else if (incentivioAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.LOYALTY_MODE_POINT) {
                LoyaltyFragment loyaltyFragment = new LoyaltyFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("refresh_messages_fragment", true);
                loyaltyFragment.setArguments(bundle);
                loyaltyFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, loyaltyFragment, "Messages")
                        .commit();
            } else if (incentivioAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.CUSTOM_LOYALTY_PUNCH) {
                title = getString(R.string.title_loyalty_punches);
                CustomLoyaltyPunchFragment customLoyaltyCardFragment = new CustomLoyaltyPunchFragment();
                customLoyaltyCardFragment.setLoyaltyOfferList(loyaltyOffersItems);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, customLoyaltyCardFragment, "Custom_Loyalty")
                        .commit();
            } else if (incentivioAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.MILESTONE_LOYALTY) {
                Intent intent = new Intent(this, MilestoneLoyaltyActivity.class);
                startActivityForResult(intent, MILESTONE_LOYALTY_REQUEST_CODE);
            } else if (incentivioAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.TIER_LOYALTY) {
                Intent intent = new Intent(this, TireLoyaltyActivity.class);
                startActivityForResult(intent, TIRE_LOYALTY_REQUEST_CODE);
            }

            // The title is set even in the branches that launch another activity, so this screen
            // keeps a title underneath it.
            actionBarTitle.setText(CommonUtils.getFormattedText(title));
            setTitle(title);

        } else if (fragmentMode.equalsIgnoreCase("LoyaltyYourImpactFragment")) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new LoyaltyYourImpactFragment(), "Loyalty")
                    .commit();
            // The title is set from a resource ID, without the formatting used in the other
            // branches.
            this.actionBarTitle.setText(R.string.loyalty_your_impact_title);
            setTitle(R.string.loyalty_your_impact_title);
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled())
                actionBarTitle.setAllCaps(false);
        } else if (fragmentMode.equalsIgnoreCase("HomeFragment")) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new HomeFragment(), "Home")
                    .commit();
            actionBarTitle.setText(R.string.title_home);
            setTitle(R.string.title_home);
        } else if (fragmentMode.equalsIgnoreCase("StoresTabFragment")) {
            final Bundle saveInstanceBundle = new Bundle();
            saveInstanceBundle.putSerializable("store_fragment_mode_type",
                    StoresTabFragment.StoresFragmentMode.MENU);
            saveInstanceBundle.putBoolean("coming_from_menu_drawer",
                    this.isComingFromMenuDrawer);
            saveInstanceBundle.putBoolean("is_catering", this.isCatering);

            StoresTabFragment storesTabFragment = new StoresTabFragment();
            storesTabFragment.setArguments(saveInstanceBundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, storesTabFragment, "Locations")
                    .commit();
            if (isCatering) {
                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                setTitle(getString(R.string.catering_list));
            } else {
                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.store_list)));
                setTitle(getString(R.string.store_list));
            }
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled())
                actionBarTitle.setAllCaps(false);
        } else if (fragmentMode.equalsIgnoreCase("MessagesFragment")) {
            // Reuses the same path as a notification launch, so the title and unread-count
            // callback are the same.
            openMessagesFragment(getSupportFragmentManager());
        }
    }

    /**
     * True only when the search view exists and holds non-empty text, so it is false before initUI
     * runs and in modes without search.
     */
    public boolean isLocationSearchApplied() {
        return this.searchTextView != null
                && this.searchTextView.getText() != null
                && !this.searchTextView.getText().toString().isEmpty();
    }

    /**
     * Builds the locations fragment's arguments from the current flags plus the given coordinates.
     * Search results therefore replace the launch location without changing the stored fields. The
     * mode is MENU for brands that can order from a menu, and LOCATION otherwise.
     */
    private void replaceStoresTabFragment(double latitude, double longitude) {
        final Bundle saveInstanceBundle = new Bundle();
        saveInstanceBundle.putSerializable("store_fragment_mode_type",
                incentivioAplication.getBrand().isApplicationHasMenuOrderCapability()
                        ? StoresTabFragment.StoresFragmentMode.MENU : StoresTabFragment.StoresFragmentMode.LOCATION);
        saveInstanceBundle.putBoolean("is_menu_browse", this.isMenuBrowsing);
        saveInstanceBundle.putBoolean("coming_from_menu_drawer",
                this.isComingFromMenuDrawer);
        saveInstanceBundle.putBoolean("is_catering", this.isCatering);
        saveInstanceBundle.putBoolean("intent_extra_from_order_now", this.isFromOrderNow);
        saveInstanceBundle.putDouble("store_delivery location_lat", latitude);
        saveInstanceBundle.putDouble("store_delivery location_log", longitude);

        //For address search
        saveInstanceBundle.putBoolean("is_address_search_key", this.isFromAddressSearch);

        // A new fragment replaces the old one under the tag "Locations" without a back stack
        // entry, so repeated searches do not pile up screens.
        LocationsAndMapFragment storesTabFragment = new LocationsAndMapFragment();

        storesTabFragment.setArguments(saveInstanceBundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, storesTabFragment, "Locations")
                .commit();
    }

    /**
     * Places is initialized once, and only with a non-null, non-empty key; the isInitialized check
     * skips repeat calls when the screen is rebuilt.
     */
    private void initializePlacesApi() {
        String placesApiKey = IncentivioAplication.getIncentivioAplicationInstance()
                .getBrand().getPlacesApiKey();
        if (placesApiKey != null && !placesApiKey.isEmpty() && !Places.isInitialized()) {
            Places.initialize(FragmentHostActivity.this, placesApiKey);
        }
    }

    /**
     * Resets the search by tapping the clear button in code, so the flag and the list reset the
     * same way as a manual clear; empty text does nothing.
     */
    private final BroadcastReceiver resetAddressBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!searchTextView.getText().toString().equals("")) {
                searchCurrentLocation.performClick();
            }
        }
    };


    /**
     * A pager position of 0, which is also the default when the extra is missing, shows the store
     * list title; any other position shows the catering title.
     */
    private final BroadcastReceiver resetLocationTitle = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("view_pager_position_key",
                    0);
            if (position == 0) {
                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.store_list)));
                setTitle(getString(R.string.store_list));
            } else {
                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                setTitle(getString(R.string.catering_list));
            }
        }
    };

    //For Map Box Location
    private final AdapterView.OnItemClickListener addressAutoCompleteOnItemClickListener = (parent, view, position, id) -> {
        // Mapbox suggestion picked by position; a feature with no center gives no coordinates, so
        // an address error dialog is shown instead.
        CarmenFeature addressFeature = addressAutocompleteAdapter.getItem(position);
        if (addressFeature != null && addressFeature.center() != null) {
            LatLng location = new LatLng(addressFeature.center().latitude(), addressFeature.center().longitude());
            searchTextView.setText(addressFeature.placeName());
            // The flag is set before updateLocationList so the rebuilt fragment's arguments mark
            // the coordinates as coming from search.
            isFromAddressSearch = true;
            updateLocationList(location);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.order_delivery_address_error));
        }
    };

    /**
     * Rebuilds the locations list with the picked point, or with the launch coordinates when the
     * point is null. The keyboard is hidden only for Mapbox, where the user typed into this
     * activity's own field.
     */
    private void updateLocationList(LatLng latLng) {
        if (latLng != null) {
            replaceStoresTabFragment(latLng.latitude, latLng.longitude);
        } else {
            replaceStoresTabFragment(deliveryLatitude, deliveryLongitude);
        }
        if (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.MAP_BOX)) {
            CommonUtils.hideSoftKeyboard(this);
        }
    }

    /**
     * Handles the Places pick and the results of the loyalty and history child activities; super
     * is still called for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SEARCH_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The requested fields include ADDRESS and LAT_LNG, which supply the text shown
                // and the point used for the list.
                Place place = Autocomplete.getPlaceFromIntent(data);
                searchTextView.setText(place.getAddress());
                isFromAddressSearch = true;
                updateLocationList(place.getLatLng());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }else if((requestCode == MILESTONE_LOYALTY_REQUEST_CODE ||
                requestCode == TIRE_LOYALTY_REQUEST_CODE ||
                requestCode == PASS_ORDER_AND_TRANSACTION_HISTORY_REQUEST_CODE)){
            // When a child screen reports RESULT_OK, this host also closes, so going back does not
            // return to it.
            if(resultCode == RESULT_OK){
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the full-screen Places autocomplete, filtered to addresses and pre-filled with the
     * current text; the result comes back through onActivityResult under SEARCH_REQUEST_CODE.
     */
    private void startAutocompleteActivity() {
        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .setInitialQuery(searchTextView.getText().toString())
                .setTypeFilter(TypeFilter.ADDRESS)
                .build(this);
        intent.putExtra("primary_color",
                getResources().getColor(R.color.action_bar_background_color));
        startActivityForResult(intent, SEARCH_REQUEST_CODE);
    }

    /**
     * Handles transition when returning to home screen from one of custom screens.
     */
    @Override
    public void onBackPressed() {
        // When this is the only activity in the task, StarterActivity is started with CLEAR_TOP
        // first, so going back lands there instead of leaving the app.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, StarterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
        // The back animation is applied after super, once the finish has been requested.
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    /**
     * Handles transition in case Activity is launched from one of the custom
     * screens.
     */
    @Override
    public void startActivity(Intent intent) {
        // Standard activity start
        super.startActivity(intent);

        // Every start through this class, including the sign-in and settings launches here, gets
        // the brand's forward transition.
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Standard activity start
        super.startActivityForResult(intent, requestCode);

        // The same transition applies to launches that expect a result, such as the loyalty,
        // history and autocomplete screens.
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * Does nothing before initUI has found the title view. For camel-case brands the title is
     * converted before it is shown.
     */
    public void setActionBarTitle(String title){
        if (actionBarTitle != null) {
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled())
                title = CommonUtils.convertToCamelCase(title);
            actionBarTitle.setText(title);
            setTitle(title);
        }
    }

    /**
     * Returns false without a session. With one, it returns true only when the stored config
     * username contains one of two fixed substrings; the empty default never matches.
     */
    private boolean checkForConfigOption(){
        final SharedPreferences prefs = getSharedPreferences("myPreference",
                MODE_PRIVATE);
        if (incentivioAplication.getAuthenticationSession() == null)
            return false;

        final String username = prefs.getString("username_for_config", "");
        if (username.contains("incentivio") || username.contains("devstudio"))
            return true;
        return false;
    }

    /**
     * Unregisters the same receiver instances that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                resetAddressBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                resetLocationTitle);
    }
}
