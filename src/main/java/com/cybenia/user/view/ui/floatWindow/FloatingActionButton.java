/*
 * Shows a draggable floating button over the host activity in its own window, with a small menu
 * for switching accounts, contacting customer service and binding an account. attachFloatWindow
 * builds the view, the window parameters and the drag-zone popup, then adds the hidden root to the
 * window manager. showFloatWindow and hideFloatWindow only toggle visibility, and destroy detaches
 * the window and clears state. Touches on the button go to a drag listener that moves the window
 * and lights a delete strip at the top. On release it removes the window if dropped on the strip,
 * treats short moves as taps, and docks to the nearer screen edge after a delay. Subclasses supply
 * the activity and application context.
 */
package com.cybenia.user.view.ui.floatWindow;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.Extend;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.view.activity.SwitchAccountActivity;
import com.cybenia.user.view.activity.WebviewPageActivity;

public abstract class FloatingActionButton {
    /**
     * Set once the first-layout docking has run, so later layout passes skip it.
     */
    private boolean isFirstOpen;
    private WindowManager mWindowManager;
    private Handler mHandler;
    private View.OnClickListener mListener;
    private LinearLayout rootLayout;

    private WindowManager.LayoutParams windowLayoutParams;

    private PopupWindow popupWindow;

    /**
     * True from a release that opens the menu until the delayed auto-hide runs; while true, a
     * further tap only reaches the listener and does not toggle the menu again.
     */
    private boolean isShowing;
    /**
     * Delete strip shown in the popup while dragging; it is kept across popup rebuilds and serves
     * as the drop target.
     */
    private FrameLayout frameLayoutTopView;
    private LinearLayout minorRootView;
    private LinearLayout switchAccountBtn;
    private LinearLayout customerServicesBtn;
    private LinearLayout bindBtn;
    private ImageView floatBtn;

    /**
     * Runs only while mWindowManager is null, so repeated calls are ignored until destroy().
     * dockLeft true docks to the left edge. The root starts GONE, so nothing appears until
     * showFloatWindow().
     */
    public void attachFloatWindow(boolean dockLeft) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mActivity().getSystemService(Context.WINDOW_SERVICE);
            mHandler = new FloatHandler(Looper.getMainLooper());
            rootLayout = initView(mActivity());
            rootLayout.setVisibility(View.GONE);
            windowLayoutParams = initWindowLayoutParams();
            // popupWindow
            initPopupWindow();

            // 等待绘制完成后赋值
            floatBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (floatBtn == null) {
                        return;
                    }
                    if (floatBtn.animate() != null) {
                        if (!isFirstOpen) {
                            // getGlobalVisibleRect is false while the root is GONE, so docking
                            // waits until the first showFloatWindow makes the button visible on
                            // screen.
                            if (floatBtn.getGlobalVisibleRect(new Rect())) {
                                isFirstOpen = true;
                                if (dockLeft) {
                                    // Left dock: the window x becomes minus half the screen width,
                                    // and the button then animates to minus half its own width.
                                    updateViewLayout(-(getScreenWidth() / 2), 0);
                                    floatBtn.animate().x(-floatBtn.getWidth() / 2f).start();
                                } else {
                                    // Right dock example: on a 1080px screen with a 120px button
                                    // the window x becomes 540 + 120 = 660, then the button
                                    // animates to x = 60 inside it.
                                    updateViewLayout((getScreenWidth() / 2) + floatBtn.getWidth(), 0);
                                    floatBtn.animate().x(floatBtn.getWidth() / 2f).start();
                                }
                                // Removing itself, together with isFirstOpen, makes the docking a
                                // one-time step.
                                floatBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                }
            });
            // The window is added only while the activity is alive, has a window, and the root
            // isn't already attached. Any exception from addView is swallowed, and mWindowManager
            // stays set, so a second attach call still returns early.
            if (!mActivity().isFinishing() && mActivity().getWindow() != null) {
                if (rootLayout != null && rootLayout.getWindowToken() == null) {
                    if (mWindowManager != null) {
                        try {
                            mWindowManager. addView(rootLayout, windowLayoutParams);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the root only if it is still attached, then drops the window, params, listener and
     * handler. Clearing the handler's callbacks cancels a pending auto-hide, so it cannot run
     * after teardown. After this, attachFloatWindow can build a new window.
     */
    public void destroy() {
        if (mWindowManager != null && rootLayout.getWindowToken() != null) {
            mWindowManager.removeViewImmediate(rootLayout);
        }
        rootLayout = null;
        windowLayoutParams = null;
        mListener = null;
        mWindowManager = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Only visibility changes; the window stays attached, so showFloatWindow restores it in place.
     * Does nothing before attach or after destroy.
     */
    public void hideFloatWindow() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
            Logger.d("hideFloatWindow");
        }
    }

    /**
     * Making the root visible is what lets the first-layout docking in attachFloatWindow run.
     */
    public void showFloatWindow() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
            Logger.d("showFloatWindow");
        }
    }

    /**
     * With a null listener, releases still toggle the menu but notify no one.
     */
    void setClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Wrap-content window with a translucent pixel format; FLAG_NOT_FOCUSABLE with
     * FLAG_NOT_TOUCH_MODAL lets key input and touches outside the button reach the activity
     * underneath. It also assigns the field, which the caller then sets again.
     */
    private WindowManager.LayoutParams initWindowLayoutParams() {
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.format = PixelFormat.RGBA_8888;
        windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        return windowLayoutParams;

    }

    private LinearLayout initView(final Context context) {
        // The layout and view ids are looked up by name in the host package, so each name must
        // exist there.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("google_float_button", "layout", context.getPackageName()), null);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        floatBtn = rootLayout.findViewById(context.getResources().getIdentifier("ald_float_bt", "id",
                context.getPackageName()));
        minorRootView = rootLayout.findViewById(context.getResources().getIdentifier("ald_float_main", "id",
                context.getPackageName()));
        switchAccountBtn  = rootLayout.findViewById(context.getResources().getIdentifier("ald_float_switch_accout", "id", context.getPackageName()));
        customerServicesBtn = rootLayout.findViewById(context.getResources().getIdentifier("ald_float_customer_serices", "id", context.getPackageName()));
        bindBtn = rootLayout.findViewById(context.getResources().getIdentifier("ald_float_bind_account", "id", context.getPackageName()));

