package com.ce.sdk.services.appconfig;

import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Receives the outcome of AppConfigService.getAppConfig: the config response on success, or the
 * failure as an IncentivioException.
 */
public interface AppConfigListener {

    void onAppConfigSuccess(AppConfigResponse appConfigResponse);

    void onAppConfigError(IncentivioException error);
}
