package com.cybenia.common.module.advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;

/**
 * Holds the reporters and hands each event to all of them.
 */
public interface AdvertSdkObserverable {

    void registerAdvert(AdvertSdkObserver mAdvert);

    void removeAdvert(AdvertSdkObserver mAdvert);

    void notifyAdvertReport(Context context, AdvertStatusEnum type, Object msg);

    void trackEvent(Context context, String eventName, String msg);
}
