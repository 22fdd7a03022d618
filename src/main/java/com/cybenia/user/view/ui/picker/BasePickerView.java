/*
 * Lays a bottom sheet over the activity's content frame. The constructor inflates the root once,
 * show() attaches it to the content frame, and dismiss() detaches it again. Whether the sheet is
 * showing is read from the root's parent, so no separate flag tracks it. The dismissing flag only
 * blocks a second dismiss while the exit animation runs.
 */
package com.cybenia.user.view.ui.picker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cybenia.common.util.Utils;

/**
 * Bottom sheet laid over the activity's content, with a dimmed background; a tap outside the
 * sheet closes it. Subclasses put their views into contentContainer.
 */
public class BasePickerView {
    private final Context context;
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    protected ViewGroup contentContainer;
    private boolean dismissing;

    public BasePickerView(Context context) {
        this.context = context;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        decorView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated against the content frame for its layout params but not attached (false);
        // show() does the attaching.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(Utils.ResUtil.getResId(context, "layout", "ald_picker_base"), decorView, false);
        contentContainer = rootView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_picker_content_container"));
        // A click that reaches the root, which is the dimmed area around the sheet, closes it.
        rootView.setOnClickListener(v -> dismiss());
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void show() {
        // Without this guard a second show() would add a view that already has a parent, which
        // throws.
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        int inAnim = Utils.ResUtil.getResId(context, "anim", "google_bottom_in");
        // A 0 id is skipped, so the sheet then appears unanimated.
        if (inAnim != 0) {
            contentContainer.startAnimation(AnimationUtils.loadAnimation(context, inAnim));
        }
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        // Returning while an exit is pending means repeated taps post only one removal.
        if (!isShowing() || dismissing) {
            return;
        }
        int outAnim = Utils.ResUtil.getResId(context, "anim", "google_bottom_out");
        // With no exit animation the root comes off at once and dismissing is never set.
        if (outAnim == 0) {
            decorView.removeView(rootView);
            return;
        }
        dismissing = true;
        Animation animation = AnimationUtils.loadAnimation(context, outAnim);
        contentContainer.startAnimation(animation);
        // Removed after the animation's time rather than on its end callback, which needs drawing.
        decorView.postDelayed(() -> {
            decorView.removeView(rootView);
            dismissing = false;
        }, animation.getDuration());
    }
}
