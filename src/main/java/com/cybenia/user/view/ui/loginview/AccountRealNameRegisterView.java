package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.user.view.activity.LoginActivity;

/**
 * Real-name registration page: real name and ID number. Submit (tag 17) and back (tag 105) go
 * to LoginActivity's listener.
 */
public class AccountRealNameRegisterView extends BaseStackView {

    private EditText realName;
    private EditText idNumber;

    public AccountRealNameRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, "ald_real_name_register");
        realName = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_real_name_edt"));
        idNumber = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_id_number_edt"));
        Button register = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_real_name_register_btn"));
        register.setTag(LoginActivity.OPERATE_ACCOUNT_REAL_NAME_REGISTER);
        register.setOnClickListener(listener);
        ImageView back = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_real_name_back"));
        back.setTag(LoginActivity.OPERATE_LOGIN_MAIN);
        back.setOnClickListener(listener);
    }

    /**
     * Checks the name and ID number. The account server has no real-name call, so a valid entry
     * is only logged.
     */
    public void realNameRegister(Activity activity) {
        if (!realNameAndIdNumberValidation(activity, realName.getText().toString(), idNumber.getText().toString())) {
            return;
        }
        FLogger.d("AccountRealNameRegisterView realNameRegister: no real-name server call");
    }
}
