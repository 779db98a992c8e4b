/*
 * Shows the messages and offers that the application object holds for a check-in, and lets the
 * user open or swipe-delete each row. The list comes from appContext.getMessageList() and
 * getOfferList(), and the adapter places all messages before all offers, so an offer's list index
 * is its adapter position minus the message count. A swipe stores the row's position and ID, then
 * sends a DELETED status update through the message or offer service, binding that service first
 * if needed. The service listeners then either remove the row from the shared list and rebuild the
 * adapter, or show an alert whose Retry resends the stored ID. The in-progress flags decide which
 * delete a Retry or a reconnect resends.
 */
package com.ce.android.base.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.CheckInResultArrayAdaptor;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.swipe.interfaces.SwipeToDeleteListener;
import com.ce.sdk.services.message.DistributedMessageService;
import com.ce.sdk.services.message.DistributedMessageUpdateStatusListener;
import com.ce.sdk.services.offers.DistributedOfferService;
import com.ce.sdk.services.offers.DistributedOfferUpdateStatusListener;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.List;

/**
 * Shows the messages and offers received for a check-in and lets the user open or delete them.
 * <p>
 * <ul>
 * <li>Messages of type SURVEY open the survey page, other messages open the message details.</li>
 * <li>Offers open the offer details.</li>
 * </ul>
 * </p>
 */
public class CheckInResultActivity extends RootActivity implements SwipeToDeleteListener, AdapterView.OnItemClickListener {

