package com.cybenia.common.feature;

import android.app.Activity;
import android.content.Context;

/**
 * 广告变现接口
 */
public interface IAdMonetize {


    void initSDK(Context context);
    /**
     * A second init entry point beside initSDK; it also takes only a Context and returns nothing.
     */
    void  initAcSDK(Context  context);

    /**
     * 变现可以创建广告展示类
     * @param activity 展示广告所需要的activity
     * @param adInfo 返回广告变现需要的信息【包含广告key】
     * @param listener 回调监听广告事件
     * @return 广告展示视图
     */
    ATAdvertView CreateAdvert(Activity activity, QxAdInfo adInfo, OnAtAdvertListener listener);
}
