/*
 * Holds one user's login session in public fields and converts it to and from a compact JSON
 * object keyed by single letters. buildJson and parseJson use the same key for each field, so an
 * object written by one can be read back by the other. lastLoginTime and uuid are not part of that
 * JSON; they live only in the object and in toString.
 */
package com.cybenia.user;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户Session信息
 */
public class Session implements Serializable, JsonParseInterface {
    private static final long serialVersionUID = 2L;
    public int sessionId = 0;
    public String cpUserId;
    public String userName;  //厂商游戏账号
    public String password;
    public int loginType;  //0点击游戏登录，1自动登录
    public String timestamp;
    public String key;  //在线key
    public String sign;  //平台登录后cp服登录秘钥
    public long lastLoginTime;
    public long reg_time;
    public String uuid;

    @Override
    public String toString() {
        // loginType is printed under the label autoLogin, not under its field name.
        return "Session{" +
                "sessionId=" + sessionId +
                ", cpUserId='" + cpUserId + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", autoLogin=" + loginType +
                ", timestamp='" + timestamp + '\'' +
                ", key='" + key + '\'' +
                ", sign='" + sign + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", reg_time=" + reg_time +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    /**
     * Returns null instead of throwing when a put fails. A null string field is left out of the
     * object, because org.json drops a key whose value is null; parseJson then reads that missing
     * key back as null.
     */
    @Override
    public JSONObject buildJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", sessionId);
            jsonObject.put("b", userName);
            jsonObject.put("c", password);
            jsonObject.put("f", loginType);
            jsonObject.put("g", timestamp);
            jsonObject.put("h", key);
            jsonObject.put("i", sign);
            jsonObject.put("l", reg_time);
            jsonObject.put("n", cpUserId);
            return jsonObject;
        } catch (JSONException ew) {
            ew.printStackTrace();
        }
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null argument leaves every field unchanged.
        if (jsonObject == null) return;
        try {
            // isNull is true both for an absent key and for a JSON null, so either case resets the
            // field to 0 or null rather than keeping its old value. Fields are set in order; if
            // one value cannot be converted, the exception stops the sequence, later fields keep
            // their previous values, and the error is only printed.
            sessionId = jsonObject.isNull("a") ? 0 : jsonObject.getInt("a");
            userName = jsonObject.isNull("b") ? null : jsonObject.getString("b");
            password = jsonObject.isNull("c") ? null : jsonObject.getString("c");
            loginType = jsonObject.isNull("f") ? 0 : jsonObject.getInt("f");
            timestamp = jsonObject.isNull("g") ? null : jsonObject.getString("g");
            key = jsonObject.isNull("h") ? null : jsonObject.getString("h");
            sign = jsonObject.isNull("i") ? null : jsonObject.getString("i");
            reg_time = jsonObject.isNull("l") ? 0 : jsonObject.getLong("l");
            cpUserId = jsonObject.isNull("n") ? null : jsonObject.getString("n");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShortName() {
        return "b";
    }
}
