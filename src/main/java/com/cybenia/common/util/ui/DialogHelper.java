/*
 * Builds and shows the SDK's dialogs. The progress dialog is a plain Dialog whose layout and
 * message view are found by resource name at run time through Utils.ResUtil. The tips variants are
 * TipsDialog objects that differ in the two constructor flags and in whether a cancel text is set,
 * with all texts applied before show.
 */
package com.cybenia.common.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cybenia.common.util.Utils;
import com.cybenia.user.view.ui.dialog.TipsDialog;

/**
 * Shows the SDK's common dialogs. Every dialog returned is already showing.
 */
public class DialogHelper {

    /**
     * Progress spinner with an optional message (hidden when empty).
     */
    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout named ald_progress_dialog must contain a TextView with id ald_progress_msg;
        // otherwise msgView is null and the next lines fail. findViewById only finds it because
        // setContentView ran first.
        dialog.setContentView(Utils.ResUtil.getResId(context, "layout", "ald_progress_dialog"));
        TextView msgView = dialog.findViewById(Utils.ResUtil.getResId(context, "id", "ald_progress_msg"));
        if (TextUtils.isEmpty(msg)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
        }
        // The back key cancels the dialog only when cancelable is true. A tap outside the dialog
        // never dismisses it, whatever cancelable is.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Action and cancel buttons, no close icon.
     */
    public static TipsDialog showTipsOnlyNoClose(Activity activity, String title, String content, String actionText,
                                                 String cancelText) {
        // Going by the two helpers' docs, the first flag controls the close icon and the second
        // the cancel button: false, true here and true, false in showTipsOnlyNoCancel.
        TipsDialog dialog = new TipsDialog(activity, false, true);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setActionText(actionText);
        dialog.setCancelText(cancelText);
        dialog.show();
        return dialog;
    }

    /**
     * Action button and close icon, no cancel button.
     */
    public static TipsDialog showTipsOnlyNoCancel(Activity activity, String title, String content, String btnText) {
        // No cancel text is set, since this variant shows no cancel button.
        TipsDialog dialog = new TipsDialog(activity, true, false);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setActionText(btnText);
        dialog.show();
        return dialog;
    }
}
