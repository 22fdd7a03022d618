/*
 * The contract a report channel implements. Each method receives the Activity the event happened
 * in, plus the order or role it concerns where there is one; exit carries only the Activity.
 */
package com.cybenia.data.report;

import android.app.Activity;

import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

/**
 * Data report channel for purchase steps, exit and role events.
 */
public interface IReport {

    void reportProductClick(Activity activity, OrderInfo orderInfo);

    void reportClickToPay(Activity activity, OrderInfo orderInfo);

    void reportExit(Activity activity);

    void reportLoginRole(Activity activity, RoleData roleData);

    void reportCreateRole(Activity activity, RoleData roleData);
}
