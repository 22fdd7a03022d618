/*
 * Holds the server's init response: login and registration UI switches, policy, help and password
 * page addresses, WeChat settings, a status code and message, and two notice objects. Fields are
 * filled through plain setters. parseJson builds an instance from a JSON string but reads only the
 * integer "code", so every other field keeps its default until a caller sets it.
 */
package com.cybenia.common.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResult {

    /**
     * message : 返回信息
     * code : 返回状态码
     */
     private int phoneLoginCfg = 0; // 0:初始化显示邮箱登陆 1:显示手机号登陆
    /*新的自动注册项*/
    private int regAutoPwdCfg;// 自动注册时是否自动输入密码 0:不自动输入 1:自动输入密码
    private int regUiCfg;// 自动注册时是否显示注册页面 0:不显示注册页面,直接提交 1:显示注册页面

    private String agreementUrl;// 用户协议
    private String secretUrl;// 隐私协议
    private String wxAppName;// 微信appname
    private String wxCode;// 微信状态码
    private String helpUrl;// 帮助页地址
    private String forgetUrl;// 忘记密码页地址

    private int code;
    private String message;

    /**
     * prompt and userSft are public fields with no accessors, and parseJson does not set them.
     */
    public String prompt;
    public int userSft;

    /**
     * Both notices stay null until their setters run; parseJson never fills them.
     */
    private LoginNotice loginNotice;
    private InitNotice initNotice;


    public InitNotice getInitNotice() {
        return initNotice;
    }

    public void setInitNotice(InitNotice initNotice) {
        this.initNotice = initNotice;
    }

    public LoginNotice getLoginNotice() {
        return loginNotice;
    }

    public void setLoginNotice(LoginNotice loginNotice) {
        this.loginNotice = loginNotice;
    }

    public int getPhoneLoginCfg() {
        return phoneLoginCfg;
    }

    public void setPhoneLoginCfg(int phoneLoginCfg) {
        this.phoneLoginCfg = phoneLoginCfg;
    }


    public int getRegAutoPwdCfg() {
        return regAutoPwdCfg;
    }

    public void setRegAutoPwdCfg(int regAutoPwdCfg) {
        this.regAutoPwdCfg = regAutoPwdCfg;
    }

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public void setRegUiCfg(int regUiCfg) {
        this.regUiCfg = regUiCfg;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getSecretUrl() {
        return secretUrl;
    }

    public void setSecretUrl(String secretUrl) {
        this.secretUrl = secretUrl;
    }

    public String getWxAppName() {
        return wxAppName;
    }

    public void setWxAppName(String wxAppName) {
        this.wxAppName = wxAppName;
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }



    /**
     *  {"message":"successful","data":{"gift":1,"log":1,"report":1},"code":1,"netTime":1586241184321}
     */
    public static InitResult parseJson(String jsonStr){
        // The result stays null unless the JSONObject is built successfully.
        InitResult initResult = null;
        // Null or empty input returns null before any parsing.
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }
        // For malformed text, the JSONObject constructor throws before initResult is assigned, so
        // null comes back. For valid JSON without an integer "code", getInt throws after
        // assignment, so an instance with code 0 is returned. For the sample in the Javadoc, code
        // becomes 1 and the data block is ignored.
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            initResult = new InitResult();

            // 这里没有errMsg
            initResult.setCode(jsonObject.getInt("code"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return initResult;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getForgetUrl() {
        return forgetUrl;
    }

    public void setForgetUrl(String forgetUrl) {
        this.forgetUrl = forgetUrl;
    }
}
