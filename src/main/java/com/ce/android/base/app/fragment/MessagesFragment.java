/*
 * Keeps message items and offer items in separate lists, each filled by its own service callback;
 * showItems joins them into a fresh adapter with messages first. refresh either binds the services
 * it still lacks and returns, letting the holder listener call refresh again on connection, or
 * sends the offers request and, unless in offers-only mode, the messages request. A refresh is
 * triggered by the "refresh_messages_fragment" argument at view creation, by the local broadcast,
 * and after a successful status update. The receiver is registered from onCreateView until
 * onDestroyView.
 */
package com.ce.android.base.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.sdk.services.message.DistributedMessageListener;
import com.ce.sdk.services.message.DistributedMessageService;
import com.ce.sdk.services.message.DistributedMessageUpdateStatusListener;
import com.ce.sdk.services.offers.GetNewOffersService;
import com.ce.sdk.services.offers.NewOffersListener;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.incentivio.sdk.data.jackson.Offers.OffersRequest;
import com.incentivio.sdk.data.jackson.Offers.OffersResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages tab: the user's messages (DistributedMessageService) and new offers; in loyalty-offer
 * mode ("messages_fragment_loyalty_offer_key") the offers only. It hands the number of unread
 * messages to the host. Tapping a message or offer opens its detail screen (which marks a message
 * read), a long press deletes a message; the detail screens ask for a refresh by broadcast.
 */
