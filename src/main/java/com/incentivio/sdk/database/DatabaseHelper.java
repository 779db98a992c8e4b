/*
 * Opens the SDK's SQLite file through ORMLite and creates both cache tables on first creation.
 * OpenHelperManager shares one helper, so each getDbHelper call is matched with
 * releaseDatabaseHelper. A store's checksum and its cached/not-cached flag come from its
 * CacheStoreCatalogs row. Its catalogs' JSON is stored in CacheCatalogs rows, possibly split
 * across several rows per catalog. getStoreCatalogs joins the pieces by catalog id in ascending
 * row id and parses them with Jackson, and getStoreCatalog reuses that result.
 */
package com.incentivio.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.data.jackson.mobilelist.CacheCatalogs;
import com.incentivio.sdk.data.jackson.mobilelist.CacheStoreCatalogs;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's SQLite database (ORMLite): the catalog cache, a row per cached store and its catalogs'
 * JSON.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "incentivio_sdk.db";
	/**
	 * onUpgrade does nothing, so raising this number changes nothing in existing tables unless
	 * upgrade steps are added there.
	 */
	private static final int DATABASE_VERSION = 1;

	private final ObjectMapper mapper = new ObjectMapper();

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static DatabaseHelper getDbHelper(Context context) {
		// ORMLite counts the uses of this shared helper and closes it only when the count returns
		// to zero, so every call here needs a later releaseDatabaseHelper.
		return OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}

	public static void releaseDatabaseHelper() {
		OpenHelperManager.releaseHelper();
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, CacheStoreCatalogs.class);
			TableUtils.createTable(connectionSource, CacheCatalogs.class);
		} catch (SQLException e) {
			// createTable's checked SQLException cannot pass through onCreate's signature, so it
			// is rethrown unchecked and opening the database fails.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public Dao<CacheStoreCatalogs, Long> getDao() throws SQLException {
		return getDao(CacheStoreCatalogs.class);
	}

	public Dao<CacheCatalogs, Long> getCatalogDao() throws SQLException {
		return getDao(CacheCatalogs.class);
	}

	/**
	 * The checksum the store's catalogs were cached under, or null when none are cached.
	 */
	public String getCheckSum(String storeId) {
		CacheStoreCatalogs store = findStore(storeId);
		return store == null ? null : store.getChecksum();
	}

	/**
	 * The store's cached catalogs, pieces joined in row order; null when none are cached.
	 */
	public CatalogResponse[] getStoreCatalogs(String storeId) {
		try {
			// Ascending id is what rebuilds each catalog's JSON in the order its pieces were
			// stored. For example, rows 5 (A, "{\"x\":"), 6 (B, "{}") and 7 (A, "1}") give A =
			// "{\"x\":1}" and B = "{}".
			List<CacheCatalogs> rows = getCatalogDao().queryBuilder().orderBy("id", true)
					.where().eq("storeId", storeId).query();
			if (rows.isEmpty()) {
				return null;
			}
			// A LinkedHashMap keeps catalogs in the order their first piece appears, so the
			// returned array follows row order too.
			Map<String, StringBuilder> json = new LinkedHashMap<>();
			for (CacheCatalogs row : rows) {
				StringBuilder catalog = json.get(row.getCatalogId());
				if (catalog == null) {
					json.put(row.getCatalogId(), new StringBuilder(row.getCatalogJson()));
				} else {
					catalog.append(row.getCatalogJson());
				}
			}
			List<CatalogResponse> catalogs = new ArrayList<>();
			for (StringBuilder catalog : json.values()) {
				catalogs.add(mapper.readValue(catalog.toString(), CatalogResponse.class));
			}
			return catalogs.toArray(new CatalogResponse[0]);
		} catch (Exception e) {
			// Any query error or JSON that fails to parse after joining is thrown as
			// IllegalStateException rather than returned as null.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The store's cached catalog of that id; null when it isn't cached.
	 */
	public CatalogResponse getStoreCatalog(String storeId, String catalogId) {
		// Parses every catalog of the store and then scans them, so a single lookup costs a full
		// read of the store's cache.
		CatalogResponse[] catalogs = getStoreCatalogs(storeId);
		if (catalogs != null) {
			for (CatalogResponse catalog : catalogs) {
				if (catalog.getCatalogId().equals(catalogId)) {
					return catalog;
				}
			}
		}
		return null;
	}

	/**
	 * True when the store's catalogs are cached.
	 */
	public boolean hasStoreCatalog(String storeId) {
		// Checks only the store row, not the catalog rows, so this may be true while
		// getStoreCatalogs still returns null.
		return findStore(storeId) != null;
	}

	private CacheStoreCatalogs findStore(String storeId) {
		try {
			// queryForFirst gives null when no row matches and the first row when several do.
			return getDao().queryBuilder().where().eq("storeId", storeId).queryForFirst();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
