package com.incentivio.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

import java.util.List;

/**
 * The ids of a store's items that are out of stock.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OutOfStockResponse extends JsonParcelable {

	private List<String> outOfStockItemList;

	public List<String> getOutOfStockItemList() {
		return outOfStockItemList;
	}

	public static final Creator<OutOfStockResponse> CREATOR = creator(OutOfStockResponse.class);
}
