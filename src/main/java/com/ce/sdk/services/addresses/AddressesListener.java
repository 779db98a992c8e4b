/*
 * Receives the outcome of AddressesService.getAddressList: the address list on success, or the
 * failure as an IncentivioException.
 */
package com.ce.sdk.services.addresses;

import com.incentivio.sdk.data.jackson.addresses.AddressListResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

public interface AddressesListener {

    void onAddressListServiceSuccess(AddressListResponse addressListResponse);

    void onAddressListError(IncentivioException e);
}
