/*
 * Fallback IAdMonetize that does nothing: both init calls return immediately and CreateAdvert
 * returns null, so callers must handle a missing ATAdvertView.
 */
package com.cybenia.common.distribute.admonetize;

import android.app.Activity;
import android.content.Context;

import com.cybenia.common.feature.ATAdvertView;
import com.cybenia.common.feature.IAdMonetize;
import com.cybenia.common.feature.OnAtAdvertListener;
import com.cybenia.common.feature.QxAdInfo;

public class ATAdvertEmpty implements IAdMonetize {
    @Override
    public void initAcSDK(Context context) {

    }

    @Override
    public void initSDK(Context context) {

    }

    @Override
    public ATAdvertView CreateAdvert(Activity context, QxAdInfo qxAdInfo, OnAtAdvertListener onLoadListener) {
        return null;
    }
}
