/*
 * Lets callers hold an IReport without null checks. When ReportSDKFactory.getChannel answers null,
 * this object stands in, accepting any arguments, null included, and ignoring them.
 */
package com.cybenia.data.report;

import android.app.Activity;

import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

/**
 * Used when no report channel is registered: every report is a no-op.
 */
public class ReportSDKEmpty implements IReport {

    /**
     * A public no-argument constructor, so the fallback can be created directly with new.
     */
    public ReportSDKEmpty() {
    }

    @Override
    public void reportProductClick(Activity activity, OrderInfo orderInfo) {
    }

    @Override
    public void reportClickToPay(Activity activity, OrderInfo orderInfo) {
    }

    @Override
    public void reportExit(Activity activity) {
    }

    @Override
    public void reportLoginRole(Activity activity, RoleData roleData) {
    }

    @Override
    public void reportCreateRole(Activity activity, RoleData roleData) {
    }
}
