/*
 * Maps an ORMLite row in cache_catalogs holding a catalog's JSON, or one chunk of it. A foreign
 * key ties the row to its store's CacheStoreCatalogs row.
 */
package com.incentivio.sdk.data.jackson.mobilelist;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One cached catalog as JSON, or one piece of it in row order when it is longer than a row holds.
 */
@DatabaseTable(tableName = "cache_catalogs")
public class CacheCatalogs {

	/**
	 * Generated id; CacheStoreCatalogs orders its catalogs collection by this column, so the
	 * chunks of one catalog come back in the order they were inserted.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private String catalogId;

	/**
	 * LONG_STRING maps to a text column meant for large values rather than a bounded varchar.
	 */
	@DatabaseField(dataType = com.j256.ormlite.field.DataType.LONG_STRING)
	private String catalogJson;

	/**
	 * True marks this row as one piece of a catalog split across several rows.
	 */
	@DatabaseField
	private boolean characterLimitExceed;

	@DatabaseField
	private String storeId;

	/**
	 * Only the foreign id is stored in this table; without foreignAutoRefresh, a loaded row's
	 * object holds just that id until it is refreshed.
	 */
	@DatabaseField(foreign = true)
	private CacheStoreCatalogs cacheStoreCatalogs;

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogJson() {
		return catalogJson;
	}

	public void setCatalogJson(String catalogJson) {
		this.catalogJson = catalogJson;
	}

	public boolean isCharacterLimitExceed() {
		return characterLimitExceed;
	}

	public void setCharacterLimitExceed(boolean characterLimitExceed) {
		this.characterLimitExceed = characterLimitExceed;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setCacheStoreCatalogs(CacheStoreCatalogs cacheStoreCatalogs) {
		this.cacheStoreCatalogs = cacheStoreCatalogs;
	}
}
