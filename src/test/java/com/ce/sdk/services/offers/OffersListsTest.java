/*
 * Reads the new, saved and expired offer lists through their own bound services and checks how the
 * save, redeem and delete status updates move offers between them. The list helpers bind a
 * service, set a listener that writes the shared response and error fields, call it and run. They
 * then turn the reply into offer ids, so one test can read several lists in turn.
 */
package com.ce.sdk.services.offers;

import com.ce.sdk.BackendTest;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.data.jackson.Offers.OffersRequest;
import com.incentivio.sdk.data.jackson.Offers.OffersResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * New, saved and expired offers (GetNew/Saved/ExpiredOffersService through
 * OffersIntentService), and the status changes that move offers between those lists.
 */
public class OffersListsTest extends BackendTest {

    private OffersResponse response;
    private OfferStatusUpdateResponse statusResponse;
    private IncentivioException error;

    /**
     * Keeps the server's order, which the list assertions compare against.
     */
    private List<String> ids(OffersResponse offers) {
        List<String> ids = new ArrayList<>();
        for (DistributedOfferResponse offer : offers.getOffers()) {
            ids.add(offer.getDistributedOfferId());
        }
        return ids;
    }

    /**
     * One listener is shared so newOffers and the paging test can both reuse it.
     */
    private final NewOffersListener newListener = new NewOffersListener() {
        public void onGetNewOffersSuccess(OffersResponse r) { response = r; }
        public void onGetNewOffersError(IncentivioException e) { error = e; }
    };

    List<String> newOffers(String userId) throws Exception {
        GetNewOffersService service = bind(GetNewOffersService.class);
        service.setNewOffersListener(newListener);
        // Clears the last reply so a failed call gives null instead of an earlier list.
        response = null;
        service.getNewOffers(new OffersRequest(userId, 0));
        run();
        return response == null ? null : ids(response);
    }

    /**
     * The saved and expired lists are always read for user-1.
     */
    List<String> savedOffers() throws Exception {
        GetSavedOffersService service = bind(GetSavedOffersService.class);
        service.setSavedOffersListener(new SavedOffersListener() {
            public void onGetSavedOffersSuccess(OffersResponse r) { response = r; }
            public void onGetSavedOffersError(IncentivioException e) { error = e; }
        });
        service.getSavedOffers(new OffersRequest("user-1", 0));
        run();
        return ids(response);
    }

    List<String> expiredOffers() throws Exception {
        GetExpiredOffersService service = bind(GetExpiredOffersService.class);
        service.setExpiredOffersListener(new ExpiredOffersListener() {
            public void onGetExpiredOffersSuccess(OffersResponse r) { response = r; }
            public void onGetExpiredOffersError(IncentivioException e) { error = e; }
        });
        service.getExpiredOffers(new OffersRequest("user-1", 0));
        run();
        return ids(response);
    }

    @Test
    public void eachListHoldsTheOffersOfItsStatuses() throws Exception {
        assertEquals(List.of("do-1", "do-2"), newOffers("user-1"));
        assertEquals(List.of("do-3"), savedOffers());
        assertEquals(List.of("do-4"), expiredOffers());
        // None of the three calls reported an error.
        assertNull(error);
    }

    @Test
    public void anUnknownUserReachesTheErrorWithTheServersCode() throws Exception {
        assertNull(newOffers("nobody"));
        assertEquals(1004, error.getErrorCode());
        assertEquals("FORBIDDEN", error.getErrorMessage());
    }

    @Test
    public void theListIsServedAPageOfFiveAtATime() throws Exception {
        // Six READ offers join do-1 and do-2 in user-1's new list, eight in all.
        for (int i = 0; i < 6; i++) {
            backend.data().withArray("offers").addObject().put("distributedOfferId", "extra-" + i)
                    .put("userId", "user-1").put("status", "READ");
        }
        GetNewOffersService service = bind(GetNewOffersService.class);
        service.setNewOffersListener(newListener);
        service.getNewOffers(new OffersRequest("user-1", 1));
        run();
        // Pages hold five and start at 0: page 0 is do-1, do-2 and extra-0 to extra-2, so page 1
        // holds the last three.
        assertEquals(List.of("extra-3", "extra-4", "extra-5"), ids(response));
    }

    @Test
    public void aCallWithoutAListenerIsRefusedBeforeAnythingIsSent() throws Exception {
        // With no listener set, the call throws at once with code 1002, before run and before any
        // request goes out.
        try {
            bind(GetSavedOffersService.class).getSavedOffers(new OffersRequest("user-1", 0));
        } catch (IncentivioException e) {
            error = e;
        }
        assertEquals(1002, error.getErrorCode());
    }

