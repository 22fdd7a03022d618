/*
 * Runs against the test app and checks four things. skipCustomerService opens the init data's fans
 * URL in an outside VIEW intent and reports success. Both share calls report failure. With an
 * empty fans URL there is no callback, and a toast asks for a new login instead. The callback
 * appends each answer, in order, to heard.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.content.Intent;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.model.InitResultInfo;
import com.fenvolin.goddess.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ShareTest extends AppTest {

    private final List<String> heard = new ArrayList<>();
    private final ExtendCallBack callBack = new ExtendCallBack() {
        @Override
        public void onSuccess() {
            heard.add("success");
        }

        @Override
        public void onFailed() {
            heard.add("failed");
        }
    };

    /** With the init data's URLs: the fans page opens in the browser; sharing is not available. */
    @Test
    public void fansPageAndShareAnswerTheCallback() {
        Activity game = device.top();
        GameSdkImpl.getInstance().skipCustomerService(game, callBack);
        device.settle();
        // The last intent sent outside the app is the one just fired.
        Intent fans = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, fans.getAction());
        assertEquals(server.url() + "fans", fans.getDataString());
        GameSdkImpl.getInstance().facebookShareUrl(game, callBack);
        GameSdkImpl.getInstance().facebookShareImage(game, callBack);
        device.settle();
        // The order follows the calls: the fans page succeeded, then both shares failed.
        assertEquals(Arrays.asList("success", "failed", "failed"), heard);

        // With an empty URL, skipCustomerService ends at the toast, so heard stays at three
        // entries.
        InitResultInfo.getInstance().shareFansUrl = "";
        GameSdkImpl.getInstance().skipCustomerService(game, callBack);
        device.settle();
        assertEquals(3, heard.size());
        assertEquals("Nothing to show. Please log in again.", ShadowToast.getTextOfLatestToast());
    }
}
