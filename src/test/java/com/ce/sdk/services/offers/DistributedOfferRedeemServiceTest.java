/*
 * Redeems distributed offers through DistributedOfferRedeemService, by id or by code, and reads
 * the offer's status from the backend's live data afterwards. Each test sends a request built by
 * request, lets run deliver the reply, and checks the listener's response or error and the status
 * the server stored.
 */
package com.ce.sdk.services.offers;

import com.ce.sdk.BackendTest;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferRedeemRequest;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Distributed offer redeem, by id and by QR code (DistributedOfferRedeemService through
 * DistributedOfferRedeemIntentService), as OfferDetailActivity calls it.
 */
public class DistributedOfferRedeemServiceTest extends BackendTest {

    private DistributedOfferRedeemService service;
    private OfferStatusUpdateResponse response;
    private IncentivioException error;

    @Before
    public void bindService() throws Exception {
        service = bind(DistributedOfferRedeemService.class);
        service.setDistributedOfferRedeemListener(new DistributedOfferRedeemListener() {
            public void onDistributedOfferRedeemServiceSuccess(OfferStatusUpdateResponse r) { response = r; }
            public void onDistributedOfferRedeemServiceError(IncentivioException e) { error = e; }
        });
    }

    private DistributedOfferRedeemRequest request(String id, String code) {
        // Fixed time and coordinates; only one of id and code is set, matching the call used.
        return new DistributedOfferRedeemRequest("2026-12-17T12:00:00", "40.7", "-74.0", id, code, new HashMap<>());
    }

    private String status(String id) {
        // Returns the status of the offer with that id, or null when there is none.
        for (com.fasterxml.jackson.databind.JsonNode offer : backend.data().withArray("offers")) {
            if (offer.get("distributedOfferId").asText().equals(id)) {
                return offer.get("status").asText();
            }
        }
        return null;
    }

    @Test
    public void anOfferIsRedeemedByItsId() throws Exception {
        service.redeemDistributedOfferById(request("do-1", null));
        run();
        assertNull(error);
        assertEquals(200, response.getStatusCode());
        // Redeeming by id moves the offer from DISTRIBUTED to DISTRIBUTED_USER_REDEEMED.
        assertEquals("DISTRIBUTED_USER_REDEEMED", status("do-1"));
    }

    @Test
    public void anOfferIsRedeemedByItsCodeOnce() throws Exception {
        service.redeemDistributedOfferByCode(request(null, "QR-DO-3"));
        run();
        assertEquals(200, response.getStatusCode());
        // The code resolves to do-3, whose status becomes SAVED_USER_REDEEMED.
        assertEquals("SAVED_USER_REDEEMED", status("do-3"));

        service.redeemDistributedOfferByCode(request(null, "QR-DO-3"));
        run();
        // The same code again is refused because the offer is no longer active.
        assertEquals("OFFER_NOT_ACTIVE", error.getErrorMessage());
    }

    @Test
    public void anOfferCostingMorePointsThanTheUserHasIsRefused() throws Exception {
        service.redeemDistributedOfferById(request("do-5", null));
        run();
        assertNull(response);
        assertEquals(1004, error.getErrorCode());
        assertEquals("INSUFFICIENT_POINTS", error.getErrorMessage());
        // A refused redeem leaves the stored status unchanged.
        assertEquals("DISTRIBUTED", status("do-5"));
    }
}
