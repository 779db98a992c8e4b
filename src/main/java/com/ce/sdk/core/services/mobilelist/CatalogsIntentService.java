/*
 * Fetches one store's catalogs with an unauthenticated GET and broadcasts the decoded array under
 * the "response" key. The query carries the language, the local date, the client id, the store id
 * and a flag that asks for child elements. A successful reply also echoes the start intent's
 * request identifier, so a listener can match the reply to its request. Error replies carry only
 * error extras, with no identifier. Generic failures additionally carry exception_code.
 */
package com.ce.sdk.core.services.mobilelist;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.CommonUtils;
import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.client.RestTemplate;

/**
 * Fetches the store's catalogs fresh from the server, with no cache, and broadcasts them on the
 * action CatalogRetrievalService listens to, echoing the caller's request identifier.
 */
public class CatalogsIntentService extends IntentService {

    public CatalogsIntentService() {
        super("CatalogsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();

        // The map's keys fill the same-named {…} placeholders in the URL below, and RestTemplate
        // encodes each value. A store id containing spaces or ampersands therefore stays a single
        // query parameter.
        Map<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("lang_code", SDKContext.getContextInstance().getLanguageCode());
        urlVariables.put("local_date", CommonUtils.generateLocalDate());
        urlVariables.put("client_id", SDKContext.getContextInstance().getClientId());
        // The extra keys come from CacheCatalogIntentService, so the caller and this service agree
        // on their names.
        urlVariables.put("store_id", intent.getStringExtra(CacheCatalogIntentService.STORE_ID_DATA_KEY));
        urlVariables.put("includeChildElements", "true");

        final String requestCatalogUrl = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() + "/catalogs" +
                "?langCode={lang_code}&localDate={local_date}&clientId={client_id}&storeId={store_id}&includeChildElements={includeChildElements}";

        // Listeners register for this literal action string; this class defines no constant for
        // it.
        Intent replyIntent = new Intent().setAction("com.incentivio.sdk.services.mobilelist.broadcast_catalog");
        try {
            CatalogResponse[] catalogs = restTemplate.getForObject(requestCatalogUrl, CatalogResponse[].class, urlVariables);
            replyIntent.putExtra("response", catalogs);
            // The identifier defaults to 0 when the start intent lacks it. It is copied only on
            // success, because this line is never reached once the GET throws.
            replyIntent.putExtra(CacheCatalogIntentService.REQUEST_IDENTIFIER_KEY,
                    intent.getLongExtra(CacheCatalogIntentService.REQUEST_IDENTIFIER_KEY, 0));
        } catch (IncentivioRestClientException e) {
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
            // By default getLocalizedMessage returns the same text as getMessage, so
            // exception_code usually repeats the exception extra.
            replyIntent.putExtra("exception_code", e.getLocalizedMessage());
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
