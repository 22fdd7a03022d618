/*
 * Process-wide, lazily created holder of init settings: share texts and links, payment channel
 * switches, floating-view flags, update instructions, report and logging options, and a JSON map
 * of pay types. Every field is public and mutable, so readers see whatever the last writer stored.
 */
package com.cybenia.common.model;

import org.json.JSONObject;

public class InitResultInfo {
    public boolean logDebug;
    public String shareTitle;
    public String shareImage;
    public String shareInvitation;
    public String shareUrl;
    public String shareFansUrl;
    public String webPay;
    public boolean cutPay;
    public boolean payerMax;
    public boolean unionPayQrcode;
    public boolean unionPayOnline;
    public boolean goGame;
    public boolean silentLogin;
    public boolean sandBoxMode;
    public boolean google;
    public boolean myCardPay;
    public boolean raZer;
    public boolean misPay = false;
    public boolean rustorePay = false;
    public boolean paypal = false;
    public boolean xiaomiPay = false;
    public boolean samsungPay = false;
    /**
     * This is a boxed Boolean, so it stays null until assigned, unlike the primitive flags, which
     * start false.
     */
    public Boolean float_pay_status; // 浮标充值开启状态
    public boolean showFloatView;
    public boolean showFloatKFView;
    public int updateLevel = 0; // 0：不更新 1：强制更新 2：版本更新
    public int updateWay = -1; // 0：游戏自动更新 1：SDK更新  3:不调用 -
    public String updateMsg = ""; // 更新描述
    public String updateUrl = ""; // 更新包地址
    public String reportType = "0"; // 上报方式
    public String switch_cipher = "/debugAld"; //日志加密密匙
    private static InitResultInfo initResultInfo;
    public int show_appraise= 0;//是否开启应用内好评
    public JSONObject payTypes; //支付渠道
    private InitResultInfo(){

    }
    /**
     * The first call creates the instance and later calls return that same object, with no
     * locking.
     */
    public static InitResultInfo getInstance(){
        if(initResultInfo == null){
            initResultInfo = new InitResultInfo();
        }
        return initResultInfo;
    }


}
