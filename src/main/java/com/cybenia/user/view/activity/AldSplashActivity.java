/*
 * Acts as a launch step that starts the game activity named by the manifest meta-data key
 * ALD_GAME_MAIN_ACTIVITY and then finishes itself. onCreate does this at once, before
 * super.onCreate. The class also holds builders for two splash views. The first is a video splash
 * (SplashVideoView), whose success or failure callback leads to the same launch. The second is a
 * logo image layout; when it is the current view, onWindowFocusChanged schedules the launch after
 * showTime milliseconds through the handler, whose pending callbacks are cleared in onDestroy.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.cybenia.common.callback.ResultCallBack;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.device.ManifestUtils;
import com.cybenia.common.util.futils.FLogger;

import java.util.List;

public class AldSplashActivity extends Activity {

  private Handler handle;
  private View view;
  /**
   * Delay in milliseconds before the image splash hands over to the game activity.
   */
  private int showTime = 1500;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    launcherActivity();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (handle != null) {
      // Removing every pending callback stops a scheduled launch from running after the activity
      // is destroyed.
      handle.removeCallbacksAndMessages(null);
      handle = null;
    }
    FLogger.d("AldSplashActivity onDestroy");
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Only the image splash, a LinearLayout, uses this timed hand-off; the video splash launches
    // from its own callback.
    if (view instanceof LinearLayout) {
      handle.postDelayed(() -> {
        FLogger.d("AldSplashActivity onWindowFocusChanged()");
        launcherActivity();
      }, showTime);
    }
  }

  /**
   * 隐藏虚拟按键
   */
  protected void hideBottomUIMenu() {
    // API 12 to 18 hide the navigation bar through the decor view, and API 19 and later set the
    // immersive and hide-navigation flags on the window attributes. API 11 and below leave the
    // bars unchanged.
    if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
      View v = this.getWindow().getDecorView();
      v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    } else if (Build.VERSION.SDK_INT >= 19) {
      //for new api versions.
      Window window = getWindow();
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.systemUiVisibility =
          View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      window.setAttributes(attributes);
    }
  }

  private View initSplashVideoView() {
    SplashVideoView splashVideoView = new SplashVideoView(this);
    // Success and failure both lead to the same launch, so the game starts whether or not the
    // video played.
    splashVideoView.showSplashView(this, new ResultCallBack() {
      @Override
      public void onSuccess(String msg) {
        FLogger.d("splashVideoView onSuccess msg=" + msg);
        launcherActivity();
      }

      @Override
      public void onFailed(String msg) {
        FLogger.d("splashVideoView onFailed msg=" + msg);
        launcherActivity();
      }
    });
    return splashVideoView;
  }

  private View initSplashImageView() {
    LinearLayout splashImageView = new LinearLayout(this);
    splashImageView.setBackgroundColor(Color.WHITE);
    // The image splash is a white full-screen layout with 50 pixel side padding around the
    // ald_vt_logo drawable.
    splashImageView.setPadding(50, 0, 50, 0);
    LinearLayout.LayoutParams linearLayoutParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    splashImageView.setLayoutParams(linearLayoutParams);

    // imageView
    ImageView imageView = new ImageView(this);
    ViewGroup.LayoutParams layoutParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    imageView.setLayoutParams(layoutParams);

    imageView.setImageResource(Utils.ResUtil.getResId(this, "drawable", "ald_vt_logo"));
    splashImageView.addView(imageView);
    return splashImageView;
  }

  private void launcherActivity() {
    FLogger.d("SplashView launcherActivity");
    Intent intent = new Intent();
    // The target is looked up in this package, by the class name stored under the
    // ALD_GAME_MAIN_ACTIVITY meta-data.
    String packName = AldSplashActivity.this.getPackageName();
    intent
        .setClassName(packName, ManifestUtils.getMetaData(this, "ALD_GAME_MAIN_ACTIVITY"));
    startActivity(intent);
    // Finishing takes the splash off the back stack, so Back from the game does not return here.
    finish();
  }

  /**
   * 判断是否有可响应该intent的activity
   */
  public boolean isIntentExisting(Context context) {
    // The intent's action is the application package name. The method returns true when at least
    // one activity matches it with the default category. The context argument supplies only the
    // PackageManager.
    String packageName = getApplication().getPackageName();
    Intent intent = new Intent(packageName);
    List<ResolveInfo> list;
    PackageManager pManager = context.getPackageManager();
    list = pManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    return list.size() > 0;
  }

  /**
   * A centered video splash. showSplashView must be called to build its children; the video then
   * plays, and on completion the cover view is shown and the callback fires.
   */
  public static class SplashVideoView extends RelativeLayout {

    Handler mVideoViewHandler = new Handler();

    View whiteView;
    VideoView splashVideoView;

    int backgroundColor;

    public SplashVideoView(Context context) {
      super(context);
    }

    public void showSplashView(Activity ctx, ResultCallBack cb) {
      // The same background color is used by this layout, the cover view and the finished video
      // view.
      backgroundColor = Color.parseColor("#FEFEFE");
      whiteView = new View(ctx);
      whiteView.setBackgroundColor(backgroundColor);
      whiteView.setVisibility(GONE);

      splashVideoView = initVideoView(ctx, cb);

      // Both children share a fixed 800 by 800 pixel box centered in the layout.
      LayoutParams rp = new LayoutParams(800, 800);
      rp.addRule(CENTER_IN_PARENT);
      setBackgroundColor(backgroundColor);
      addView(splashVideoView, rp);
      addView(whiteView, rp);
    }

    public VideoView initVideoView(Activity activity, ResultCallBack cb) {
      final VideoView videoview = new VideoView(activity);
      // The video is read from the raw resource ald_sp in this package through an android.resource
      // URI.
      videoview.setVideoURI(Uri.parse("android.resource://" +
          activity.getPackageName() + "/" + Utils.ResUtil.getResId(activity, "raw", "ald_sp")));

      videoview.seekTo(2);
      videoview.setFocusable(true);
      videoview.setZOrderOnTop(true);
      videoview.requestFocus();
      videoview.setBackgroundColor(Color.WHITE);
      videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          videoview.start();
          FLogger.d("splashVideoView onPrepared");
          // Returning true from onInfo marks every info event as handled.
          mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
              return true;
            }
          });
        }
      });
      videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
          FLogger.d("splashVideoView what=" + what + "extra=" + extra);
          // Errors are only logged; returning true tells MediaPlayer the error was handled.
          return true;
        }
      });
      videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
          videoview.setBackgroundColor(backgroundColor);
          whiteView.setVisibility(VISIBLE);
          // The success callback runs 100 milliseconds after completion, on the handler created
          // with this view, with an empty message.
          mVideoViewHandler.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                            cb.onSuccess("");
                                          }
                                        }
              , 100);
        }
      });
      return videoview;
    }
  }
}
