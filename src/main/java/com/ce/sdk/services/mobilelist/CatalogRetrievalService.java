package com.ce.sdk.services.mobilelist;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.mobilelist.CacheCatalogIntentService;
import com.ce.sdk.core.services.mobilelist.CatalogsIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.database.DatabaseHelper;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * A service which lets retrieve catalogs.
 */
public class CatalogRetrievalService extends Service {

	/**
	 * Set from the clock whenever a listener is set and sent with every request; a success
	 * broadcast reaches the listener only if it carries this same value. It stays 0 until a
	 * listener is set.
	 */
	private long requestIdentifier;

	private CatalogRetrievalListener catalogRetrievalListener = null;
	private String requestedStoreID;
	/**
	 * Set by loadCatalog and read by the cache receiver. The next matching cache success passes
	 * null to the listener and clears the flag, so later requests deliver catalogs again.
	 */
	private boolean isUpdateOnly = false;

	/**
	 * Handles replies from CatalogsIntentService, which carry the catalogs in the broadcast
	 * itself.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			if (bundle != null) {

				Log.d("CatalogRetrievalService", "Catalog response broadcast received. " + bundle.toString());

				if (bundle.containsKey("response")) {
					// Success
					if (bundle.containsKey("request_identifier")) {
						// Deliver only the notification for which the service was called.
						if (bundle.getLong("request_identifier") == requestIdentifier) {
							CatalogResponse[] response = (CatalogResponse[]) bundle.getParcelableArray("response");
							catalogRetrievalListener.onSuccess(response);
						}
					}
				} else if (bundle.containsKey("is_error")) {
					boolean isError = bundle.getBoolean("is_error");
					if (isError) {
						// A code from the server is reported as 1004. Otherwise the local
						// exception details are reported as 1003.
						if (bundle.containsKey("incentivio_code")) {
							catalogRetrievalListener.onError(new
									IncentivioException(
									1004,
									bundle.getString("incentivio_code"),
									bundle.getString("incentivio_message")
							));
						} else {
							catalogRetrievalListener.onError(new IncentivioException(
									1003,
									bundle.getString("exception_code"),
									bundle.getString("exception")));
						}
					}
				}
			} else {
				catalogRetrievalListener.onError(new IncentivioException(
						1003,
						"Empty Response",
						"Catalog response is empty."));
			}

		}
	};

	/**
	 * Handles replies from CacheCatalogIntentService. On success the catalogs are read back from
	 * the database, not taken from the broadcast.
	 */
	BroadcastReceiver cacheCatalogBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			if (bundle != null) {

				Log.d("CatalogRetrievalService", "Cache Catalog response broadcast received. " + bundle.toString());

				if (bundle.containsKey("response")) {
					// Success
					if (bundle.containsKey("request_identifier")) {
						// Deliver only the notification for which the service was called.
						if (bundle.getLong("request_identifier") == requestIdentifier) {
							CatalogResponse[] response = null;
							if (!isUpdateOnly) {
								// requestedStoreID changes only when a non-null store id is
								// passed, so a request with no store id reads the store used
								// before.
								response = getCachedCatalogResponse(requestedStoreID);
							} else {
								isUpdateOnly = false;
							}
							if (catalogRetrievalListener != null) {
								catalogRetrievalListener.onSuccess(response);
							}
						}
					}
				} else if (bundle.containsKey("is_error")) {
					boolean isError = bundle.getBoolean("is_error");
					if (isError) {
						if (bundle.containsKey("incentivio_code")) {

							catalogRetrievalListener.onError(new
									IncentivioException(
									1004,
									bundle.getString("incentivio_code"),
									bundle.getString("incentivio_message")
							));

						} else {
							catalogRetrievalListener.onError(new IncentivioException(
									1003,
									bundle.getString("exception_code"),
									bundle.getString("exception")));
						}
					}
				}
			} else {
				catalogRetrievalListener.onError(new IncentivioException(
						1003,
						"Empty Response",
						"Catalog response is empty."));
			}

		}
	};

	private LocalBinder<CatalogRetrievalService> binder = null;

	public CatalogRetrievalService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<CatalogRetrievalService>(this);

		// Both receivers stay registered for the service's whole lifetime and are removed in
		// onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
				new IntentFilter("com.incentivio.sdk.services.mobilelist.broadcast_catalog"));
		LocalBroadcastManager.getInstance(this).registerReceiver(cacheCatalogBroadcastReceiver,
				new IntentFilter("com.incentivio.sdk.services.mobilelist.broadcast_cache_catalog"));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cacheCatalogBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Fetch the catalog.
	 * 
	 * @param storeID Id of a store for which catalog is needed.
     * @throws IncentivioException
     */
	public void getCatalog(String storeID) throws IncentivioException {

		// setCatalogRetrievalListener must come first, since it also assigns the request
		// identifier that replies are matched against.
		if (catalogRetrievalListener == null) {
			throw new IncentivioException(1002,
					"catalogRetrievalListener not available",
					"catalogRetrievalListener is not set");
		}

		Intent catalogIntent = new Intent(getApplicationContext(), CatalogsIntentService.class);
		catalogIntent.putExtra("request_identifier", requestIdentifier);

		if (storeID != null)
			catalogIntent.putExtra("store_id", storeID);

		startService(catalogIntent);
	}

	/**
	 * Fetches the catalogs through the cache, passing the cached checksum.
	 * Once the task is done either onSuccess or onError will be called;
	 * onSuccess receives the catalogs read from the cache.
	 *
	 * @throws IncentivioException
	 */
	public void getCacheCatalogs(String storeID) throws IncentivioException {
		if (catalogRetrievalListener == null) {
			throw new IncentivioException(1002,
					"catalogRetrievalListener not available",
					"catalogRetrievalListener is not set");
		}

		Intent catalogIntent = new Intent(getApplicationContext(), CacheCatalogIntentService.class);
		catalogIntent.putExtra("request_identifier", requestIdentifier);

		if (storeID != null) {
			this.requestedStoreID = storeID;
			catalogIntent.putExtra("store_id", storeID);
		}

		// getChecksum turns a missing checksum into "", so this extra is always a non-null string.
		catalogIntent.putExtra("checksum", getChecksum(storeID));

		startService(catalogIntent);
	}

	/**
	 * Fetch the catalog.
	 * 
	 * @throws IncentivioException
	 */
	public void getCatalog() throws IncentivioException {
		getCatalog(null);
	}

	/**
	 * Updates the cached catalogs only.
	 * On success, onSuccess is called with null instead of the catalogs.
	 */
	public void loadCatalog(String storeID) {

		Intent catalogIntent = new Intent(getApplicationContext(), CacheCatalogIntentService.class);
		catalogIntent.putExtra("request_identifier", requestIdentifier);

		catalogIntent.putExtra("update_only", true);
		// The flag is set before the service starts, so the reply that comes back already finds it
		// set.
		this.isUpdateOnly = true;

		if (storeID != null) {
			this.requestedStoreID = storeID;
			catalogIntent.putExtra("store_id", storeID);
		}

		catalogIntent.putExtra("checksum", getChecksum(storeID));

		startService(catalogIntent);
	}

	/**
	 * set the listener callback that will be called when the retrieve of catalog has either
	 * succeeded or failed.
	 * @param listener
	 */
	public void setCatalogRetrievalListener(CatalogRetrievalListener listener) {
		// A new listener gets a new identifier. Success replies to requests sent before this call
		// no longer match and are dropped.
		requestIdentifier = System.currentTimeMillis();
		catalogRetrievalListener = listener;
	}

	/**
	 * Get cached catalog
	 *
	 * @return the cached catalog.
	 */
	private CatalogResponse[] getCachedCatalogResponse(String storeId) {
		return DatabaseHelper.getDbHelper(getApplicationContext()).getStoreCatalogs(storeId);
	}

	private String getChecksum(String storeId) {
		String checkSum = DatabaseHelper.getDbHelper(getApplicationContext()).getCheckSum(storeId);
		// No cached checksum, for example a store never fetched, becomes "".
		return (null == checkSum) ? "" : checkSum;
	}
}
