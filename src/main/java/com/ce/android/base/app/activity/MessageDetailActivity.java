/*
 * Shows one distributed message fetched by id, marks it read, and lets the user share it to
 * Facebook or Twitter or delete it. onCreate wires the views and the Facebook share dialog, then
 * takes the message and activity-based content services from ServiceConnectionsHolder, binding
 * them when they are not yet connected. Once the message service is available,
 * getDistributedMessageDetail sends the request and onDistributedMessageServiceSuccess fills the
 * views, using a video WebView when the long description embeds a YouTube or Vimeo iframe and an
 * image otherwise. Status updates store their kind in messageUpdateRequestMode, which the success,
 * error and retry paths read to decide what to do next. A successful share asks for activity-based
 * content, whose result may open CheckInResultActivity, and most outcomes broadcast a refresh to
 * the messages list.
 */
package com.ce.android.base.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ShareOptionFragmentBottom;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.VideoEnabledWebChromeClient;
import com.ce.android.base.app.util.VideoEnabledWebView;
import com.ce.android.base.app.util.blur.BlurDrawable;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.appcontent.ActivityBasedContentListener;
import com.ce.sdk.services.appcontent.ActivityBasedContentService;
import com.ce.sdk.services.message.DistributedMessageListener;
import com.ce.sdk.services.message.DistributedMessageService;
import com.ce.sdk.services.message.DistributedMessageUpdateStatusListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.incentivio.sdk.data.jackson.appcontent.ActivityBasedContentRequest;
import com.incentivio.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageRequest;
import com.incentivio.sdk.data.jackson.message.DistributedMessageResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the details of a single distributed message and lets the user share or delete it.
 */

