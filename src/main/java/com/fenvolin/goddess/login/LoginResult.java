/*
 * Holds six string fields describing a login, each with a plain getter and setter and no checks.
 * Every field stays null until its setter is called, since no constructor fills them.
 */
package com.fenvolin.goddess.login;

/**
 * Result of a verified login, handed to the game through LoginCallback.onLoginSuccess.
 */
public class LoginResult {
    private String uid;
    private String uname;
    private String token;
    /**
     * The timestamp is kept as text like every other field, so nothing here parses it or checks
     * its range.
     */
    private String timeStamp;
    private String monetaryunit;
    private String platform;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getMonetaryunit() {
        return monetaryunit;
    }

    public void setMonetaryunit(String monetaryunit) {
        this.monetaryunit = monetaryunit;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
