package com.ce.sdk.services.addresses;

import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told when an address is added (with the stored address) or deleted (with null).
 */
public interface AddressUpdateListener {

    void onAddressUpdateSuccess(Address address);

    void onAddressUpdateError(IncentivioException e);
}