public class MessageDetailActivity extends AbstractSocialShareBaseActivity implements DistributedMessageListener, DistributedMessageUpdateStatusListener,
        ActivityBasedContentListener {

    /**
     * Log tag shared by every log call in the activity.
     */
    private static final String TAG = MessageDetailActivity.class.getSimpleName();
    /**
     * Read from the "from_checkin_result" extra in onResume; it decides whether back navigation
     * just finishes and whether a deleted message is removed from the app's cached message list.
     */
    private boolean is_from_check_in_result = false;
    /**
     * Set by getActivityBasedContent and cleared on its success, so a RETRY from the alert dialog
     * knows to repeat the content request instead of the message fetch.
     */
    private boolean isRequestingActivityBasedContent = false;
    /**
     * Event name of the last activity-based content request, either "socialmedia:fb" or
     * "socialmedia:tw" from onSocialMediaResponse; it is reused on retry and picks the social
     * media name passed to CheckInResultActivity.
     */
    private String requestedActivityBasedEventName = null;
    /**
     * Index of this message in the app's cached message list, taken from the
     * "checkin.result.position" extra; it is used only as a bound-checked removal index after a
     * delete.
     */
    private int msgPosition;
    /**
     * Request code that ties the storage permission request to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 6969;

    /**
     * True once setUpWebViewForVideo has run; onConfigurationChanged then re-injects CSS sized for
     * the new orientation.
     */
    private boolean isVideoWebViewEnabled = false;
    /**
     * Set by loadImage so onConfigurationChanged can tell an image load is in progress or done.
     */
    private boolean isLoadingImage = false;
    /**
     * Set only when loadImage finishes; onDestroy recycles the shown bitmap only when this is
     * true.
     */
    private boolean isImageLoaded = false;
    private BlurDrawable blurDrawable = null;
    /**
     * Checked in onDestroy; when non-null its background is taken as a BlurDrawable and its
     * bitmaps are recycled.
     */
    private final NestedScrollView relativeLayout = null;
    /**
     * Last message returned by the service; the share builders read their title, sentence,
     * description and URL from it and fall back to the on-screen text or the brand URL when it is
     * null.
     */
    private DistributedMessageResponse distributedMessageResponse = null;
    private ActivityBasedContentService activityBasedContentService = null;
    private DistributedMessageService distributedMessageService = null;
    private ImageView messageImageView;

    private VideoEnabledWebView videoEnabledWebView;
    private FrameLayout imageContainerRelativeLayout;
    private TextView messageTitleTextView;
    private TextView messageContentTextView;
    private TextView messageDurationTextView;
    private FrameLayout customViewContainer;
    private LinearLayout viewShare, viewDelete;
    private TextView txtShare, txtDelete;
    private ProgressBar progressBar;
    private VideoEnabledWebChromeClient webChromeClient;


    /**
     * Message id from the response (not the distributed id); it forms the "MSG:" content id in
     * activity-based content requests.
     */
    private String messageId;
    /**
     * Distributed message id from the intent; it is the id used for the fetch, read and delete
     * status updates, and the "postId" extra.
     */
    private String distributedMessageId;
    /**
     * Created in setupFacebookShareDialog and reused by postToFb and by the CONTINUE_SHARE dialog
     * to show linkContent in web mode.
     */
    ShareDialog shareDialog;
    /**
     * Receives activity results forwarded from onActivityResult so the Facebook SDK can deliver
     * share callbacks.
     */
    CallbackManager callbackManager;
    /**
     * Built in postToFb before the CONTINUE_SHARE dialog appears, so the dialog listener can show
     * it afterwards.
     */
    ShareLinkContent linkContent;
    private IncentivioAplication appContext;
    /**
     * Filled from the medium image, or the small one when the medium is missing; postToTwitter
     * downloads it when no local copy exists, and onDestroy skips recycling when it is null or
     * ends in "gif".
     */
    private String imageUrl;
    /**
     * Holds "READ" or "DELETED" for the last status update so the result callbacks and the RETRY
     * button know which request it was; it stays null until the first update.
     */
    private String messageUpdateRequestMode;


    /**
     * Handles button presses from every alert dialog this activity shows; each branch removes the
     * dialog first so a later dialog of the same kind can be shown.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent event, CustomAlertDialog.CustomAlertDialogType type) {

            // CONTINUE_SHARE is shown when the Facebook app check fails; its CANCEL button still
            // opens the share dialog in web mode using the linkContent prepared by postToFb.
            if (type == CustomAlertDialog.CustomAlertDialogType.CONTINUE_SHARE) {
                CommonUtils.forceRemoveCustomDialog(getSupportFragmentManager());

                switch (event) {
                    case CANCEL:
                        shareDialog.show(linkContent, ShareDialog.Mode.WEB);
                        break;
                    default:
                        break;
                }

            } else if (type != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
                CommonUtils.forceRemoveCustomDialog(getSupportFragmentManager());

                switch (event) {
                    case RETRY:
                        Log.v(TAG, "Custom Alert Dialog retry clicked.");
                        // Retry order: a pending content request wins, then the stored update
                        // mode; a failed READ update or an unknown mode re-fetches the message
                        // (which marks it read again if still NEW), while DELETED repeats the
                        // delete.
                        if (isRequestingActivityBasedContent) {
                            getActivityBasedContent(requestedActivityBasedEventName);

                        } else if (messageUpdateRequestMode == null) {
                            getDistributedMessageDetail();
                        } else {
                            if (messageUpdateRequestMode.equalsIgnoreCase("READ")) {
                                getDistributedMessageDetail();
                            } else if (messageUpdateRequestMode.equalsIgnoreCase("DELETED")) {
                                messageDelete(distributedMessageId);
                            } else {
                                getDistributedMessageDetail();
                            }
                        }
                        break;
                    case DISMISS:
                        Log.v(TAG, "Custom Alert Dialog dismissed.");
                        break;
                }
            }
        }
    };

    /**
     * Called by ServiceConnectionsHolder when a service bound in setupBackgroundServices connects;
     * it completes the same setup as the already-connected branch there.
     */
    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener = new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
        @Override
        public void onServiceConnected(int serviceId) {

            // Listeners must be registered before getDistributedMessageDetail sends its request,
            // or the response would reach no one.
            if (serviceId == ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE) {
                distributedMessageService = ServiceConnectionsHolder.getInstance().getDistributedMessageService();

                if (distributedMessageService != null) {
                    distributedMessageService.setDistributedMessageListener(MessageDetailActivity.this);
                    distributedMessageService.setDistributedMessageUpdateStatusListener(MessageDetailActivity.this);
                    getDistributedMessageDetail();
                }
            }

            // The content service only needs its listener here; requests are sent later, after a
            // successful share.
            if (serviceId == ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE) {
                activityBasedContentService = ServiceConnectionsHolder.getInstance().getActivityBasedContentService();
                if (activityBasedContentService != null) {
                    activityBasedContentService.setActivityBasedContentListener(MessageDetailActivity.this);
                }
            }
        }

        @Override
        public void onServiceDisconnected(int serviceId) {
            // Disconnects are only logged; the service fields keep their last values.
            if (serviceId == ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE) {
                Log.v(TAG, "Distribute Message Service Disconnected.");
            }

            if (serviceId == ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE) {
                Log.v(TAG, "Activity based content Service Disconnected.");
            }
        }
    };

    // Social Sharing Utils
    private ShareOptionFragmentBottom.SocialShareType socialShareType = ShareOptionFragmentBottom.SocialShareType.CANCEL;
    /**
     * Receives the choice from the share bottom sheet and stores it, because a permission request
     * may have to finish before the share can run.
     */
    private final ShareOptionFragmentBottom.ShareOptionActionListener shareOptionActionListener = socialShareType -> {
        MessageDetailActivity.this.socialShareType = socialShareType;

        if (socialShareType == ShareOptionFragmentBottom.SocialShareType.CANCEL) {
            Log.v(TAG, "Social share dialog canceled.");
        } else {
            checkForExternalStoragePermissions();
        }
    };

    /**
     * Shares at once when storage access is already available, otherwise asks for both storage
     * permissions and lets onRequestPermissionsResult continue the share.
     */
    private void checkForExternalStoragePermissions() {

        // From Android Q on the storage permissions are not requested and the share proceeds
        // directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            processSocialShareItem(socialShareType);
        } else {
            // Both read and write permissions must be granted; if either is missing, both are
            // requested again together.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "External Storage Permissions granted.");
                processSocialShareItem(socialShareType);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Needs at least two results with both granted; for example {GRANTED, DENIED} falls to
            // the toast and the share is dropped.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "External Storage Permissions granted.");
                processSocialShareItem(socialShareType);
            } else {
                Toast.makeText(this, getResources().getString(R.string.custom_dialog_alert_storage_permissions_not_granted_text), Toast.LENGTH_LONG).show();
            }
        }
        // The superclass is called for every request code, including this one.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Routes the chosen share target to its builder; CANCEL only logs.
     */
    private void processSocialShareItem(final ShareOptionFragmentBottom.SocialShareType shareItem) {
        switch (shareItem) {
            case CANCEL:
                Log.v(TAG, "Social share dialog canceled.");
                break;
            case FACEBOOK:
                postToFb();
                break;
            case TWITTER:
                postToTwitter();
                break;
        }
    }

    /**
     * Sets or clears the given window flag bits and writes the attributes back. Example: flags
     * 0b0110 with bits 0b0100 and on false gives 0b0010.
     */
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

    /**
     * Order matters: inits must find the views before setupFontFamily styles them and
     * setupClickEvents attaches listeners, and the Facebook dialog must exist before any share or
     * activity result arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_details_card);
        // Lets the layout draw under the status bar, which together with clearing the translucent
        // flag and a transparent colour keeps the content visible behind it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setupActionBar();
        inits();
        setupFontFamily();
        setupFacebookShareDialog();
        // Runs after the views exist because an already-connected message service triggers a fetch
        // whose result fills those views.
        setupBackgroundServices();
        setupClickEvents();
    }

    /**
     * Applies the text styles; the title's caps come from the shared setting here, though a brand
     * setting in onDistributedMessageServiceSuccess can force caps on later.
     */
    private void setupFontFamily() {
        CommonUtils.setTextViewStyle(getApplicationContext(), messageTitleTextView, TextViewUtils.TextViewTypes.TITLE_ALTERNATE);
        messageTitleTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
        CommonUtils.setTextViewStyle(getApplicationContext(), messageContentTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), messageDurationTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtShare, TextViewUtils.TextViewTypes.SHARE_MSG_DETAILS_ACTIONS);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtDelete, TextViewUtils.TextViewTypes.SHARE_MSG_DETAILS_ACTIONS);
    }

    /**
     * Looks up every view used later and caches the application instance used for binding services
     * and for the message list.
     */
    private void inits() {
        appContext = IncentivioAplication.getIncentivioAplicationInstance();
        messageTitleTextView = findViewById(R.id.message_title);
        messageContentTextView = findViewById(R.id.message_detail);
        messageDurationTextView = findViewById(R.id.message_duration);
        messageImageView = findViewById(R.id.message_image);
        // The image view is null-checked here, but other methods use it without a check, so the
        // layout is expected to contain it.
        if (null != messageImageView) {
            messageImageView.setContentDescription(getString(R.string.accessibility_detail_item_page_view));
        }

        viewShare = findViewById(R.id.view_share);
        viewDelete = findViewById(R.id.view_delete);
        txtShare = findViewById(R.id.txt_share);
        txtDelete = findViewById(R.id.txt_delete);

        // setPaintFlags replaces all paint flags with underline only.
        txtShare.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtDelete.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        progressBar = findViewById(R.id.progress_message_details);
        videoEnabledWebView = findViewById(R.id.message_web_view_video);
        // Transparent so the WebView does not paint over the card background before or around the
        // video.
        videoEnabledWebView.setBackgroundColor(Color.TRANSPARENT);
        customViewContainer = findViewById(R.id.message_custom_view_container);
        imageContainerRelativeLayout = findViewById(R.id.message_detail_image_container_frame_layout);
    }

    /**
     * Uses each service straight away if ServiceConnectionsHolder already holds a connection;
     * otherwise binds it and relies on serviceConnectionsHolderListener to finish setup on
     * connect.
     */
    private void setupBackgroundServices() {

        // The listener is registered before any binding so a connection that completes quickly is
        // not missed.
        ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
        if (ServiceConnectionsHolder.getInstance().isDistributedMessageServiceConnected()) {
            distributedMessageService = ServiceConnectionsHolder.getInstance().getDistributedMessageService();
            if (distributedMessageService != null) {
                distributedMessageService.setDistributedMessageListener(MessageDetailActivity.this);
                distributedMessageService.setDistributedMessageUpdateStatusListener(MessageDetailActivity.this);
                getDistributedMessageDetail();
            }
        } else {
            // Bind the service.
            appContext.bindService(ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE);
        }

        // The content service gets only its listener; nothing is requested until a share succeeds.
        if (ServiceConnectionsHolder.getInstance().isActivityBasedContentServiceConnected()) {
            activityBasedContentService = ServiceConnectionsHolder.getInstance().getActivityBasedContentService();
            if (activityBasedContentService != null) {
                activityBasedContentService.setActivityBasedContentListener(MessageDetailActivity.this);
            }
        } else {
            appContext.bindService(ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE);
        }
    }

    /**
     * The callback manager must be created before the dialog registers with it; onActivityResult
     * forwards results to it so these callbacks fire.
     */
    private void setupFacebookShareDialog() {

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Only success is acted on: it reports an FB success, which starts an activity-based
        // content request, and shows a toast. Cancel does nothing and errors are only logged.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                onSocialMediaResponse(SocialMediaType.FB, SocialMediaResponseState.SUCCESS);
                Toast.makeText(MessageDetailActivity.this, MessageDetailActivity.this.getString(R.string.toast_publish_to_facebook_success_message), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("SHARE ERROR", error.getMessage());
            }
        });
    }

    /**
     * Share opens the social share sheet; delete sends a DELETED status for the distributed id.
     */
    private void setupClickEvents() {

        viewShare.setOnClickListener(view -> displaySocialShareDialog(shareOptionActionListener));
        viewDelete.setOnClickListener(view -> messageDelete(distributedMessageId));
    }

    /**
     * Uses the custom toolbar as action bar with an empty title and the brand back arrow; its home
     * press is routed to onBackPressed in onOptionsItemSelected.
     */
    private void setupActionBar() {
        Toolbar toolbarDetailItems = findViewById(R.id.toolbar_message_details);
        setSupportActionBar(toolbarDetailItems);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            toolbarDetailItems.setTitle("");
            actionBar.setTitle("");
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.nav_back);
            actionBar.setHomeAsUpIndicator(upArrow);
        }
    }

    /**
     * Builds the Facebook quote from share fields, falling back to the on-screen text, then shows
     * the native dialog or, without the app, asks first. Example with shareTitle "T",
     * shareShortDesc "D" and shareSentence "S": the quote is "T\nD \nS \n".
     */
    private void postToFb() {

        //Message
        String shareText = "";
        String shareURL = "";
        //URL
        {
            // A blank or missing share URL falls back to the brand URL.
            if (distributedMessageResponse != null && distributedMessageResponse.getShareURL() != null && !distributedMessageResponse.getShareURL().equalsIgnoreCase("")) {
                shareURL = distributedMessageResponse.getShareURL();
            } else {
                shareURL = getTheBrandURL();
            }
        }
        {
            //Title
            if (distributedMessageResponse != null && distributedMessageResponse.getShareTitle() != null && !distributedMessageResponse.getShareTitle().equalsIgnoreCase("")) {
                // The title and short description both fall back to the text already shown, so
                // they are never omitted; the sentence has no fallback and is left out when blank.
                shareText = shareText + distributedMessageResponse.getShareTitle() + "\n";
            } else {
                shareText = shareText + messageTitleTextView.getText().toString() + "\n";
            }

            {
                //Text
                if (distributedMessageResponse != null && distributedMessageResponse.getShareShortDesc() != null && !distributedMessageResponse.getShareShortDesc().equalsIgnoreCase("")) {
                    shareText = shareText + distributedMessageResponse.getShareShortDesc() + " \n";
                } else {
                    shareText = shareText + messageContentTextView.getText().toString() + " \n";
                }

                {
                    //Sentence
                    if (distributedMessageResponse != null && distributedMessageResponse.getShareSentence() != null && !distributedMessageResponse.getShareSentence().equalsIgnoreCase("")) {
                        shareText = shareText + distributedMessageResponse.getShareSentence() + " ";

                    }

                }

            }

        }
        // A trailing newline is added after all parts.
        shareText = shareText + "\n";


        // Nothing happens when the SDK reports it cannot show link content.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // linkContent is kept in a field so the CONTINUE_SHARE dialog listener can show it in
            // web mode.
            linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareURL))
                    .setQuote(shareText)
                    .build();
            // The native dialog is used only when the package checked below is installed;
            // otherwise the CONTINUE_SHARE dialog decides how to go on.
            if (checkFacebookAppInstalled()) {
                shareDialog.show(linkContent, ShareDialog.Mode.NATIVE);

            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CONTINUE_SHARE, null, false);
            }
        }
    }

    /**
     * Returns true when the package manager finds the named package; a NameNotFoundException
     * leaves the result false.
     */
    private boolean checkFacebookAppInstalled() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            if (pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES) != null) {
                app_installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return app_installed;
    }


    /**
     * Builds the tweet text from the share title and sentence, falls back to the message title,
     * then publishes with the brand's Twitter key, secret, text, a local image URI and the share
     * URL.
     */
    private void postToTwitter() {
        //Message
        String shareText = "";
        {

            //Title
            if (distributedMessageResponse != null && distributedMessageResponse.getShareTitle() != null && !distributedMessageResponse.getShareTitle().equalsIgnoreCase("")
                    && distributedMessageResponse.getShareSentence() != null && !distributedMessageResponse.getShareSentence().equalsIgnoreCase("")) {
                // Four cases over title and sentence being blank: both set gives "title sentence";
                // only the title gives the title; only the sentence gives the message title plus
                // the sentence; neither gives the message title. With a null response the text
                // stays empty.
                shareText = distributedMessageResponse.getShareTitle() + " " + distributedMessageResponse.getShareSentence();

            } else if (distributedMessageResponse != null && distributedMessageResponse.getShareTitle() != null && !distributedMessageResponse.getShareTitle().equalsIgnoreCase("")
                    && (distributedMessageResponse.getShareSentence() == null || distributedMessageResponse.getShareSentence().equalsIgnoreCase(""))) {
                shareText = distributedMessageResponse.getShareTitle();

            } else if (distributedMessageResponse != null && (distributedMessageResponse.getShareTitle() == null || distributedMessageResponse.getShareTitle().equalsIgnoreCase(""))
                    && distributedMessageResponse.getShareSentence() != null && !distributedMessageResponse.getShareSentence().equalsIgnoreCase("")) {
                shareText = distributedMessageResponse.getTitle() + " " + distributedMessageResponse.getShareSentence();

            } else if (distributedMessageResponse != null && (distributedMessageResponse.getShareTitle() == null || distributedMessageResponse.getShareTitle().equalsIgnoreCase(""))
                    && (distributedMessageResponse.getShareSentence() == null || distributedMessageResponse.getShareSentence().equalsIgnoreCase(""))) {
                shareText = distributedMessageResponse.getTitle();
            }


        }
        // Example: shareTitle "Sale" and shareSentence "Today only" give "Sale Today only\n".
        shareText = shareText + "\n";

        // Same fallback as postToFb: a blank or missing share URL is replaced by the brand URL.
        String shareURL = "";
        //URL
        {
            if (distributedMessageResponse != null && distributedMessageResponse.getShareURL() != null && !distributedMessageResponse.getShareURL().equalsIgnoreCase("")) {
                shareURL = distributedMessageResponse.getShareURL();
            } else {
                shareURL = getTheBrandURL();
            }


        }

        // Final copies so the image loader callback below can use them.
        final String postShareText = shareText;
        final String contentURL = shareURL;


        // Takes a local URI for the image already shown in the view; when there is none, the image
        // is downloaded first.
        Uri bitmapUri = CommonUtils.getLocalBitmapUri(messageImageView);
        //If image is already loaded and stored in local storage
        if (null != bitmapUri) {

            try {

                publishToTwitter(appContext.getBrand().getTwitterConsumerKey(), appContext.getBrand().getTwitterConsumerSecret(),
                        postShareText, bitmapUri, contentURL);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                String errorMessage = "Exception Occurred: " + e.getMessage();
                Log.v(TAG, errorMessage);
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            }
            //If Image is not loaded in Local Image Loader Cache
        } else {
            // The progress dialog stays up until the download completes, fails or is cancelled; on
            // failure or cancel nothing is posted.
            showProgressDialog(getString(R.string.prog_title_post_twitter));
            // imageUrl already went through generateImageUri in onDistributedMessageServiceSuccess
            // and is passed through it again here.
            ImageLoader.getInstance().loadImage(CommonUtils.generateImageUri(imageUrl), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    //Save to local storage and share.
                    Uri localBitmapUri = CommonUtils.getLocalBitmapUri(loadedImage);
                    // The dialog is closed before publishing so the publish flow is not hidden
                    // behind it.
                    stopProgressDialog();

                    try {
                        publishToTwitter(appContext.getBrand().getTwitterConsumerKey(), appContext.getBrand().getTwitterConsumerSecret(),
                                postShareText, localBitmapUri, contentURL);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        String errorMessage = "Exception Occurred: " + e.getMessage();
                        Log.v(TAG, errorMessage);
                        Toast.makeText(MessageDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    stopProgressDialog();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    stopProgressDialog();
                }
            });
        }
    }

    /**
     * Returns the brand URL when the brand and its URL are set, otherwise the built-in default.
     */
    private String getTheBrandURL() {
        String brandURL = "http://www.vendor.example";
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand() != null && IncentivioAplication.getIncentivioAplicationInstance().getBrand().getBrandUrl() != null) {
            brandURL = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getBrandUrl();
        }
        return brandURL;
    }


    private void showProgressDialog(String title) {
        showCustomProgressDialog(title);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Asks the content service what to show after a share event, tagging the request with this
     * message's id as "MSG:<id>". The flag and event name are stored first so RETRY after an error
     * can repeat the same call.
     */
    private void getActivityBasedContent(String eventName) {

        this.isRequestingActivityBasedContent = true;
        this.requestedActivityBasedEventName = eventName;

        if (CommonUtils.isConnectionAvailable(this)) {

            Location location = LocationUtil.getInstance().getLastKnownLocation();
            // Falls back to the app's default location when no fix is known, since the request
            // needs a latitude and longitude.
            if (location == null) {
                location = IncentivioAplication.getIncentivioAplicationInstance().getDefaultLocation();
            }
            try {

                if (activityBasedContentService != null) {

                    ArrayList<String> contentIDArray = new ArrayList<>();
                    // Example: messageId "42" and event "socialmedia:tw" give the map
                    // {"socialmedia:tw": ["MSG:42"]}.
                    contentIDArray.add("MSG:" + messageId);

                    HashMap<String, ArrayList<String>> eventsMap = new HashMap<>();
                    eventsMap.put(eventName, contentIDArray);

                    // With no authentication session the request is anonymous and carries the
                    // client id instead.
                    boolean isAnonymousRequest = (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() == null);
                    ActivityBasedContentRequest activityBasedContentRequest = new ActivityBasedContentRequest(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode(),
                            String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), CommonUtils.getCurrentDateTime(), eventsMap);
                    if (isAnonymousRequest)
                        activityBasedContentRequest.setClientId(IncentivioAplication.getIncentivioAplicationInstance().getClientID());

                    activityBasedContentService.getActivityBasedContents(activityBasedContentRequest, isAnonymousRequest);
                    // The progress dialog opens after the call returns; the service callbacks
                    // close it.
                    showProgressDialog(getString(R.string.prog_title_app_content));
                }

            } catch (IncentivioException e) {
                stopProgressDialog();
                e.printStackTrace();
            }

        } else {
            // Without a connection only the NO_INTERNET dialog shows; its RETRY calls this again
            // because the requesting flag is already set.
            CommonUtils.displayAlertDialog(this.getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is needed for the Facebook callbacks registered in setupFacebookShareDialog
        // to run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // Call back for social media share
    @Override
    public void onSocialMediaResponse(final SocialMediaType socialMediaType, final SocialMediaResponseState responseState) {
        // Only a SUCCESS result leads to a content request; the event name tells the content
        // service which network was used.
        Log.v(TAG, "[onSocialMediaResponse] Received Social Media response:Type::" + socialMediaType + " ::State::" + responseState);

        switch (socialMediaType) {

            case FB:

                if (responseState == SocialMediaResponseState.SUCCESS) {
                    getActivityBasedContent("socialmedia:fb");
                }
                break;

            case TWITTER:

                if (responseState == SocialMediaResponseState.SUCCESS) {
                    getActivityBasedContent("socialmedia:tw");
                }
                break;
        }
    }     // Social Media call back end


    @Override
    public void onPause() {
        // Location updates are stopped here and restarted in onResume, so they run only while the
        // activity is in the foreground.
        LocationUtil.getInstance().stopLocationUpdates();
        super.onPause();
        // Pausing the WebView pauses its playback and scripts while hidden.
        videoEnabledWebView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unbinds both services and releases bitmaps before the superclass teardown.
     */
    @Override
    public void onDestroy() {

        // Unbind Message Service
        appContext.unbindService(ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE);

        // Unbind Activity Based Content Service
        appContext.unbindService(ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE);

        // Recycled bitmaps must not be used again, so the reference is cleared as well.
        if (blurDrawable != null) {
            blurDrawable.recycleBitmaps();
            blurDrawable = null;
        }

        if (relativeLayout != null) {
            BlurDrawable blurDrawable = (BlurDrawable) relativeLayout.getBackground();
            relativeLayout.setBackgroundResource(0);
            if (blurDrawable != null) {
                blurDrawable.setCallback(null);
                blurDrawable.recycleBitmaps();
            }
        }
        if (messageImageView == null) {
        } else {
            // Gif and unknown URLs are skipped; for others the drawable is detached from the view
            // first, and its bitmap is recycled only if loadImage set isImageLoaded.
            if (imageUrl == null || imageUrl.endsWith("gif")) {
            } else {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) messageImageView.getDrawable();
                messageImageView.setImageResource(0);
                if (bitmapDrawable != null) {
                    bitmapDrawable.setCallback(null);
                    if (isImageLoaded)
                        bitmapDrawable.getBitmap().recycle();
                }
            }
        }
        Log.v(TAG, "Destroying Message Detail Activity.");
        super.onDestroy();
    }

    /**
     * Does nothing unless the intent carries "distributed_message_id"; offline it shows
     * NO_INTERNET, whose RETRY returns here. With no service yet nothing is sent, and the service
     * connect callback calls this again.
     */
    private void getDistributedMessageDetail() {

        Bundle arguments = getIntent().getExtras();
        if (arguments != null && arguments.containsKey("distributed_message_id")) {
            if (CommonUtils.isConnectionAvailable(this)) {
                if (distributedMessageService != null) {
                    // The id is stored before the request so later read and delete updates and the
                    // "postId" extra use the same id.
                    distributedMessageId = arguments.getString("distributed_message_id");
                    DistributedMessageRequest distributedMessageRequest = new DistributedMessageRequest(distributedMessageId, IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                    try {
                        distributedMessageService.getDistributedMessage(distributedMessageRequest);
                        // The progress dialog is closed in both service callbacks.
                        showProgressDialog(getString(R.string.prog_title_get_distribute_msg_info));
                    } catch (IncentivioException exception) {
                        stopProgressDialog();
                        Log.v(TAG, "Exception Occurred:: " + exception.getErrorMessage());
                        exception.printStackTrace();
                    }
                }
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            }
        }
    }

    /**
     * Before anything else, an activity without a user session is closed and the brand's login
     * flow decides how sign-in is reached.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoEnabledWebView.onResume();
        Log.d(TAG, "OnResume Message Detail Activity.");

        if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() == null) {

            Log.d(TAG, "[OnResume] No user session.");
            // DEFAULT starts SignInActivity directly; HOME_SCREEN_FIRST broadcasts "open_sign_in"
            // so another screen opens it.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLoginFlow() == IBrandProperties.LoginFlow.DEFAULT) {
                // Launch Sign In Activity
                Intent signInIntent = new Intent(this, SignInActivity.class);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                startActivity(signInIntent);

            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().getLoginFlow() == IBrandProperties.LoginFlow.HOME_SCREEN_FIRST) {

                Intent i = new Intent().setAction("open_sign_in");
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            }
            // Returning here skips the extras handling and leaves location updates stopped.
            finish();
            return;
        }

        // Extras are read on every resume, so the back behaviour and list position follow the
        // current intent.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            is_from_check_in_result = arguments.getBoolean("from_checkin_result", false);
            //position in userMessage list
            msgPosition = arguments.getInt("checkin.result.position");
            // A push notification supplies the id under "MessageID" and the message is fetched
            // here, but only if the message service is already set.
            if (arguments.containsKey("is_push_notification_data") && arguments.getBoolean("is_push_notification_data")) {

                String messageId = arguments.getString("MessageID");
                DistributedMessageRequest distributedMessageRequest = new DistributedMessageRequest(messageId, IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                try {
                    if (distributedMessageService != null) {
                        distributedMessageService.getDistributedMessage(distributedMessageRequest);
                        showProgressDialog(getString(R.string.prog_title_get_distribute_msg_info));
                    }

                } catch (IncentivioException exception) {
                    stopProgressDialog();
                    Log.v(TAG, "Exception Occurred:: " + exception.getErrorMessage());
                    exception.printStackTrace();
                }
            }
        }
        // Matches stopLocationUpdates in onPause.
        LocationUtil.getInstance().startLocationUpdates();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        Log.v(TAG, "[VideoPlayer:onConfigurationChanged()]");
        // A video page gets its CSS re-injected because getCSS depends on whether the screen is
        // wider than tall.
        if (isVideoWebViewEnabled) {
            injectCSS();
        } else if (isLoadingImage) {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
            }, 150);
        }
        // Re-centres the toolbar title for the new width.
        CommonUtils.centerActionBarTitle(this);
    }

    /**
     * Handling the menu item click event
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);

    }

    /**
     * With the bottom tab menu the activity just finishes. Otherwise a full-screen video handled
     * by the chrome client takes the back press; failing that, a screen opened from a check-in
     * result finishes and any other returns to MainActivity.
     */
    @Override
    public void onBackPressed() {

        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
            finish();
        } else {
            // When the chrome client consumed the press, the WebView goes back in its history or
            // reloads when it has none.
            if (webChromeClient == null || !webChromeClient.onBackPressed()) {
                if (is_from_check_in_result) {
                    finish();
                } else {
                    backToHome();
                }
            } else {
                // Video with HTML5 is shown
                if (videoEnabledWebView.canGoBack())
                    videoEnabledWebView.goBack();
                else
                    videoEnabledWebView.reload();
            }
        }
    }

    /**
     * Returns to the main screen, clearing the activities above it.
     */

    private void backToHome() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops the screens above it
        // instead of starting a new one.
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainActivityIntent);
        finish();
    }

    /**
     * Sends a READ status for the message and broadcasts its id under "messages_offers_update" so
     * lists can update, whether or not a connection was found.
     */
    private void messageMarkAsRead(String messageId) {

        if (CommonUtils.isConnectionAvailable(this)) {

            DistributedMessageStatusUpdateRequest distributedMessageStatusUpdateRequest = new DistributedMessageStatusUpdateRequest(messageId, "READ");
            try {
                if (distributedMessageService != null) {
                    distributedMessageService.updateDistributedMessageStatus(distributedMessageStatusUpdateRequest);
                    // The mode is set after the request call succeeds, so
                    // onDistributedMessageUpdateStatusSuccess sees "READ".
                    messageUpdateRequestMode = "READ";
                    showProgressDialog(getString(R.string.prog_title_mark_as_read));
                }
            } catch (IncentivioException exception) {
                stopProgressDialog();
                Log.v(TAG, "Exception Occurred:: " + exception.getErrorMessage());
                exception.printStackTrace();
            }

        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }

        Intent i = new Intent().setAction("messages_offers_update");
        i.putExtra("extra_key_for_message_id", messageId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);

    }

    /**
     * Sends a DELETED status; the result is handled in onDistributedMessageUpdateStatusSuccess,
     * which finishes the screen on a 200 response.
     */
    private void messageDelete(String messageId) {

        if (CommonUtils.isConnectionAvailable(this)) {

            DistributedMessageStatusUpdateRequest distributedMessageStatusUpdateRequest = new DistributedMessageStatusUpdateRequest(messageId, "DELETED");
            try {
                if (distributedMessageService != null) {
                    distributedMessageService.updateDistributedMessageStatus(distributedMessageStatusUpdateRequest);
                    messageUpdateRequestMode = "DELETED";
                    showProgressDialog(getString(R.string.prog_title_delete_msg));
                }
            } catch (IncentivioException exception) {
                stopProgressDialog();
                Log.v(TAG, "Exception Occurred:: " + exception.getErrorMessage());
                exception.printStackTrace();
            }

        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            // Stored even when offline so RETRY on the NO_INTERNET dialog repeats the delete.
            messageUpdateRequestMode = "DELETED";
        }
    }

    /**
     * Fills the views from the fetched message, marks a NEW message as read and hides sharing for
     * private or untyped messages. A null response shows a toast and closes the screen.
     */
    @Override
    public void onDistributedMessageServiceSuccess(DistributedMessageResponse distributedMessageResponse) {
        stopProgressDialog();

        if (distributedMessageResponse != null) {
            this.distributedMessageResponse = distributedMessageResponse;
            messageTitleTextView.setText(CommonUtils.getFormattedText(distributedMessageResponse.getTitle()));

            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isMessagesTitleUpperCase()) {
                messageTitleTextView.setAllCaps(true);
            }
            messageContentTextView.setText(distributedMessageResponse.getShortDescription());

            // The medium image is preferred; if both are null, imageUrl keeps its earlier value.
            if (distributedMessageResponse.getMediumImage() != null) {
                imageUrl = CommonUtils.generateImageUri(distributedMessageResponse.getMediumImage());
            } else if (distributedMessageResponse.getSmallImage() != null) {
                imageUrl = CommonUtils.generateImageUri(distributedMessageResponse.getSmallImage());
            }

            boolean is_blur_enabled = IncentivioAplication.getIncentivioAplicationInstance().isBlurDetailViewBackground();
            Log.d(TAG, "Is blur enabled : " + is_blur_enabled);
            // Video mode needs the long description to hold an iframe and a YouTube or Vimeo link;
            // otherwise the long description is shown as text next to the image.
            if (distributedMessageResponse.getLongDescription() != null && distributedMessageResponse.getLongDescription().contains("<iframe") && (distributedMessageResponse.getLongDescription().contains("vimeo.com") || distributedMessageResponse.getLongDescription().contains("youtube.com"))) {
                setUpWebViewForVideo(getWebViewContent(distributedMessageResponse.getLongDescription()));
            } else {
                if (messageImageView.getVisibility() == View.GONE)
                    messageImageView.setVisibility(View.VISIBLE);
                messageDurationTextView.setText(distributedMessageResponse.getLongDescription());
                CommonUtils.setGifImageView(getApplicationContext(), imageUrl, messageImageView, progressBar);
            }
            // Only NEW messages are marked read, so reopening a read message sends no status
            // update.
            if (distributedMessageResponse.getStatus().equalsIgnoreCase("NEW")) {
                messageMarkAsRead(distributedMessageId);
            }

            // A null type counts as private, and private messages cannot be shared.
            if (null == distributedMessageResponse.getMessageType() || distributedMessageResponse.getMessageType().equalsIgnoreCase("PRIVATE")) {
                viewShare.setVisibility(View.GONE);
            }
            // Saved after display; getActivityBasedContent uses this id in its content tag.
            this.messageId = distributedMessageResponse.getMessageId();
        } else {
            Toast.makeText(getApplicationContext(), "Message detail loading failed.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Loads the medium image into the view, hiding the progress bar on both outcomes and showing a
     * default picture on failure; completion sets isImageLoaded, which allows onDestroy to recycle
     * the bitmap.
     */
    private void loadImage() {
        isLoadingImage = true;

        ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(distributedMessageResponse.getMediumImage()), messageImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                Log.v(TAG, "[MessageDetailActivity:onDistributedMessageServiceSuccess:ImageLoader]Image Loaded:" + imageUri);
                isImageLoaded = true;
                progressBar.setVisibility(View.GONE);
                messageImageView.setVisibility(View.VISIBLE);
                messageImageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                progressBar.setVisibility(View.GONE);
                messageImageView.setVisibility(View.VISIBLE);
                messageImageView.setImageResource(R.drawable.img_store_default);
            }
        });
    }

    /**
     * Hides the progress bar once a page finishes and keeps every navigated URL inside the same
     * WebView.
     */
    private class InsideWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here stops the system from opening it in
            // another app.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Wraps the long description in a page that applies getCSS and a script that edits the first
     * iframe: it allows transparency and, when its source contains "youtube" or "vimeo" after the
     * first character, appends "?showinfo = 0" and "&modestbranding=1" to the source. Only the
     * first iframe is changed.
     */
    private String getWebViewContent(String longDescription) {

        String returnedString = "<html><head><style type=\"text/css\">" + getCSS() + "</style></head><body style=\"background-color:transparent\"><div class=\"video-container\" style=\"background-color:transparent\">" + longDescription + "</div><script>" +
                "document.getElementsByTagName('iframe')[0].setAttribute('allowtransparency', 'true');" +
                "var checkurl = document.getElementsByTagName('iframe')[0].src;" +
                "var isyoutube = checkurl.search(\"youtube\");" +
                "var isvimeo = checkurl.search(\"vimeo\");" +
                "if (isyoutube > 0 || isvimeo > 0) " +
                "{" +
                "var value = document.getElementsByTagName('iframe')[0].src;" +
                "var info = \"?showinfo = 0\";" +
                "var embedUrl = value + info;" +
                "document.getElementsByTagName('iframe')[0].src = embedUrl + '&modestbranding=1';" +
                "var final = document.getElementsByTagName('iframe')[0].src;" +
                "}" +
                "</script></body></html>";
        return returnedString;
    }

    /**
     * Chooses CSS sizes from the display: when width is less than height (portrait) the container
     * gets 200px top padding and the iframe 200px height, otherwise 280px padding and 100% height.
     * Example: 1080 by 1920 is portrait and gives 200px and 200px.
     */
    private String getCSS() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        String padding = "280px";
        String height = "100%";
        if (size.x < size.y) {
            padding = "200px";
            height = "200px";
        }
        // The container has zero height and uses top padding for its size, while the iframe is
        // placed absolutely to fill it.
        String returnedString = "body {" +
                "margin: 0px;" +
                "}" +
                ".video-container {" +
                "position: relative;" +
                "padding-bottom: 0;" +
                "padding-top: " + padding + ";" +
                "height: 0;" +
                "overflow: hidden;" +
                "}" +
                ".video-container iframe," +
                ".video-container object," +
                ".video-container embed {" +
                "position: absolute;" +
                "top: 0;" +
                "left: 0;" +
                "width: 100%;" +
                "height: " + height + ";" +
                "}";
        return returnedString;
    }

    /**
     * Adds the current CSS as a new style element in the loaded page's head. The CSS is placed
     * inside a single-quoted script string, so getCSS must not produce single quotes or line
     * breaks.
     */
    private void injectCSS() {
        String css = getCSS();
        videoEnabledWebView.loadUrl("javascript:(function() {" +
                "var parent = document.getElementsByTagName('head').item(0);" +
                "var style = document.createElement('style');" +
                "style.type = 'text/css';" +
                "style.innerHTML = '" + css + "';" +
                "parent.appendChild(style)})()");
    }

    /**
     * Switches the card to video mode: hides the image, shows the WebView and loads the page built
     * by getWebViewContent with JavaScript enabled, which its script needs.
     */
    private void setUpWebViewForVideo(String scriptData) {
        isVideoWebViewEnabled = true;
        messageImageView.setVisibility(View.GONE);
        videoEnabledWebView.setBackgroundColor(Color.TRANSPARENT);
        videoEnabledWebView.setVisibility(View.VISIBLE);
        // The chrome client gets the image container and the custom view container, which it can
        // use for full-screen video.
        webChromeClient = new VideoEnabledWebChromeClient(imageContainerRelativeLayout, customViewContainer);
        // In full screen the window hides system bars and keeps the screen on; leaving full screen
        // clears both flags and shows the system UI again.
        webChromeClient.setOnToggledFullscreen((fullscreen) -> {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if (fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });
        videoEnabledWebView.setWebChromeClient(webChromeClient);
        videoEnabledWebView.setWebViewClient(new InsideWebViewClient());
        videoEnabledWebView.getSettings().setJavaScriptEnabled(true);
        // Cached copies are used when present, even if stale, before going to the network.
        videoEnabledWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);    // Load from cache when available
        // The base URL follows the video host so the embedded iframe loads with a matching origin;
        // YouTube is the default.
        String videoBaseUrl = "http://youtube.com/";
        if (scriptData.contains("vimeo.com"))
            videoBaseUrl = "http://vimeo.com/";

        videoEnabledWebView.loadDataWithBaseURL(videoBaseUrl, scriptData, "text/html", "UTF-8", null);
    }


    /**
     * Auth errors ("invalid_token" or "unauthorized") send the user to sign in unless the server
     * session was already cleared; other errors show a generic dialog whose RETRY uses the same
     * retry order as the dialog listener.
     */
    @Override
    public void onDistributedMessageServiceError(IncentivioException error) {
        stopProgressDialog();
        Log.v(TAG, "Exception Occurred:: " + error.getErrorMessage());

        if (error.getErrorDescription().equalsIgnoreCase("invalid_token") || error.getErrorDescription().equalsIgnoreCase("unauthorized")) {

            if (!IncentivioAplication.getIncentivioAplicationInstance().isServerAuthSessionCleared()) {
                goToSignInActivity();
            }

        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Broadcasts "open_sign_in" for another screen to handle and closes this one.
     */
    private void goToSignInActivity() {
        Intent i = new Intent().setAction("open_sign_in");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        finish();
    }

    /**
     * On a DELETED update with status 200 it shows a toast, removes the message from the cached
     * list when opened from a check-in result, broadcasts a refresh and finishes; a non-200 delete
     * does nothing. A READ update only broadcasts a refresh.
     */
    @Override
    public void onDistributedMessageUpdateStatusSuccess(MessageStatusUpdateResponse response) {
        stopProgressDialog();

        if (messageUpdateRequestMode.equalsIgnoreCase("DELETED")) {

            if ((response != null) && (200 == response.getStatusCode())) {

                Toast.makeText(getApplicationContext(), getString(R.string.toast_message_deleted_successfully_message), Toast.LENGTH_SHORT).show();
                //Removes message from the message list on delete.
                if (is_from_check_in_result && appContext.getMessageList().size() > msgPosition) {

                    // The index is removed only when it is below the list size; for example
                    // msgPosition 3 is removed from a list of 4 but skipped for a list of 3.
                    List<DistributedMessageResponse> distributedMessageResponseList = appContext.getMessageList();
                    distributedMessageResponseList.remove(msgPosition);
                    appContext.setMessageList(distributedMessageResponseList);
                }
                broadcastToRefreshMessageFragment();
                finish();
            }
        } else if (messageUpdateRequestMode.equalsIgnoreCase("READ")) {
            Log.v(TAG, "Message status changed to read.");
            broadcastToRefreshMessageFragment();
        }
    }

    /**
     * The generic dialog's RETRY repeats the update kind stored in messageUpdateRequestMode.
     */
    @Override
    public void onDistributedMessageUpdateStatusError(IncentivioException error) {
        stopProgressDialog();
        Log.v(TAG, "Message Update to " + messageUpdateRequestMode + "failed. "+"\nException Occurred:: " + error.getErrorMessage());
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }

    /**
     * Replaces the app's cached message and offer lists with the response and opens
     * CheckInResultActivity when either list has entries; a refresh is broadcast in both cases.
     */
    @Override
    public void onActivityBasedContentServiceSuccess(ActivityBasedContentResponse activityBasedContentResponse) {
        stopProgressDialog();
        // Cleared so later dialog retries go back to the message and update paths.
        isRequestingActivityBasedContent = false;

        //get messageList & offerList
        appContext.setMessageList(activityBasedContentResponse.getMessageList().getMessages());
        appContext.setOfferList(activityBasedContentResponse.getOfferList().getOffers());

        if (!appContext.getMessageList().isEmpty() || !appContext.getOfferList().isEmpty()) {
            Intent intent = new Intent(this, CheckInResultActivity.class);
            intent.putExtra("cameFrom", "message");
            intent.putExtra("postId", distributedMessageId);
            // Only the exact "socialmedia:tw" event is labelled Twitter; every other event name is
            // labelled Facebook.
            intent.putExtra("socialMediaName", "socialmedia:tw".equals(requestedActivityBasedEventName) ? "Twitter" : "Facebook");
            startActivity(intent);

        }
        broadcastToRefreshMessageFragment();
    }

    /**
     * Unlike the message error handler, auth errors here go to sign-in without checking whether
     * the server session was already cleared.
     */
    @Override
    public void onActivityBasedContentServiceError(IncentivioException error) {
        stopProgressDialog();
        Log.d(TAG, "Check in result loading failed");

        if (error.getErrorDescription().equalsIgnoreCase("invalid_token") || error.getErrorDescription().equalsIgnoreCase("unauthorized")) {
            goToSignInActivity();
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }

    }

    /**
     * The action string must match the one the messages list listens for, or the list will not
     * refresh.
     */
    private void broadcastToRefreshMessageFragment() {
        Intent i = new Intent().setAction("com.ce.android.base.app.fragment.messages_fragment.action_detail_view_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Each start, including those from the superclass, gets the upward transition animation.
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
     * The back animation is applied after every finish, including the ones triggered by delete,
     * sign-in redirects and failed loads.
     */
    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }
}
