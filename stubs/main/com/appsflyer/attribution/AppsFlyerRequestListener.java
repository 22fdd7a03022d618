/*
 * Stand-in for the AppsFlyer SDK's com.appsflyer.attribution.AppsFlyerRequestListener (not
 * available here). A plain stand-in: the interface only.
 */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int code, String message);
}
