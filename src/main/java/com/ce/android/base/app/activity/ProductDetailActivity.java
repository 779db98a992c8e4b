/*
 * Shows one product's title, descriptions and image slider from intent extras, and lets the user
 * open the brand's product action screen or share the product to Facebook or Twitter. Both buttons
 * can first route an anonymous user through a sign-in/sign-up dialog, whose choice comes back
 * through customAlertDialogListener into startActionActivity. A chosen share target passes through
 * a storage permission check into postToFb or postToTwitter. A successful Facebook share reports
 * through onSocialMediaResponse, which asks the bound activity-based content service for rewards
 * tied to the product. The service's success or error callbacks then open CheckInResultActivity,
 * show an error dialog or send a sign-in broadcast.
 */
package com.ce.android.base.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.ImageSliderAdapter;
import com.ce.android.base.app.fragment.ShareOptionFragmentBottom;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.appcontent.ActivityBasedContentListener;
import com.ce.sdk.services.appcontent.ActivityBasedContentService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.incentivio.sdk.data.jackson.appcontent.ActivityBasedContentRequest;
import com.incentivio.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.incentivio.sdk.data.jackson.mobilelist.DisplayInfo;
import com.incentivio.sdk.exceptions.IncentivioException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ActivityBasedContentListener so the content service, once bound, reports results
 * straight to this activity through onActivityBasedContentServiceSuccess and
 * onActivityBasedContentServiceError.
 */
public class ProductDetailActivity extends AbstractSocialShareBaseActivity implements ActivityBasedContentListener {

    private final static String TAG = ProductDetailActivity.class.getSimpleName();

    /**
     * The authentication type is passed under AUTHENTICATION_KEY both to the product action
     * activity and to AuthenticationActivity, so the next screen knows whether sign-in or sign-up
     * was chosen.
     */
    public static final String AUTHENTICATION_KEY = "AUTHENTICATION_KEY";
    public static final String AUTHENTICATION_TYPE_SIGN_IN = "SIGN_IN";
    public static final String AUTHENTICATION_TYPE_SIGN_UP = "SIGN_UP";

    /**
     * Extra keys shared by the caller of this activity and by the product action activity it
     * starts; the same keys are read in onCreate and written again when forwarding the product.
     */
    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String SHORT_DESCRIPTION_KEY = "SHORT_DESCRIPTION_KEY";
    public static final String LONG_DESCRIPTION_KEY = "LONG_DESCRIPTION_KEY";
    public static final String ITEM_ID_KEY = "ITEM_ID_KEY";
    public static final String EXTERNAL_ID_KEY = "external_id_key";
    public static final String SMALL_IMAGE_KEY = "SMALL_IMAGE_KEY";
    public static final String MEDIUM_IMAGE_KEY = "MEDIUM_IMAGE_KEY";
    public static final String STORE_ID_KEY = "store_id_key";

    /**
     * Filled once from the launching intent in onCreate; a key missing from the extras leaves its
     * field null.
     */
    private String title, shortDescription, longDescription, itemId, externalItemId;

    private TextView productTitleTextView, productContentTextView, productDurationTextView;

    private ImageButton doneButton;
    private ImageButton productActionButton;
    private ImageButton shareButton;

    private ImageView defaultImage;

    //Image slider members
    private static ArrayList<String> mediumImages;
    /**
     * Both image lists are static, so they belong to the class rather than to one activity
     * instance, and each onCreate overwrites them with the lists from its own intent.
     */
    private static ArrayList<String> smallImages;
    private ViewPager mPager;
    private ImageSliderAdapter mAdapter;
    /**
     * Static slider position and page count; currentPage is updated by the page change listener
     * and wraps to 0 when it reaches NUM_PAGES.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;

    ShareDialog shareDialog;

    private IncentivioAplication incentivioAplication;

    /**
     * State of the last content request; the flag stays true until a success callback, so a RETRY
     * press in an error dialog can resend the same event name.
     */
    private boolean isRequestingActivityBasedContent = false;
    private String requestedActivityBasedEventName = null;
    private DisplayInfo displayInfo = null;
    private ActivityBasedContentService activityBasedContentService = null;
    private String imageUrl;
    private ProgressDialog progressDialog = null;

