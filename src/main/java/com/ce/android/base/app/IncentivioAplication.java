package com.ce.android.base.app;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;

import com.ce.android.base.app.beacon.BluetoothAdapterStatusReceiver;
import com.ce.android.base.app.model.CustomActionBarResource;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.cache.SimpleCacheManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageResponse;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.stores.OutOfStockResponse;
import com.google.android.gms.maps.model.LatLng;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The application class the manifest names: it sets the SDK up from the app's settings and the
 * environment AppEnvActivity saves, and holds the brand, the signed-in session and the app's
 * shared state.
 */
public class IncentivioAplication extends Application {

    public static final String PREFERENCES = "myPreference";
    private static final String SESSION_KEY = "authentication_session";

    private static IncentivioAplication incentivioAplicationInstance;

    private final ObjectMapper mapper = new ObjectMapper();
    private final SimpleCacheManager simpleCacheManager = new SimpleCacheManager();
    private IBrandProperties brand;
    private boolean loadMessageFragmentAfterSignIn;
    private AuthenticationResponse authenticationSession;
    private AppConfigResponse appConfigs;
    private List<DistributedMessageResponse> messageList = new ArrayList<>();
    private List<DistributedOfferResponse> offerList = new ArrayList<>();
    private CatalogResponse[] allCatalogs;
    private String selectedCatalogId;
    private OutOfStockResponse outOfStockResponse;
    private List<Item> recommendedCatalogItems;
    private Map<String, String> recommendedCatalogNames;
    private int asapPickUpDuration;
    private int asapDeliveryDuration;
    private String requestedDate;
    private String requestedTime;
    private LatLng deliveryLatLng;
    private boolean performPaymentSelectionBottomSheet;

    public static IncentivioAplication getIncentivioAplicationInstance() {
        return incentivioAplicationInstance;
    }

