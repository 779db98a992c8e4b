/*
 * Fetches catalogs through CatalogRetrievalService, fresh from the backend and through the local
 * cache kept by DatabaseHelper. The cache stores a checksum per store and refreshes its copy only
 * when the server's checksum differs. Tests change the backend's live data to force that refresh
 * and to add stores.
 */
package com.ce.sdk.services.mobilelist;

import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.database.DatabaseHelper;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Catalogs fresh (getCatalog through CatalogsIntentService) and cached (getCacheCatalogs
 * and loadCatalog through CacheCatalogIntentService and DatabaseHelper).
 */
public class CatalogRetrievalServiceTest extends BackendTest {

    private CatalogRetrievalService service;
    private CatalogResponse[] catalogs;
    /**
     * loadCatalog answers with no catalogs, so a separate flag records that onSuccess ran at all.
     */
    private boolean answered;
    private IncentivioException error;

    @Before
    public void bindService() throws Exception {
        service = bind(CatalogRetrievalService.class);
        service.setCatalogRetrievalListener(new CatalogRetrievalListener() {
            public void onSuccess(CatalogResponse[] response) { catalogs = response; answered = true; }
            public void onError(IncentivioException exception) { error = exception; }
        });
    }

    private ArrayNode serverCatalogs(String storeId) {
        // Gives the backend's live node, so edits to it change what the server serves next.
        return (ArrayNode) backend.data().get("catalogs").get(storeId);
    }

    @Test
    public void aFreshCatalogComesFromTheServer() throws Exception {
        service.getCatalog("store-1");
        run();
        assertEquals(2, catalogs.length);
        assertEquals("lunch", catalogs[0].getCatalogId());
        assertEquals("Drinks", catalogs[1].getName());
    }

    @Test
    public void anUnknownStoreGivesTheServersCode() throws Exception {
        service.getCatalog("store-9");
        run();
        assertEquals(1004, error.getErrorCode());
        assertEquals("STORE_NOT_FOUND", error.getErrorMessage());
    }

    @Test
    public void cachedCatalogsAreKeptUntilTheServersChecksumChanges() throws Exception {
        service.getCacheCatalogs("store-1");
        run();
        assertEquals("lunch", catalogs[0].getCatalogId());
        // The first cached fetch stores the server's checksum for store-1.
        String checksum = DatabaseHelper.getDbHelper(app).getCheckSum("store-1");
        assertNotNull(checksum);

        // Same checksum: the server sends nothing, the cache answers.
        service.getCacheCatalogs("store-1");
        run();
        assertEquals(2, catalogs.length);
        assertEquals(checksum, DatabaseHelper.getDbHelper(app).getCheckSum("store-1"));

        ((ObjectNode) serverCatalogs("store-1").get(0)).put("name", "Lunch specials");
        service.getCacheCatalogs("store-1");
        run();
        assertEquals("Lunch specials", catalogs[0].getName());
        assertEquals(2, catalogs.length);
        // The stored checksum is replaced by the new one.
        assertTrue(!checksum.equals(DatabaseHelper.getDbHelper(app).getCheckSum("store-1")));
    }

    @Test
    public void loadCatalogUpdatesTheCacheAndAnswersWithoutCatalogs() throws Exception {
        service.loadCatalog("store-2");
        run();
        assertTrue(answered);
        assertNull(catalogs);
        // The catalogs are written to the cache even though the listener receives none.
        assertEquals("breakfast", DatabaseHelper.getDbHelper(app).getStoreCatalogs("store-2")[0].getCatalogId());
    }

    @Test
    public void atMostFiveStoresAreCached() throws Exception {
        // store-4 to store-6 get copies of store-3's catalogs, so six stores can be cached.
        for (int i = 4; i <= 6; i++) {
            backend.data().with("catalogs").set("store-" + i, serverCatalogs("store-3").deepCopy());
        }
        for (int i = 1; i <= 6; i++) {
            service.getCacheCatalogs("store-" + i);
            run();
        }
        DatabaseHelper db = DatabaseHelper.getDbHelper(app);
        // Caching six stores leaves five rows; store-1, cached first, is the one removed, with its
        // checksum.
        assertEquals(5, db.getDao().countOf());
        assertNull(db.getCheckSum("store-1"));
        assertNull(db.getStoreCatalogs("store-1"));
        // store-6 holds the copied store-3 catalogs, whose first is "dinner".
        assertEquals("dinner", db.getStoreCatalogs("store-6")[0].getCatalogId());
    }
}
