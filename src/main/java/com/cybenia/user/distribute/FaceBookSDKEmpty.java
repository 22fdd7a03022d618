/*
 * IFaceBook that does no Facebook work. fansHome hands the URL to any app that handles ACTION_VIEW
 * and reports code 0 or -1, while share always reports -1. Each method answers its callback once,
 * before returning.
 */
package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.futils.FLogger;

/**
 * Used when no Facebook SDK is registered: the fan page opens in the browser, sharing is not
 * available.
 */
public class FaceBookSDKEmpty implements IFaceBook {

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void fansHome(Activity activity, String url, IResultInfoCallBack callBack) {
        ResultInfo result = new ResultInfo();
        // Starts as failure and becomes 0 only after startActivity returns without throwing.
        result.code = -1;
        if (TextUtils.isEmpty(url)) {
            result.msg = "no url";
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                result.code = 0;
            } catch (ActivityNotFoundException e) {
                FLogger.d("fansHome no browser: " + e.getMessage());
                result.msg = "no browser";
            }
        }
        // Reached on every path, so the caller always gets a reply. On success msg stays unset.
        callBack.onResult(result);
    }

    @Override
    public void share(Activity activity, Object content, String text, IResultInfoCallBack callBack) {
        ResultInfo result = new ResultInfo();
        result.code = -1;
        result.msg = "share not supported";
        callBack.onResult(result);
    }
}
