/*
 * Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerConversionListener (not available
 * here). A plain stand-in: the interface only; AppsFlyerLib never calls it.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