    public static Context getContext() {
        return incentivioAplicationInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        incentivioAplicationInstance = this;
        brand = new BrandProperties(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Android delivers Bluetooth's state changes to receivers registered at run time only.
        registerReceiver(new BluetoothAdapterStatusReceiver(), new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        SharedPreferences preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        SDKContext sdkContext = SDKContext.getContextInstance();
        sdkContext.setBaseUrl(getBaseUrl(preferences));
        sdkContext.setBaseApiName(getString(R.string.base_api_name));
        sdkContext.setClientId(getClientID());
        sdkContext.setLanguageCode(getLanguageCode());

        String session = preferences.getString(SESSION_KEY, null);
        if (session != null) {
            try {
                authenticationSession = mapper.readValue(session, AuthenticationResponse.class);
                sdkContext.setAccessToken(authenticationSession.getAccessToken());
            } catch (IOException e) {
                preferences.edit().remove(SESSION_KEY).apply();
            }
        }
    }

    /**
     * The backend of the environment chosen in AppEnvActivity ("Other" takes the saved URL),
     * production by default.
     */
    private String getBaseUrl(SharedPreferences preferences) {
        String environment = preferences.getString("app_environment", "Production");
        switch (environment.toLowerCase(Locale.US)) {
            case "development":
                return getString(R.string.base_url_development);
            case "qa":
                return getString(R.string.base_url_qa);
            case "staging":
                return getString(R.string.base_url_staging);
            case "other":
                return preferences.getString("dynamic_environment_base_url", getString(R.string.base_url_production));
            default:
                return getString(R.string.base_url_production);
        }
    }

    public IBrandProperties getBrand() {
        return brand;
    }

    public String getClientID() {
        return getString(R.string.client_id);
    }

    public String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /** The language the menu's attributes carry without a language suffix. */
    public String getDefaultLanguageCode() {
        return getString(R.string.default_language_code);
    }

    public SimpleCacheManager getSimpleCacheManager() {
        return simpleCacheManager;
    }

    /**
     * The images of the custom action bar; null keeps the app's defaults.
     */
    public CustomActionBarResource getCustomActionBarResource() {
        return null;
    }

    /**
     * The signed-in session, or null when no user is signed in.
     */
    public AuthenticationResponse getAuthenticationSession() {
        return authenticationSession;
    }

    /** True once the user's session is gone (signed out, or the server refused its token). */
    public boolean isServerAuthSessionCleared() {
        return authenticationSession == null;
    }

    /**
     * Keeps the session (and the SDK's token) across starts; null signs the user out.
     */
    public void setAuthenticationSession(AuthenticationResponse session) {
        authenticationSession = session;
        SDKContext.getContextInstance().setAccessToken(session == null ? null : session.getAccessToken());
        SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit();
        if (session == null) {
            editor.remove(SESSION_KEY);
        } else {
            try {
                editor.putString(SESSION_KEY, mapper.writeValueAsString(session));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        editor.apply();
    }

    /**
     * The client's app config that StarterActivity loaded, or null before it is loaded.
     */
    public AppConfigResponse getAppConfigs() {
        return appConfigs;
    }

    public void setAppConfigs(AppConfigResponse appConfigs) {
        this.appConfigs = appConfigs;
    }

    /**
     * The messages and offers a check-in or a share earned, for CheckInResultActivity; null
     * clears them.
     */
    public List<DistributedMessageResponse> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<DistributedMessageResponse> messageList) {
        this.messageList = messageList == null ? new ArrayList<>() : new ArrayList<>(messageList);
    }

    public List<DistributedOfferResponse> getOfferList() {
        return offerList;
    }

    public void setOfferList(List<DistributedOfferResponse> offerList) {
        this.offerList = offerList == null ? new ArrayList<>() : new ArrayList<>(offerList);
    }

    /** Where the brand's screens stand while the device has no location fix (default_latitude, default_longitude). */
    public Location getDefaultLocation() {
        Location location = new Location("default");
        location.setLatitude(Double.parseDouble(getString(R.string.default_latitude)));
        location.setLongitude(Double.parseDouble(getString(R.string.default_longitude)));
        return location;
    }

    /** Offers may be shared on social media from their detail screen. */
    public boolean isAllowShareOfferOnSocialMedia() {
        return getResources().getBoolean(R.bool.allow_share_offer_on_social_media);
    }

    /** Detail screens draw a blurred copy of what is behind them. */
    public boolean isBlurDetailViewBackground() {
        return getResources().getBoolean(R.bool.blur_detail_view_background);
    }

    /** A notification opened while signed out: the messages tab is opened once the user signs in. */
    public void setLoadMessageFragmentAfterSignIn(boolean loadMessageFragmentAfterSignIn) {
        this.loadMessageFragmentAfterSignIn = loadMessageFragmentAfterSignIn;
    }

    public void bindService(int serviceType) {
        ServiceConnectionsHolder.getInstance().bindService(serviceType);
    }

    public void unbindService(int serviceType) {
        ServiceConnectionsHolder.getInstance().unbindService(serviceType);
    }

    /** The store's catalogs the menu loaded last, and the one it shows. */
    public CatalogResponse[] getAllCatalogs() {
        return allCatalogs;
    }

    public void setAllCatalogs(CatalogResponse[] allCatalogs) {
        this.allCatalogs = allCatalogs;
    }

    public void setSelectedCatalogId(String selectedCatalogId) {
        this.selectedCatalogId = selectedCatalogId;
    }

    /** The store's out-of-stock items, as the menu loaded them; null until loaded. */
    public OutOfStockResponse getOutOfStockResponse() {
        return outOfStockResponse;
    }

    public void setOutOfStockResponse(OutOfStockResponse outOfStockResponse) {
        this.outOfStockResponse = outOfStockResponse;
    }

    /** The items the cart recommends, and their catalogs' names by catalog id. */
    public List<Item> getRecommendedCatalogItems() {
        return recommendedCatalogItems;
    }

    public void setRecommendedCatalogItems(List<Item> recommendedCatalogItems) {
        this.recommendedCatalogItems = recommendedCatalogItems;
    }

    public void setRecommendedCatalogNames(Map<String, String> recommendedCatalogNames) {
        this.recommendedCatalogNames = recommendedCatalogNames;
    }

    /** The store's ASAP preparation time in minutes, by order type (zero: unknown). */
    public int getAsapPickUpDuration() {
        return asapPickUpDuration;
    }

    public void setAsapPickUpDuration(int asapPickUpDuration) {
        this.asapPickUpDuration = asapPickUpDuration;
    }

    public int getAsapDeliveryDuration() {
        return asapDeliveryDuration;
    }

    public void setAsapDeliveryDuration(int asapDeliveryDuration) {
        this.asapDeliveryDuration = asapDeliveryDuration;
    }

    /** The day of the week and the time ("HHmm") a preset order asks for. */
    public void setRequestedDate(String requestedDate) {
        this.requestedDate = requestedDate;
    }

    public void setRequestedTime(String requestedTime) {
        this.requestedTime = requestedTime;
    }

    /** Where the delivery address the user chose lies; null when none is chosen. */
    public LatLng getDeliveryLatLng() {
        return deliveryLatLng;
    }

    /** The cart opens the payment selection sheet on its return instead of refreshing. */
    public boolean isPerformPaymentSelectionBottomSheet() {
        return performPaymentSelectionBottomSheet;
    }
}