    @Test
    public void savingMovesAnOfferFromTheNewListToTheSavedList() throws Exception {
        OfferSaveStatusUpdateService service = bind(OfferSaveStatusUpdateService.class);
        service.setOfferSaveStatusUpdateListener(new OfferSaveStatusUpdateListener() {
            public void onOfferSaveStatusUpdateSuccess(OfferStatusUpdateResponse r) { statusResponse = r; }
            public void onOfferSaveStatusUpdateError(IncentivioException e) { error = e; }
        });
        service.offerSaveStatusUpdate(new OfferStatusUpdateRequest("do-1"));
        run();
        assertEquals(200, statusResponse.getStatusCode());
        // Saving do-1 leaves only do-2 new and puts do-1 before do-3 in the saved list.
        assertEquals(List.of("do-2"), newOffers("user-1"));
        assertEquals(List.of("do-1", "do-3"), savedOffers());
    }

    @Test
    public void redeemingMovesASavedOfferToTheExpiredList() throws Exception {
        OfferRedeemStatusUpdateService service = bind(OfferRedeemStatusUpdateService.class);
        service.setOfferRedeemStatusUpdateListener(new OfferRedeemStatusUpdateListener() {
            public void onOfferRedeemStatusUpdateSuccess(OfferStatusUpdateResponse r) { statusResponse = r; }
            public void onOfferRedeemStatusUpdateError(IncentivioException e) { error = e; }
        });
        service.offerRedeemStatusUpdate(new OfferStatusUpdateRequest("do-3"));
        run();
        assertEquals(200, statusResponse.getStatusCode());
        // Redeeming do-3 empties the saved list and adds it to the expired list ahead of do-4.
        assertEquals(List.of(), savedOffers());
        assertEquals(List.of("do-3", "do-4"), expiredOffers());
    }

    @Test
    public void deletingTakesAnOfferOutOfEveryListAndAnEndedOfferIsRefused() throws Exception {
        OfferDeleteStatusUpdateService service = bind(OfferDeleteStatusUpdateService.class);
        service.setOfferDeleteStatusUpdateListener(new OfferDeleteStatusUpdateListener() {
            public void onOfferDeleteStatusUpdateSuccess(OfferStatusUpdateResponse r) { statusResponse = r; }
            public void onOfferDeleteStatusUpdateError(IncentivioException e) { error = e; }
        });
        service.offerDeleteStatusUpdate(new OfferStatusUpdateRequest("do-2"));
        run();
        assertEquals(List.of("do-1"), newOffers("user-1"));

        // do-4 is already expired, so deleting it is refused.
        service.offerDeleteStatusUpdate(new OfferStatusUpdateRequest("do-4"));
        run();
        assertEquals(1004, error.getErrorCode());
        assertEquals("OFFER_NOT_ACTIVE", error.getErrorMessage());
        // The refused delete leaves do-4 in the expired list.
        assertEquals(List.of("do-4"), expiredOffers());
    }

    @Test
    public void aSaveAndADeletePendingTogetherEachHearTheirOwnReply() throws Exception {
        // Each listener throws if the other outcome reaches it, so a reply sent to the wrong
        // caller fails the test.
        OfferDeleteStatusUpdateService delete = bind(OfferDeleteStatusUpdateService.class);
        delete.setOfferDeleteStatusUpdateListener(new OfferDeleteStatusUpdateListener() {
            public void onOfferDeleteStatusUpdateSuccess(OfferStatusUpdateResponse r) { throw new AssertionError("delete succeeded"); }
            public void onOfferDeleteStatusUpdateError(IncentivioException e) { error = e; }
        });
        OfferSaveStatusUpdateService save = bind(OfferSaveStatusUpdateService.class);
        save.setOfferSaveStatusUpdateListener(new OfferSaveStatusUpdateListener() {
            public void onOfferSaveStatusUpdateSuccess(OfferStatusUpdateResponse r) { statusResponse = r; }
            public void onOfferSaveStatusUpdateError(IncentivioException e) { throw new AssertionError(e.getErrorMessage()); }
        });
        delete.offerDeleteStatusUpdate(new OfferStatusUpdateRequest("do-4"));
        save.offerSaveStatusUpdate(new OfferStatusUpdateRequest("do-1"));
        // A single run completes both pending calls; each must reach its own listener.
        run();
        assertEquals("OFFER_NOT_ACTIVE", error.getErrorMessage());
        assertEquals(200, statusResponse.getStatusCode());
    }
}
