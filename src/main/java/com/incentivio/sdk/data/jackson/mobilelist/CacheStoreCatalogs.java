/*
 * Maps an ORMLite row in cache_store_catalogs, one per store, holding the checksum of its cached
 * catalogs. It also holds the CacheCatalogs rows whose foreign field points back at it.
 */
package com.incentivio.sdk.data.jackson.mobilelist;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A store whose catalogs are cached, keyed by its id, with the server's checksum of them.
 */
@DatabaseTable(tableName = "cache_store_catalogs")
public class CacheStoreCatalogs {

	/**
	 * The store id is the primary key, so the table holds at most one row per store.
	 */
	@DatabaseField(id = true)
	private String storeId;

	@DatabaseField
	private String checksum;

	/**
	 * ORMLite fills this from CacheCatalogs rows that reference this store, ordered by their
	 * generated id so split pieces stay in sequence.
	 */
	@ForeignCollectionField(orderColumnName = "id")
	private ForeignCollection<CacheCatalogs> catalogs;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public ForeignCollection<CacheCatalogs> getCatalogs() {
		return catalogs;
	}

	public void setCatalogs(ForeignCollection<CacheCatalogs> catalogs) {
		this.catalogs = catalogs;
	}
}
