package com.ce.sdk.services.mobilelist;

import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on CatalogRetrievalService. onSuccess gets the catalogs, or null after loadCatalog.
 */
public interface CatalogRetrievalListener {

	void onSuccess(CatalogResponse[] response);

	void onError(IncentivioException exception);
}
