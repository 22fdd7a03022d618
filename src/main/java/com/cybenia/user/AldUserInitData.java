package com.cybenia.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybenia.common.model.InitResult;
import com.cybenia.common.util.futils.FLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current (or last saved) session and the init result. The session is persisted with
 * Session.buildJson in private prefs.
 */
public class AldUserInitData {
    private static final String SP_NAME = "ald_user_session";
    private static final String SESSION_KEY = new Session().getShortName();
    private static AldUserInitData aldUserInitData;

    public Session mSession;
    public InitResult initResult;

    private AldUserInitData() {
    }

    public static synchronized AldUserInitData getInstance() {
        if (aldUserInitData == null) {
            aldUserInitData = new AldUserInitData();
        }
        return aldUserInitData;
    }

    /**
     * Loads the last saved session into mSession. Never leaves it or its userName null: with
     * nothing saved it is an empty session (userName "", password "").
     */
    public void autoLoadUser(Context context) {
        Session session = new Session();
        session.userName = "";
        session.password = "";
        String json = sp(context).getString(SESSION_KEY, null);
        if (json != null) {
            try {
                session.parseJson(new JSONObject(json));
            } catch (JSONException e) {
                FLogger.d("autoLoadUser error: " + e.getMessage());
            }
            if (session.userName == null) {
                session.userName = "";
            }
        }
        mSession = session;
    }

    /**
     * Persists mSession, or clears the saved one when mSession is null.
     */
    public void saveSession(Context context) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (mSession == null) {
            editor.remove(SESSION_KEY);
        } else {
            editor.putString(SESSION_KEY, mSession.buildJson().toString());
        }
        editor.apply();
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
