/*
 * Shows one offer passed in by the launching intent and lets the user mark it read, save, delete,
 * redeem or share it, or, when opened from checkout, apply it to the current order. Views are
 * bound first. Services come either from a shared holder or from this activity's own bindService
 * connections, and each connect callback re-enters the request method that needed it, so a request
 * works whether the binder is ready now or arrives later. Results return through the implemented
 * listener interfaces, which close progress dialogs, update the app's offer list, send local
 * refresh broadcasts and often finish the screen. Request-mode fields let the alert listener's
 * Retry button repeat the last request.
 */
package com.ce.android.base.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.android.base.app.fragment.PromoCodeErrorFragment;
import com.ce.android.base.app.fragment.ShareOptionFragmentBottom;
import com.ce.android.base.app.fragment.UseOfferBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.VideoEnabledWebChromeClient;
import com.ce.android.base.app.util.VideoEnabledWebView;
import com.ce.android.base.app.util.blur.BlurDrawable;
import com.ce.sdk.services.appcontent.ActivityBasedContentListener;
import com.ce.sdk.services.appcontent.ActivityBasedContentService;
import com.ce.sdk.services.offers.DistributedOfferRedeemListener;
import com.ce.sdk.services.offers.DistributedOfferRedeemService;
import com.ce.sdk.services.offers.DistributedOfferService;
import com.ce.sdk.services.offers.DistributedOfferUpdateStatusListener;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferApplyService;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOfferRemoveService;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderOffersService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.material.button.MaterialButton;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferRedeemRequest;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.data.jackson.appcontent.ActivityBasedContentRequest;
import com.incentivio.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.incentivio.sdk.data.jackson.order.OrderOffer;
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.incentivio.sdk.data.jackson.order.OrderOfferRemoveRequest;
import com.incentivio.sdk.data.jackson.order.OrderOfferRemoveResponse;
import com.incentivio.sdk.data.jackson.order.OrderOffersResponse;
import com.incentivio.sdk.exceptions.IncentivioException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The share helpers publishToFacebook, publishToTwitter and displaySocialShareDialog, the custom
 * progress dialog and the social media response types are not declared here, so they come from the
 * base activity. The six listener interfaces are how the asynchronous service results reach this
 * screen.
 */
