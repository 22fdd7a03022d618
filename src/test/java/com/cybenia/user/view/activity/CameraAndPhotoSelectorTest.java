/*
 * Asks the SDK for a head portrait, then taps a choice on the CameraAndPhotoSelector screen. Any
 * permission it requests is granted, and a result is fed back to the intent it sent out of the
 * app. Each Uri that reaches the game's callback is kept in a list, so each pick can be checked by
 * index. A camera app is registered with the package manager so capture intents resolve.
 */
package com.cybenia.user.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.cybenia.sdk.GameSdkImpl;
import com.fenvolin.goddess.AppTest;
import com.fenvolin.goddess.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraAndPhotoSelectorTest extends AppTest {

    /**
     * Filled by the head portrait callback, one entry per answered pick, in order.
     */
    private final List<Uri> photos = new ArrayList<>();
    /**
     * The latest pick's permission request, or null when the selector asked for nothing; the test
     * reads it after pick returns.
     */
    private ShadowActivity.PermissionsRequest asked;

    /** The selector for the game; the camera or gallery answers the intent it sent. */
    private void pick(String choice, Intent answer) {
        GameSdkImpl.getInstance().headPortrait(photos::add);
        device.settle();
        assertTrue(device.top() instanceof CameraAndPhotoSelector);
        device.tap(choice);
        asked = shadowOf(device.top()).getLastRequestedPermission();
        if (asked != null) {
            // The player allows what the selector asks for; the action then goes on.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // An int array of zeros reports every permission as granted, since PERMISSION_GRANTED
            // is 0.
            device.top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            device.settle();
        }
        if (answer != null) {
            // The result goes to the last intent sent out of the app, which is the one the
            // selector launched for the tap.
            shadowOf(device.top()).receiveResult(device.outside.get(device.outside.size() - 1), Activity.RESULT_OK, answer);
            device.settle();
        }
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void photoTakenOrPickedReachesTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "Camera";
        // Without a resolver for ACTION_IMAGE_CAPTURE, the camera intent would have no app to go
        // to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        pick("ald_selector_photo", new Intent().setData(picked));
        assertEquals("android.provider.action.PICK_IMAGES", device.outside.get(device.outside.size() - 1).getAction());
        assertEquals(picked, photos.get(0));
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);

        // Granted up front, so the camera choice finds the permissions already held.
        shadowOf(app).grantPermissions(CameraAndPhotoSelector.getCameraSdkDangerousPermissions());
        pick("ald_selector_camera", new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, device.outside.get(device.outside.size() - 1).getAction());
        assertEquals("content", photos.get(1).getScheme());
        // A camera that returns no thumbnail gives the empty Uri, "no image".
        pick("ald_selector_camera", new Intent().putExtra("orientation", 0));
        assertEquals(Uri.EMPTY.toString(), photos.get(2).toString());

        // Cancel sends nothing out and adds no photo, yet the selector still closes back to the
        // game.
        pick("ald_selector_cancel", null);
        assertEquals(3, photos.size());
    }
}