    //Request Code for external storage permissions
    private final static int REQUEST_EXTERNAL_STORAGE = 6970;

    /**
     * The click flags record which button led to the authentication dialog, so startActionActivity
     * can decide where to go after sign-in or sign-up is picked.
     */
    private boolean isUserAuthenticated = false;
    private boolean isProductActionBtnClicked = false;
    private boolean isShareBtnClicked = false;

    private String storeId;


    /**
     * Handles button presses from every dialog this activity shows except CUSTOM_ERROR dialogs.
     * RETRY resends the pending content request only while isRequestingActivityBasedContent is
     * still true. For the authentication dialog, SIGN_IN or SIGN_UP is passed to
     * startActionActivity, and any other button just closes the dialog.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (eventType, alertDialogType) -> {

        if (alertDialogType != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
            CommonUtils.forceRemoveCustomDialog(getSupportFragmentManager());

            if (eventType == CustomAlertDialog.ButtonEvent.RETRY) {
                if (isRequestingActivityBasedContent) {
                    getActivityBasedContent(requestedActivityBasedEventName);
                }
            }

            //Start sign in/sign up according to the selected option
            if (alertDialogType == CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION) {

                CommonUtils.forceRemoveCustomDialog(getSupportFragmentManager());
                switch (eventType) {
                    case SIGN_IN:
                        startActionActivity(AUTHENTICATION_TYPE_SIGN_IN);
                        break;
                    case SIGN_UP:
                        startActionActivity(AUTHENTICATION_TYPE_SIGN_UP);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Receives bind events from the shared ServiceConnectionsHolder; when the content service
     * connects after onCreate asked for a bind, the activity fetches it and registers itself as
     * its listener.
     */
    private ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener = new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {

        @Override
        public void onServiceConnected(int serviceType) {
            if (serviceType == ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE) {
                activityBasedContentService = ServiceConnectionsHolder.getInstance().getActivityBasedContentService();

                if (activityBasedContentService != null) {
                    activityBasedContentService.setActivityBasedContentListener(ProductDetailActivity.this);
                }
            }
        }

        @Override
        public void onServiceDisconnected(int serviceType) {
            // This is called when the connection with the service has been
            // disconnected.
            if (serviceType == ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE) {
                Log.v(TAG, "Distribute Message Service Disconnected.");
            }
            if (serviceType == ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE) {
                Log.v(TAG, "Activity based content Service Disconnected.");
            }
        }
    };

    /**
     * Starts as CANCEL and holds the target picked in the share options sheet until the permission
     * check finishes, because the permission result arrives in a separate callback that needs it.
     */
    private ShareOptionFragmentBottom.SocialShareType socialShareType = ShareOptionFragmentBottom.SocialShareType.CANCEL;

    /**
     * CANCEL only logs; any other target starts the storage permission check, which then runs the
     * share.
     */
    private ShareOptionFragmentBottom.ShareOptionActionListener shareOptionActionListener = type -> {
        socialShareType = type;
        if(type == ShareOptionFragmentBottom.SocialShareType.CANCEL){
            Log.v(TAG,"Social share dialog canceled.");
        }else{
            checkForExternalStoragePermissions();
        }
    };

