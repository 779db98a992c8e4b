/*
 * Offers two ways to reach the SDK's bound services. The static call binds a service class for a
 * single call through the application context and leaves unbinding to the ServiceCall, via its
 * unbind Runnable. The shared instance keeps long-lived bindings keyed by the integer ids in
 * SERVICES. bindService records a connection at once, and the service lands in services when the
 * platform calls back; the typed is...Connected and get... pairs read that map, and unbindService
 * drops both entries. One optional listener hears each connect and disconnect.
 */
package com.ce.android.base.app.util;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.sdk.services.appconfig.AppConfigService;
import com.ce.sdk.services.appcontent.ActivityBasedContentService;
import com.ce.sdk.services.message.DistributedMessageService;
import com.ce.sdk.services.devicemanager.GCMDeviceUnregisterService;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.offers.DistributedOfferRedeemService;
import com.ce.sdk.services.offers.DistributedOfferService;
import com.ce.sdk.services.offers.GetNewOffersService;
import com.ce.sdk.services.survey.GetSurveyQuestionService;
import com.ce.sdk.services.survey.SubmitSurveyAnswersService;
import com.ce.sdk.services.order.CopyOrderService;
import com.ce.sdk.services.order.OrderHistoryService;
import com.ce.sdk.services.user.UserManagementService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app's connections to the SDK's bound services, by the service ids the screens pass to
 * IncentivioAplication.bindService(int), and tells a listener when one connects.
 */
public class ServiceConnectionsHolder {

    /**
     * These ids are keys of SERVICES and need not be consecutive; a new id must differ from all
     * the others, because put would replace an existing entry.
     */
    public static final int DISTRIBUTED_MESSAGE_SERVICE = 8;
    public static final int ACTIVITY_BASED_CONTENT_SERVICE = 9;
    public static final int DISTRIBUTED_OFFER_SERVICE = 10;
    public static final int DISTRIBUTED_OFFER_REDEEM_SERVICE = 15;
    public static final int AUTHENTICATION_SERVICE = 16;
    public static final int USER_MANAGEMENT_SERVICE = 17;
    public static final int GET_SURVEY_QUESTION_SERVICE = 19;
    public static final int SUBMIT_SURVEY_ANSWERS_SERVICE = 20;
    public static final int ORDER_HISTORY_SERVICE = 28;
    public static final int COPY_ORDER_SERVICE = 21;
    public static final int APP_CONFIG_SERVICE = 22;
    public static final int GET_NEW_OFFERS_SERVICE = 31;
    public static final int GCM_DEVICE_UNREGISTER_SERVICE = 27;

    /**
     * Filled once in the static block. bindService takes the service class from here, so every id
     * passed to it needs an entry.
     */
    private static final Map<Integer, Class<? extends Service>> SERVICES = new HashMap<>();

    static {
        SERVICES.put(DISTRIBUTED_OFFER_REDEEM_SERVICE, DistributedOfferRedeemService.class);
        SERVICES.put(AUTHENTICATION_SERVICE, AuthenticationService.class);
        SERVICES.put(USER_MANAGEMENT_SERVICE, UserManagementService.class);
        SERVICES.put(APP_CONFIG_SERVICE, AppConfigService.class);
        SERVICES.put(DISTRIBUTED_MESSAGE_SERVICE, DistributedMessageService.class);
        SERVICES.put(GET_NEW_OFFERS_SERVICE, GetNewOffersService.class);
        SERVICES.put(GCM_DEVICE_UNREGISTER_SERVICE, GCMDeviceUnregisterService.class);
        SERVICES.put(DISTRIBUTED_OFFER_SERVICE, DistributedOfferService.class);
        SERVICES.put(ACTIVITY_BASED_CONTENT_SERVICE, ActivityBasedContentService.class);
        SERVICES.put(GET_SURVEY_QUESTION_SERVICE, GetSurveyQuestionService.class);
        SERVICES.put(SUBMIT_SURVEY_ANSWERS_SERVICE, SubmitSurveyAnswersService.class);
        SERVICES.put(ORDER_HISTORY_SERVICE, OrderHistoryService.class);
        SERVICES.put(COPY_ORDER_SERVICE, CopyOrderService.class);
    }

    /**
     * Both callbacks receive the id that was given to bindService, not the platform's
     * ComponentName.
     */
    public interface ServiceConnectionsHolderListener {
        void onServiceConnected(int serviceType);

        void onServiceDisconnected(int serviceType);
    }