    private static final String TAG = CheckInResultActivity.class.getSimpleName();
    LinearLayout progressLinear = null;
    /**
     * Filled from the "cameFrom", "postId" and "socialMediaName" extras in onCreate when
     * "cameFrom" is present.
     */
    String cameFromView = null;
    String postId = null;
    String socialMediaName = null;
    /**
     * Assigned in onResume. The delete listeners, loadContentList, onActivityResult and onDestroy
     * read the shared lists through it, so they rely on onResume having run first.
     */
    IncentivioAplication appContext;
    private TextView actionBarTitle;
    private TextView noResultNotificationTextView;
    private ListView resultView;
    /**
     * Rebuilt in onResume and in loadContentList. Its positions list messages first, then offers,
     * which is why offer positions subtract getMessageCount() elsewhere.
     */
    private CheckInResultArrayAdaptor adapter;
    /**
     * Check-in code passed in the extras *
     */
    private String checkInCode = null;
    /**
     * DistributedMessageService instance *
     */
    private DistributedMessageService distributedMessageService = null;
    /**
     * DistributedOfferService instance *
     */
    private DistributedOfferService distributedOfferService = null;
    /**
     * To track if the current CheckInResultActivity instance has triggered Message Delete api call *
     */
    private boolean isMessageDeleteInProgress = false;
    /**
     * To track if the current CheckInResultActivity instance has triggered Offer Delete api call *
     */
    private boolean isOfferDeleteInProgress = false;
    /**
     * To temporarily store the Message ID when user wants to delete or when user retries Message delete *
     */
    private String messageIDToBeDeleted = null;
    /**
     * To temporarily store the Offer ID when user wants to delete or when user retries Offer delete *
     */
    private String offerIDToBeDeleted = null;
    /**
     * To maintain the position of the message to be deleted *
     */
    private int messagePositionToDelete = -1;
    /**
     * To maintain the position of the offer to be deleted *
     */
    private int offerPositionToDelete = -1;
    /**
     * Retrieved Survey ID from the selected Distributed Message Response *
     */
    private String selectedSurveyID = null;
    /**
     * Retrieved Survey Short Description from the selected Distributed Message Response *
     */
    private String selectedShortDescription = null;
    /**
     * Retrieved Survey Long Description from the selected Distributed Message Response *
     */
    private String selectedLongDescription = null;
    /**
     * Retrieved Survey Title from the selected Distributed Message Response *
     */
    private String selectedMessageTitle = null;
    /**
     * Retrieved Message ID from the selected Distributed Message Response *
     */
    private String selectedMessageId = null;
    /**
     * Retrieved Message Status from the selected Distributed Message Response *
     */
    private String selectedMessageStatus = null;
    /**
     * Listener for CustomAlertDialog *
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (buttonEvent, customAlertDialogType) -> {
        // CUSTOM_ERROR dialogs do nothing here; for every other dialog type only the RETRY button
        // acts.
        if (customAlertDialogType != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) { //Ignore custom ok, cancel
            if (buttonEvent == CustomAlertDialog.ButtonEvent.RETRY) {
                Log.v(TAG, "Custom Alert Dialog retry clicked.");
                // A pending message delete is checked before an offer delete, so if both flags are
                // set, only the message is resent.
                if (isMessageDeleteInProgress) {
                    // Retry resends only when an ID was stored for the pending delete.
                    if (messageIDToBeDeleted != null) {
                        deleteMessage(messageIDToBeDeleted);
                    }
                } else if (isOfferDeleteInProgress) {
                    if (offerIDToBeDeleted != null) {
                        deleteOffer(offerIDToBeDeleted);
                    }
                }
            }
        }
    };
    /**
     * DistributedMessageService related listener on success and error *
     */
    private DistributedMessageUpdateStatusListener distributedMessageUpdateStatusListener = new DistributedMessageUpdateStatusListener() {
        @Override
        public void onDistributedMessageUpdateStatusSuccess(MessageStatusUpdateResponse messageStatusUpdateResponse) {
            // The progress dialog shown by deleteMessage is closed before anything else, whatever
            // the response holds.
            stopProgressDialog();

            // The toast appears only for status code 200, but the row is still removed and the
            // list reloaded for any response reaching this callback, including a null one.
            if (messageStatusUpdateResponse != null) {
                if (200 == messageStatusUpdateResponse.getStatusCode()) {
                    Log.v(TAG, "Message deleted successfully. MessageID::" + messageIDToBeDeleted);
                    Toast.makeText(IncentivioAplication.getContext(), getString(R.string.toast_message_deleted_successfully_message), Toast.LENGTH_SHORT).show();
                }
            }
            //We have deleted message, so lets delete the item from List
            if (messagePositionToDelete >= 0) {
                List<DistributedMessageResponse> messageArrayList = appContext.getMessageList();
                messageArrayList.remove(messagePositionToDelete);
                appContext.setMessageList(messageArrayList);
            }
            // The adapter is rebuilt from the updated shared lists so the removed row disappears
            // from the view.
            loadContentList();

            // Clearing the flag and ID stops a later Retry or service reconnect from resending
            // this delete.
            isMessageDeleteInProgress = false;
            messageIDToBeDeleted = null;
            // When both shared lists are now empty, the empty-state text is shown.
            if (appContext.getOfferList().size() == 0 && appContext.getMessageList().size() == 0)
                showErrorNotification(getString(R.string.no_offers_result_message));
        }

        @Override
        public void onDistributedMessageUpdateStatusError(IncentivioException e) {
            // Leaves isMessageDeleteInProgress and messageIDToBeDeleted as deleteMessage set them,
            // so Retry on this GENERIC_ERROR alert resends the same message ID.
            stopProgressDialog();
            Log.v(TAG, "Message Update to DELETE failed. \nException Occurred:: " + e.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    };
    /**
     * DistributedOfferService related listener on success and error *
     */
    private DistributedOfferUpdateStatusListener distributedOfferUpdateStatusListener = new DistributedOfferUpdateStatusListener() {
        @Override
        public void onDistributedOfferUpdateStatusSuccess(OfferStatusUpdateResponse offerStatusUpdateResponse) {
            stopProgressDialog();
            if (offerStatusUpdateResponse != null) {
                if (200 == offerStatusUpdateResponse.getStatusCode()) {
                    Log.v(TAG, "Offer deleted successfully. OfferID::" + offerIDToBeDeleted);
                    Toast.makeText(IncentivioAplication.getContext(), getString(R.string.toast_offer_deleted_successfully_message), Toast.LENGTH_SHORT).show();
                }
            }
            //We have deleted offer, so lets delete the item from List
            if (offerPositionToDelete >= 0) {
                List<DistributedOfferResponse> offerArrayList = appContext.getOfferList();
                // offerPositionToDelete was already turned into an offer-list index in
                // onSwipeToDeleteItemClicked, so it is used here without adjustment.
                offerArrayList.remove(offerPositionToDelete);
                appContext.setOfferList(offerArrayList);
            }
            loadContentList();

            isOfferDeleteInProgress = false;
            offerIDToBeDeleted = null;
            if (appContext.getOfferList().size() == 0 && appContext.getMessageList().size() == 0)
                showErrorNotification(getString(R.string.no_offers_result_message));
        }

        @Override
        public void onDistributedOfferUpdateStatusError(IncentivioException e) {
            // The offer flag and ID stay set, so Retry in customAlertDialogListener resends this
            // offer delete.
            stopProgressDialog();
            Log.v(TAG, "Offer Update to DELETE failed. \nException Occurred:: " + e.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    };
    /**
     * Registered with ServiceConnectionsHolder in onCreate. It receives each service connection
     * and finishes any delete that was waiting for a bind.
     */
    private ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener = new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
        @Override
        public void onServiceConnected(int serviceCode) {
            if (serviceCode == ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE) {
                // The service is kept, and this activity's listener is attached, so the
                // status-update results reach the callbacks above.
                distributedMessageService = ServiceConnectionsHolder.getInstance().getDistributedMessageService();
                if (null != distributedMessageService) {
                    distributedMessageService.setDistributedMessageUpdateStatusListener(distributedMessageUpdateStatusListener);
                    // A pending ID exists while a swiped delete has not yet succeeded. Connecting
                    // sends that pending delete.
                    if (messageIDToBeDeleted != null) {
                        deleteMessage(messageIDToBeDeleted);
                    }
                }
            } else if (serviceCode == ServiceConnectionsHolder.DISTRIBUTED_OFFER_SERVICE) {
                distributedOfferService = ServiceConnectionsHolder.getInstance().getDistributedOfferService();
                if (null != distributedOfferService) {
                    distributedOfferService.setDistributedOfferUpdateStatusListener(distributedOfferUpdateStatusListener);
                    // Works as the message branch does: a stored offer ID means a swipe happened
                    // while the service was unbound.
                    if (offerIDToBeDeleted != null) {
                        deleteOffer(offerIDToBeDeleted);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(int serviceCode) {
            // Nulling the reference makes deleteMessage and deleteOffer skip the network call
            // until the service connects again.
            if (serviceCode == ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE) {
                distributedMessageService = null;
            } else if (serviceCode == ServiceConnectionsHolder.DISTRIBUTED_OFFER_SERVICE) {
                distributedOfferService = null;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses it.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_in_result_card);

        // Must run before the extras are read, since it assigns actionBarTitle and sets its
        // default text, which the extras then overwrite.
        initActionBar();
        noResultNotificationTextView = (TextView) findViewById(R.id.noResultNotification);
        CommonUtils.setTextViewStyle(getApplicationContext(), noResultNotificationTextView, TextViewUtils.TextViewTypes.LABELS);
        progressLinear = (LinearLayout) findViewById(R.id.loading_layout);

        resultView = (ListView) findViewById(R.id.CheckInResultList);


        Bundle extraBundle = getIntent().getExtras();

        // With no extras at all, no title change, no check-in code and no invalid-data dialog
        // occur.
        if (extraBundle != null) {
            // A check-in code makes onResume start location updates instead of showing the list
            // state directly.
            if (extraBundle.containsKey("checkInCode")) {
                actionBarTitle.setText(R.string.check_in_result_page_header);
                checkInCode = extraBundle.getString("checkInCode");
            }

            // Any extras without "cameFrom" reach the else branch. For example, a bundle holding
            // only "checkInCode" sets the title and code, then still shows the dialog that
            // finishes the activity.
            if (extraBundle.containsKey("cameFrom")) {

                // check-in result for SocialMedia
                actionBarTitle.setText(R.string.content);
                cameFromView = extraBundle.getString("cameFrom");
                postId = extraBundle.getString("postId");
                socialMediaName = extraBundle.getString("socialMediaName");
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Invalid data found");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        finish();
                    }
                });
                builder.show();
            }
        }

        // Registered here so that services bound later by a swipe-to-delete report back to
        // serviceConnectionsHolderListener.
        ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
    }

    /**
     * Sets up the custom action bar title and back button.
     */
    private void initActionBar() {
        // The layout's own action bar is shown and the default one is hidden, so the title and
        // back button come from this layout.
        findViewById(R.id.action_bar_material).setVisibility(View.VISIBLE);
        // Hide the default action bar.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);
        actionBarTitle.setText(R.string.content);
        setTitle(R.string.content);
        // Upper case takes precedence over lower case when both gift-card title flags are on.
        if (CommonUtils.isGiftCardTitleUpperCaseEnabled()) {
            actionBarTitle.setAllCaps(true);
        } else if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
            actionBarTitle.setText(actionBarTitle.getText().toString().toLowerCase());
        }

        // Runs after the case flags and turns off all-caps, so the camel-case brand setting
        // overrides the upper-case flag.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            actionBarTitle.setAllCaps(false);
            String actionBarText = CommonUtils.convertToCamelCase(actionBarTitle.getText().toString());
            actionBarTitle.setText(actionBarText);
        }

        ImageButton backImageButton = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish, so the back transition animation plays.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume, so returning from a detail or survey page shows
        // the current contents of the shared lists.
        appContext = IncentivioAplication.getIncentivioAplicationInstance();
        adapter = new CheckInResultArrayAdaptor(getApplicationContext(), appContext.getMessageList(), appContext.getOfferList());
        adapter.setSwipeToDeleteListener(this);
        resultView.setAdapter(adapter);
        resultView.setOnItemClickListener(this);

        // Location updates start only when a check-in code was passed. Otherwise the loading
        // layout is hidden and the empty text appears if both lists are empty.
        if (checkInCode != null) {
            LocationUtil.getInstance().startLocationUpdates();
        } else {
            progressLinear.setVisibility(View.GONE);
            if (appContext.getOfferList().size() == 0 && appContext.getMessageList().size() == 0)
                showErrorNotification(getString(R.string.no_offers_result_message));
        }
    }

    @Override
    protected void onPause() {
        // Stops the updates that onResume may have started, before the superclass pause.
        LocationUtil.getInstance().stopLocationUpdates();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                NavUtils.navigateUpFromSameTask(CheckInResultActivity.this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only sets the text and shows it. Nothing shown here hides it again.
     */
    private void showErrorNotification(String msg) {
        noResultNotificationTextView.setText(msg);
        noResultNotificationTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Clearing Message and Offer references here
        appContext.setMessageList(null);
        // Both shared lists are cleared when this activity is destroyed, so later readers of the
        // application object get null for them.
        appContext.setOfferList(null);
        super.onDestroy();
    }

    @Override
    public void onSwipeToDeleteItemClicked(Object view, int clickedItemPosition) {
        // Messages and offers are told apart by the runtime type of the adapter item rather than
        // by position.
        Object singleObjectAtClickedItemPosition = adapter.getItem(clickedItemPosition);
        if (singleObjectAtClickedItemPosition != null) {
            if (singleObjectAtClickedItemPosition instanceof DistributedMessageResponse) {
                DistributedMessageResponse distributedMessageResponse = (DistributedMessageResponse) singleObjectAtClickedItemPosition;
                // For a message, the adapter position is the message-list index.
                messagePositionToDelete = clickedItemPosition;
                if (ServiceConnectionsHolder.getInstance().isDistributedMessageServiceConnected()) {
                    distributedMessageService = ServiceConnectionsHolder.getInstance().getDistributedMessageService();
                    if (null != distributedMessageService) {
                        distributedMessageService.setDistributedMessageUpdateStatusListener(distributedMessageUpdateStatusListener);
                        // The ID is stored before the call, so Retry and the success log can use
                        // it.
                        messageIDToBeDeleted = distributedMessageResponse.getDistributedMessageId();
                        deleteMessage(messageIDToBeDeleted);
                    }
                } else {
                    // Bind the distributed message service; the delete runs once it connects
                    IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE);
                    // The ID is stored so the DISTRIBUTED_MESSAGE_SERVICE branch of
                    // onServiceConnected can send the delete when it runs.
                    messageIDToBeDeleted = distributedMessageResponse.getDistributedMessageId();
                }
            } else if (singleObjectAtClickedItemPosition instanceof DistributedOfferResponse) {
                DistributedOfferResponse distributedOfferResponse = (DistributedOfferResponse) singleObjectAtClickedItemPosition;
                // Converts the adapter position to an offer-list index. For example, with 2
                // messages, swiped position 3 becomes offer index 1.
                offerPositionToDelete = clickedItemPosition - adapter.getMessageCount();
                if (ServiceConnectionsHolder.getInstance().isDistributedOfferServiceConnected()) {
                    distributedOfferService = ServiceConnectionsHolder.getInstance().getDistributedOfferService();
                    if (null != distributedOfferService) {
                        distributedOfferService.setDistributedOfferUpdateStatusListener(distributedOfferUpdateStatusListener);
                        offerIDToBeDeleted = distributedOfferResponse.getDistributedOfferId();
                        deleteOffer(offerIDToBeDeleted);
                    }

                } else {
                    // Bind the distributed offer service; the delete runs once it connects
                    IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.DISTRIBUTED_OFFER_SERVICE);
                    offerIDToBeDeleted = distributedOfferResponse.getDistributedOfferId();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int clickedItemPosition, long l) {
        Log.v(TAG, "ItemClicked at position:" + clickedItemPosition);
        Object singleObjectAtClickedItemPosition = adapter.getItem(clickedItemPosition);
        if (singleObjectAtClickedItemPosition != null) {
            if (singleObjectAtClickedItemPosition instanceof DistributedMessageResponse) {
                DistributedMessageResponse distributedMessageResponse = (DistributedMessageResponse) singleObjectAtClickedItemPosition;
                // check if the item is a message or a Survey.
                if (distributedMessageResponse.getMessageType().equalsIgnoreCase("SURVEY")) {
                    // Survey. Then get Short description and descriptions. . and send it to SurveyPageActivity
                    selectedSurveyID = distributedMessageResponse.getSurveyId();
                    // These fields are read by openSurveyActivity, so they must be filled before
                    // it is called.
                    selectedShortDescription = distributedMessageResponse.getShortDescription();
                    selectedLongDescription = distributedMessageResponse.getLongDescription();
                    selectedMessageTitle = distributedMessageResponse.getTitle();
                    selectedMessageId = distributedMessageResponse.getDistributedMessageId();
                    selectedMessageStatus = distributedMessageResponse.getStatus();
                    openSurveyActivity(selectedShortDescription, selectedLongDescription);

                } else {
                    // Message. Open its details in MessageDetailActivity
                    Intent messageDetail = new Intent(this, MessageDetailActivity.class);
                    messageDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    messageDetail.putExtra("MessageID", distributedMessageResponse.getMessageId());
                    messageDetail.putExtra("distributed_message_id", distributedMessageResponse.getDistributedMessageId());
                    messageDetail.putExtra("from_checkin_result", true);
                    // The adapter position is passed unchanged for messages, which equals the
                    // message-list index.
                    messageDetail.putExtra("checkin.result.position", clickedItemPosition);
                    startActivity(messageDetail);
                }
            } else if (singleObjectAtClickedItemPosition instanceof DistributedOfferResponse) {
                DistributedOfferResponse distributedOfferResponse = (DistributedOfferResponse) singleObjectAtClickedItemPosition;
                // Reused as the offer-list index. For example, with 3 messages, clicked position 5
                // becomes 2, and that value is sent as "checkin.result.position".
                clickedItemPosition = clickedItemPosition - adapter.getMessageCount();
                String status;
                // An offer the adapter considers expired is marked "EXPIRED". The chosen status is
                // written back onto the response object held in the shared offer list.
                if (adapter.isOfferExpired(distributedOfferResponse)) {
                    status = "EXPIRED";
                } else {
                    status = distributedOfferResponse.getStatus();
                }
                distributedOfferResponse.setStatus(status);

                Intent offerDetail = new Intent(this, OfferDetailActivity.class);
                offerDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                offerDetail.putExtra("OfferID", distributedOfferResponse.getOfferId());
                offerDetail.putExtra("distributed_offer_id", distributedOfferResponse.getDistributedOfferId());
                offerDetail.putExtra("is_saved_offer", false);
                offerDetail.putExtra("is_expired_offer", false);
                offerDetail.putExtra("from_checkin_result", true);
                offerDetail.putExtra("offer_status", status);
                offerDetail.putExtra("checkin.result.position", clickedItemPosition);

                // Get the selected Offer content from the offersResponse
                offerDetail.putExtra("offer_selected_content", CommonUtils.getSelectedOffer(distributedOfferResponse, distributedOfferResponse.getCode(), distributedOfferResponse.getCodeFormat()));
                startActivity(offerDetail);
            }
        }
    }

    /**
     * The two descriptions come as arguments, but the ID, title, message ID and status come from
     * the selected* fields that onItemClick fills first.
     */
    private void openSurveyActivity(String shortDescription, String longDescription) {
        Intent surveyPageActivityIntent = new Intent(this, SurveyPageActivity.class);
        surveyPageActivityIntent.putExtra("survey_short_description", shortDescription);
        surveyPageActivityIntent.putExtra("survey_long_description", longDescription);

        surveyPageActivityIntent.putExtra("survey_id", selectedSurveyID);
        surveyPageActivityIntent.putExtra("survey_title", selectedMessageTitle);
        surveyPageActivityIntent.putExtra("message_id", selectedMessageId);
        surveyPageActivityIntent.putExtra("message_status", selectedMessageStatus);

        // Request code 1024 is the value that onActivityResult matches for the survey result.
        startActivityForResult(surveyPageActivityIntent, 1024);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1024:
                // Survey page result
                if (resultCode == RESULT_OK) {
                    // On a successful survey, the list is hidden and the empty text shown only
                    // when exactly one message remains. For example, size 1 hides the list and
                    // size 2 changes nothing. The list itself is not modified here.
                    if (appContext.getMessageList().size() == 1) {
                        resultView.setVisibility(View.GONE);
                        showErrorNotification(getString(R.string.no_offers_result_message));
                    }
                }
                break;
        }
    }

    /**
     * Deletes the clicked offer by sending corresponding status to server as DELETED.
     *
     * @param offerToBeDeleted {@link String} value of Offer Id to be deleted.
     */
    private void deleteOffer(String offerToBeDeleted) {
        // Without a connection, the NO_INTERNET alert is shown and the flag is set to true, so its
        // Retry button calls this method again with the stored ID.
        if (CommonUtils.isConnectionAvailable(this)) {
            // A delete is sent as a status update to "DELETED", not as a removal request.
            DistributedOfferStatusUpdateRequest distributedOfferStatusUpdateRequest = new DistributedOfferStatusUpdateRequest(offerToBeDeleted, "DELETED");
            try {
                // If the service is null, nothing is sent, no progress dialog appears and the flag
                // keeps its previous value.
                if (distributedOfferService != null) {
                    distributedOfferService.updateDistributedOfferStatus(distributedOfferStatusUpdateRequest);

                    // The progress dialog and flag are set after the request is handed to the
                    // service. The update listener later closes the dialog.
                    showProgressDialog(getString(R.string.prog_title_delete_offer));
                    isOfferDeleteInProgress = true;
                }
            } catch (IncentivioException incentivioSDKException) {
                // On an SDK exception the flag is cleared, so Retry will not resend, but
                // offerIDToBeDeleted stays stored.
                stopProgressDialog();
                Log.v(TAG, "Exception Occurred:: " + incentivioSDKException.getErrorMessage());
                incentivioSDKException.printStackTrace();
                isOfferDeleteInProgress = false;
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            isOfferDeleteInProgress = true;
        }
    }

    /**
     * Deletes the clicked message by sending corresponding status to server as DELETED.
     *
     * @param messageToBeDeleted {@link String} value of Message Id to be deleted.
     */
    private void deleteMessage(String messageToBeDeleted) {
        // Without a connection, the NO_INTERNET alert is shown and the flag is set, so Retry in
        // customAlertDialogListener calls this again.
        if (CommonUtils.isConnectionAvailable(this)) {
            DistributedMessageStatusUpdateRequest distributedMessageStatusUpdateRequest = new DistributedMessageStatusUpdateRequest(messageToBeDeleted, "DELETED");
            try {
                if (distributedMessageService != null) {
                    // The result arrives in distributedMessageUpdateStatusListener, which the
                    // caller attaches before this point.
                    distributedMessageService.updateDistributedMessageStatus(distributedMessageStatusUpdateRequest);

                    showProgressDialog(getString(R.string.prog_title_delete_msg));
                    isMessageDeleteInProgress = true;
                }
            } catch (IncentivioException incentivioSDKException) {
                // On an SDK exception the flag is cleared, so Retry will not resend, while
                // messageIDToBeDeleted stays stored.
                stopProgressDialog();
                Log.v(TAG, "Exception Occurred:: " + incentivioSDKException.getErrorMessage());
                incentivioSDKException.printStackTrace();
                isMessageDeleteInProgress = false;
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            isMessageDeleteInProgress = true;
        }
    }

    private void showProgressDialog(String progressMessage) {
        showCustomProgressDialog(progressMessage);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    private void loadContentList() {
        List<DistributedMessageResponse> messageArrayList = appContext.getMessageList();
        List<DistributedOfferResponse> offerArrayList = appContext.getOfferList();
        // The log counts a null list as 0. The adapter below still receives the lists as they are.
        Log.d(
                TAG,
                "Messages : ["
                        + (messageArrayList != null ? messageArrayList.size() : 0)
                        + "] and Offers ["
                        + (offerArrayList != null ? offerArrayList.size() : 0)
                        + "]  available for your check-in code"
        );

        // A new adapter is created each time, and the swipe and click listeners are registered on
        // it and the ListView again.
        adapter = new CheckInResultArrayAdaptor(getApplicationContext(), messageArrayList, offerArrayList);
        adapter.setSwipeToDeleteListener(this);
        resultView.setAdapter(adapter);
        resultView.setOnItemClickListener(this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity start from this screen, including the survey page started for a result,
        // plays the upward transition.
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen, so the back transition from finish plays instead of
        // the default behaviour.
        finish();
    }

    @Override
    public void finish() {
        // The back animation is applied on every finish, whether from the back button, the custom
        // back button or the invalid-data dialog.
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }
}
