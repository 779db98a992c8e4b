/*
 * Fetches a store's compressed catalogs from the server and broadcasts them locally. When the
 * server's checksum differs from the one the caller holds, it also rewrites that store's rows in
 * an on-device ORMLite cache. Each catalog is saved as Jackson JSON and split across several rows
 * when it is longer than CHARACTER_LIMIT characters. When the store table already holds
 * CACHE_LIMIT rows, one store and its catalogs are removed before the write. Callers pass a store
 * id, their checksum and a request identifier, and get the identifier back so they can match the
 * reply. Failures arrive as is_error extras on the same broadcast.
 */
package com.ce.sdk.core.services.mobilelist;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.CommonUtils;
import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.mobilelist.CacheCatalogs;
import com.incentivio.sdk.data.jackson.mobilelist.CacheStoreCatalogs;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CacheCatalogIntentService extends IntentService {


    /**
     * Intent extra keys: the caller supplies the store id, the checksum of its cached copy and a
     * request identifier that is echoed back in the reply.
     */
    public static final String STORE_ID_DATA_KEY = "store_id";
    public static final String REQUEST_IDENTIFIER_KEY = "request_identifier";
    /**
     * Longest JSON kept in one cache row. A longer catalog is cut into pieces of this size, and
     * each piece is saved as its own row flagged as exceeding the limit.
     */
    public static final int CHARACTER_LIMIT = 2000000;
    public static final String CHECKSUM_KEY="checksum";
    public static final String UPDATE_ONLY_FLAG = "update_only";
    /**
     * Number of stores the cache holds before one is evicted. The check below is an equality, so
     * eviction runs only when the count is exactly this value.
     */
    public static final int CACHE_LIMIT = 5;

    public CacheCatalogIntentService() {
        super("CatalogsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final RestTemplate restTemplate = RestTemplateFactory
                .getRestTemplateForUnAuthEndPoints();

        // Defaults to 0 when the caller sets no identifier; the value is only copied into the
        // reply so the caller can match it.
        long requestIdentifier = intent.getLongExtra(
                REQUEST_IDENTIFIER_KEY, 0);

        String storeId = intent.getStringExtra(STORE_ID_DATA_KEY);
        String oldChecksum = intent.getStringExtra(CHECKSUM_KEY);

        // RestTemplate fills each {name} placeholder in the URL from this map, so the keys here
        // must match the placeholder names in the query string.
        Map<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("lang_code", SDKContext.getContextInstance().getLanguageCode());
        urlVariables.put("local_date", CommonUtils.generateLocalDate());
        urlVariables.put("client_id", SDKContext.getContextInstance().getClientId());
        urlVariables.put("store_id", storeId);
        urlVariables.put("includeChildElements", "true");
        urlVariables.put("checksum", oldChecksum);

        final String requestCatalogUrl = SDKContext.getContextInstance().getBaseUrl()+SDKContext.getContextInstance().getBaseApiName()+"/cachedcatalogs/compressed" +
                "?langCode={lang_code}&localDate={local_date}&clientId={client_id}&storeId={store_id}&includeChildElements={includeChildElements}&checksum={checksum}";

        // This reply is broadcast on every path, success or failure, so listeners always hear
        // back.
        Intent replyIntent = new Intent().setAction(
                "com.incentivio.sdk.services.mobilelist.broadcast_cache_catalog");

        ResponseEntity<CatalogResponse[]> responseEntity = null;
        CatalogResponse[] catalogResponseCodes = null;

        ObjectMapper mapper = new ObjectMapper();


        try {

            responseEntity = restTemplate.getForEntity(requestCatalogUrl,
                    CatalogResponse[].class, urlVariables);

            catalogResponseCodes = responseEntity.getBody();

            // The fetched catalogs and the identifier go into the reply before any database work.
            // They are still delivered if the cache write below throws, and in that case the reply
            // also carries is_error.
            replyIntent.putExtra("response",
                    catalogResponseCodes);

            replyIntent.putExtra(REQUEST_IDENTIFIER_KEY,
                    requestIdentifier);

            DatabaseHelper databaseHelper = null;

            String checksumKey = "";
            // The new checksum is the first value of this response header.
            if (responseEntity.getHeaders().get("incentivio-catalog-checksum") != null) {
                checksumKey = responseEntity.getHeaders().get("incentivio-catalog-checksum").get(0);
            }


            // The cache is rewritten only when the server's checksum differs from the caller's.
            // The caller must pass a checksum extra, because equals is called on it.
            if(!oldChecksum.equals(checksumKey)){

                // The helper is released in the finally block below, even when a DAO call throws.
                databaseHelper = DatabaseHelper.getDbHelper(getApplicationContext());
                try {
                Dao<CacheStoreCatalogs, Long> cacheStoreCatalogDao = databaseHelper.getDao();
                Dao<CacheCatalogs, Long> cacheCatalogDao = databaseHelper.getCatalogDao();
                List<CacheCatalogs> cacheCatalogsList = new ArrayList<>();

                for (CatalogResponse response:catalogResponseCodes) {
                    // The catalog id is serialized with Jackson as well, so a string id is stored
                    // with its JSON quotes and has to be looked up in that same form.
                    String catalogJson = mapper.writeValueAsString(response);
                    String catalogId = mapper.writeValueAsString(response.getCatalogId());
                    // The comparison is strict, so a JSON of exactly 2,000,000 characters stays in
                    // one row. Example: 4,500,000 characters become three rows of 2,000,000,
                    // 2,000,000 and 500,000 characters, added in order and all sharing one catalog
                    // id.
                    if(catalogJson.length()>CHARACTER_LIMIT) {
                        List<String> strings = getCatalogJsonSpiteArray(catalogJson);
                        for (int i = 0; i<strings.size(); i++) {
                            CacheCatalogs cacheCatalogs = new CacheCatalogs();
                            cacheCatalogs.setCharacterLimitExceed(true);
                            cacheCatalogs.setCatalogId(catalogId);
                            cacheCatalogs.setCatalogJson(strings.get(i));
                            cacheCatalogsList.add(cacheCatalogs);
                        }
                    }else{
                        CacheCatalogs cacheCatalogs = new CacheCatalogs();
                        cacheCatalogs.setCatalogJson(catalogJson);
                        cacheCatalogs.setCharacterLimitExceed(false);
                        cacheCatalogs.setCatalogId(catalogId);
                        cacheCatalogsList.add(cacheCatalogs);
                    }
                }

                CacheCatalogs[] catalogs = cacheCatalogsList.toArray(new CacheCatalogs[cacheCatalogsList.size()]);

                // Evict the oldest cached store once the cache is full
                if(cacheStoreCatalogDao.countOf() == CACHE_LIMIT){
                    // Takes whichever row the unconditioned query returns first, then deletes that
                    // store row and every catalog row whose cacheStoreCatalogs_id equals its store
                    // id.
                    CacheStoreCatalogs cacheStoreCatalog = cacheStoreCatalogDao.queryForFirst(cacheStoreCatalogDao.queryBuilder().prepare());
                    String storeId_temp = cacheStoreCatalog.getStoreId();
                    DeleteBuilder<CacheStoreCatalogs, Long> deleteStoreBuilder= cacheStoreCatalogDao.deleteBuilder();
                    deleteStoreBuilder.where().eq("storeId", storeId_temp);
                    deleteStoreBuilder.delete();

                    DeleteBuilder<CacheCatalogs, Long> deleteCatalogBuilder= cacheCatalogDao.deleteBuilder();
                    deleteCatalogBuilder.where().eq("cacheStoreCatalogs_id", storeId_temp);
                    deleteCatalogBuilder.delete();
                }

                // Existing rows for this store are looked up before the new store row is created,
                // so the size check below sees only what was cached earlier.
                QueryBuilder<CacheStoreCatalogs, Long> storeForeignBuilder = cacheStoreCatalogDao.queryBuilder();
                storeForeignBuilder.where().eq("storeId", storeId);
                List<CacheStoreCatalogs> cacheList = storeForeignBuilder.query();


                // Every object added to this ORMLite foreign collection is inserted into the
                // catalog table and linked to the parent. For that reason the parent row is
                // created first, just below.
                final ForeignCollection<CacheCatalogs> catalogs_temp = cacheStoreCatalogDao.getEmptyForeignCollection("catalogs");
                CacheStoreCatalogs storeCatalogs = new CacheStoreCatalogs();
                storeCatalogs.setCatalogs(catalogs_temp);
                storeCatalogs.setStoreId(storeId);
                storeCatalogs.setChecksum(checksumKey);
                try {
                    // Any exception from create falls back to createOrUpdate, so the store row is
                    // still written.
                    cacheStoreCatalogDao.create(storeCatalogs);
                }catch (Exception e){
                    cacheStoreCatalogDao.createOrUpdate(storeCatalogs);
                }

                // Old catalog rows for this store are deleted before the new ones are added. In
                // the reverse order, this delete would also remove the fresh rows.
                if(cacheList.size()>0){
                    DeleteBuilder<CacheCatalogs, Long> deleteCatalogBuilder= cacheCatalogDao.deleteBuilder();
                    deleteCatalogBuilder.where().eq("cacheStoreCatalogs_id", storeId);
                    deleteCatalogBuilder.delete();
                }

                // Adding each catalog to the foreign collection is what writes its row. The store
                // id is copied onto every chunk so the chunks can be queried by store.
                for (CacheCatalogs c:catalogs) {
                    c.setCacheStoreCatalogs(storeCatalogs);
                    c.setStoreId(storeCatalogs.getStoreId());
                    catalogs_temp.add(c);
                }
                } finally {
                    DatabaseHelper.releaseDatabaseHelper();
                }
            }


        } catch (IncentivioRestClientException e) {
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code",e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message",e.getIncentivioMessage());
        }catch (Exception e) {
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception",e.getMessage());
            replyIntent.putExtra("exception_code",e.getLocalizedMessage());
        }

        // Sent in every outcome, including REST and database failures.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }

    // Splits the JSON into chunks of at most CHARACTER_LIMIT characters
    public List<String> getCatalogJsonSpiteArray(String data) {
        // Each pass takes CHARACTER_LIMIT characters from startIndex, or the remainder when that
        // many are not left. Example: a 4,000,000-character input gives [0, 2,000,000) and then
        // the last 2,000,000 characters as the remainder. An empty string yields an empty list.
        List<String> strings = new ArrayList<>();
        int endIndex = CHARACTER_LIMIT;
        for (int startIndex = 0; startIndex < data.length(); startIndex += CHARACTER_LIMIT) {
            if(endIndex < data.length())
            strings.add(data.substring(startIndex, endIndex));
            else strings.add(data.substring(startIndex));
            // startIndex still holds this pass's start here, so adding twice the limit gives the
            // end of the next chunk, which is next start plus the limit.
            endIndex = startIndex + CHARACTER_LIMIT * 2;
        }
        return strings;
    }

}