    /** One call of a bound SDK service; the call's listener unbinds it by running unbind. */
    public interface ServiceCall<S> {
        /**
         * The binding stays until unbind runs, so the implementation runs it when its work is
         * done. When the implementation throws IncentivioException, call runs unbind itself.
         */
        void call(S service, Runnable unbind) throws IncentivioException;
    }

    public interface ServiceCallErrorListener {
        void onServiceCallError(IncentivioException exception);
    }

    /**
     * Binds the service for one call; a call that throws is unbound and its error handed to
     * errorListener.
     */
    public static <S extends Service> void call(Context context, Class<S> type, final ServiceCall<S> call,
                                                final ServiceCallErrorListener errorListener) {
        // Binding through the application context ties the connection to the application rather
        // than to the caller's screen, which may close first.
        final Context app = context.getApplicationContext();
        // Each call gets its own anonymous connection, so overlapping calls for the same class
        // bind and unbind independently.
        app.bindService(new Intent(app, type), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The unbind Runnable must pass unbindService this same connection object, the one
                // given to bindService.
                final ServiceConnection connection = this;
                Runnable unbind = () -> app.unbindService(connection);
                try {
                    // The cast assumes the service's binder is the SDK's LocalBinder for type S.
                    // The platform delivers this callback on the main thread, so the call starts
                    // there.
                    call.call(((LocalBinder<S>) binder).getService(), unbind);
                } catch (IncentivioException e) {
                    // Unbinds before reporting, so the error listener sees the service already
                    // released.
                    unbind.run();
                    errorListener.onServiceCallError(e);
                }
            }

            // The binding stays in place after a disconnect, so nothing is cleared here, and
            // unbind still has to run.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Replaced by getInstance whenever the current application object is not the one it was made
     * with.
     */
    private static ServiceConnectionsHolder instance;

    private final Context application;
    /**
     * Filled only by the connection callbacks; an id can sit in connections but be missing here
     * while its service is still connecting.
     */
    private final Map<Integer, Service> services = new HashMap<>();
    /**
     * Holds one entry per id from bindService until unbindService. The presence of an entry, not a
     * connected service, is what stops a second bind.
     */
    private final Map<Integer, ServiceConnection> connections = new HashMap<>();
    private ServiceConnectionsHolderListener serviceConnectionsHolderListener;

    private ServiceConnectionsHolder(Context application) {
        this.application = application;
    }

    /**
     * The holder of the running application: its connections live as long as it does.
     */
    public static synchronized ServiceConnectionsHolder getInstance() {
        Context application = IncentivioAplication.getIncentivioAplicationInstance();
        // A holder made for a different application object is dropped along with both of its maps,
        // and a new empty one replaces it.
        if (instance == null || instance.application != application) {
            instance = new ServiceConnectionsHolder(application);
        }
        return instance;
    }

    public void setServiceConnectionsHolderListener(ServiceConnectionsHolderListener listener) {
        // Only one listener is kept, so setting one replaces the previous listener.
        this.serviceConnectionsHolderListener = listener;
    }

    /**
     * Clears the listener while it is still the given one, so a screen that closes leaves the
     * listener of the screen now shown in place.
     */
    public void removeServiceConnectionsHolderListener(ServiceConnectionsHolderListener listener) {
        // Compares references, so a different listener object is left in place even if it is
        // equal.
        if (serviceConnectionsHolderListener == listener) {
            serviceConnectionsHolderListener = null;
        }
    }

    /**
     * Binds the service of that id, once; a service already bound is left as it is.
     */
    public void bindService(final int serviceType) {
        // connections is filled before the platform answers, so a second call made while the first
        // bind is still pending also returns here.
        if (connections.containsKey(serviceType)) {
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Stores the service before telling the listener, so the listener can fetch it
                // through the get... methods straight away.
                services.put(serviceType, ((LocalBinder<?>) binder).getService());
                if (serviceConnectionsHolderListener != null) {
                    serviceConnectionsHolderListener.onServiceConnected(serviceType);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The connection entry stays, so a later bindService for this id still returns
                // early; with BIND_AUTO_CREATE the platform calls onServiceConnected again if the
                // service restarts, which refills the map.
                services.remove(serviceType);
                if (serviceConnectionsHolderListener != null) {
                    serviceConnectionsHolderListener.onServiceDisconnected(serviceType);
                }
            }
        };
        // Recorded before binding, so the guard above already holds while the connection callback
        // is still to come.
        connections.put(serviceType, connection);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection callbacks come
        // later, not inside this call.
        application.bindService(new Intent(application, SERVICES.get(serviceType)), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(int serviceType) {
        // remove returns null for an id that was never bound or is already unbound, which makes
        // the call a no-op.
        ServiceConnection connection = connections.remove(serviceType);
        if (connection != null) {
            application.unbindService(connection);
            // Unbinding does not trigger onServiceDisconnected, so the service is dropped here, or
            // the map would keep it.
            services.remove(serviceType);
        }
    }

    /**
     * Each is...Connected check asks whether the platform has delivered the service, not just
     * whether bindService was called; each matching get... returns null until then.
     */
    public boolean isAuthenticationServiceConnected() {
        return services.containsKey(AUTHENTICATION_SERVICE);
    }

    public AuthenticationService getAuthenticationService() {
        // The cast holds as long as SERVICES maps this id to this class; each getter below is
        // paired the same way.
        return (AuthenticationService) services.get(AUTHENTICATION_SERVICE);
    }

    public boolean isUserManagementServiceConnected() {
        return services.containsKey(USER_MANAGEMENT_SERVICE);
    }

    public UserManagementService getUserManagementService() {
        return (UserManagementService) services.get(USER_MANAGEMENT_SERVICE);
    }

    public boolean isDistributedOfferRedeemServiceConnected() {
        return services.containsKey(DISTRIBUTED_OFFER_REDEEM_SERVICE);
    }

    public DistributedOfferRedeemService getDistributedOfferRedeemService() {
        return (DistributedOfferRedeemService) services.get(DISTRIBUTED_OFFER_REDEEM_SERVICE);
    }

    public boolean isAppConfigServiceConnected() {
        return services.containsKey(APP_CONFIG_SERVICE);
    }

    public AppConfigService getAppConfigService() {
        return (AppConfigService) services.get(APP_CONFIG_SERVICE);
    }

    public boolean isDistributedMessageServiceConnected() {
        return services.containsKey(DISTRIBUTED_MESSAGE_SERVICE);
    }

    public DistributedMessageService getDistributedMessageService() {
        return (DistributedMessageService) services.get(DISTRIBUTED_MESSAGE_SERVICE);
    }

    public boolean isDistributedOfferServiceConnected() {
        return services.containsKey(DISTRIBUTED_OFFER_SERVICE);
    }

    public DistributedOfferService getDistributedOfferService() {
        return (DistributedOfferService) services.get(DISTRIBUTED_OFFER_SERVICE);
    }

    public boolean isActivityBasedContentServiceConnected() {
        return services.containsKey(ACTIVITY_BASED_CONTENT_SERVICE);
    }

    public ActivityBasedContentService getActivityBasedContentService() {
        return (ActivityBasedContentService) services.get(ACTIVITY_BASED_CONTENT_SERVICE);
    }

    public boolean isGetSurveyQuestionServiceConnected() {
        return services.containsKey(GET_SURVEY_QUESTION_SERVICE);
    }

    public GetSurveyQuestionService getSurveyQuestionService() {
        return (GetSurveyQuestionService) services.get(GET_SURVEY_QUESTION_SERVICE);
    }

    public boolean isSubmitSurveyServiceConnected() {
        return services.containsKey(SUBMIT_SURVEY_ANSWERS_SERVICE);
    }

    public SubmitSurveyAnswersService getSubmitSurveyAnswersService() {
        return (SubmitSurveyAnswersService) services.get(SUBMIT_SURVEY_ANSWERS_SERVICE);
    }

    public boolean isGetNewOffersServiceConnected() {
        return services.containsKey(GET_NEW_OFFERS_SERVICE);
    }

    public GetNewOffersService getGetNewOffersService() {
        return (GetNewOffersService) services.get(GET_NEW_OFFERS_SERVICE);
    }

    public boolean isGcmDeviceUnregisterServiceConnected() {
        return services.containsKey(GCM_DEVICE_UNREGISTER_SERVICE);
    }

    public GCMDeviceUnregisterService getGcmDeviceUnregisterService() {
        return (GCMDeviceUnregisterService) services.get(GCM_DEVICE_UNREGISTER_SERVICE);
    }

    public boolean isOrderHistoryServiceConnected() {
        return services.containsKey(ORDER_HISTORY_SERVICE);
    }

    public OrderHistoryService getOrderHistoryService() {
        return (OrderHistoryService) services.get(ORDER_HISTORY_SERVICE);
    }

    /**
     * Turns false after unbindService for this id, even if a caller still holds a service returned
     * by an earlier get.
     */
    public boolean isCopyOrderServiceConnected() {
        return services.containsKey(COPY_ORDER_SERVICE);
    }

    public CopyOrderService getCopyOrderService() {
        return (CopyOrderService) services.get(COPY_ORDER_SERVICE);
    }
}
