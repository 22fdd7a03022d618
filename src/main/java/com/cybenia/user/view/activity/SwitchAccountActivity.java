package com.cybenia.user.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;

/**
 * Started from the float menu: marks an account switch and shows the account login screen. A
 * login there tells the game to log out; the game's next login call then gets the new account.
 */
public class SwitchAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AldTempData.getInstance().isSwitchAccountLogin = true;
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.toString());
        startActivity(intent);
        finish();
    }

    @Override
    public int setOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }
}
