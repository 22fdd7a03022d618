/*
 * Keeps an ordered list of ad-report observers and fans each status report or tracked event out to
 * all of them in registration order. The constructor seeds the list with the FireBaseAdvertApi and
 * AppFlyerAdvertApi instances when the ADVERT_REPORT_SWITCH config value equals "true".
 */
package com.cybenia.common.module.advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.module.advert.impl.AppFlyerAdvertApi;
import com.cybenia.common.module.advert.impl.FireBaseAdvertApi;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;

import java.util.ArrayList;
import java.util.List;

public class AdvertSdkObserverImpl implements AdvertSdkObserverable {

    private List<AdvertSdkObserver> mListAdvert;
    private static boolean isAdvertPackage;

    public AdvertSdkObserverImpl() {
        mListAdvert = new ArrayList<>();
        isAdvertPackage = true;
        if (Utils.ConfigUtil.readConfigFromFile(GameSdkImpl.getInstance().mApplicationContext,"ADVERT_REPORT_SWITCH", "true").equals("true")) {
            registerAdvert(FireBaseAdvertApi.getInstance());
            registerAdvert(AppFlyerAdvertApi.getInstance());
        }
    }

    @Override
    public void registerAdvert(AdvertSdkObserver mAdvert) {
        // Nulls are skipped but duplicates are not, so an observer registered twice receives every
        // report twice.
        if (mAdvert != null) {
            mListAdvert.add(mAdvert);
        }
    }

    @Override
    public void removeAdvert(AdvertSdkObserver mAdvert) {
        // List.remove drops only the first equal entry, and an observer that was never registered
        // leaves the list unchanged.
        if (!mListAdvert.isEmpty()) {
            mListAdvert.remove(mAdvert);
        }
    }
    @Override
    public void notifyAdvertReport(Context context, AdvertStatusEnum type, Object msg) {
        // The empty check only skips the loop; with no observers nothing is sent.
        if (!mListAdvert.isEmpty()) {
            for (AdvertSdkObserver mAdvertSdkItem : mListAdvert) {
                mAdvertSdkItem.reportAdvertEvent(context, type, msg);
            }
        }
    }

    @Override
    public void trackEvent(Context context, String eventName, String msg) {
        FLogger.d( "额外上报事件：" + eventName);
        if (!mListAdvert.isEmpty()) {
            for (AdvertSdkObserver mAdvertSdkItem : mListAdvert) {
                mAdvertSdkItem.reportTrackEvent(context,eventName, msg);
            }
        }
    }
}
