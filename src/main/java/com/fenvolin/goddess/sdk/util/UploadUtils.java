/*
 * Defines the event-reporting entry points the SDK calls at game milestones such as login, level
 * change, purchase, registration, role creation and tutorial completion, each taking the current
 * Activity plus event details. Every method body here is empty, so each call returns at once and
 * the values passed are not used.
 */
package com.fenvolin.goddess.sdk.util;

import android.app.Activity;

public class UploadUtils {
    public static void setAppsFlyerId(String customer_id) {
    }

    private static void uploadAppsFlyer(Activity mAct, String eventKey,
                                        String eventValue, String eventType) {
    }

    /**
     * 初始化
     */
    public static void init(Activity mAct) {
    }

    /**
     * 游戏登录成功后上传
     */
    public static void uploadGameLoginSuccess(Activity mAct) {
    }

    /**
     * 角色等级成功提升后上传
     */
    public static void uploadLevel(Activity mAct, String level) {
    }

    /**
     * 支付成功后上传
     */
    public static void uploadPurchased(Activity mAct, String amount,
                                       String level, String orderNum) {
    }

    /**
     * SDK登陆成功后上传
     */
    public static void uploadSDKLoginSuccess(Activity mAct, String eventKey,
                                             String eventValue, String eventType) {
    }

    /**
     * 游戏账号注册成功后上传
     */
    public static void uploadRegister(Activity mAct, String eventKey,
                                      String eventValue, String eventType, String register_method) {
    }

    /**
     * 角色创建时完成调用
     */
    public static void uploadRole(Activity mAct, String event_key, String event_value) {
    }

    public static void uploadTutorial(Activity mAct) {
    }
}
