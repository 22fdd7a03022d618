/*
 * Stand-in for androidx.core.app.ActivityCompat (androidx.core is not available here). A plain
 * stand-in: requestPermissions hands on to the activity.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