    /**
     * From Android 10 (API 29) on, no storage permission is checked before sharing. Below that,
     * sharing starts at once only when both read and write permissions are already held; otherwise
     * a request is made and the share continues in onRequestPermissionsResult.
     */
    private void checkForExternalStoragePermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            processSocialShareItem(socialShareType);
        }else {
            // Check if the Storage permissions are granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                Log.v(TAG, "External Storage Permissions granted.");
                processSocialShareItem(socialShareType);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Only answers REQUEST_EXTERNAL_STORAGE. The result array follows the order of the request,
     * read then write, so both entries must be granted; a partial grant or an empty array (a
     * dismissed request) shows a toast and drops the share.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_EXTERNAL_STORAGE){
            if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "External Storage Permissions granted.");

                //Process social share item;
                processSocialShareItem(socialShareType);
            }else{
                Toast.makeText(this,getResources().getString(R.string.custom_dialog_alert_storage_permissions_not_granted_text), Toast.LENGTH_LONG).show();
            }
        }
        // Always passed to the superclass after the storage check, so other request codes still
        // reach the base handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Dispatches on the stored share target: FACEBOOK goes to postToFb, TWITTER to postToTwitter,
     * and CANCEL only logs.
     */
    private void processSocialShareItem(ShareOptionFragmentBottom.SocialShareType shareType){
        switch (shareType) {
            case FACEBOOK:
                postToFb();
                break;
            case TWITTER:
                postToTwitter();
                break;
            case CANCEL:
                Log.v(TAG,"Social share dialog canceled.");
                break;
        }
    }

    /**
     * Called after the user picks sign-in or sign-up in the authentication dialog. The product
     * action flag is checked first, so if both buttons were clicked during this activity's life,
     * the product action screen is opened. The share path starts AuthenticationActivity with
     * request code 1, whose result comes back in onActivityResult.
     */
    private void startActionActivity(String authenticationType) {

        if (isProductActionBtnClicked) {
            Intent productActionActivity = new Intent(getApplicationContext(), IncentivioAplication.getIncentivioAplicationInstance().getBrand().getProductActionActivityClass());
            productActionActivity.putExtra(TITLE_KEY, title);
            productActionActivity.putExtra(LONG_DESCRIPTION_KEY, longDescription);
            productActionActivity.putExtra(SHORT_DESCRIPTION_KEY, shortDescription);
            productActionActivity.putExtra(EXTERNAL_ID_KEY, externalItemId);
            productActionActivity.putExtra(ITEM_ID_KEY, itemId);
            productActionActivity.putExtra(MEDIUM_IMAGE_KEY, mediumImages);
            productActionActivity.putExtra(SMALL_IMAGE_KEY, smallImages);
            productActionActivity.putExtra(AUTHENTICATION_KEY, authenticationType);
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationUseCachedCatalogServices()) {
                // The store ID is only forwarded when the brand uses cached catalog services,
                // matching the condition under which onCreate read it.
                productActionActivity.putExtra(STORE_ID_KEY, storeId);
            }
            startActivity(productActionActivity);
        } else if (isShareBtnClicked) {
            Intent intent = new Intent(ProductDetailActivity.this, AuthenticationActivity.class);
            intent.putExtra(AUTHENTICATION_KEY, authenticationType);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Reads the product from the intent, fills the text views, wires the done, action and share
     * buttons, sets up Facebook sharing and the image slider, and attaches to the content service.
     * The Facebook callback manager must exist before the share dialog registers its callback on
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_details);

        incentivioAplication = IncentivioAplication.getIncentivioAplicationInstance();

        setTitle(getString(R.string.product_detail_page_header));

        // Change the platform's "up" arrow image; an AppCompat action bar holds no such view.
        int android_back_btn_id = Resources.getSystem().getIdentifier("up", "id", "android");
        if (android_back_btn_id > 0 && findViewById(android_back_btn_id) != null) {
            ImageView back_btn_img = (ImageView) findViewById(android_back_btn_id);
            back_btn_img.setImageResource(R.drawable.selector_back_button);
        }

        // Marks the user as authenticated only when a session already exists at start;
        // onActivityResult can set it later.
        if (incentivioAplication.getAuthenticationSession() != null) {
            isUserAuthenticated = true;
        }

        // getExtras is used without a null check, so this screen expects to be started with an
        // intent that carries the product extras.
        Bundle extras = getIntent().getExtras();
        title = extras.getString(TITLE_KEY);
        shortDescription = extras.getString(SHORT_DESCRIPTION_KEY);
        longDescription = extras.getString(LONG_DESCRIPTION_KEY);
        externalItemId = extras.getString(EXTERNAL_ID_KEY);
        itemId = extras.getString(ITEM_ID_KEY);
        mediumImages = extras.getStringArrayList(MEDIUM_IMAGE_KEY);
        smallImages = extras.getStringArrayList(SMALL_IMAGE_KEY);


        //Additionally get the store ID if app is configured to use cached catalog services.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationUseCachedCatalogServices()) {
            // Read only under the same brand flag that later decides whether the store ID is
            // forwarded.
            storeId = extras.getString(STORE_ID_KEY);
        }

        productTitleTextView = (TextView) findViewById(R.id.product_title);
        productTitleTextView.setText(title);

        productContentTextView = (TextView) findViewById(R.id.product_detail);
        productContentTextView.setText(shortDescription);

        productDurationTextView = (TextView) findViewById(R.id.product_duration);
        productDurationTextView.setText(longDescription);

        //Initialize the done button and set click listener
        doneButton = (ImageButton) findViewById(R.id.product_detail_done_button);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Initialize the product action button and set click listener.
        productActionButton = (ImageButton) findViewById(R.id.product_action_button);
        productActionButton.setVisibility(View.VISIBLE);
        // With the HOME_SCREEN_FIRST login flow and no session, a click shows the authentication
        // dialog and the action screen opens later from startActionActivity. Otherwise it opens
        // directly with the product extras.
        productActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isProductActionBtnClicked = true;

                /**
                 * Check login flow for actions after product action button is clicked.
                 * If login flow is HOME_SCREEN_FIRST, open user login options dialog if no user is active. Otherwise open the product action activity.
                 */
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLoginFlow() == IBrandProperties.LoginFlow.HOME_SCREEN_FIRST && IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() == null) {
                    Log.v(TAG,"No active session. please login. loading dialog with login options...");
                    //This will show the dialog with auth options.
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION,null);
                }else {

                    //Open product action activity and pass product title,description,image

                    Intent productActionActivity = new Intent(getApplicationContext(), IncentivioAplication.getIncentivioAplicationInstance().getBrand().getProductActionActivityClass());
                    productActionActivity.putExtra(TITLE_KEY, title);
                    productActionActivity.putExtra(LONG_DESCRIPTION_KEY, longDescription);
                    productActionActivity.putExtra(SHORT_DESCRIPTION_KEY, shortDescription);
                    productActionActivity.putExtra(ITEM_ID_KEY,itemId);
                    productActionActivity.putExtra(EXTERNAL_ID_KEY, externalItemId);
                    productActionActivity.putExtra(MEDIUM_IMAGE_KEY, mediumImages);
                    productActionActivity.putExtra(SMALL_IMAGE_KEY, smallImages);
                    productActionActivity.putExtra(AUTHENTICATION_KEY, smallImages);

                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationUseCachedCatalogServices()) {
                        productActionActivity.putExtra(STORE_ID_KEY, storeId);
                    }

                    startActivity(productActionActivity);
                }

            }
        });



        //Initialize facebook callback manager
        callbackManager = CallbackManager.Factory.create();

        // The share dialog reports Facebook results through callbackManager; only onSuccess acts,
        // reporting FB success so a content request for the shared product follows.
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                onSocialMediaResponse(SocialMediaType.FB, SocialMediaResponseState.SUCCESS);
                Toast.makeText(ProductDetailActivity.this, getString(R.string.toast_publish_to_facebook_success_message), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        //Initialize the share button and set click listener
        shareButton = (ImageButton) findViewById(R.id.product_detail_share_button);
        shareButton.setVisibility(View.VISIBLE);
        // Same gate as the action button: an anonymous user under HOME_SCREEN_FIRST is shown the
        // authentication dialog, and everyone else gets the share options sheet with
        // shareOptionActionListener.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isShareBtnClicked = true;

                /**
                 * Check login flow for actions after share button is clicked.
                 * If login flow is HOME_SCREEN_FIRST, open user login options dialog if no user is active. Otherwise open the social share dialog.
                 */
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLoginFlow() == IBrandProperties.LoginFlow.HOME_SCREEN_FIRST && IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() == null) {
                    Log.v(TAG,"No active session. please login. loading dialog with login options...");
                    //This will show the dialog with auth options.
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION,null);
                }else {
                    displaySocialShareDialog(shareOptionActionListener);
                }
            }
        });

        //Set Text Views style
        CommonUtils.setTextViewStyle(getApplicationContext(), productTitleTextView, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(getApplicationContext(), productContentTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), productDurationTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);

        CommonUtils.centerActionBarTitle(this);
        // Set native back button and the action bar background, when the platform action bar is
        // shown (an AppCompat theme has none).
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setIcon(R.drawable.transparent_back_button);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayUseLogoEnabled(false);
            getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.action_bar_background_color));
        }

        // Init image slider or default image if no image/images available.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.image_slider_layout);
        defaultImage = (ImageView) findViewById(R.id.default_image);
        // A null or empty medium image list shows the single default image and hides the slider
        // frame; otherwise the slider is built from the medium images.
        if ((mediumImages == null) || (mediumImages.size() <= 0)) {
            defaultImage.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        } else {
            defaultImage.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            initImageSlider();
        }


        // The listener is registered before the connection check, so a bind started below is
        // reported to onServiceConnected.
        ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);

        // If the service is already bound, it is taken at once and this activity becomes its
        // listener; otherwise a bind is started and the service is picked up later in the
        // connection callback.
        if (ServiceConnectionsHolder.getInstance().isActivityBasedContentServiceConnected()) {
            activityBasedContentService = ServiceConnectionsHolder.getInstance().getActivityBasedContentService();

            if (activityBasedContentService != null) {
                activityBasedContentService.setActivityBasedContentListener(this);
            }
        } else {
            //Bind to content service
            IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE);
        }
    }

    /**
     * Only RESULT_OK is handled; the authentication outcome is read from the "Authentication"
     * boolean extra and defaults to false when that extra is absent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case Activity.RESULT_OK:
                isUserAuthenticated = data.getBooleanExtra("Authentication", false);
                break;
        }
    }

    /**
     * Routes back through finish so the back transition animation in the overridden finish runs.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Any menu item, including the up arrow, closes the screen through finish before the
     * superclass handles the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "OnResume Product Detail Activity.");
    }

    /**
     * Unregisters from the shared holder so connection events stop reaching this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        ServiceConnectionsHolder.getInstance().removeServiceConnectionsHolderListener(serviceConnectionsHolderListener);
        super.onDestroy();
    }

    /**
     * This method displays the progress dialog
     */
    private void showProgressDialog() {

        // Creates and shows a dialog only when none is held, so repeated calls while one exists
        // show nothing new.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(getString(R.string.progress_dialog_default_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    /**
     * This method stops the progress dialog
     */
    private void stopProgressDialog() {

        try {
            // The field is cleared only when a showing dialog is dismissed; any exception from
            // dismiss is logged and ignored.
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception Occurred::" + e.getMessage());
        }
    }

    /**
     * Builds the Facebook quote from displayInfo when it has a non-empty title or short
     * description, else from the on-screen text. For example, title "Soup" and on-screen
     * description "Hot" give the quote "Soup\nHot "; a displayInfo title "Soup" adds its own
     * newline, giving "Soup\n\nHot ". The brand URL is the shared link.
     */
    private void postToFb() {

        String shareTitle, content;

        //Set sharing title
        if (displayInfo != null && displayInfo.getTitle() != null && !displayInfo.getTitle().equalsIgnoreCase("")) {
            shareTitle = displayInfo.getTitle() + "\n";
        } else {
            shareTitle = productTitleTextView.getText().toString();
        }

        //Set sharing description
        if (displayInfo != null && displayInfo.getShortDescription() != null && !displayInfo.getShortDescription().equalsIgnoreCase("")) {
            content = displayInfo.getShortDescription() + " ";
            content = shareTitle + "\n" + content;
        } else {
            content = productContentTextView.getText().toString() + " ";
            content = shareTitle + "\n" + content;
        }

        String url = getTheBrandURL();

        // When the current slide has an image, its generated URI is stored in imageUrl; in both
        // branches the link content carries only the brand URL and the quote.
        if(mAdapter != null && mPager != null && mAdapter.getCurrentImage(mPager.getCurrentItem()) != null) {
            //Get the image url of the product.
            imageUrl = CommonUtils.generateImageUri(mAdapter.getCurrentImage(mPager.getCurrentItem()));

            // Nothing is shown when the SDK reports that link content cannot be shared; the dialog
            // is opened in web mode.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .setQuote(content)
                        .build();

                shareDialog.show(linkContent, ShareDialog.Mode.WEB);
            }
        }else{
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .setQuote(content)
                        .build();

                shareDialog.show(linkContent, ShareDialog.Mode.WEB);
            }
        }
    }

    /**
     * Picks the image for the tweet in order: the adapter's bitmap URI if it has one, else the
     * current slide image loaded on demand, else the default image view. The title gets a trailing
     * space, for example "Soup ".
     */
    private void postToTwitter() {

        String shareTitle;

        //Set sharing title
        if (displayInfo != null && displayInfo.getTitle() != null && !displayInfo.getTitle().equalsIgnoreCase("")) {
            shareTitle = displayInfo.getTitle() + " ";
        } else {
            shareTitle = productTitleTextView.getText().toString() + " ";
        }

        //Get the URL to be shared which was identified in the brand config
        String url = getTheBrandURL();

        Uri defaultImageUri = null;
        if(mAdapter != null) {
            defaultImageUri = mAdapter.getBmpUri();
        }

        // A ready bitmap URI from the adapter is published without loading anything; a
        // MalformedURLException from publishing is logged and shown in a toast.
        if(defaultImageUri != null){
            try {
                publishToTwitter(incentivioAplication.getBrand().getTwitterConsumerKey(), incentivioAplication.getBrand().getTwitterConsumerSecret(), shareTitle, defaultImageUri, url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.v(TAG, "Exception Occurred: " + e.getMessage());
                Toast.makeText(ProductDetailActivity.this, "Exception Occurred: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }else {

            // Loading the slide image is asynchronous, so a progress dialog covers it and each
            // loader callback closes it before publishing.
            if (mAdapter != null && mPager != null && mAdapter.getCurrentImage(mPager.getCurrentItem()) != null) {
                //Load the image of the product.
                showProgressDialog();
                // On success the loaded bitmap is turned into a local URI for the tweet.
                ImageLoader.getInstance().loadImage(CommonUtils.generateImageUri(mAdapter.getCurrentImage(mPager.getCurrentItem())), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        Uri bmpUri = CommonUtils.getLocalBitmapUri(loadedImage);

                        stopProgressDialog();
                        try {
                            publishToTwitter(incentivioAplication.getBrand().getTwitterConsumerKey(), incentivioAplication.getBrand().getTwitterConsumerSecret(), shareTitle, bmpUri, url);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            Log.v(TAG, "Exception Occurred: " + e.getMessage());
                            Toast.makeText(ProductDetailActivity.this, "Exception Occurred: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // On load failure the default image view's bitmap is shared instead, so
                        // the tweet is still sent.
                        stopProgressDialog();
                        try {
                            publishToTwitter(incentivioAplication.getBrand().getTwitterConsumerKey(), incentivioAplication.getBrand().getTwitterConsumerSecret(), shareTitle, CommonUtils.getLocalBitmapUri(defaultImage), url);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            Log.v(TAG, "Exception Occurred: " + e.getMessage());
                            Toast.makeText(ProductDetailActivity.this, "Exception Occurred: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                //No product image available, share the default image.
                try {
                    publishToTwitter(incentivioAplication.getBrand().getTwitterConsumerKey(), incentivioAplication.getBrand().getTwitterConsumerSecret(), shareTitle, CommonUtils.getLocalBitmapUri(defaultImage), url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Log.v(TAG, "Exception Occurred: " + e.getMessage());
                    Toast.makeText(ProductDetailActivity.this, "Exception Occurred: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Returns the brand's configured URL when both the brand and its URL are non-null, otherwise a
     * fixed fallback string.
     */
    private String getTheBrandURL(){
        String sharingURL="http://www.sharing.example";
        if((IncentivioAplication.getIncentivioAplicationInstance(). getBrand() != null) && (IncentivioAplication.getIncentivioAplicationInstance().getBrand().getBrandUrl() != null)){
            sharingURL = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getBrandUrl();
        }
        return sharingURL;
    }

    /**
     * Asks the content service for rewards tied to sharing this product. The flag and event name
     * are stored first so a RETRY from any error dialog can resend the same event. Without a
     * connection the NO_INTERNET dialog is shown instead.
     */
    private void getActivityBasedContent(String socialEvent) {

        isRequestingActivityBasedContent = true;
        requestedActivityBasedEventName = socialEvent;

        if (CommonUtils.isConnectionAvailable(this)) {

            Location deviceLocation = LocationUtil.getInstance().getLastKnownLocation();

            // Falls back to the application's default location when no last known location is
            // available.
            if (deviceLocation == null) {
                deviceLocation = IncentivioAplication.getIncentivioAplicationInstance().getDefaultLocation();
            }

            try {
                //Request activity based content for the shared product
                if (activityBasedContentService != null) {

                    //(user info is already managed by the sdk, no need for provision)
                    //Activity based content request data
                    ArrayList<String> checkInKeys = new ArrayList<String>();
                    // Each event maps to a list of check-in keys; itemId "42" shown on a Facebook
                    // share gives {"product_share:fb": ["PRO:42"]}.
                    checkInKeys.add("PRO:" + itemId);

                    HashMap<String, ArrayList<String>> eventsMap = new HashMap<String, ArrayList<String>>();
                    eventsMap.put(socialEvent, checkInKeys);

                    // A request with no session is a guest check-in and carries the client ID so
                    // the service can identify the app.
                    boolean isGuestCheckIn = (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() == null);

                    ActivityBasedContentRequest activityBasedContentRequest = new ActivityBasedContentRequest(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode(), "" + deviceLocation.getLatitude(),
                            "" + deviceLocation.getLongitude(), CommonUtils.getCurrentDateTime(), eventsMap);

                    if(isGuestCheckIn){
                        activityBasedContentRequest.setClientId(IncentivioAplication.getIncentivioAplicationInstance().getClientID());
                    }

                    activityBasedContentService.getActivityBasedContents(activityBasedContentRequest, isGuestCheckIn);
                    // The progress dialog is shown after the request is sent and is closed by
                    // either service callback.
                    showProgressDialog();
                }
            } catch (IncentivioException e) {
                // A failed request is printed and an error dialog is shown; the retry flag stays set.
                e.printStackTrace();
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }

    }

    /**
     * Only SUCCESS starts a content request; the event name records the network,
     * "product_share:fb" or "product_share:tw".
     */
    @Override
    public void onSocialMediaResponse(SocialMediaType type, SocialMediaResponseState responseState) {
        Log.v(TAG, "[onSocialMediaResponse] Received Social Media response:Type::" + type + " ::State::" + responseState);

        switch (type) {
            case FB: {
                if (responseState == SocialMediaResponseState.SUCCESS) {
                    getActivityBasedContent("product_share:fb");
                }
            }
            break;
            case TWITTER: {
                if (responseState == SocialMediaResponseState.SUCCESS) {
                    getActivityBasedContent("product_share:tw");
                }
            }
            break;
        }
    }

    /**
     * Clears the pending flag so a later RETRY does not resend, then stores the returned messages
     * and offers on the application object.
     */
    @Override
    public void onActivityBasedContentServiceSuccess(ActivityBasedContentResponse activityBasedContentResponse) {
        stopProgressDialog();
        isRequestingActivityBasedContent = false;

        incentivioAplication.setMessageList(activityBasedContentResponse.getMessageList().getMessages());
        incentivioAplication.setOfferList(activityBasedContentResponse.getOfferList().getOffers());

        // The result screen opens only when at least one message or offer came back; the network
        // label is "Twitter" only for the Twitter event and "Facebook" for anything else.
        if (!incentivioAplication.getMessageList().isEmpty() || !incentivioAplication.getOfferList().isEmpty()) {
            Intent checkInResultActivity = new Intent(ProductDetailActivity.this, CheckInResultActivity.class);
            checkInResultActivity.putExtra("cameFrom", "product");
            checkInResultActivity.putExtra("postId", itemId);
            checkInResultActivity.putExtra("socialMediaName", "product_share:tw".equals(requestedActivityBasedEventName) ? "Twitter" : "Facebook");
            startActivity(checkInResultActivity);

        }

        // Broadcast on every success, even with nothing to show, so a listening messages fragment
        // can reload.
        broadcastToRefreshMessageFragment();
    }

    /**
     * An error description of "invalid_token" or "unauthorized", compared ignoring case, sends the
     * user to sign in; any other error shows a generic error dialog whose RETRY resends the
     * pending request.
     */
    @Override
    public void onActivityBasedContentServiceError(IncentivioException incentivioException) {
        stopProgressDialog();
        Log.d(TAG, "Check in result loading failed");

        //If error is "invalid token" , then this sdk client should sign-in first.
        if (!incentivioException.getErrorDescription().equalsIgnoreCase("invalid_token") && !incentivioException.getErrorDescription().equalsIgnoreCase("unauthorized")) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        } else {
            goToSignInActivity();
        }
    }

    /**
     * Asks, through a local broadcast, for the sign-in screen to open and then closes this
     * activity, since it cannot open that screen itself.
     */
    private void goToSignInActivity() {
        Intent goToSignInActivityIntent = new Intent().setAction("open_sign_in");
        LocalBroadcastManager.getInstance(this).sendBroadcast(goToSignInActivityIntent);
        finish();
    }

    /**
     * Sends a local broadcast with the messages fragment's refresh action string.
     */
    private void broadcastToRefreshMessageFragment(){
        Intent messageDetailViewBroadcastIntent = new Intent().setAction("com.ce.android.base.app.fragment.messages_fragment.action_detail_view_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(messageDetailViewBroadcastIntent);
    }


    /**
     * Binds the medium image list to the pager through ImageSliderAdapter and sets up the circle
     * indicator and page tracking.
     */
    private void initImageSlider() {

        mPager = (ViewPager) findViewById(R.id.pager);

        mAdapter = new ImageSliderAdapter(ProductDetailActivity.this, mediumImages);

        mPager.setAdapter(mAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // setting scaling depens on screen density
        float scale = getResources().getDisplayMetrics().density;
        // The dot radius scales with screen density; density 2.0 gives a 10 pixel radius.
        indicator.setRadius(5 * scale);

        // to get number of slides to know when scroller need to loop
        NUM_PAGES = mediumImages.size();

        // A single image hides the indicator and leaves it unattached to the pager; more images
        // show it and connect it.
        if (NUM_PAGES == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(mPager);
        }


        // The runnable moves the pager one page and wraps at the end; with 3 pages it goes 0, 1, 2
        // and then, when currentPage reaches 3, back to 0.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        // The indicator passes page changes on to this listener, which keeps currentPage matching
        // the page the user swiped to.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });

    }

    /**
     * Every activity started from here, with or without a result, plays the upward screen
     * transition.
     */
    @Override
    public void startActivity(Intent i) {
        super.startActivity(i);
        CommonUtils.makeScreenUpTransitionAnimation(ProductDetailActivity.this);
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        super.startActivityForResult(i, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(ProductDetailActivity.this);
    }

    /**
     * Every close goes through here, so the back transition plays after done, back and menu
     * presses and after the sign-in redirect.
     */
    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(ProductDetailActivity.this);
    }
}
