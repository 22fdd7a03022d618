/*
 * Reporter contract: one call per advert status with a payload of any type, and one per named
 * track event with its data as JSON text.
 */
package com.cybenia.common.module.advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;

/**
 * One advert/attribution reporter (AppsFlyer, Firebase).
 */
public interface AdvertSdkObserver {

    void reportAdvertEvent(Context context, AdvertStatusEnum advertStatusEnum, Object object);

    void reportTrackEvent(Context context, String eventName, String json);
}
