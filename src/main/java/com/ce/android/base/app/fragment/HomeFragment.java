/*
 * Lists the signed-in user's new offers and requests them again on every resume. onResume does
 * nothing when there is no authentication session. Otherwise it asks the offers service at once if
 * ServiceConnectionsHolder reports it connected; if not, it registers a holder listener and binds
 * the service, so requestOffers runs once the connection is reported. requestOffers makes this
 * fragment the service's listener, so the result arrives through onGetNewOffersSuccess, which
 * rebuilds the list and the empty text, or through onGetNewOffersError, which shows an alert. The
 * holder listener is removed in onDestroy.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.offers.GetNewOffersService;
import com.ce.sdk.services.offers.NewOffersListener;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.incentivio.sdk.data.jackson.Offers.OffersRequest;
import com.incentivio.sdk.data.jackson.Offers.OffersResponse;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the signed-in user's new offers (GetNewOffersService); tapping one opens its
 * detail screen.
 */
public class HomeFragment extends Fragment implements NewOffersListener {

    private RecyclerView offersRecyclerView;
    private TextView emptyTextView;

    /**
     * Kept in a field so that onDestroy can pass this same instance to
     * removeServiceConnectionsHolderListener.
     */
    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener =
            new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
                @Override
                public void onServiceConnected(int serviceType) {
                    // The holder reports connections for other service types too; only the
                    // new-offers connection leads to a request.
                    if (serviceType == ServiceConnectionsHolder.GET_NEW_OFFERS_SERVICE) {
                        requestOffers();
                    }
                }

                @Override
                public void onServiceDisconnected(int serviceType) {
                }
            };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        TextView titleTextView = view.findViewById(R.id.tab_list_title);
        titleTextView.setText(R.string.home_offers_title);
        titleTextView.setVisibility(View.VISIBLE);
        CommonUtils.setTextViewStyle(requireContext(), titleTextView, TextViewUtils.TextViewTypes.HOME_SCREEN_LOYALTY_TITLE);
        // The empty text keeps the layout's visibility until the first successful response sets
        // it.
        emptyTextView = view.findViewById(R.id.tab_list_empty);
        emptyTextView.setText(R.string.home_offers_empty);
        offersRecyclerView = view.findViewById(R.id.tab_list_recycler_view);
        offersRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Signed out (the home-screen-first login flow), there are no offers to ask for.
        if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() == null) {
            return;
        }
        // Each resume issues a fresh request, so the list is rebuilt every time the tab comes
        // back.
        if (ServiceConnectionsHolder.getInstance().isGetNewOffersServiceConnected()) {
            requestOffers();
        } else {
            // The listener is registered before binding so the holder has somewhere to report the
            // connection.
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.GET_NEW_OFFERS_SERVICE);
        }
    }

    @Override
    public void onDestroy() {
        // Removed in onDestroy rather than onDestroyView, so a connection reported while the view
        // is gone still calls requestOffers. The success callback then checks isAdded before
        // touching the view.
        ServiceConnectionsHolder.getInstance().removeServiceConnectionsHolderListener(serviceConnectionsHolderListener);
        super.onDestroy();
    }

    private void requestOffers() {
        AuthenticationResponse session = IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession();
        GetNewOffersService service = ServiceConnectionsHolder.getInstance().getGetNewOffersService();
        // MessagesFragment also sets itself as listener on this shared service, so the listener is
        // set again before every call to route the reply here.
        service.setNewOffersListener(this);
        try {
            // An IncentivioException thrown synchronously goes through the same error path as a
            // failure reported later by the service.
            service.getNewOffers(new OffersRequest(session.getUserId(), 0));
        } catch (IncentivioException e) {
            onGetNewOffersError(e);
        }
    }

    @Override
    public void onGetNewOffersSuccess(OffersResponse response) {
        // The reply can arrive after the fragment has left its activity; requireContext and
        // getParentFragmentManager would not be usable then.
        if (!isAdded()) {
            return;
        }
        List<HomeOffersAdapter.HomeOffersItem> items = new ArrayList<>();
        for (DistributedOfferResponse offer : response.getOffers()) {
            items.add(new HomeOffersAdapter.HomeOffersItem(offer));
        }
        // For example, a response with zero offers shows the empty text; one or more offers hide
        // it.
        emptyTextView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter replaces the previous one, so each response replaces the whole list. Long
        // presses are ignored on this tab.
        offersRecyclerView.setAdapter(new HomeOffersAdapter(items, new HomeOffersAdapter.HomeOffersItemListener() {
            @Override
            public void onItemClicked(HomeOffersAdapter.HomeOffersItem item) {
                startActivity(item.getDetailIntent(requireContext()));
            }

            @Override
            public void onItemLongClicked(HomeOffersAdapter.HomeOffersItem item) {
            }
        }));
    }

    @Override
    public void onGetNewOffersError(IncentivioException exception) {
        // The error is only shown while the fragment is attached; otherwise it is dropped
        // silently.
        if (isAdded()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
        }
    }
}
