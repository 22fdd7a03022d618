/*
 * Dialog without a title bar whose content is built by setDialog. setDialog inflates a named
 * layout, fills in the title, content and button text, and attaches the caller's listener to the
 * button. Until setDialog runs the dialog has no content, and calling it again inflates and sets a
 * fresh view.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.common.util.Utils;

/**
 * Hint dialog: title, content and one button; the button's listener dismisses it.
 */
public class BaseHintDialog extends Dialog {
    private final Context context;

    public BaseHintDialog(Context context) {
        super(context);
        this.context = context;
        // requestWindowFeature must run before any content is set, which is why it is called in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * rootParams size the dialog's content.
     */
    public void setDialog(LinearLayout.LayoutParams rootParams, String title, String content, String buttonText,
                          View.OnClickListener onButton) {
        View root = getLayoutInflater().inflate(Utils.ResUtil.getResId(context, "layout", "ald_base_hint_dialog"), null, false);
        // rootParams give the inflated root its size, since inflating with a null parent applies
        // none.
        setContentView(root, rootParams);
        ((TextView) root.findViewById(Utils.ResUtil.getResId(context, "id", "ald_hint_title"))).setText(title);
        ((TextView) root.findViewById(Utils.ResUtil.getResId(context, "id", "ald_hint_content"))).setText(content);
        TextView button = root.findViewById(Utils.ResUtil.getResId(context, "id", "ald_hint_button"));
        button.setText(buttonText);
        button.setOnClickListener(onButton);
    }
}
