package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;

/**
 * Facebook features: fan page and sharing. Results come with code 0 on success.
 */
public interface IFaceBook {
    void applicationOnCreate(Application application);

    void fansHome(Activity activity, String url, IResultInfoCallBack callBack);

    /**
     * content is a URL String or a Bitmap.
     */
    void share(Activity activity, Object content, String text, IResultInfoCallBack callBack);
}
