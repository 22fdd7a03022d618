/*
 * Message dialog that is built entirely in its constructor from a layout found by name. The
 * setters change only the texts, the second content line and which listener runs. The action
 * button has two modes: a raw click listener, which takes precedence and leaves dismissal to the
 * caller, or an auto-close listener. Cancel and close share one handler that dismisses and then
 * calls the close listener. The dialog is not cancelable, so the back key does nothing and only
 * its buttons close it.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cybenia.common.util.Utils;

/**
 * Message dialog with a title, two lines of content, an action button and optionally a cancel
 * button and a close icon. Texts holding '<' are shown as HTML. Without listeners every button
 * just dismisses.
 */
public class TipsDialog extends Dialog {

    /**
     * Action button, called after the dialog is dismissed.
     */
    public interface TipsActionListener {
        void onConfirm();
    }

    /**
     * Cancel button or close icon, called after the dialog is dismissed.
     */
    public interface TipsCloseListener {
        void onClose();
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView content1View;
    private final TextView actionView;
    private final TextView cancelView;
    /**
     * When set, it overrides actionListener: the action button then neither dismisses the dialog
     * nor calls onConfirm.
     */
    private View.OnClickListener actionClickListener;
    private TipsActionListener actionListener;
    private TipsCloseListener closeListener;

    public TipsDialog(Context context, boolean showClose, boolean showCancel) {
        super(context);
        // Must come before setContentView, because a window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Utils.ResUtil.getResId(context, "layout", "ald_tips_dialog"));
        setCancelable(false);
        titleView = findViewById(Utils.ResUtil.getResId(context, "id", "ald_tips_title"));
        contentView = findViewById(Utils.ResUtil.getResId(context, "id", "ald_tips_content"));
        content1View = findViewById(Utils.ResUtil.getResId(context, "id", "ald_tips_content1"));
        actionView = findViewById(Utils.ResUtil.getResId(context, "id", "ald_tips_action"));
        cancelView = findViewById(Utils.ResUtil.getResId(context, "id", "ald_tips_cancel"));
        View closeView = findViewById(Utils.ResUtil.getResId(context, "id", "ald_tips_close"));

        // Visibility of close and cancel is fixed at construction; no setter changes it.
        closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);

        actionView.setOnClickListener(v -> {
            // A plain click listener decides itself when to dismiss.
            if (actionClickListener != null) {
                actionClickListener.onClick(v);
                return;
            }
            dismiss();
            if (actionListener != null) {
                actionListener.onConfirm();
            }
        });
        View.OnClickListener close = v -> {
            dismiss();
            if (closeListener != null) {
                closeListener.onClose();
            }
        };
        cancelView.setOnClickListener(close);
        closeView.setOnClickListener(close);
    }

    public void setTitleText(String text) {
        titleView.setText(toText(text));
    }

    public void setContentText(String text) {
        contentView.setText(toText(text));
    }

    public void setContent1Text(String text) {
        content1View.setText(toText(text));
        // Setting this text is what shows the second line, and no method hides it again.
        content1View.setVisibility(View.VISIBLE);
    }

    public void setActionText(String text) {
        actionView.setText(toText(text));
    }

    public void setCancelText(String text) {
        cancelView.setText(toText(text));
    }

    public void setOnActionClickListener(View.OnClickListener listener) {
        actionClickListener = listener;
    }

    public void setOnActionListenerAutoClose(TipsActionListener listener) {
        actionListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener) {
        closeListener = listener;
    }

    @SuppressWarnings("deprecation")
    private static CharSequence toText(String text) {
        // Any '<' switches to HTML parsing, and newlines become <br> because HTML would otherwise
        // collapse them. Example: "a\n<b>b</b>" shows two lines with the second in bold. Text
        // without '<', including null, is passed through unchanged.
        if (text != null && text.contains("<")) {
            return Html.fromHtml(text.replace("\n", "<br>"));
        }
        return text;
    }
}
