/*
 * Lazily created singleton facade that owns one AdvertSdkObserverImpl and forwards registration,
 * removal, status reports and custom events to it.
 */
package com.cybenia.common.module.advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

public class AdvertSdkObserverApi {

    private static AdvertSdkObserverApi advertImpl;

    private AdvertSdkObserverImpl impl;

    public static AdvertSdkObserverApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new AdvertSdkObserverApi();
        }
        return advertImpl;
    }

    /**
     * Building the impl here means the default observers are registered on the first getInstance
     * call, which reads the SDK's application context.
     */
    private AdvertSdkObserverApi() {
        impl = new AdvertSdkObserverImpl();
    }

    public void registerAdvert(AdvertSdkObserver mAdvert) {
        impl.registerAdvert(mAdvert);
    }

    /**
     * 删除广告上报接口
     */
    public void removeAdvert(AdvertSdkObserver mAdvert) {
        impl.removeAdvert(mAdvert);
    }

    /**
     * 上报统计信息(内部使用)
     */
    public void notifyAdvertReport(Context context, AdvertStatusEnum type, Object msg) {
        impl.notifyAdvertReport(context, type, msg);
    }

    /**
     * 上报统计信息(内部使用)
     */
    public void notifyAdvertReport(AdvertStatusEnum type, Object msg) {
        // Same as the Context overload, but always uses the SDK's stored application context.
        impl.notifyAdvertReport(GameSdkImpl.getInstance().mApplicationContext, type, msg);
    }

    public void trackEvent( Context context,String eventName,String msg){
        impl.trackEvent(context,eventName,msg);
    }

}