        // The menu starts collapsed; a release on the button toggles it.
        minorRootView.setVisibility(View.GONE);
        floatBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // First touch only: it installs the drag listener and hands it this first event, so
                // the whole gesture goes to onTouchListener().
                View.OnTouchListener dragListener = onTouchListener();
                floatBtn.setOnTouchListener(dragListener);
                Logger.d("是否展开客服入口:" + InitResultInfo.getInstance().showFloatKFView);
                // When the init flag disables customer service, its entry is hidden and the menu
                // is narrowed to 130dp. At density 2.0 that is round(2.0 × 130) = 260px. This
                // happens on the first touch, not at inflation.
                if (!InitResultInfo.getInstance().showFloatKFView) {
                    customerServicesBtn.setVisibility(View.GONE);
                    if (minorRootView != null) {
                        int designWidth = 130;
                        float density = context.getResources().getDisplayMetrics().density;
                        int widthInPx = Math.round(density * designWidth);
                        ViewGroup.LayoutParams layoutParams = minorRootView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = widthInPx;
                            minorRootView.setLayoutParams(layoutParams);
                        }
                    }
                }
                return dragListener.onTouch(v, event);

            }
        });
        // The 60dp menu height is applied only when the stored language value reads empty;
        // otherwise the inflated height is kept. At density 3.0 the height would be 180px.
        if (!TextUtils.isEmpty(Utils.ConfigUtil.readConfigFromFile(GameSdkImpl.getInstance().mApplicationContext, Utils.ConfigUtil.LANGUAGE, "en"))) {
        } else {
            if (minorRootView != null) {
                int designHeight = 60;
                float density = context.getResources().getDisplayMetrics().density;
                int heightInPx = Math.round(density * designHeight);
                ViewGroup.LayoutParams layoutParams = minorRootView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = heightInPx;
                    minorRootView.setLayoutParams(layoutParams);
                }
            }
        }

        initClick(context);
        return rootLayout;
    }

    /**
     * Wires the three menu entries. Activities are started from the context passed in, which
     * attachFloatWindow supplies as mActivity().
     */
    void initClick(Context context) {
        customerServicesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without role data or a role id, request 103 goes to Extend with empty callbacks
                // instead of opening the page.
                if(AldTempData.getInstance().roleData == null||AldTempData.getInstance().roleData.getRoleId() == null){
                    //必须要有角色才能跳转到客服页面
                    Extend.getInstance().callFunctionWithParamsCallBack(mActivity(), 103, new ExtendCallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }else {
                    Intent intent = new Intent(mActivity(), WebviewPageActivity.class);
                    String status = "1";
                    // The extra carries the status string "1" under this key.
                    intent.putExtra("CUSTOMER_SERVICE_URL", status);
                    context.startActivity(intent);
                }
            }
        });

        switchAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mActivity(), SwitchAccountActivity.class);
                context.startActivity(it);
                // The float window is hidden, not removed, once the switch-account screen is
                // launched.
                hideFloatWindow();

            }
        });
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AldUserSDK.getInstance().bindAccount(mActivity());
            }
        });
    }

    /**
     * Each call returns a new listener with its own start points, so reinstalling it after docking
     * resets the drag state. Down records the touch and window start, move drags the window and
     * shows the delete strip, and up decides between tap, delete and menu toggle.
     */
    private View.OnTouchListener onTouchListener() {
        return new View.OnTouchListener() {
            // 上一次移动的X点
            float mStartX = 0;
            // 上一次移动的Y点
            float mStartY = 0;

            // Window position at ACTION_DOWN, compared on release to tell a tap from a drag.
            int startWindowX = 0;
            int startWindowY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        //解决动画停止后x轴不为0问题
                        if (v.getTranslationX() != 0) {
                            v.setTranslationX(0);
                        }
                        mStartX = event.getX();
                        mStartY = event.getY();
                        //获取最开始的位置，用来判断点击事件
                        startWindowX = windowLayoutParams.x;
                        startWindowY = windowLayoutParams.y;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        //解决动画停止后x轴不为0问题
                        if (v.getTranslationX() != 0) {
                            v.setTranslationX(0);
                        }
                        // The popup is created lazily and shown at the top of the activity's decor
                        // view on the first move of a drag.
                        if (popupWindow == null) {
                            initPopupWindow();
                        }
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAtLocation(mActivity().getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);
                        }
                        int currentTopY = viewOnScreenTop(v);
                        int popupWindowBottom = viewOnScreenBottom(frameLayoutTopView);
                        //判断移动到PopupWindow中还是窗口外面
                        if (currentTopY <= popupWindowBottom) {
                            // Yellow marks that the button's top has reached the strip's bottom
                            // edge, where a release would remove the window.
                            setPopupWindowBackground(Color.YELLOW);
                        } else {
                            setPopupWindowBackground(Color.BLACK);
                        }
                        float x = event.getX();
                        float y = event.getY();

                        //多除以2用来解决移动滞后问题
                        int newX = windowLayoutParams.x += (x - mStartX) / 2;
                        int newY = windowLayoutParams.y += (y - mStartY) / 2;
                        updateViewLayout(newX, newY);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        //获取移动位置和最初位置的距离
                        int offsetX = Math.abs(windowLayoutParams.x - startWindowX);
                        int offsetY = Math.abs(windowLayoutParams.y - startWindowY);

                        //如果移动位置较大，判定为移动事件，反之为点击事件
                        boolean isClick = offsetX <= 20 && offsetY <= 20;
                        if (mListener != null && isClick) {
                            mListener.onClick(v);
                        }
                        // While the menu is open from an earlier release, a tap only notifies the
                        // listener.
                        if (isClick && isShowing) {
                            return true;
                        }
                        int currentTopY = viewOnScreenTop(v);
                        int popupWindowBottom = viewOnScreenBottom(frameLayoutTopView);
                        //判断移动到PopupWindow中还是窗口外面
                        if (currentTopY <= popupWindowBottom) {
                            // Dropped with its top at or above the strip's bottom edge: the window
                            // is taken off the screen and no docking is scheduled.
                            mWindowManager.removeView(rootLayout);
                            return true;
                        }

                        // Both taps and drags reach here, and each one flips the menu between
                        // shown and hidden.
                        minorRootView.setVisibility(minorRootView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        minorRootView.invalidate();
                        isShowing = true;

                        // 1.8s后自动隐藏. The window recycles event once it is dispatched, so the
                        // docking reads a copy.
                        if (mHandler != null) {
                            int hideDelay = 1800;
                            MotionEvent up = MotionEvent.obtain(event);
                            mHandler.postDelayed(() -> {
                                isShowing = false;
                                minorRootView.setVisibility(View.GONE);
                                minorRootView.invalidate();
                                adsorbAnim(up, v);
                                up.recycle();
                            }, hideDelay);
                        }
                        return true;
                }

                return true;
            }
        };
    }

    private int viewOnScreenTop(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location[1];
    }

    private int viewOnScreenBottom(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int y = location[1];
        y += v.getHeight();
        return y;
    }

    /**
     * Docks the window to the half of the screen holding the release point. On a 1080px screen
     * middleX is 540, so a release at raw x 300 docks left and one at 540 or more docks right. The
     * window x jumps to minus or plus the full screen width with y kept, and the button
     * overshoot-animates to half its width past the window origin. A leftover translation means an
     * earlier animation hasn't settled, so docking is skipped.
     */
    public void adsorbAnim(MotionEvent event, View v) {
        /*解决动画停止后x轴不为0问题 ，取消自动吸附*/
        if (v.getTranslationX() != 0) {
            return;
        }
        int screenWidth = GameSdkImpl.getInstance().mApplicationContext.getResources().getDisplayMetrics().widthPixels;
        Animator.AnimatorListener l = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 动画全程不接受点击事件
                floatBtn.setOnTouchListener((view, touchEvent) -> true);
                floatBtn.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                floatBtn.setOnTouchListener(onTouchListener());
                floatBtn.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                floatBtn.setOnTouchListener(onTouchListener());
                floatBtn.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                floatBtn.setOnTouchListener((view, touchEvent) -> true);
                floatBtn.setEnabled(true);
            }

        };
        // Integer division happens before widening, so a 1081px width gives 540.
        float middleX = screenWidth / 2;
        if (middleX > event.getRawX()) {
            // 左半屏
            updateViewLayout(-screenWidth, 0);
            if (v != null) {
                v.animate().x(-v.getWidth() / 2f).setInterpolator(new OvershootInterpolator()).setListener(l).start();
            }

        } else if (middleX <= event.getRawX()) {
            // 右半屏
            updateViewLayout(screenWidth, 0);
            if (v != null) {
                v.animate().x(v.getWidth() / 2f).setInterpolator(new OvershootInterpolator()).setListener(l).start();
            }
        }


    }

    /**
     * Zero means "leave unchanged" for either axis, so this cannot move the window to exactly 0.
     * The window manager is updated only while the root is attached; otherwise only the params
     * change.
     */
    public void updateViewLayout(float x, float y) {

        if (x != 0) {
            windowLayoutParams.x = (int) x;
        }
        if (y != 0) {
            windowLayoutParams.y = (int) y;
        }

        if (rootLayout.getWindowToken() != null) {
            mWindowManager.updateViewLayout(rootLayout, windowLayoutParams);
        }

    }

    /**
     * Builds a new PopupWindow each time but reuses the strip view once created; it spans the full
     * width, wraps its height and is focusable.
     */
    private void initPopupWindow() {
        if (frameLayoutTopView == null) {
            //构造一个PopupView
            frameLayoutTopView = topLayout();
        }
        popupWindow = new PopupWindow(mActivity());
        //设置PopupWindow的View
        popupWindow.setContentView(frameLayoutTopView);

        //设置PopupWindow的宽高等参数
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }

    private void setPopupWindowBackground(int color) {
        // Black selects the black icon and any other color selects yellow; the icon is found by
        // the tag set in topLayout.
        int drawableRes = Color.BLACK == color ? Utils.ResUtil.getResId(applicationContext(),"drawable", "ald_delete_black") : Utils.ResUtil.getResId(applicationContext(),"drawable", "ald_delete_yellow");
        ((ImageView) popupWindow.getContentView().findViewWithTag("ald_delete_black_imageView")).setImageResource(drawableRes);
    }

    private FrameLayout topLayout() {
        //构造ImageView并且设置图片，大小等
        ImageView imageView = new ImageView(mActivity());
        imageView.setTag("ald_delete_black_imageView");
        imageView.setPadding(0, 10, 0, 10);
        imageView.setImageResource(Utils.ResUtil.getResId(applicationContext(),"drawable", "ald_delete_black"));

        //用于布置PopupView的容器
        FrameLayout frameLayout = new FrameLayout(mActivity());
        //设置背景形状选择器
        frameLayout.setBackgroundResource(Utils.ResUtil.getResId(applicationContext(),"drawable", "ald_rectangle_shape"));
        frameLayout.setAlpha(0.7f);
        // The strip height is one sixteenth of the screen height and its width is the screen width
        // less that. At 1080×1920 this gives 120px tall and 960px wide.
        int imageWidth = getScreenHeight() / 16;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getScreenWidth() - imageWidth, imageWidth);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        frameLayout.setLayoutParams(params);

        //添加ImageView
        frameLayout.addView(imageView);
        return frameLayout;
    }

    private int getScreenWidth() {
        return mActivity().getResources().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return mActivity().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Passes every call straight through to Handler on the main looper; it carries the delayed
     * auto-hide and is cleared in destroy.
     */
    private static class FloatHandler extends Handler {

        public FloatHandler(Looper looper) {
            super(looper);
        }

        public FloatHandler(Looper looper, Callback callback) {
            super(looper, callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }


    /**
     * Activity whose window and resources host the button; it is called anew on every use, so it
     * must stay valid until destroy.
     */
    public abstract Activity mActivity();

    /**
     * Used only to resolve the popup's drawables by name.
     */
    public abstract Context applicationContext();

}
