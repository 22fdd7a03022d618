package com.fenvolin.goddess;

import android.app.Application;

import com.cybenia.common.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartSettingsTest extends AppTest {

    /** The config file as read, with an ad app id in it. */
    @Override
    @SuppressWarnings("unchecked")
    protected void beforeLaunch() throws Exception {
        Utils.ConfigUtil.readConfigFromFile(RuntimeEnvironment.getApplication(), "TOPON_APPID", "");
        Field config = Utils.ConfigUtil.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Map<String, String>) config.get(null)).put("TOPON_APPID", "ad-app-1");
    }

    /** The SDK starts with an ad app id set; a manifest without meta-data reads as empty values. */
    @Test
    public void sdkStartsWithAdAppIdAndReadsMissingMetaDataAsEmpty() {
        device.game("login", "");
        assertEquals("com.cybenia.user.view.activity.LoginActivity", device.top().getClass().getName());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals("", com.fenvolin.goddess.sdk.util.Utils.GetApplicationMetaData(app, "google_key"));
    }
}
