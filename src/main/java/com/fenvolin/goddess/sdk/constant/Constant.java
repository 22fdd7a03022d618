/*
 * Shared endpoint roots, CDN host, channel identifier and a version string, kept as mutable public
 * statics that callers read directly.
 */
package com.fenvolin.goddess.sdk.constant;

public class Constant {
    public static String BaseUrl="https://asia.api.example/";
     public static String BaseUrl_CENTER_TEST="https://center.sdk.example/";

    public static String CDN_HOST = "https://cdn.assets.example/";

    public static String CHANNEL_ID = "qx_nat_and";

    public static String WXCODE_VERSION = "161440";
}
