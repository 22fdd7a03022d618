/*
 * Abstract ad handle: callers load it with a Context and check readiness, overall or per category.
 * They then show it, optionally with a category and scene or with a listener.
 */
package com.cybenia.common.feature;

import android.content.Context;

/**
 * 广告展示视图
 */
public abstract class ATAdvertView {

    public abstract void load(Context context);

    public abstract boolean isReady();

    public abstract boolean isReady(String category);

    public abstract void show();

    public abstract void show(String category, String scene);

    public abstract void show(OnAtAdvertListener listener);

}
