/*
 * Provides one shared ATAdvertManager that forwards SDK initialisation and advert creation to the
 * IAdMonetize held in adMonetizeOberver. The first getInstance call builds it. Its constructor
 * reads TOPON_APPID from the config file through GameSdkImpl's application context, so that
 * context must already be set before that first call. Every public method is a plain pass-through,
 * so results come straight from the delegate, including a null advert from ATAdvertEmpty.
 */
package com.cybenia.common.distribute.admonetize;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cybenia.common.feature.ATAdvertView;
import com.cybenia.common.feature.IAdMonetize;
import com.cybenia.common.feature.OnAtAdvertListener;
import com.cybenia.common.feature.QxAdInfo;
import com.cybenia.common.util.ConfigINIUtil;
import com.cybenia.sdk.GameSdkImpl;

public class ATAdvertManager {


    private static ATAdvertManager atAdvertManager;
    // No ad backend is part of this program, so an app id alone also gets the empty one.
    private IAdMonetize adMonetizeOberver = new ATAdvertEmpty();

    public static ATAdvertManager getInstance() {
        if (atAdvertManager == null) {
            atAdvertManager = new ATAdvertManager();
        }
        return atAdvertManager;
    }

    private ATAdvertManager() {
        String topon_appid = ConfigINIUtil.readConfigFromFile(GameSdkImpl.getInstance().mApplicationContext,
                "TOPON_APPID", "");
        if ( TextUtils.isEmpty(topon_appid)) {
            adMonetizeOberver = new ATAdvertEmpty();
        }
        
    }


    /**
     * Kept for older callers; initAcSDK is the variant documented to take an Activity context.
     */
    @Deprecated
    public void initSDK(Context context) {
        adMonetizeOberver.initSDK(context);
    }

    /**
     * @param context Activity context
     */
    public void initAcSDK(Context context) {
        adMonetizeOberver.initAcSDK(context);
    }

    public ATAdvertView CreateAdvert(Activity context, QxAdInfo qxAdInfo, OnAtAdvertListener onLoadListener) {
        return adMonetizeOberver.CreateAdvert(context, qxAdInfo, onLoadListener);
    }

}