public class MessagesFragment extends BaseFragment implements DistributedMessageListener,
        DistributedMessageUpdateStatusListener, NewOffersListener, HomeOffersAdapter.HomeOffersItemListener {

    /**
     * Called with the unread count each time the message list arrives; offer replies never call
     * it.
     */
    public interface UnreadNotificationCountListener {
        void onUnreadNotificationCountChanged(int unreadNotificationCount);
    }

    /**
     * Stays null when the no-argument constructor is used, as on system recreation; counts are
     * then not reported.
     */
    private UnreadNotificationCountListener unreadNotificationCountListener;
    private RecyclerView recyclerView;
    private TextView emptyTextView;
    private boolean isLoyaltyOffersOnly;
    /**
     * The two halves are kept apart so that one service's reply replaces only its own items and
     * leaves the other's in place.
     */
    private final List<HomeOffersAdapter.HomeOffersItem> messageItems = new ArrayList<>();
    private final List<HomeOffersAdapter.HomeOffersItem> offerItems = new ArrayList<>();

    /**
     * Every reported connection triggers refresh, whatever the type. While two services are
     * binding, the first connection can find the other still missing, and refresh then returns
     * early to wait again.
     */
    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener =
            new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
                @Override
                public void onServiceConnected(int serviceType) {
                    refresh();
                }

                @Override
                public void onServiceDisconnected(int serviceType) {
                }
            };

    /**
     * Set by the receiver while the fragment is not resumed; onResume consumes it once.
     */
    private boolean isRefreshPending;

    /**
     * A detail screen's refresh waits until the tab shows again: until then the detail screen
     * keeps the message service's listeners.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isResumed()) {
                refresh();
            } else {
                isRefreshPending = true;
            }
        }
    };

    /**
     * The system needs this constructor to recreate the fragment; with it, no unread counts are
     * reported.
     */
    public MessagesFragment() {
    }

    public MessagesFragment(UnreadNotificationCountListener unreadNotificationCountListener) {
        this.unreadNotificationCountListener = unreadNotificationCountListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        emptyTextView = view.findViewById(R.id.tab_list_empty);
        emptyTextView.setText(R.string.messages_empty);
        recyclerView = view.findViewById(R.id.tab_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        Bundle arguments = getArguments();
        // Without arguments the flag is false, so both messages and offers are loaded.
        isLoyaltyOffersOnly = arguments != null && arguments.getBoolean("messages_fragment_loyalty_offer_key");
        // Registered here and unregistered in onDestroyView, so the receiver lives only as long as
        // the view.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver,
                new IntentFilter("com.ce.android.base.app.fragment.messages_fragment.action_detail_view_refresh"));
        // Without this argument the view starts empty: onResume only refreshes when a broadcast
        // left one pending.
        if (arguments != null && arguments.getBoolean("refresh_messages_fragment")) {
            refresh();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefreshPending) {
            isRefreshPending = false;
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    /**
     * Reads the messages and offers again, binding their services first when needed.
     */
    private void refresh() {
        ServiceConnectionsHolder holder = ServiceConnectionsHolder.getInstance();
        // Offers-only mode needs just the offers service. Otherwise both must be connected. For
        // example, offers connected and messages not, outside offers-only mode, gives !(false ||
        // false), which is true, so refresh binds and returns.
        if (!holder.isGetNewOffersServiceConnected() || !(isLoyaltyOffersOnly || holder.isDistributedMessageServiceConnected())) {
            holder.setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.GET_NEW_OFFERS_SERVICE);
            if (!isLoyaltyOffersOnly) {
                IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE);
            }
            // Nothing is requested now; the holder listener calls refresh again when a service
            // connects.
            return;
        }
        GetNewOffersService offersService = holder.getGetNewOffersService();
        offersService.setNewOffersListener(this);
        try {
            offersService.getNewOffers(new OffersRequest(IncentivioAplication.getIncentivioAplicationInstance()
                    .getAuthenticationSession().getUserId(), 0));
            if (!isLoyaltyOffersOnly) {
                // Sent after the offers request in the same try block: if the offers call throws,
                // messages are not requested and the error alert shows instead.
                messageService().getDistributedMessages(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
            }
        } catch (IncentivioException e) {
            onDistributedMessageServiceError(e);
        }
    }

    /**
     * Both message listeners are attached again on every use, because the detail screen can take
     * them over on the same service.
     */
    private DistributedMessageService messageService() {
        DistributedMessageService service = ServiceConnectionsHolder.getInstance().getDistributedMessageService();
        service.setDistributedMessageListener(this);
        service.setDistributedMessageUpdateStatusListener(this);
        return service;
    }

    private void showItems() {
        // Messages come first and offers after, in each list's reply order.
        List<HomeOffersAdapter.HomeOffersItem> items = new ArrayList<>(messageItems);
        items.addAll(offerItems);
        emptyTextView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new HomeOffersAdapter(items, this));
    }

    @Override
    public void onDistributedMessagesServiceSuccess(List<DistributedMessageResponse> distributedMessages) {
        // For example, five messages with two marked new give a count of 2, and the message list
        // is replaced by exactly those five.
        messageItems.clear();
        int unreadNotificationCount = 0;
        for (DistributedMessageResponse message : distributedMessages) {
            HomeOffersAdapter.HomeOffersItem item = new HomeOffersAdapter.HomeOffersItem(message);
            messageItems.add(item);
            if (item.isNew()) {
                unreadNotificationCount++;
            }
        }
        // The count is reported even when the fragment is not attached; only the list update needs
        // the view.
        if (unreadNotificationCountListener != null) {
            unreadNotificationCountListener.onUnreadNotificationCountChanged(unreadNotificationCount);
        }
        if (isAdded()) {
            showItems();
        }
    }

    /**
     * Replies for a single message are not used by this tab.
     */
    @Override
    public void onDistributedMessageServiceSuccess(DistributedMessageResponse distributedMessageResponse) {
    }

    @Override
    public void onDistributedMessageServiceError(IncentivioException error) {
        if (isAdded()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription());
        }
    }

    @Override
    public void onGetNewOffersSuccess(OffersResponse response) {
        // Offers are replaced the same way as messages and do not change the unread count.
        offerItems.clear();
        for (DistributedOfferResponse offer : response.getOffers()) {
            offerItems.add(new HomeOffersAdapter.HomeOffersItem(offer));
        }
        if (isAdded()) {
            showItems();
        }
    }

    @Override
    public void onGetNewOffersError(IncentivioException exception) {
        // Offer failures share the message error alert.
        onDistributedMessageServiceError(exception);
    }

    @Override
    public void onItemClicked(HomeOffersAdapter.HomeOffersItem item) {
        startActivity(item.getDetailIntent(requireContext()));
    }

    @Override
    public void onItemLongClicked(HomeOffersAdapter.HomeOffersItem item) {
        // Only message items can be deleted; a long press on an offer does nothing.
        if (item.getItem() instanceof DistributedMessageResponse) {
            // The status string is sent to the server as given.
            updateStatus((DistributedMessageResponse) item.getItem(), "DELETED");
        }
    }

    private void updateStatus(DistributedMessageResponse message, String status) {
        try {
            messageService().updateDistributedMessageStatus(
                    new DistributedMessageStatusUpdateRequest(message.getDistributedMessageId(), status));
        } catch (IncentivioException e) {
            onDistributedMessageUpdateStatusError(e);
        }
    }

    @Override
    public void onDistributedMessageUpdateStatusSuccess(MessageStatusUpdateResponse response) {
        // The whole tab reloads after the update, so the deleted message leaves the list and the
        // unread count is reported again.
        refresh();
    }

    @Override
    public void onDistributedMessageUpdateStatusError(IncentivioException error) {
        onDistributedMessageServiceError(error);
    }
}