public class OfferDetailActivity extends AbstractSocialShareBaseActivity implements DistributedOfferUpdateStatusListener,
        ActivityBasedContentListener, DistributedOfferRedeemListener, OrderOffersListener, OrderOfferApplyListener, OrderOfferRemoveListener {

    private static final String TAG = OfferDetailActivity.class.getSimpleName();

    /**
     * Sets or clears the given bits in the window's layout flags and then writes the attributes
     * back, because edits to the params object only apply once setAttributes is called. For
     * example, flags 0b0110 with bits 0b0100 and on false become 0b0010, while on true leaves them
     * at 0b0110.
     */
    @SuppressWarnings("SameParameterValue")
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private ImageView offerImageView;
    private Button btnUseNow;
    private Button btnSaveForLater;
    private TextView offerTitleTextView;
    private TextView offerShortDescTextView;
    private TextView offerLongDescTextView;
    private TextView offerExpireDate;
    private TextView txtShare;
    private TextView txtRedeem;
    private TextView txtFavorite;
    private TextView txtDelete;
    private MaterialButton btnStartRedeemOffer;
    private ProgressBar progressBar;
    private LinearLayout viewRedeem;
    private LinearLayout viewShare;
    private LinearLayout viewFavorite;
    private LinearLayout viewDelete;
    private VideoEnabledWebView videoEnabledWebView;
    private FrameLayout imageContainerFrameLayout;
    private FrameLayout customViewContainer;
    private VideoEnabledWebChromeClient webChromeClient;

    // Data
    private MessageArrayAdaptor.AppContentArrayItem selectedOffer;
    /**
     * Refers to the same item as selectedOffer once setupDisplayOfferData has run. The analytics
     * error path reads this field, and it skips sending when the field is still null.
     */
    private MessageArrayAdaptor.AppContentArrayItem selectedOfferItem;
    /**
     * Copied from the "offer_status" extra. checkPurchaseTypes enables no purchase type at all
     * while this is null or equals EXPIRED.
     */
    private String offerStatus;
    /**
     * Holds the medium image URI, or the small one when no medium image exists. It stays null when
     * the offer has neither, and both share paths read it.
     */
    private String imageUrl;
    /**
     * Id of the user's distributed copy of the offer. Status updates, redemption and the checkout
     * match in getValidPromoOffer all key on it.
     */
    private String distributedOfferId;
    /**
     * Index into the app-level offer list, read from the extras outside checkout. After a delete,
     * save or redeem from a check-in result, the entry at this index is removed.
     */
    private int offerPosition;
    /**
     * Holds "READ", "SAVED" or "DELETED" for the last status update attempted. It is also set when
     * the device was offline, so Retry and the status callbacks know which request this was.
     */
    private String offerUpdateRequestMode = null;
    /**
     * Set by checkPurchaseTypes and never reset, so they describe the offer shown when the screen
     * was created.
     */
    private boolean isHasIntegratedType;
    private boolean isHasStandaloneType;

    /**
     * Request code that links the storage permission request to onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 6969;

    // Flags
    private boolean is_from_check_in_result = false;
    /**
     * True when the activity was opened from checkout. It switches the screen to the Use Now /
     * Save For Later buttons and routes Use Now to order offer apply and remove.
     */
    private boolean isComingFromCheckoutPage = false;
    /**
     * Together with the next field, this makes Retry re-send the content request with the same
     * event name. It is cleared only when the content request succeeds.
     */
    private boolean isRequestingActivityBasedContent = false;
    private String requestedActivityBasedEventName = null;
    /**
     * Set on every redeem attempt and cleared only on redeem success. Retry uses it to re-send the
     * redeem request.
     */
    private boolean isRequestedToRedeem = false;
    /**
     * Set when loadImage finishes, and checked in onDestroy before the displayed bitmap is
     * recycled.
     */
    private boolean isImageLoaded = false;
    /**
     * Set when the long description is shown as an embedded video. onConfigurationChanged then
     * re-injects the CSS instead of reloading the image.
     */
    private boolean isVideoWebViewEnabled = false;
    /**
     * Set only by loadImage. A configuration change then reloads the image after a short delay.
     */
    private boolean isLoadingImage = false;
    /**
     * True only after the missing-content error, so that dialog's OK button leaves the screen.
     * Other custom errors leave the user here.
     */
    private boolean isAllowBackPress;

    private ActivityBasedContentService activityBasedContentService = null;

    private IncentivioAplication appContext;
    private BlurDrawable blurDrawable = null;
    private final RelativeLayout relativeLayout = null;

    private DistributedOfferService distributedOfferService = null;
    private DistributedOfferRedeemService distributedOfferRedeemService = null;

    /**
     * Compared case-insensitively with the name() of each purchase type enum value on the offer.
     */
    private static final String PURCHASE_TYPE_INTEGRATED = "INTEGRATED";
    private static final String PURCHASE_TYPE_STANDALONE = "STANDALONE";
    private OrderOfferApplyService orderOfferApplyService = null;
    private OrderOffersService orderOffersService = null;
    private OrderOfferRemoveService orderOfferRemoveService = null;
    /**
     * Stays null until onGetOrderOffersSuccess stores the response. getValidPromoOffer finds no
     * match before then.
     */
    private OrderOffersResponse orderOffersResponse;
    /**
     * Set only on the signed-in checkout path. applyOrderOffer reads its ids whenever a session
     * exists.
     */
    private OrderOffer selectedOrderOffer;

    // Social Media Actions
    private ShareOptionFragmentBottom.SocialShareType socialShareType = ShareOptionFragmentBottom.SocialShareType.CANCEL;
    /**
     * Stores the chosen share type in the field before checking permissions.
     * onRequestPermissionsResult has no other way to know which share the user picked once the
     * system permission dialog returns.
     */
    private final ShareOptionFragmentBottom.ShareOptionActionListener shareOptionActionListener = socialShareType -> {
        OfferDetailActivity.this.socialShareType = socialShareType;
        // Check permissions.
        if (OfferDetailActivity.this.socialShareType == ShareOptionFragmentBottom.SocialShareType.CANCEL) {
            Log.v(TAG, "Social share dialog canceled.");
        } else {
            checkForExternalStoragePermissions();
        }
    };
    /**
     * One listener is shared by every dialog this screen opens, so the dialog type decides what OK
     * means: run the redeem for USE_OFFER, maybe leave for CUSTOM_ERROR, and otherwise only Retry
     * does work.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, type) -> {
        if (type == CustomAlertDialog.CustomAlertDialogType.USE_OFFER) {
            switch (event) {
                case OK:
                    useOffer();
                    break;
                case CANCEL:
                default:
                    break;
            }
        } else if (type == CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
            if (event == CustomAlertDialog.ButtonEvent.OK) {
                // Redeem-rule and remove errors also use CUSTOM_ERROR, but they keep this flag
                // false and only close the dialog.
                if (isAllowBackPress) {
                    onBackPressed();
                }
            }
        } else {
            switch (event) {
                case OK:
                    break;
                case CANCEL:
                    break;
                case DISMISS:
                    Log.v(TAG, "Custom Alert Dialog dismissed.");
                    break;
                case RETRY:
                    Log.v(TAG, "Custom Alert Dialog retry clicked.");
                    // Retry picks the first pending request in this order: content request,
                    // redeem, then the status mode. The first two flags stay true after a failure,
                    // so a pending one takes precedence over a status update.
                    if (isRequestingActivityBasedContent) {
                        getActivityBasedContent(requestedActivityBasedEventName);
                    } else if (isRequestedToRedeem) {
                        userRedeemOffer();
                    } else if ("READ".equalsIgnoreCase(offerUpdateRequestMode)) {
                        callMarkAsReadService();
                    } else if ("SAVED".equalsIgnoreCase(offerUpdateRequestMode)) {
                        saveOffer(distributedOfferId);
                    } else if ("DELETED".equalsIgnoreCase(offerUpdateRequestMode)) {
                        deleteOffer(distributedOfferId);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Binding was requested by getOrderOffers when the service was null. Calling it again now
     * takes the other branch, which registers the listener and sends the request.
     */
    private final ServiceConnection orderOffersServiceConnection = new ServiceConnection() {
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            orderOffersService = ((LocalBinder<OrderOffersService>) service).getService();

            if (orderOffersService != null) {
                getOrderOffers();
            }
        }

        public void onServiceDisconnected(final ComponentName name) {
            orderOffersService = null;
        }
    };
    /**
     * The listener must be set before applyOrderOffer re-enters, because the apply response is
     * delivered to it.
     */
    private final ServiceConnection orderOffersApplyServiceConnection = new ServiceConnection() {
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            orderOfferApplyService = ((LocalBinder<OrderOfferApplyService>) service).getService();
            if (orderOfferApplyService != null) {
                orderOfferApplyService.setOrderOfferApplyListener(OfferDetailActivity.this);
                applyOrderOffer();
            }
        }

        public void onServiceDisconnected(final ComponentName name) {
            orderOfferApplyService = null;
        }
    };
    /**
     * Same re-entry pattern as the apply connection: the listener is set and then removeOrderOffer
     * repeats the request that triggered the bind.
     */
    private final ServiceConnection orderOffersRemoveServiceConnection = new ServiceConnection() {
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            orderOfferRemoveService = ((LocalBinder<OrderOfferRemoveService>) service).getService();
            if (orderOfferRemoveService != null) {
                orderOfferRemoveService.setOrderOfferRemoveListener(OfferDetailActivity.this);
                removeOrderOffer();
            }
        }

        public void onServiceDisconnected(final ComponentName name) {
            orderOfferRemoveService = null;
        }
    };

    /**
     * Receives connect events from the shared holder. Each service type is checked separately, so
     * one callback only handles the service named by servicesType.
     */
    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener = new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
        @Override
        public void onServiceConnected(int servicesType) {
            // When this service connects only after binding, the listener is attached here and the
            // mark-as-read request sent by initMaterialView is repeated.
            if (servicesType == ServiceConnectionsHolder.DISTRIBUTED_OFFER_SERVICE) {
                distributedOfferService = ServiceConnectionsHolder.getInstance().getDistributedOfferService();
                if (distributedOfferService != null) {
                    distributedOfferService.setDistributedOfferUpdateStatusListener(OfferDetailActivity.this);
                    callMarkAsReadService();
                }
            }
            if (servicesType == ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE) {
                // Only the listener is attached here. Content requests start later, from
                // successful social media responses.
                activityBasedContentService = ServiceConnectionsHolder.getInstance().getActivityBasedContentService();
                if (activityBasedContentService != null) {
                    activityBasedContentService.setActivityBasedContentListener(OfferDetailActivity.this);
                }
            }
            if (servicesType == ServiceConnectionsHolder.DISTRIBUTED_OFFER_REDEEM_SERVICE) {
                distributedOfferRedeemService = ServiceConnectionsHolder.getInstance().getDistributedOfferRedeemService();
                if (distributedOfferRedeemService != null) {
                    distributedOfferRedeemService.setDistributedOfferRedeemListener(OfferDetailActivity.this);
                    // Only useOffer requests the redeem binding, so the redeem request goes out as
                    // soon as the binder arrives.
                    userRedeemOffer();
                }
            }
        }

        @Override
        public void onServiceDisconnected(int servicesType) {
            // Disconnects are only logged. The service fields keep their old references, and each
            // request method checks them for null only.
            if (servicesType == ServiceConnectionsHolder.DISTRIBUTED_OFFER_SERVICE) {
                Log.v(TAG, "Distribute Offer Service Disconnected.");
            }
            if (servicesType == ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE) {
                Log.v(TAG, "Activity based content Service Disconnected.");
            }
            if (servicesType == ServiceConnectionsHolder.DISTRIBUTED_OFFER_REDEEM_SERVICE) {
                Log.v(TAG, "Distribute Offer redeem Service Disconnected.");
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call super
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.offer_details_card_m);

        // draw the layout behind a transparent status bar
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        // setStatusBarColor has no visible effect while FLAG_TRANSLUCENT_STATUS is set, so the
        // flag is cleared before the transparent color is applied.
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Init views and data
        initMaterialView();
    }

    /**
     * The order matters. inits binds every view that later steps touch. startDataServices
     * registers the holder listener before any binding. getParamsData must come before
     * setupClickEvents and the read call because both use the offer data.
     */
    private void initMaterialView() {
        // Prepare View
        inits();
        // Services are requested before the intent data is read. This means a shared service that
        // is already connected has its listener attached by the time getParamsData may start
        // requests.
        startDataServices();
        setupActionBar();
        getParamsData();
        setupClickEvents();
        setupFontsFamily();
        // Mark-as-read can only go out here when the distributed offer service was already
        // connected in startDataServices. Otherwise that service's connect callback makes the same
        // call once binding completes. It needs selectedOffer, so it must come after
        // getParamsData.
        callMarkAsReadService();
    }

    /**
     * Reads the offer and mode flags from the intent. A missing bundle, a missing key or a null
     * serialized offer each leads to the same error dialog, after which the screen can only be
     * left.
     */
    private void getParamsData() {
        final Bundle extras = getIntent().getExtras();

        // Set data from parent intent
        if (extras != null) {
            if (extras.containsKey("offer_selected_content")) {
                // getSerializable can return null even when the key exists, which is why the null
                // check follows.
                selectedOffer = (MessageArrayAdaptor.AppContentArrayItem) extras.getSerializable("offer_selected_content");

                if (selectedOffer == null) {
                    noContentShowErrorMessage();
                } else {

                    //Offer status
                    if (extras.containsKey("offer_status")) {
                        offerStatus = extras.getString("offer_status");
                    }

                    // Both flags default to false when absent, so a plain launch behaves as opened
                    // from the messages list.
                    is_from_check_in_result = extras.getBoolean("from_checkin_result", false);
                    isComingFromCheckoutPage = extras.getBoolean("is_coming_from_checkout", false);

                    distributedOfferId = selectedOffer.distributedItemID;

                    setupDisplayOfferData(selectedOffer);

                    if (isComingFromCheckoutPage) {
                        // Applicable order offers are fetched only for a signed-in session. The
                        // anonymous apply path sends the offer id directly and never validates
                        // against that list.
                        if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {
                            getOrderOffers();
                        }
                        setUpOfferApplyButtons();
                    } else {
                        // Bundle.getInt returns 0 when the key is missing, so the position then
                        // points at the first list entry.
                        offerPosition = extras.getInt("checkin.result.position");

                        if (extras.containsKey("offer_status")) {
                            // The status string comes from the extras rather than from the
                            // offerStatus field. Both hold the same value here.
                            setupOfferButtonVisibility(extras.getString("offer_status"));
                        } else {
                            setupOfferButtonVisibility(null);
                        }
                    }
                }
            } else {
                noContentShowErrorMessage();
            }
        } else {
            noContentShowErrorMessage();
        }
    }

    /**
     * Marks the error as one that may close the screen, then shows a custom error dialog. Pressing
     * OK runs onBackPressed.
     */
    private void noContentShowErrorMessage() {
        isAllowBackPress = true;
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.wrong_offer_details));
    }

    /**
     * Fills the title, descriptions, expiry label and media, and decides which redeem controls
     * appear. The checkout flag must already be read because both the expiry block and the
     * purchase-type block skip checkout screens.
     */
    private void setupDisplayOfferData(final MessageArrayAdaptor.AppContentArrayItem selectedOfferItem) {

        OfferDetailActivity.this.selectedOfferItem = selectedOfferItem;

        offerTitleTextView.setText(CommonUtils.getFormattedText(selectedOfferItem.itemTitle));
        // Upper-casing comes from the brand setting and only affects display, not the stored
        // title.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isMessagesTitleUpperCase()) {
            offerTitleTextView.setAllCaps(true);
        }
        offerShortDescTextView.setText(selectedOfferItem.shortDescription);

        // Display Offer Image
        if (selectedOfferItem.itemMediumImage != null) {
            // The medium image takes precedence. The small image is used only when the medium one
            // is null.
            imageUrl = CommonUtils.generateImageUri(selectedOfferItem.itemMediumImage);
        } else if (selectedOfferItem.itemSmallImage != null) {
            imageUrl = CommonUtils.generateImageUri(selectedOfferItem.itemSmallImage);
        }

        // Show the expiration only when a redemption date is known
        if (selectedOfferItem.itemRedemptionDate != null && !isComingFromCheckoutPage) {
            // Uses one US-format pattern for both the label text and the same-day comparison
            // below, so "today" means the same month, day and two-digit year in the device's
            // default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
            if (selectedOfferItem.redemptionEndDateType != null
                    && (selectedOfferItem.redemptionEndDateType.equals("DYNAMIC") || selectedOfferItem.redemptionEndDateType.equals("STATIC"))) {

                //show offer hours if today is expiration day
                Date now = Date.from(Instant.from(ZonedDateTime.now()));
                // Comparing the formatted strings tests the calendar day only. An expiry at 23:59
                // tomorrow falls to the "valid until" branch even if it is less than 24 hours
                // away.
                if (dateFormat.format(now).equals(dateFormat.format(selectedOfferItem.itemRedemptionDate))) {
                    Log.d(TAG, "setupDisplayOfferData: " + " " + selectedOfferItem.itemRedemptionDate.getTime());
                    Log.d(TAG, "setupDisplayOfferData: " + "Now " + now.getTime());
                    // Integer division truncates each unit. For example, with 2 h 30 min left,
                    // diff is 9,000,000 ms, hours is 2 and the plural hours label shows 2. With 45
                    // min left, hours is 0 and minutes is 45.
                    long diffInMillies = selectedOfferItem.itemRedemptionDate.getTime() - now.getTime();
                    long seconds = diffInMillies / 1000;
                    long minutes = diffInMillies / (60 * 1000);
                    long hours = diffInMillies / (60 * 60 * 1000);

                    if (hours > 0) {
                        // A single remaining hour, such as 1 h 59 min, uses the singular label;
                        // two or more use the plural one.
                        if (hours == 1) {
                            offerExpireDate.setText(getString(R.string.expiring_in_hour_label, String.valueOf(hours)));
                        } else {
                            offerExpireDate.setText(getString(R.string.expiring_in_hours_label, String.valueOf(hours)));
                        }
                    } else if (minutes > 0) {
                        if (minutes == 1) {
                            offerExpireDate.setText(getString(R.string.expiring_in_minute_label, String.valueOf(minutes)));
                        } else {
                            offerExpireDate.setText(getString(R.string.expiring_in_minutes_label, String.valueOf(minutes)));
                        }
                    } else if (seconds > 0) {
                        // Under a minute, such as 30 s, still reads as one minute rather than
                        // showing seconds.
                        offerExpireDate.setText(getString(R.string.expiring_in_minute_label, String.valueOf(1)));
                    } else {
                        // A redemption time that is already past on the same day hides the label.
                        offerExpireDate.setVisibility(View.GONE);
                    }
                } else {
                    offerExpireDate.setText(getString(R.string.valid_until_label, dateFormat.format(selectedOfferItem.itemRedemptionDate)));
                }
            } else {
                // End-date types other than DYNAMIC and STATIC skip the countdown and always show
                // the plain date.
                offerExpireDate.setText(getString(R.string.valid_until_label, dateFormat.format(selectedOfferItem.itemRedemptionDate)));
            }
        } else {
            offerExpireDate.setVisibility(View.GONE);
        }

        if (!isComingFromCheckoutPage) {

            // Must run before the branches below because it sets the two purchase-type flags.
            // Without a status, or with EXPIRED, both flags stay false and none of these branches
            // run, leaving the layout's default visibility.
            checkPurchaseTypes();

            //PURCHASE TYPES CHECK
            if (isHasStandaloneType && isHasIntegratedType) {
                // The location-only view mode or the brand setting can hide the redeem button in
                // every purchase-type case, whichever type combination the offer has.
                if (CommonUtils.isOnlyLocationViewEnabled() || IncentivioAplication.getIncentivioAplicationInstance().getBrand().hideRedeemOfferButton()) {
                    btnStartRedeemOffer.setVisibility(View.GONE);
                } else {
                    btnStartRedeemOffer.setVisibility(View.VISIBLE);
                }
                // Universal offers lose the secondary redeem link even when both purchase types
                // exist.
                if (selectedOfferItem.universalOffer) {
                    viewRedeem.setVisibility(View.GONE);
                } else {
                    viewRedeem.setVisibility(View.VISIBLE);
                }
            } else if (isHasIntegratedType) {
                //start redeem
                btnStartRedeemOffer.setVisibility(View.VISIBLE);
                viewRedeem.setVisibility(View.GONE);

                if (CommonUtils.isOnlyLocationViewEnabled() || IncentivioAplication.getIncentivioAplicationInstance().getBrand().hideRedeemOfferButton()) {
                    btnStartRedeemOffer.setVisibility(View.GONE);
                }
            } else if (isHasStandaloneType) {
                //redeem
                btnStartRedeemOffer.setText(CommonUtils.getFormattedText(getString(R.string.redeem)));
                btnStartRedeemOffer.setVisibility(View.VISIBLE);
                viewRedeem.setVisibility(View.GONE);

                if (CommonUtils.isOnlyLocationViewEnabled() || IncentivioAplication.getIncentivioAplicationInstance().getBrand().hideRedeemOfferButton()) {
                    btnStartRedeemOffer.setVisibility(View.GONE);
                }

            }

        }


        // Display Offer Description
        if (selectedOfferItem.longDescription != null && selectedOfferItem.longDescription.contains("<iframe") && (selectedOfferItem.longDescription.contains("vimeo.com") || selectedOfferItem.longDescription.contains("youtube.com"))) {
            // The video path hides the image view, so no offer image is loaded in this case.
            setUpWebViewForVideo(getWebViewContent(selectedOfferItem.longDescription));
        } else {
            offerLongDescTextView.setText(selectedOfferItem.longDescription);
            if (offerImageView.getVisibility() == View.GONE) {
                offerImageView.setVisibility(View.VISIBLE);
            }
            // Loads imageUrl into the image view, with the progress bar passed along. imageUrl may
            // be null when the offer has no image.
            CommonUtils.setGifImageView(getApplicationContext(), imageUrl, offerImageView, progressBar);
        }
    }

    /**
     * Builds the checkout variant of the controls: Use Now applies the offer to the order, Save
     * For Later needs a signed-in session, and the standalone redeem button is hidden.
     */
    private void setUpOfferApplyButtons() {

        btnUseNow.setVisibility(View.VISIBLE);
        if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {
            btnSaveForLater.setVisibility(View.VISIBLE);
        } else {
            btnSaveForLater.setVisibility(View.GONE);
        }

        btnStartRedeemOffer.setVisibility(View.GONE);

        // Universal offers hide the redeem, delete and favorite links in checkout as well.
        if (selectedOffer.universalOffer) {
            hideOptionButton();
        }

        // Passing true routes Use Now to the order apply and remove logic rather than to the
        // redeem confirmation.
        btnUseNow.setOnClickListener(v -> actionUseNow(true));
        btnSaveForLater.setOnClickListener(v -> actionSaveForLater());
    }

    /**
     * Chooses which action links appear from the offer status. Redeemed or expired offers offer at
     * most delete, active ones can add share and favorite, and a null status only checks delete.
     */
    private void setupOfferButtonVisibility(String offerStatusLocal) {
        if (selectedOffer.universalOffer) {
            hideOptionButton();
        } else {
            if (offerStatusLocal != null) {
                // USER_REDEEMED, SYSTEM_REDEEMED and EXPIRED are matched ignoring case. None of
                // them can be shared or favorited again.
                if (offerStatusLocal.equalsIgnoreCase("USER_REDEEMED") || offerStatusLocal.equalsIgnoreCase("SYSTEM_REDEEMED") || offerStatusLocal.equalsIgnoreCase("EXPIRED")) {
                    checkOfferMessageDeleteButtonAvailability();
                } else {
                    if (IncentivioAplication.getIncentivioAplicationInstance().isAllowShareOfferOnSocialMedia()) {
                        viewShare.setVisibility(View.VISIBLE);
                    }

                    // An already saved offer skips the favorite check, so the favorite link keeps
                    // its layout default.
                    if (!offerStatusLocal.equalsIgnoreCase("SAVED")) {
                        //Favorite
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOfferMessageFavoriteButtonEnable()) {
                            viewFavorite.setVisibility(View.VISIBLE);
                        } else {
                            viewFavorite.setVisibility(View.GONE);
                        }
                    }

                    checkOfferMessageDeleteButtonAvailability();
                }
            } else {
                checkOfferMessageDeleteButtonAvailability();
            }
        }

    }

    /**
     * Share is not hidden here, so its visibility still follows the social sharing setting where
     * it was set.
     */
    private void hideOptionButton() {
        viewRedeem.setVisibility(View.GONE);
        viewDelete.setVisibility(View.GONE);
        viewFavorite.setVisibility(View.GONE);
    }

    /**
     * Binds every view the rest of the class reads and stores the application instance in
     * appContext. These views are used without null checks elsewhere, so the layout must contain
     * all of these ids.
     */
    private void inits() {
        appContext = IncentivioAplication.getIncentivioAplicationInstance();

        offerTitleTextView = findViewById(R.id.offer_title);
        offerShortDescTextView = findViewById(R.id.offer_detail);
        offerLongDescTextView = findViewById(R.id.offer_duration);
        offerExpireDate = findViewById(R.id.offer_expire_date);
        offerImageView = findViewById(R.id.offer_image);
        if (offerImageView != null) {
            offerImageView.setContentDescription(getString(R.string.accessibility_detail_item_page_view));
        }
        progressBar = findViewById(R.id.details_progress);
        videoEnabledWebView = findViewById(R.id.offer_web_view_video);
        // A transparent WebView background lets the card show through behind an embedded video.
        videoEnabledWebView.setBackgroundColor(Color.TRANSPARENT);
        customViewContainer = findViewById(R.id.offer_custom_view_container);
        imageContainerFrameLayout = findViewById(R.id.offer_detail_image_container_frame_layout);

        //txt labels
        txtRedeem = findViewById(R.id.txt_redeem);
        txtShare = findViewById(R.id.txt_share);
        txtFavorite = findViewById(R.id.txt_favorite);
        txtDelete = findViewById(R.id.txt_delete);

        // Setting only the underline flag here replaces any other paint flags the text views had.
        txtRedeem.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtShare.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtFavorite.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtDelete.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // actions
        viewRedeem = findViewById(R.id.view_redeem);
        viewShare = findViewById(R.id.view_share);
        viewFavorite = findViewById(R.id.view_favorite);
        viewDelete = findViewById(R.id.view_delete);

        btnStartRedeemOffer = findViewById(R.id.btn_start_redeem_offer);

        btnUseNow = findViewById(R.id.btn_use_now);
        btnSaveForLater = findViewById(R.id.btn_save_later);

        if (offerImageView != null) {
            offerImageView.setContentDescription(getString(R.string.accessibility_detail_item_page_view));
        }
    }

    private void startDataServices() {

        // The holder listener is set before any bind request, so the connect callbacks of the
        // distributed offer and activity-based content services reach this activity.
        ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);

        // Start service
        if (ServiceConnectionsHolder.getInstance().isDistributedOfferServiceConnected()) {
            // When the service is already connected, the listener is attached here directly
            // instead of in the holder's connect callback.
            distributedOfferService = ServiceConnectionsHolder.getInstance().getDistributedOfferService();
            if (distributedOfferService != null) {
                distributedOfferService.setDistributedOfferUpdateStatusListener(this);
            }
        } else {
            appContext.bindService(ServiceConnectionsHolder.DISTRIBUTED_OFFER_SERVICE);
        }

        if (ServiceConnectionsHolder.getInstance().isActivityBasedContentServiceConnected()) {
            activityBasedContentService = ServiceConnectionsHolder.getInstance().getActivityBasedContentService();
            if (activityBasedContentService != null) {
                activityBasedContentService.setActivityBasedContentListener(this);
            }
        } else {
            // This binding is released again in onDestroy.
            appContext.bindService(ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE);
        }
    }

    private void setupClickEvents() {

        // Offer Redeem Item
        viewRedeem.setOnClickListener(view -> actionUseNow(false));
        viewRedeem.setContentDescription(getString(R.string.accessability_redeem));

        // Share Offer Item
        viewShare.setOnClickListener(view -> displaySocialShareDialog(shareOptionActionListener));

        // Add Offer to Favorite
        viewFavorite.setOnClickListener(view -> saveOffer(distributedOfferId));

        // Delete Offer
        viewDelete.setOnClickListener(view -> deleteOffer(distributedOfferId));

        // The button's current text decides the action. The redeem string opens the redeem
        // confirmation. Any other text clears the current order and opens the stores tab in the
        // host activity, then closes this screen.
        btnStartRedeemOffer.setOnClickListener(view -> {
            if (btnStartRedeemOffer.getText().toString().equalsIgnoreCase(getString(R.string.redeem))) {
                actionUseNow(false);
            } else {
                // Clears the order held by the order manager before the stores tab opens.
                OrderManager.getOrderManagerInstance().clearInstance();
                Intent i = new Intent(getApplicationContext(), FragmentHostActivity.class);
                i.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
                startActivity(i);
                finish();
            }
        });

        // The same listener was set earlier in setUpOfferApplyButtons on checkout screens. Setting
        // it again here gives non-checkout screens the same save action.
        btnSaveForLater.setOnClickListener(view -> actionSaveForLater());
        btnSaveForLater.setContentDescription(getString(R.string.accessability_save_offer));

    }

    /**
     * Saving uses the distributed offer id captured from the intent.
     */
    private void actionSaveForLater() {
        saveOffer(distributedOfferId);
    }

    /**
     * isApply true means the checkout Use Now button and does nothing outside checkout. False
     * means a redeem request, which first checks that the offer can be used outside an order.
     */
    private void actionUseNow(boolean isApply) {
        if (isApply) {
            if (isComingFromCheckoutPage) {

                if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {

                    // Signed-in users may only apply an offer that the order offers response lists
                    // as applicable for this order. Otherwise the promo error sheet explains why.
                    selectedOrderOffer = getValidPromoOffer();

                    if (selectedOrderOffer != null) {
                        if (OrderManager.getOrderManagerInstance().getAppliedOfferId() == null) {
                            applyOrderOffer();
                        } else {
                            // With another offer already applied, the old one is removed first.
                            // onOrderOfferRemoveSuccess then applies this one, which replaces the
                            // applied offer in two requests.
                            removeOrderOffer();
                        }
                    } else {
                        showPromoOfferErrorDialog();
                    }

                } else if (OrderManager.getOrderManagerInstance().getAppliedOfferId() == null) {
                    applyOrderOffer();
                } else {
                    removeOrderOffer();
                }
            }
        } else {
            // An offer whose only purchase type is integrated, or that lists none, cannot be
            // redeemed here. The user gets an error instead of the confirmation.
            if (isStandaloneNotAvailable()) {
                disableRedeemButtonWithError();
            } else {
                // Display a Confirmation dialog
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.USE_OFFER, getResources().getString(R.string.use_offer_message));
            }
        }
    }

    /**
     * Reports a denied coupon to each enabled analytics backend, using an order offer built from
     * the displayed offer's id and title. The error text becomes the denial reason.
     */
    private void callAnalyticsEventError(String error) {
        if (selectedOfferItem != null) {
            OrderOffer orderOffer = new OrderOffer();
            orderOffer.setOfferId(selectedOfferItem.offerId);
            orderOffer.setTitle(selectedOfferItem.itemTitle);

            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled())
                SegmentEvents.getInstance().callCouponDeniedView(getApplicationContext(), orderOffer, error);
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                HeapEvents.getInstance().callCouponDeniedView(orderOffer, error);
            }
        }
    }

    /**
     * Applies brand text styles to the labels and buttons. Content descriptions for the two
     * checkout buttons are set here too, after their texts are final.
     */
    private void setupFontsFamily() {
        CommonUtils.setTextViewStyle(getApplicationContext(), offerTitleTextView, TextViewUtils.TextViewTypes.TITLE_ALTERNATE);
        CommonUtils.setTextViewStyle(getApplicationContext(), offerShortDescTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), offerLongDescTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), offerExpireDate, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);

        CommonUtils.setTextViewStyle(getApplicationContext(), txtShare, TextViewUtils.TextViewTypes.OFFER_DETAILS_ACTIONS);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtRedeem, TextViewUtils.TextViewTypes.OFFER_DETAILS_ACTIONS);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtFavorite, TextViewUtils.TextViewTypes.OFFER_DETAILS_ACTIONS);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtDelete, TextViewUtils.TextViewTypes.OFFER_DETAILS_ACTIONS);
        CommonUtils.setTextViewStyle(getApplicationContext(), btnStartRedeemOffer, TextViewUtils.TextViewTypes.REDEEM_OFFER_BUTTON);

        btnUseNow.setContentDescription(CommonUtils.getFormattedText(getString(R.string.use_now)));
        CommonUtils.setTextViewStyle(getApplicationContext(), btnUseNow, TextViewUtils.TextViewTypes.BUTTON);

        btnSaveForLater.setContentDescription(CommonUtils.getFormattedText(getString(R.string.accessability_save_offer)));
        CommonUtils.setTextViewStyle(getApplicationContext(), btnSaveForLater, TextViewUtils.TextViewTypes.BUTTON);

    }

    /**
     * Uses the layout's toolbar as the action bar with a custom back arrow and no title. The home
     * button is handled in onOptionsItemSelected.
     */
    private void setupActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            // The title is cleared on both the toolbar and the action bar so neither shows the app
            // name.
            toolbar.setTitle("");
            actionBar.setTitle("");

            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.nav_back);
            actionBar.setHomeAsUpIndicator(upArrow);
        }
    }

    /**
     * Only offers whose item status is NEW, ignoring case, are marked read. This keeps repeated
     * calls from initMaterialView and the service connect callback from re-marking other statuses.
     */
    private void callMarkAsReadService() {
        if (selectedOffer != null && selectedOffer.itemStatus != null && selectedOffer.itemStatus.equalsIgnoreCase("NEW")) {
            offerMarkAsRead();
        }
    }


    /**
     * Shows a sheet explaining that the offer does not apply to this order. When the user finishes
     * there, the promo code listeners are notified and the screen closes.
     */
    private void showPromoOfferErrorDialog() {
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled() ||
                IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            callAnalyticsEventError(getApplicationContext().getString(R.string.promo_code_pre_intro));
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final PromoCodeErrorFragment promoCodeErrorFragment = new PromoCodeErrorFragment();
        promoCodeErrorFragment.setData(selectedOffer.itemTitle, new PromoCodeErrorFragment.onPromoCodeNavigationListener() {
            @Override
            public void onPromoCodeNavigationDone() {
                broadcastPromoCodeActions();
                finish();
            }
        });
        // The fragment manager adds the sheet under this tag. Nothing in this class looks it up
        // again.
        promoCodeErrorFragment.show(fragmentManager, "EMPTY_TAG");

    }

    /**
     * Returns the first applicable order offer whose distributed offer id matches this one,
     * ignoring case. It returns null when no response has arrived yet, the list is empty, or
     * nothing matches.
     */
    private OrderOffer getValidPromoOffer() {
        if (OrderManager.getOrderManagerInstance() != null) {
            if (orderOffersResponse != null && orderOffersResponse.getApplicableOffers() != null && !orderOffersResponse.getApplicableOffers().isEmpty()) {
                for (int i = 0; i < orderOffersResponse.getApplicableOffers().size(); i++) {
                    // A list entry with a null distributed offer id would throw here, because
                    // equalsIgnoreCase is called on the entry's id.
                    if (orderOffersResponse.getApplicableOffers().get(i).getDistributedOfferId().equalsIgnoreCase(distributedOfferId)) {
                        return orderOffersResponse.getApplicableOffers().get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Requests the offers that can apply to the current order. If the service is not bound yet, it
     * binds first and the connection callback calls this method again to send the request.
     */
    public void getOrderOffers() {
        if (CommonUtils.isConnectionAvailable(OfferDetailActivity.this)) {
            if (orderOffersService != null) {
                orderOffersService.setOrderOffersListener(this);

                try {
                    showProgressDialog(getString(R.string.prog_title_get_offer_items));
                    // The request body comes from the order manager. The progress dialog stays up
                    // until one of the two order offers callbacks closes it.
                    orderOffersService.getOrderOffers(OrderManager.getOrderManagerInstance().getOrderOfferRequest());
                } catch (final IncentivioException e) {
                    stopProgressDialog();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                final Intent intent = new Intent(this, OrderOffersService.class);
                bindService(intent, orderOffersServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    public void onGetOrderOffersSuccess(OrderOffersResponse response) {
        // The response is kept for getValidPromoOffer, which reads it when the user taps Use Now.
        orderOffersResponse = response;
        stopProgressDialog();
    }

    @Override
    public void onGetOrderOffersError(IncentivioException exception) {
        stopProgressDialog();
    }

    /**
     * Applies the offer to the current order, or binds the apply service first and retries from
     * its connect callback. The request carries the current location, local time and order type
     * along with the offer ids.
     */
    private void applyOrderOffer() {
        if (CommonUtils.isConnectionAvailable(OfferDetailActivity.this)) {
            if (orderOfferApplyService != null) {
                try {
                    OrderOfferApplyRequest orderOfferApplyRequest = new OrderOfferApplyRequest();

                    // Anonymous sessions send only the offer id, and signed-in ones send both ids
                    // from the matched order offer. The signed-in branch therefore needs
                    // selectedOrderOffer to have been set by the checkout Use Now path.
                    if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() == null) {
                        orderOfferApplyRequest.setDistributedOfferId(null);
                        orderOfferApplyRequest.setOfferId(selectedOffer.offerId);
                    } else {
                        orderOfferApplyRequest.setDistributedOfferId(selectedOrderOffer.getDistributedOfferId());
                        orderOfferApplyRequest.setOfferId(selectedOrderOffer.getOfferId());
                    }

                    // Reads the current location from the location helper for both coordinates and
                    // sends them as strings.
                    orderOfferApplyRequest.setLatitude(String.valueOf(LocationUtil.getInstance().getCurrentLocation().getLatitude()));
                    orderOfferApplyRequest.setLongitude(String.valueOf(LocationUtil.getInstance().getCurrentLocation().getLongitude()));
                    orderOfferApplyRequest.setLocalDateTime(CommonUtils.getCurrentDateTime());
                    orderOfferApplyRequest.setOrderOptionType(CommonUtils.getOrderTypeOptionName());

                    showProgressDialog(getString(R.string.prog_title_apply_offer));
                    // The order id comes from the order manager.
                    orderOfferApplyService.applyOrderOffers(orderOfferApplyRequest, OrderManager.getOrderManagerInstance().getOrderID(), false);
                } catch (final IncentivioException e) {
                    stopProgressDialog();
                    Log.e(TAG, e.getErrorMessage());
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }

            } else {
                final Intent intent = new Intent(this, OrderOfferApplyService.class);
                bindService(intent, orderOffersApplyServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    public void onGetOrderOfferApplySuccess(OrderOfferApplyResponse orderOfferApplyResponse) {
        // A successful apply notifies the promo code listeners, stores the offer's small image as
        // the applied offer's thumbnail for the order and closes the screen.
        stopProgressDialog();
        broadcastPromoCodeActions();
        //set order offer thumbnail
        OrderManager.getOrderManagerInstance().setAppliedOrderOfferImageLink(selectedOffer.itemSmallImage);
        finish();
    }

    @Override
    public void onGetOrderOfferApplyError(IncentivioException exception) {
        // The localized error description is shown as a toast and also sent as the analytics
        // denial reason.
        String errorMsg = exception.getErrorDescription(this);

        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled() ||
                IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            callAnalyticsEventError(errorMsg);
        }

        stopProgressDialog();
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes whichever offer is currently applied to the order. This is the order manager's
     * applied id, not this screen's offer. Its success then triggers the apply of this offer.
     */
    private void removeOrderOffer() {
        if (CommonUtils.isConnectionAvailable(OfferDetailActivity.this)) {
            if (orderOfferRemoveService != null) {
                orderOfferRemoveService.setOrderOfferRemoveListener(this);

                try {

                    OrderOfferRemoveRequest orderOfferRemoveRequest = new OrderOfferRemoveRequest();
                    // The id to remove comes from the order manager's applied offer, which may
                    // differ from the offer shown here.
                    orderOfferRemoveRequest.setOfferId(OrderManager.getOrderManagerInstance().getAppliedOfferId());

                    showProgressDialog(getString(R.string.prog_title_remove_offer));
                    orderOfferRemoveService.removeOrderOffers(orderOfferRemoveRequest, OrderManager.getOrderManagerInstance().getOrderID());
                } catch (final IncentivioException e) {
                    stopProgressDialog();
                    Log.e(TAG, e.getErrorMessage());
                }
            } else {
                final Intent intent = new Intent(this, OrderOfferRemoveService.class);
                bindService(intent, orderOffersRemoveServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    public void onOrderOfferRemoveSuccess(OrderOfferRemoveResponse response) {
        // Removal is only the first half of a replacement, so success goes straight into applying
        // this screen's offer.
        applyOrderOffer();
    }

    @Override
    public void onOrderOfferRemoveError(IncentivioException exception) {
        stopProgressDialog();
        Log.e(TAG, exception.getErrorMessage());
        // A remove failure uses the custom error type without setting isAllowBackPress, so OK only
        // dismisses the dialog.
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.error_message_order_offer_remove));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(TAG, "[VideoPlayer:onConfigurationChanged()]");
        // The video CSS depends on the screen's width-to-height ratio, so a rotation re-injects
        // it. An image screen instead reloads its image after a 150 ms delay.
        if (isVideoWebViewEnabled) {
            injectCSS();
        } else if (isLoadingImage) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadImage();
                }
            }, 150);
        }

        CommonUtils.centerActionBarTitle(this);
    }

    /**
     * Shares to Twitter with the title, an image and the brand URL. The image comes from the
     * bitmap already shown when a local URI can be made from it; otherwise the image is downloaded
     * first and shared from the loaded bitmap.
     */
    private void postToTwitter() {
        Uri imageUri = CommonUtils.getLocalBitmapUri(offerImageView);
        if (imageUri != null) {
            try {
                publishToTwitter(appContext.getBrand().getTwitterConsumerKey(), appContext.getBrand().getTwitterConsumerSecret(), offerTitleTextView.getText().toString(), imageUri, getTheBrandURL());
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
                Log.v(TAG, "Exception Occurred: " + ex.getMessage());
                Toast.makeText(OfferDetailActivity.this, "Exception Occurred: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            showProgressDialog(getString(R.string.prog_title_post_twitter));
            // The progress dialog covers the download and closes in onLoadingComplete. This
            // listener does not override the failure callback.
            ImageLoader.getInstance().loadImage(CommonUtils.generateImageUri(imageUrl), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Uri contentUri = CommonUtils.getLocalBitmapUri(loadedImage);
                    stopProgressDialog();
                    try {
                        publishToTwitter(appContext.getBrand().getTwitterConsumerKey(), appContext.getBrand().getTwitterConsumerSecret(), offerTitleTextView.getText().toString(), contentUri, getTheBrandURL());
                    } catch (MalformedURLException ex) {
                        ex.printStackTrace();
                        Log.v(TAG, "Exception Occurred: " + ex.getMessage());
                        Toast.makeText(OfferDetailActivity.this, "Exception Occurred: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Facebook receives the remote image URL itself, or null when the offer had no image.
     */
    private void postToFb() {
        publishToFacebook(offerTitleTextView.getText().toString(), offerShortDescTextView.getText().toString(), imageUrl != null ? Uri.parse(imageUrl) : null, getTheBrandURL());
    }

    /**
     * Uses the brand's URL when both the brand and its URL exist, otherwise a fixed default.
     */
    private String getTheBrandURL() {
        String brandURL = "http://www.brand.example";
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand() != null && IncentivioAplication.getIncentivioAplicationInstance().getBrand().getBrandUrl() != null) {
            brandURL = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getBrandUrl();
        }
        return brandURL;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // unbindService throws IllegalArgumentException for a connection that was never bound,
        // which happens when checkout never needed that service. Each unbind has its own try so
        // one failure does not skip the rest.
        try {
            unbindService(orderOffersRemoveServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }

        try {
            unbindService(orderOffersApplyServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }

        try {
            unbindService(orderOffersServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }

        try {
            // Only the activity-based content binding is released through the app here.
            appContext.unbindService(ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE);

            // Any exception in this block is logged, so a failure in one cleanup step skips the
            // steps after it.
            if (blurDrawable != null) {
                blurDrawable.recycleBitmaps();
                blurDrawable = null;
            }
            if (relativeLayout != null) {
                BlurDrawable background = (BlurDrawable) relativeLayout.getBackground();
                relativeLayout.setBackgroundResource(0);
                if (background != null) {
                    background.setCallback(null);
                    background.recycleBitmaps();
                }
            }
            // The image drawable is cast to BitmapDrawable, and the bitmap is recycled only after
            // loadImage completed. This means an image shown through other loaders is only
            // detached from its callback.
            if (offerImageView != null) {
                BitmapDrawable imageDrawable = (BitmapDrawable) offerImageView.getDrawable();
                offerImageView.setBackgroundResource(0);
                if (imageDrawable != null) {
                    imageDrawable.setCallback(null);
                    if (isImageLoaded) {
                        imageDrawable.getBitmap().recycle();
                    }
                }
            }
        } catch (Exception ex) {
            Log.v(TAG, "Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }

        Log.v(TAG, "Destroying Offer Detail Activity.");
        super.onDestroy();
    }

	/**
	 * Keeps link navigation inside the video WebView by loading the URL itself and returning true.
	 * It also hides the progress bar once a page finishes loading.
	 */
	private class InsideWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			progressBar.setVisibility(View.GONE);
		}
	}

	private void useOffer() {
		// The redeem link is disabled to block repeated taps while the request runs. It is
		// re-enabled in the redeem error paths.
		viewRedeem.setEnabled(false);
		if (ServiceConnectionsHolder.getInstance().isDistributedOfferRedeemServiceConnected()) {
			distributedOfferRedeemService = ServiceConnectionsHolder.getInstance().getDistributedOfferRedeemService();
			if (distributedOfferRedeemService != null) {
				distributedOfferRedeemService.setDistributedOfferRedeemListener(this);
				userRedeemOffer();
			}		
		} else {
			appContext.bindService(ServiceConnectionsHolder.DISTRIBUTED_OFFER_REDEEM_SERVICE);
		}
	}
	
	private void userRedeemOffer() {		
		// The flag is set before the connectivity check, so Retry on the no-internet dialog also
		// re-sends the redeem.
		isRequestedToRedeem = true;
		if (CommonUtils.isConnectionAvailable(OfferDetailActivity.this)) {
			try {
				if (distributedOfferRedeemService != null) {
					// The map sent with the request is always empty here.
					HashMap<String, ArrayList<String>> one_time_redeem_data = new HashMap<String, ArrayList<String>>();
					// Uses the last known location, or the app's default location when none is
					// known, so the coordinates are never null.
					Location location = LocationUtil.getInstance().getLastKnownLocation();
					if (location == null) {
						location = IncentivioAplication.getIncentivioAplicationInstance().getDefaultLocation();
					}
					DistributedOfferRedeemRequest request = new DistributedOfferRedeemRequest(CommonUtils.getCurrentDateTime(), 
							String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), 
							distributedOfferId, null, one_time_redeem_data);
					distributedOfferRedeemService.redeemDistributedOfferById(request);
					// The progress dialog opens after the request call has returned, and one of
					// the redeem callbacks closes it.
					showProgressDialog(getString(R.string.prog_title_redeem_offer));
				}			
			} catch (IncentivioException ex) {
				stopProgressDialog();
				viewRedeem.setEnabled(true);
				CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
				Log.v(TAG, "Exception Occurred:: "+ex.getErrorMessage());
				ex.printStackTrace();
			}
		}
		else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
		}
	}
	
	/**
	 * Sends a DELETED status update for the given distributed offer. When offline, the mode is
	 * still recorded so Retry on the no-internet dialog repeats the delete.
	 */
	private void deleteOffer(String distributedOfferId) {
		if (CommonUtils.isConnectionAvailable(OfferDetailActivity.this)) {
			DistributedOfferStatusUpdateRequest offerStatusUpdateRequest = new DistributedOfferStatusUpdateRequest(distributedOfferId, "DELETED");
			try {
				if (distributedOfferService != null) {
					distributedOfferService.updateDistributedOfferStatus(offerStatusUpdateRequest);
					// The mode is recorded after the update call has returned, and
					// onDistributedOfferUpdateStatusSuccess reads it to pick the delete branch.
					offerUpdateRequestMode = "DELETED";
					showProgressDialog(getString(R.string.prog_title_delete_offer));
				}			
			}
			catch(IncentivioException ex) {
				stopProgressDialog();
				Log.v(TAG, "Exception Occurred:: "+ex.getErrorMessage());
				ex.printStackTrace();
			}
		}
		else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
			offerUpdateRequestMode = "DELETED";
		}
	}
	
	private void openUseOfferFragment() {
		// The redeem binding is released once redemption succeeded. A later useOffer
		// binds it again.
		appContext.unbindService(ServiceConnectionsHolder.DISTRIBUTED_OFFER_REDEEM_SERVICE);
		UseOfferBottomSheetFragment offerActionsBottom = new UseOfferBottomSheetFragment();
		// Passes the offer's code, its format and the check-in context to the use-offer sheet.
		Bundle bundle = new Bundle();
		bundle.putString("message_title", selectedOffer.itemTitle);
		bundle.putString("distributed_offer_id", distributedOfferId);
		bundle.putString("OfferID", selectedOffer.offerId);
		bundle.putString("offer_code", selectedOffer.offerCode);
		bundle.putString("code_format", selectedOffer.codeFormat);
		bundle.putInt("checkin.result.position", offerPosition);
		bundle.putBoolean("from_checkin_result", is_from_check_in_result);
		offerActionsBottom.setArguments(bundle);
		offerActionsBottom.show(getSupportFragmentManager(), "cardBottomSheetFragment");
	}
	
	/**
	 * Saves the offer for later with a SAVED status update. Like delete, it records the mode even
	 * when offline so Retry can repeat it.
	 */
	private void saveOffer(String distributedOfferId) {
		if (CommonUtils.isConnectionAvailable(OfferDetailActivity.this)) {
			DistributedOfferStatusUpdateRequest offerStatusUpdateRequest = new DistributedOfferStatusUpdateRequest(distributedOfferId, "SAVED");
			try {
				if (distributedOfferService != null) {
					distributedOfferService.updateDistributedOfferStatus(offerStatusUpdateRequest);
					offerUpdateRequestMode = "SAVED";
					showProgressDialog(getString(R.string.prog_title_save_offer));
				}			
			}
			catch(IncentivioException ex) {
				stopProgressDialog();
				Log.v(TAG, "Exception Occurred:: "+ex.getErrorMessage());
				ex.printStackTrace();
			}
		}
		else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
			offerUpdateRequestMode = "SAVED";
		}
	}
	
	/**
	 * Sends a READ status update. Whatever the connectivity or outcome, it then broadcasts the
	 * offer id so list screens can update their unread state.
	 */
	private void offerMarkAsRead() {
		if (CommonUtils.isConnectionAvailable(OfferDetailActivity.this)) {
			DistributedOfferStatusUpdateRequest offerStatusUpdateRequest = new DistributedOfferStatusUpdateRequest(distributedOfferId, "READ");
			try {
				if (distributedOfferService != null) {
					distributedOfferService.updateDistributedOfferStatus(offerStatusUpdateRequest);
					offerUpdateRequestMode = "READ";
					showProgressDialog(getString(R.string.prog_title_mark_as_read));
				}			
			}
			catch(IncentivioException ex) {
				stopProgressDialog();
				Log.v(TAG, "Exception Occurred:: "+ex.getErrorMessage());
				ex.printStackTrace();
			}
		}
		else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
			offerUpdateRequestMode = "READ";
		}
		
		// The broadcast is sent outside the connectivity branch, so it also goes out when the
		// device is offline.
		Intent readOfferId = new Intent().setAction("messages_offers_update");
		readOfferId.putExtra("extra_key_for_offer_id", distributedOfferId);
		LocalBroadcastManager.getInstance(OfferDetailActivity.this).sendBroadcast(readOfferId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Location updates run only while the screen is visible, and redeem and content requests
		// read the last known location.
		LocationUtil.getInstance().startLocationUpdates();

		// Resuming the WebView resumes whatever the video page paused in onPause.
		videoEnabledWebView.onResume();
	}
	
	@Override
    protected void onPause() {
    	// Location updates stop before the superclass pause runs, matching the start in onResume.
    	LocationUtil.getInstance().stopLocationUpdates();
        super.onPause();

        videoEnabledWebView.onPause();
    }

	/**
	 * Follows the same decisions as actionUseNow. In checkout it always validates against the
	 * applicable offers, without looking at the session; elsewhere it shows the redeem
	 * confirmation or the integrated-only error.
	 */
	private void applyOfferNow() {

		if (isComingFromCheckoutPage) {

			selectedOrderOffer = getValidPromoOffer();

			if (selectedOrderOffer != null) {
				if (OrderManager.getOrderManagerInstance().getAppliedOfferId() == null) {
					applyOrderOffer();
				} else {
					removeOrderOffer();
				}
			} else {
				showPromoOfferErrorDialog();
			}
		} else {
			if (isStandaloneNotAvailable()) {
				disableRedeemButtonWithError();
			} else {
				CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.USE_OFFER, getResources().getString(R.string.use_offer_message));
			}
		}

	}

	/**
	 * Only successful Facebook and Twitter shares lead to a content request, each with its own
	 * event name. Failures and other types are logged and ignored.
	 */
	@Override
	public void onSocialMediaResponse(SocialMediaType socialMediaType, SocialMediaResponseState state) {
		Log.v(TAG, "[onSocialMediaResponse] Received Social Media response:Type::" +socialMediaType+" ::State::"+state);
		switch(socialMediaType) {
		case FB: {
			if (state == SocialMediaResponseState.SUCCESS) {
				getActivityBasedContent("socialmedia:fb");
			}
			break;
		}
		case TWITTER: {
			if (state == SocialMediaResponseState.SUCCESS) {
				getActivityBasedContent("socialmedia:tw");
			}
			break;
		}
		default: {
			break;
		}
		}
	}	
	
	/**
	 * Asks the content service what messages and offers the share event unlocks. The event name
	 * and pending flag are stored first, so a no-internet Retry repeats the same event.
	 */
	private void getActivityBasedContent(String activityBasedEventName) {		
		isRequestingActivityBasedContent = true;
		requestedActivityBasedEventName = activityBasedEventName;
		if (CommonUtils.isConnectionAvailable(OfferDetailActivity.this)) {
			Location location = LocationUtil.getInstance().getLastKnownLocation();
			if (location == null) {
				location = IncentivioAplication.getIncentivioAplicationInstance().getDefaultLocation();
			}
			try {				
				if (activityBasedContentService != null) {	
					// Loyalty offers use the LOF prefix, others OFF. For example, a non-loyalty
					// offer with id 42 shared to Facebook sends {"socialmedia:fb": ["OFF:42"]}.
					String offerPrefix = selectedOffer.isLoyaltyOffer ? "LOF" : "OFF";
										
					ArrayList<String> offers = new ArrayList<String>();
					offers.add(offerPrefix+":"+selectedOffer.offerId);
					
					HashMap<String, ArrayList<String>> event_offers = new HashMap<String, ArrayList<String>>();
					event_offers.put(activityBasedEventName, offers);
					boolean isAnonymous = false;
					// Without a signed-in session the request is sent as anonymous and carries the
					// app's client id instead.
					if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() == null) {
						isAnonymous = true;
					}
					ActivityBasedContentRequest request = new ActivityBasedContentRequest
							(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode(), 
									String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), 
									CommonUtils.getCurrentDateTime(), event_offers);
					if (isAnonymous) {
						request.setClientId(IncentivioAplication.getIncentivioAplicationInstance().getClientID());
					}
					activityBasedContentService.getActivityBasedContents(request, isAnonymous);
					showProgressDialog(getString(R.string.prog_title_app_content));
				}				
				
			} catch (IncentivioException ex) {
				stopProgressDialog();
				ex.printStackTrace();
			}
		}
		else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
	}
			
	/**
	 * The toolbar's up arrow behaves exactly like the system back button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
    public void onBackPressed() {
        // With bottom tab navigation the screen simply closes, skipping video and check-in
        // handling.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
			finish();
        } else {
			// When the chrome client handles back, typically by leaving a fullscreen video, the
			// WebView also goes back one page or reloads when it has no history.
			if (webChromeClient != null && webChromeClient.onBackPressed()) {
				if (videoEnabledWebView.canGoBack()) {
					videoEnabledWebView.goBack();
				} else {
					videoEnabledWebView.reload();
				}
			} else {
				// Screens opened from a check-in result return there, while others return to the
				// main activity.
				if (is_from_check_in_result) {
					finish();
				} else {
					backToHome();
				}

			}
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing main activity forward and removes the screens
     * above it rather than creating another copy.
     */
    private void backToHome() {
		Intent intent = new Intent(OfferDetailActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Thin wrappers around the base activity's custom progress dialog.
	 */
	private void showProgressDialog(String message) {
		showCustomProgressDialog(message);
	}
	
	private void stopProgressDialog() {
		closeCustomProgressDialog();
	}

	/**
	 * Returns true when the offer cannot be redeemed on its own: no purchase types, or exactly one
	 * type and that type is INTEGRATED. Any offer with two or more types returns false.
	 */
	private boolean isStandaloneNotAvailable() {

		if (selectedOffer.purchaseTypes != null && selectedOffer.purchaseTypes.size() > 0) {
			if (selectedOffer.purchaseTypes.size() == 1) {
				return selectedOffer.purchaseTypes.get(0).name().equalsIgnoreCase(PURCHASE_TYPE_INTEGRATED);
			}

			return false;
		}

		return true;
	}
	
	/**
	 * Sets the two type flags from the first one or two purchase types, but only when the status
	 * is known and not EXPIRED. Lists with more than two entries set neither flag.
	 */
	private void checkPurchaseTypes() {
		if (selectedOffer.purchaseTypes != null && selectedOffer.purchaseTypes.size() > 0 && offerStatus != null) {
			if (!offerStatus.equalsIgnoreCase("EXPIRED")) {
				if (selectedOffer.purchaseTypes.size() == 1) {
					String type_1 = selectedOffer.purchaseTypes.get(0).name();
					if (type_1.equalsIgnoreCase(PURCHASE_TYPE_INTEGRATED)) {
						isHasIntegratedType = true;
					} else if (type_1.equalsIgnoreCase(PURCHASE_TYPE_STANDALONE)) {
						isHasStandaloneType = true;
					}
				} else if (selectedOffer.purchaseTypes.size() == 2) {
					String type_1 = selectedOffer.purchaseTypes.get(0).name();
					String type_2 = selectedOffer.purchaseTypes.get(1).name();
					if (type_1.equalsIgnoreCase(PURCHASE_TYPE_INTEGRATED)) {
						isHasIntegratedType = true;
					} else if (type_1.equalsIgnoreCase(PURCHASE_TYPE_STANDALONE)) {
						isHasStandaloneType = true;
					}
					if (type_2.equalsIgnoreCase(PURCHASE_TYPE_INTEGRATED)) {
						isHasIntegratedType = true;
					} else if (type_2.equalsIgnoreCase(PURCHASE_TYPE_STANDALONE)) {
						isHasStandaloneType = true;
					}
				}
			}
		}
	}
	
	/**
	 * Returns true for a single INTEGRATED type, or for two types whose first one is STANDALONE.
	 * Missing status, EXPIRED or other sizes give false.
	 */
	private boolean isHasPurchaseTypes() {
		
		if (selectedOffer.purchaseTypes != null && selectedOffer.purchaseTypes.size() > 0 && offerStatus != null) {
			if (!offerStatus.equalsIgnoreCase("EXPIRED")) {
				if (selectedOffer.purchaseTypes.size() == 1) {
					return selectedOffer.purchaseTypes.get(0).name().equalsIgnoreCase(PURCHASE_TYPE_INTEGRATED);
				} else if (selectedOffer.purchaseTypes.size() == 2) {
					return selectedOffer.purchaseTypes.get(0).name().equalsIgnoreCase(PURCHASE_TYPE_STANDALONE);
				}
			}
		}

		return false;
	}
	
	/**
	 * Shows the message that the offer works only with a mobile order. Because isAllowBackPress is
	 * false here, OK keeps the user on the screen.
	 */
	private void disableRedeemButtonWithError() {
		CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.redeem_offer_apply_to_mobile_order_message_text));
	}
	
	/**
	 * Reloads the medium image into the image view. When the image loads, isImageLoaded is set so
	 * onDestroy may recycle the bitmap; on failure a default store image is shown.
	 */
	private void loadImage() {				
		isLoadingImage = true;
		ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(selectedOffer.itemMediumImage), offerImageView, new SimpleImageLoadingListener() {
	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            super.onLoadingComplete(imageUri, view, loadedImage);
	            Log.v(TAG, "[OfferDetailActivity:onDistributedOfferServiceSuccess:ImageLoader]Image Loaded:"+imageUri);
	            isImageLoaded = true;
	            hideProgressVisibleImageView();
	            offerImageView.setImageBitmap(loadedImage);
	        }

	        @Override
	        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	        	hideProgressVisibleImageView();
	        	offerImageView.setImageResource(R.drawable.img_store_default);
	        }
	    });
	}
	
	private void hideProgressVisibleImageView() {
		progressBar.setVisibility(View.GONE);
        offerImageView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Wraps the iframe HTML in a transparent page that uses the current CSS. The script edits only
	 * the first iframe: when its src contains the video host name at an index above zero, it
	 * appends the info and branding parameters to that URL.
	 */
	private String getWebViewContent(String longDescription) {
		return "<html><head><style type=\"text/css\">"+getCSS()+"</style></head><body style=\"background-color:transparent\"><div class=\"video-container\" style=\"background-color:transparent\">"+longDescription+"</div><script>document.getElementsByTagName('iframe')[0].setAttribute('allowtransparency', 'true');var checkurl = document.getElementsByTagName('iframe')[0].src;var isyoutube = checkurl.search(\"youtube\");var isvimeo = checkurl.search(\"vimeo\");if (isyoutube > 0 || isvimeo > 0) {var value = document.getElementsByTagName('iframe')[0].src;var info = \"?showinfo = 0\";var embedUrl = value + info;document.getElementsByTagName('iframe')[0].src = embedUrl + \"&modestbranding=1\";var final = document.getElementsByTagName('iframe')[0].src;}</script></body></html>";
	}
	
	/**
	 * Sizes the embed by orientation. In portrait (width less than height) the container top
	 * padding and the iframe height are both 200px. Otherwise they are 280px and 100%. The
	 * variable named padding holds the iframe height, and height holds the top padding.
	 */
	private String getCSS() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		String padding = "100%";
		String height = "280px";
		display.getSize(size);
		if(size.x < size.y) {
			padding = "200px";
			height = "200px";
		}
		return "body {margin: 0px;}.video-container {position: relative;padding-bottom: 0;padding-top: "+height+";height: 0;overflow: hidden;}.video-container iframe,.video-container object,.video-container embed {position: absolute;top: 0;left: 0;width: 100%;height: "+padding+";}";
	}
	
	/**
	 * Appends a fresh style element built from getCSS to the loaded page. Repeated rotations add
	 * one element each, and the last one added takes effect.
	 */
	private void injectCSS() {	
		videoEnabledWebView.loadUrl("javascript:(function() {" +
				"var parent = document.getElementsByTagName('head').item(0);" +
				"var style = document.createElement('style');" +
				"style.type = 'text/css';" +
				"style.innerHTML = '"+getCSS()+"';" +
				"parent.appendChild(style)" +
				"})()");
	}

	/**
	 * Sends the sign-in action as a local broadcast and closes this screen.
	 */
	private void goToSignInActivity() {
		Intent intent = new Intent().setAction("open_sign_in");
		LocalBroadcastManager.getInstance(OfferDetailActivity.this).sendBroadcast(intent);
		finish();
	}

	//Services Listeners
	@Override
	public void onDistributedOfferUpdateStatusSuccess(OfferStatusUpdateResponse response) {
		// The progress dialog closes first for every mode. DELETED and SAVED close the screen only
		// when the response code is 200, and READ only asks list screens to refresh.
		stopProgressDialog();
		if (offerUpdateRequestMode.equalsIgnoreCase("DELETED")) {
			if (200 == response.getStatusCode()) {
				Toast.makeText(getApplicationContext(), getString(R.string.toast_offer_deleted_successfully_message), Toast.LENGTH_LONG).show();
				if (is_from_check_in_result) {
					// The removal is bounded by the list size, so a stale position that is past
					// the end leaves the list unchanged.
					if (appContext.getOfferList().size() > offerPosition) {
						List<DistributedOfferResponse> distributedOffers = appContext.getOfferList();
						distributedOffers.remove(offerPosition);
						appContext.setOfferList(distributedOffers);
					}
				}
				broadcastToRefreshMessageFragment();
				finish();
			}
		}
		else if (offerUpdateRequestMode.equalsIgnoreCase("SAVED")) {
			if (200 == response.getStatusCode()) {
				Toast.makeText(getApplicationContext(), getString(R.string.toast_offer_saved_successfully_message), Toast.LENGTH_LONG).show();
				if (is_from_check_in_result) {
					List<DistributedOfferResponse> distributedOffers = appContext.getOfferList();
					// The save path checks only that the list is non-empty, so the removal assumes
					// offerPosition is still inside it.
					if (distributedOffers != null && !distributedOffers.isEmpty()){
						distributedOffers.remove(offerPosition);
					}
					appContext.setOfferList(distributedOffers);
				}
				broadcastToRefreshMessageFragment();

				// A save from checkout also tells the promo code listeners that the order's offers
				// changed.
				if (isComingFromCheckoutPage) {
					broadcastPromoCodeActions();
				}

				finish();
			}
		}
		else if (offerUpdateRequestMode.equalsIgnoreCase("READ")) {
			Log.v(TAG, "Offer status changed to read.");
			broadcastToRefreshMessageFragment();
		}
	}


	@Override
	public void onDistributedOfferUpdateStatusError(IncentivioException ex) {
		stopProgressDialog();
		if (offerUpdateRequestMode.equalsIgnoreCase("SAVED")) {
			Log.d(TAG, "Error result received for save offer");
			Toast.makeText(getApplicationContext(), "Error occurred while try to save the offer.", Toast.LENGTH_LONG).show();
		}
		else if (offerUpdateRequestMode.equalsIgnoreCase("DELETED")) {
			Log.d(TAG, "Error result received for delete offer");
			Toast.makeText(getApplicationContext(), "Error occurred while try to delete the offer.", Toast.LENGTH_LONG).show();
		}
		else if (offerUpdateRequestMode.equalsIgnoreCase("READ")) {
			Log.d(TAG, "Error result received for change status for read offer");
		}
		// Every update failure, including a silent READ failure, ends with the generic error
		// dialog whose Retry repeats the recorded mode.
		CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
	}


	@Override
	public void onActivityBasedContentServiceSuccess(ActivityBasedContentResponse response) {
		stopProgressDialog();
		isRequestingActivityBasedContent = false;
		// The unlocked messages and offers replace the app-level lists before the check-in result
		// screen reads them.
		appContext.setMessageList(response.getMessageList().getMessages());
		appContext.setOfferList(response.getOfferList().getOffers());
		
		// The result screen opens only when the share unlocked at least one message or offer. The
		// refresh broadcast is sent in both cases.
		if ((!appContext.getMessageList().isEmpty()) || (!appContext.getOfferList().isEmpty())) {
			Intent checkInScreenLoad = new Intent(OfferDetailActivity.this, CheckInResultActivity.class);
			checkInScreenLoad.putExtra("cameFrom", "offer");
			checkInScreenLoad.putExtra("postId", distributedOfferId);
			// Any event other than the Twitter one is labelled Facebook.
			checkInScreenLoad.putExtra("socialMediaName", "socialmedia:tw".equals(requestedActivityBasedEventName) ? "Twitter" : "Facebook");
			startActivity(checkInScreenLoad);
			
		}
		broadcastToRefreshMessageFragment();
	}	

	@Override
	public void onActivityBasedContentServiceError(IncentivioException ex) {
		stopProgressDialog();
		Toast.makeText(getApplicationContext(), "Check in result loading failed", Toast.LENGTH_LONG).show();
		Log.d(TAG, "Check in result loading failed");
		// Token errors send the user to sign-in. The error description is compared directly, so
		// the exception must carry a non-null description.
		if(ex.getErrorDescription().equalsIgnoreCase("invalid_token") || ex.getErrorDescription().equalsIgnoreCase("unauthorized")) {
			goToSignInActivity();
		} else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
		}
	}

	@Override
	public void onDistributedOfferRedeemServiceSuccess(OfferStatusUpdateResponse response) {
		stopProgressDialog();
		isRequestedToRedeem = false;
		// Display the result
		if (is_from_check_in_result) {
			// Removes the redeemed offer from the check-in result list by position, so the result
			// screen no longer lists it.
			List<DistributedOfferResponse> offerList = appContext.getOfferList();
			offerList.remove(offerPosition);
			appContext.setOfferList(offerList);
		}
		Toast.makeText(getApplicationContext(), getString(R.string.toast_offer_redeemed_successfully_message), Toast.LENGTH_LONG).show();
		broadcastToRefreshMessageFragment();
		// The redeem binding is released and the code sheet shown only after a successful redeem.
		openUseOfferFragment();		
	}
	@Override
	public void onDistributedOfferRedeemServiceError(IncentivioException ex) {
		stopProgressDialog();
		viewRedeem.setEnabled(true);
		Log.d(TAG, "Error result received for redeem offer. Error Message::"+ex.getErrorMessage()+" |Error Description::"+ex.getErrorDescription());
		// Expired or unauthorized sessions go to sign-in. Otherwise the error message selects the
		// rule-mismatch, insufficient-points or generic redeem text.
		if(ex.getErrorDescription().equalsIgnoreCase("invalid_token") || ex.getErrorDescription().equalsIgnoreCase("unauthorized")) {
			goToSignInActivity();
		} else {
			if (ex.getErrorMessage() != null && ex.getErrorMessage().equalsIgnoreCase("REDEMPTION_RULES_DONT_MATCH")) {
				CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.redeem_offer_redemption_rules_not_match_message_text));
			} else if (ex.getErrorMessage() != null && ex.getErrorMessage().equalsIgnoreCase("INSUFFICIENT_POINTS")) {
				CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.redeem_offer_insufficient_points_to_redeem_message_text));
			} else {
				CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.redeem_offer_generic_error_message_text));
			}
		}
	}
	/**
	 * Local broadcast that tells the messages list screen to reload after this offer's state
	 * changed.
	 */
	private void broadcastToRefreshMessageFragment() {
		Intent intent = new Intent().setAction("com.ce.android.base.app.fragment.messages_fragment.action_detail_view_refresh");
		LocalBroadcastManager.getInstance(OfferDetailActivity.this).sendBroadcast(intent);
	}

	/**
	 * Local broadcast for the promo code listeners of the check-in result screen, sent after the
	 * order's applied offers change.
	 */
	private void broadcastPromoCodeActions() {
		Intent intent = new Intent().setAction("com.ce.android.base.app.fragment.CheckInResultFragment.promo_code_actions");
		LocalBroadcastManager.getInstance(OfferDetailActivity.this).sendBroadcast(intent);
	}
	
	/**
	 * Every activity launched from here, including the home and stores screens, gets the upward
	 * transition animation.
	 */
	@Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		CommonUtils.makeScreenUpTransitionAnimation(this);
	}

	/**
	 * Applies the backward transition on every close, whether from back, success or an error.
	 */
	@Override
	public void finish() {
		super.finish();
		CommonUtils.makeScreenBackTransitionAnimation(this);
	}
	
	private void checkForExternalStoragePermissions() {

		// On API 29 and above the share goes ahead without asking for storage permissions.
		if (Build.VERSION.SDK_INT >= 29) {
			processSocialShareItem(socialShareType);
		} else {

			// Below API 29 both read and write storage must be granted. Otherwise both are
			// requested, and the share resumes in onRequestPermissionsResult.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
			} else {
				Log.v(TAG, "External Storage Permissions granted.");
				processSocialShareItem(socialShareType);
			}

		}

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The results follow the requested order, read then write, and both must be granted. A
		// denial ends the share with no message.
		if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 1
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
			processSocialShareItem(socialShareType);
		}
	}

	/**
	 * Sends the user into the share flow that matches the stored choice. CANCEL only logs.
	 */
	private void processSocialShareItem(ShareOptionFragmentBottom.SocialShareType socialShareType) {
		switch(socialShareType) {
		case FACEBOOK: {
			// Open FB share activity
			postToFb();
			break;
		}
			case TWITTER: {
				// Open twitter
				postToTwitter();
				break;
			}
			case CANCEL: {
				Log.v(TAG, "Social share dialog canceled.");
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * The brand setting alone decides whether the delete link shows.
	 */
	private void checkOfferMessageDeleteButtonAvailability() {
		if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOfferMessageDeleteButtonEnable()){
			viewDelete.setVisibility(View.VISIBLE);
		}else{
			viewDelete.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches the media area from the image to a WebView showing the embedded video. A video
	 * chrome client moves the player into the custom view container for fullscreen, and the window
	 * flags follow the fullscreen state.
	 */
	private void setUpWebViewForVideo(String htmlContent) {
		isVideoWebViewEnabled = true;
		offerImageView.setVisibility(View.GONE);
		videoEnabledWebView.setBackgroundColor(0);
		videoEnabledWebView.setVisibility(View.VISIBLE);
		// The chrome client is also what onBackPressed asks first, so back leaves fullscreen video
		// before leaving the screen.
		webChromeClient = new VideoEnabledWebChromeClient(imageContainerFrameLayout, customViewContainer);
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
 	 		    @Override
 	 		    public void toggledFullscreen(boolean fullscreen) {
					if (fullscreen) {
						WindowManager.LayoutParams attrs = getWindow().getAttributes();
						// Fullscreen hides the status bar and keeps the screen on during playback.
						// Leaving fullscreen clears both flags and shows the image container
						// again.
						attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
						attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
						getWindow().setAttributes(attrs);
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					} else {
						WindowManager.LayoutParams attrs = getWindow().getAttributes();
						attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
						attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
						getWindow().setAttributes(attrs);
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

						if (imageContainerFrameLayout != null) {
							imageContainerFrameLayout.setVisibility(View.VISIBLE);
						}
					}
 	 		    }
 	 		});
 		videoEnabledWebView.setWebChromeClient(webChromeClient);
		videoEnabledWebView.setWebViewClient(new InsideWebViewClient());

		// JavaScript is required for the embed script in getWebViewContent and for the CSS
		// injection on rotation.
		videoEnabledWebView.getSettings().setJavaScriptEnabled(true);
		videoEnabledWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// The base URL is set to the video host's site, choosing the other host whenever the
		// content mentions it.
		String baseUrl = "http://youtube.com/";
		if (htmlContent.contains("vimeo.com")) {
			baseUrl = "http://vimeo.com/";
		}
		
		// Loading the HTML as data with that base URL keeps relative links resolving against the
		// chosen host.
		videoEnabledWebView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);		
	}
}
