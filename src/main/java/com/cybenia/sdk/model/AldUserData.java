/*
 * Holds the current SDK login for the game; setters write straight into the single instance. Only
 * userId, sign, timestamp, userName and channel have getters. Outside code can set cp_user_id,
 * open_id, ext and openType but cannot read them back, and toString prints every field except sign
 * and ext.
 */
package com.cybenia.sdk.model;

/**
 * The logged-in SDK user handed to the game on login success. One instance per process; every
 * login overwrites its fields.
 */
public class AldUserData {
    private String userId;
    private String sign;
    private String timestamp;
    private String userName;
    private String cp_user_id;
    private String open_id;
    private String channel;
    private String ext;
    /**
     * A plain int with no named values here; it reads 0 until setOpenType is called.
     */
    private int openType;

    /**
     * The constructor is private, so getInstance is the only source. With the holder below, there
     * is exactly one object per class loader.
     */
    private AldUserData() {
    }

    private static class SingletonHolder {
        private static final AldUserData INSTANCE = new AldUserData();
    }

    public static AldUserData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCp_user_id(String cp_user_id) {
        this.cp_user_id = cp_user_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    @Override
    public String toString() {
        // sign and ext are left out of this text, so logging the object does not print them.
        return "AldUserData{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", cp_user_id='" + cp_user_id + '\'' +
                ", open_id='" + open_id + '\'' +
                ", channel='" + channel + '\'' +
                ", openType=" + openType +
                '}';
    }
}
