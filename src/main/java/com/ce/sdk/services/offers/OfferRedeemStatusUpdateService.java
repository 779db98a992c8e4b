/*
 * Marks a saved offer as redeemed by the user by sending an OfferStatusUpdateRequest to
 * OfferStatusUpdateIntentService and passing the broadcast reply to an
 * OfferRedeemStatusUpdateListener. Clients bind through LocalBinder, set the listener, then call
 * offerRedeemStatusUpdate, which throws when the listener is missing. That call sets the
 * SAVED_USER_REDEEMED status, registers the receiver held in a field, and starts the intent
 * service tagged with this class's name. The receiver handles the reply whose requester matches
 * and unregisters itself; onDestroy unregisters it too, so a reply arriving after teardown reaches
 * no listener.
 */
package com.ce.sdk.services.offers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.offers.OfferStatusUpdateIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

public class OfferRedeemStatusUpdateService extends Service {

    private static final String TAG = "OfferRedeemStatusUpdateService";

    /**
     * Created once in onCreate and returned by onBind to every binding client.
     */
    private LocalBinder<? extends Service> binder;

    /**
     * Must be set before offerRedeemStatusUpdate runs; it is read again when the reply arrives, so
     * a later set call changes who gets the result.
     */
    private OfferRedeemStatusUpdateListener offerRedeemStatusUpdateListener = null;

    @Override
    public void onCreate() {
        super.onCreate();

        this.binder = new LocalBinder<>(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        // Also covers a request whose reply never came; if the receiver already unregistered
        // itself, LocalBroadcastManager ignores the repeated call.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * A null request is reported as 1000 before the listener is checked as 1002; either throw
     * happens before registration, so nothing is left listening. The caller's request object is
     * changed in place.
     */
    public void offerRedeemStatusUpdate(OfferStatusUpdateRequest offerStatusUpdateRequest) throws IncentivioException {
        if (offerStatusUpdateRequest == null) {
            throw new IncentivioException(
                    1000, "OfferStatusUpdateRequest is null",
                    "OfferStatusUpdateRequest parameter should be provided"
            );
        } else if (offerRedeemStatusUpdateListener == null) {
            throw new IncentivioException(
                    1002, "OfferStatusUpdateListener is null",
                    "OfferStatusUpdateListener is no set"
            );
        } else {

            // Registering broadcast receiver
            // On LocalBroadcastManager, where OfferStatusUpdateIntentService answers, registered
            // before the intent service starts, so a reply cannot arrive unobserved.
            LocalBroadcastManager.getInstance(this).registerReceiver(offerStatusUpdateServiceBroadcastReceiver, new IntentFilter("com.incentivio.sdk.core.offers.broadcast_offer_status_update"));

            // Redeem's fixed status; the intent service gets delete and save requests on the same
            // path with DELETED and DISTRIBUTED_SAVED.
            offerStatusUpdateRequest.setRedeemStatus("SAVED_USER_REDEEMED");

            // The requester extra is what the receiver compares against its class name, so both
            // must change together.
            Intent dashboardDataIntent = new Intent(OfferRedeemStatusUpdateService.this, OfferStatusUpdateIntentService.class)
                    .putExtra("offersRequestObject", offerStatusUpdateRequest)
                    .putExtra("requester", OfferRedeemStatusUpdateService.class.getName());

            // Asynchronous: the method returns before the server answers, and the listener hears
            // the result through the receiver.
            startService(dashboardDataIntent);
        }
    }

    /**
     * One receiver instance per service, so the registration made per request can be removed from
     * inside onReceive and from onDestroy.
     */
    private BroadcastReceiver offerStatusUpdateServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null when the broadcast has no extras; such a broadcast is skipped and the receiver
            // stays registered.
            Bundle broadcastBundle = intent.getExtras();

            // Success carries "offer_response"; an error carries "is_error" instead.
            // The save and delete services listen on the same action, so only a reply that names this
            // service as its requester is taken.
            if (
                    intent.getAction().equals("com.incentivio.sdk.core.offers.broadcast_offer_status_update")
                            && broadcastBundle != null
                            && OfferRedeemStatusUpdateService.class.getName().equals(intent.getStringExtra("requester"))
            ) {

                // A value of another type under offer_response makes this cast throw before the
                // try, so no callback runs for that reply.
                OfferStatusUpdateResponse offerStatusUpdateResponse = (OfferStatusUpdateResponse) broadcastBundle.get("offer_response");

                if (offerStatusUpdateResponse != null) {
                    // Exceptions thrown by the listener's success callback are caught here and
                    // reported again through the error callback.
                    try {

                        if (offerStatusUpdateResponse == null) {
                            offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateError(new IncentivioException(
                                    1003, "Empty Response",
                                    "Expired offers response is empty"
                            ));

                            LocalBroadcastManager.getInstance(context).unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                        } else {
                            // Unregistering right after each callback means a second matching
                            // reply for the same request is not delivered.
                            offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateSuccess(offerStatusUpdateResponse);

                            LocalBroadcastManager.getInstance(context).unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                        }
                    } catch (Exception e) {
                        offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateError(new IncentivioException("Error in Expired offers response", e));

                        LocalBroadcastManager.getInstance(context).unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                    }
                } else {
                    // The flag must exist and be true; for example a reply holding only
                    // incentivio_code, without is_error, still gets the generic 1003 error.
                    if (
                            broadcastBundle.containsKey("is_error")
                                    && broadcastBundle.getBoolean("is_error")
                    ) {
                        // With a code present, the listener sees 1004 plus the code and message
                        // taken from the reply, the message possibly null.
                        if (broadcastBundle.containsKey("incentivio_code")) {
                            offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateError(new IncentivioException(
                                    1004,
                                    broadcastBundle.getString("incentivio_code"),
                                    broadcastBundle.getString("incentivio_message")
                            ));
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                        } else {
                            // Same 1003 result as a reply with no error flag, so the listener
                            // cannot tell these two cases apart.
                            offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateError(new IncentivioException(
                                    1003, "No OffersExpiredResponse",
                                    "OffersExpiredResponse is not available"
                            ));

                            LocalBroadcastManager.getInstance(context).unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                        }
                    } else {
                        offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateError(new IncentivioException(
                                1003, "No OffersExpiredResponse",
                                "OffersExpiredResponse is not available"
                        ));

                        LocalBroadcastManager.getInstance(context).unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                    }
                }
            }
        }
    };

    /**
     * The receiver reads this field when the reply arrives, so setting it after the request is
     * sent still takes effect.
     */
    public void setOfferRedeemStatusUpdateListener(OfferRedeemStatusUpdateListener offerRedeemStatusUpdateListener) {
        this.offerRedeemStatusUpdateListener = offerRedeemStatusUpdateListener;
    }
}
