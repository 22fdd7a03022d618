/*
 * Pair of account name and password that is fixed at construction and turned into a two-key JSON
 * object by toJson. The key names are public constants.
 */
package com.cybenia.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved account of the account login list.
 */
public class UserInfo {
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_USER_PASSWORD = "userPassword";

    private String userName;
    private String userPassword;

    public UserInfo(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    /**
     * JSON object text, e.g. {"userName":"ABC123","userPassword":"pwd123"}.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null name or password is left out of the output, because put with a null value
            // removes the key.
            jsonObject.put(KEY_USER_NAME, userName);
            jsonObject.put(KEY_USER_PASSWORD, userPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
