/*
 * Callback pair for one store list request: the StoreListResponse or the exception describing the
 * failure.
 */
package com.ce.sdk.services.stores;

import com.incentivio.sdk.data.jackson.stores.StoreListResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

public interface StoreListListener {

    void onStoreListSuccess(StoreListResponse storeListResponse);

    void onStoreListError(IncentivioException exception);
}
