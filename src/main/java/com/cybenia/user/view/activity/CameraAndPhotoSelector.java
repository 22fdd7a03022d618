/*
 * Shows a bottom-sheet chooser that lets the user take a photo or pick an image. It returns the
 * chosen image URI to its caller under the extra ALD_Uri, with result code
 * CAMERA_AND_PHOTO_SELECTOR_CODE. Each button first runs checkPermission, which requests any
 * missing permission with request code 0. onRequestPermissionsResult then retries the camera or
 * gallery action, or points the user to settings. The camera uses request code 1 and the gallery
 * uses 2. onActivityResult turns either reply into a URI, or an empty one when nothing usable came
 * back, and then finishes with the exit animation.
 */
package com.cybenia.user.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraAndPhotoSelector extends BaseActivity {

  /**
   * This value is used as the result code itself rather than RESULT_OK, so callers must compare
   * against it.
   */
  public static final int CAMERA_AND_PHOTO_SELECTOR_CODE = 143;

  private TextView cancel;
  private TextView camera;
  private TextView photo;
  private String[] cameraPermissions;
  private String[] photoPermissions;

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(Utils.ResUtil.getResId(this, "anim", "google_bottom_in"),
        Utils.ResUtil.getResId(this, "anim", "google_bottom_out"));
  }

  public static String[] getSdkDangerousPermissions() {
    String[] permissions;
    // Android 13 and later read images through READ_MEDIA_IMAGES; earlier versions use the
    // external storage read and write pair.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // read_images 属于危险权限，需要动态申请用户授权
      permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
    } else {
      permissions = new String[]{
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      };
    }
    return permissions;
  }

  public static String[] getCameraSdkDangerousPermissions() {
    String[] permissions;
    // Each set is the photo set plus CAMERA, so a permission result tells camera from photo.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // read_images 属于危险权限，需要动态申请用户授权
      permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
          Manifest.permission.CAMERA};
    } else {
      permissions = new String[]{
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.CAMERA
      };
    }
    return permissions;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {

    cameraPermissions = getCameraSdkDangerousPermissions();

    //底部弹窗
    getWindow().setGravity(Gravity.BOTTOM);
    // Window gravity and size are set before super.onCreate, so the activity appears as a
    // full-width sheet at the bottom of the screen, as tall as its content.
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    overridePendingTransition(Utils.ResUtil.getResId(this, "anim", "google_bottom_in"),
        Utils.ResUtil.getResId(this, "anim", "google_bottom_out"));
    super.onCreate(savedInstanceState);
    int layoutResID = Utils.ResUtil.getResId(this, "layout", "google_selector");
    View view;
    LayoutInflater layoutInflater = LayoutInflater.from(this);
    view = layoutInflater.inflate(layoutResID, null, false);
    setContentView(view);

    photoPermissions = getSdkDangerousPermissions();
    cancel = findViewById(Utils.ResUtil.getResId(this, "id", "ald_selector_cancel"));
    camera = findViewById(Utils.ResUtil.getResId(this, "id", "ald_selector_camera"));
    photo = findViewById(Utils.ResUtil.getResId(this, "id", "ald_selector_photo"));
    cancel.setOnClickListener(v -> finish());
    camera.setOnClickListener(v -> camera());
    photo.setOnClickListener(v -> openPhoto(this));
  }

  @Override
  public int setOrientation() {
    return GameSdkImpl.getInstance().screenOrientation;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }


  //打开系统图库
  public void openPhoto(Activity activity) {
    // Below API 23 nothing happens, because the whole body sits inside this check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // 检查权限
      if (checkPermission(this, false)) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          // On Android 13 and later, the system photo picker intent replaces the ACTION_PICK
          // intent built above.
          intent = new Intent("android.provider.action.PICK_IMAGES");
          intent.setType("image/*");
        }
        activity.startActivityForResult(intent, 2);
      }
    }
  }

  public boolean checkPermission(Activity activity, boolean isCamera) {
    String[] whiteList;
    if (isCamera) {
      whiteList = cameraPermissions;
    } else {
      whiteList = photoPermissions;
    }
    List<String> list = new ArrayList<>();
    // Only permissions not yet granted are collected and requested, so the array that reaches
    // onRequestPermissionsResult can be a subset of the chosen set.
    for (String p : whiteList) {
      int result = activity.checkSelfPermission(p);
      if (result != PackageManager.PERMISSION_GRANTED) {
        list.add(p);
      }
    }
    if (!list.isEmpty()) { // 说明有未授予的权限
      ActivityCompat
          .requestPermissions(activity, list.toArray(new String[0]), 0);
      return false;
    }

    return true;
  }


  //调用相机
  private void camera() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // 检查权限
      if (checkPermission(this, true)) {
        // Without EXTRA_OUTPUT the camera app returns only a thumbnail bitmap in the data extra,
        // which onActivityResult handles.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture starts only when some activity can handle it; otherwise the tap does
        // nothing.
        if (camera.resolveActivity(getPackageManager()) != null) {
          startActivityForResult(camera, 1);
        }
      }
    }
  }


  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  public static boolean useList(String[] arr, String targetValue) {
    return Arrays.asList(arr).contains(targetValue);
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 0) {
      int grantPermissionNum = 0;
      String denied = Manifest.permission.CAMERA;
      // denied ends as the last refused permission, or stays CAMERA when none was refused.
      for (int i = 0; i < grantResults.length; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
          grantPermissionNum++;
        } else {
          denied = permissions[i];
        }
      }
      // An empty result, as when the request is cancelled, also counts as all granted (0 of 0). It
      // matches neither set below, so nothing runs.
      if (grantPermissionNum == grantResults.length) {
        // camera() runs only when the requested array equals cameraPermissions element for
        // element. openPhoto runs only when it equals photoPermissions.
        if ((useList(permissions, Manifest.permission.CAMERA) &&
            Arrays.equals(permissions, cameraPermissions))
        ) {
          camera();
        }
        if (Arrays.equals(permissions, photoPermissions)) {
          openPhoto(this);
        }
      } else if (!shouldShowRequestPermissionRationale(denied) && checkSelfPermission(
          denied) != PackageManager.PERMISSION_GRANTED) {
        tipDialog();
        FLogger.d("TAG", "onRequestPermissionsResult ");
      } else {
        Utils.ToastUtil.show(CameraAndPhotoSelector.this,
            Utils.ResUtil.getResId(CameraAndPhotoSelector.this, "string", "ald_permission_tip"));
      }
    }
  }

  public void tipDialog() {
    String title = "";
    String content = "";
    String confirm = "";
    String cancel = "";
    title = getResources().getString(Utils.ResUtil.getResId(this, "string", "ald_tip"));
    content = getResources()
        .getString(Utils.ResUtil.getResId(this, "string", "ald_permission_open_setting_tip"));
    confirm = getResources().getString(Utils.ResUtil.getResId(this, "string", "ald_setting"));
    cancel = getResources().getString(Utils.ResUtil.getResId(this, "string", "ald_cancel"));

    getWindow()
        .setWindowAnimations(Utils.ResUtil.getResId(CameraAndPhotoSelector.this, "style", "AnimBottom"));

    DialogHelper.showTipsOnlyNoClose(
        CameraAndPhotoSelector.this, title, content, confirm, cancel)
        .setOnActionClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The confirm action opens this app's details page in system settings and closes the
            // selector without setting a result.
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            finish();
          }
        });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1) {
      // A null reply returns without a result and leaves the selector open.
      if (data == null) {
        return;
      }
      if (data.getData() != null || data.getExtras() != null) {
        Uri uri = data.getData();
        // decodeFile returns null when the URI path is not a readable file. The code then falls
        // back to the thumbnail in the "data" extra, which is inserted into MediaStore to obtain a
        // URI; without a thumbnail, or when the insert fails, the URI is empty.
        Bitmap bitmap = uri != null ? BitmapFactory.decodeFile(uri.getPath()) : null;
        if (bitmap == null) {
          Bundle bundle = data.getExtras();
          if (bundle != null) {
            Bitmap photo = (Bitmap) bundle.get("data");
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), photo, null,
                null);
            uri = Uri.parse(url == null ? "" : url);
          } else {
            // This branch is reached only when the reply has a data URI but no extras; after the
            // toast, that original URI is still returned below.
            Utils.ToastUtil.show(this,
                Utils.ResUtil.getResId(CameraAndPhotoSelector.this, "string", "ald_no_found_image"));
          }
        }
        finishActivity(uri);
        return;
      }
      // A reply with neither a data URI nor extras yields an empty URI.
      finishActivity(Uri.parse(""));
    }
    if (requestCode == 2) {
      if (data != null) {
        // The picked image's URI is returned as given; getData can be null, and null is then
        // passed on.
        finishActivity(data.getData());
      } else {
        // A null reply, as when the pick is cancelled, is returned as an empty URI.
        finishActivity(Uri.parse(""));
      }
    }
  }

  private void finishActivity(Uri uri) {
    Intent intent = new Intent();
    intent.putExtra("ALD_Uri", uri);
    setResult(CAMERA_AND_PHOTO_SELECTOR_CODE, intent);
    finish();
  }


}
