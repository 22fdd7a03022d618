/*
 * Opens WebviewPageActivity over the game with a URL extra and drives its WebView through
 * Robolectric's shadow. It checks the title, the JavaScript bridge's user info, link handling, the
 * file chooser, back and close, an empty URL and the offline page. The open helper starts the
 * activity from the current top one. It returns the first child of the WebView container, or null
 * when no container appears.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cybenia.user.AldUserSDK;
import com.fenvolin.goddess.AppTest;
import com.fenvolin.goddess.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebviewPageTest extends AppTest {

    private WebView open(String url) {
        Activity below = device.top();
        below.startActivity(new Intent(below, WebviewPageActivity.class).putExtra("webview_url", url));
        // Settling runs the new activity's lifecycle before its views are looked up.
        device.settle();
        ViewGroup container = (ViewGroup) device.view("gowan_webview_container");
        // Returning null lets the empty-URL case, where the activity closes at once, go through
        // this helper without failing.
        return container == null ? null : (WebView) container.getChildAt(0);
    }

    @Test
    public void loadsPageWithTitleBackCloseAndBridge() throws Exception {
        String user = registerAndLogin();
        // ROLE ends inside an open type field, so appending 1} completes the JSON object and gives
        // the bridge a roleId to return.
        device.game("updateRoleInfo", ROLE + "1}");

        WebView page = open(server.url() + "help");
        assertEquals(server.url() + "help", shadowOf(page).getLastLoadedUrl());
        // The title is the page's, cut to 10 characters (Robolectric titles a page by its URL).
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "");
        // The cut keeps the first ten characters and adds three dots.
        assertEquals(server.url().substring(0, 10) + "...", device.text("gowan_webview_title"));

        WebviewPageActivity.JavaScriptImp bridge = (WebviewPageActivity.JavaScriptImp)
                shadowOf(page).getJavascriptInterface("KKKSDK");
        // The bridge answers with user info for a page started on the server's URL; for another
        // site below, it answers with an empty string.
        shadowOf(page).getWebViewClient().onPageStarted(page, server.url() + "help", null);
        JSONObject info = new JSONObject(bridge.getUserInfo());
        assertEquals("r1", info.getString("roleId"));
        assertEquals(AldUserSDK.getInstance().getUserId(), info.getString("userId"));
        assertTrue(user.equalsIgnoreCase(info.getString("userName")));

        // A link without a hit extra loads in the page; a page on another site gets nothing from the bridge.
        shadowOf(page).setCanGoBack(true);
        // A hit-test result with a null extra marks a plain link. The client loads it in the page
        // itself and returns true to report it handled.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://elsewhere.example/", null);
        assertEquals("", bridge.getUserInfo());

        // Every image picked for the page reaches it.
        List<Uri> chosen = new ArrayList<>();
        // The third argument, the chooser parameters, is null; the answer comes back through the
        // intent the activity started for the chooser.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen.addAll(Arrays.asList(uris)), null);
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/2")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(device.top()).receiveResult(shadowOf(device.top()).peekNextStartedActivityForResult().intent,
                Activity.RESULT_OK, picked);
        // Both clip items reach the callback in clip order.
        assertEquals(Arrays.asList(Uri.parse("content://media/1"), Uri.parse("content://media/2")), chosen);

        // Back goes back in the page while it can, then closes.
        shadowOf(page).setCanGoBack(true);
        device.tap("gowan_webview_back");
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        shadowOf(page).setCanGoBack(false);
        // With no history left, the system back closes the activity.
        device.back();
        assertTrue(device.top() instanceof MainActivity);

        open("");
        assertTrue(device.top() instanceof MainActivity);
        // An empty URL makes the activity close straight away and show this toast.
        assertEquals("url为空", ShadowToast.getTextOfLatestToast());

        // Offline: the network-error page, titled so; the close icon closes.
        ConnectivityManager connectivity = (ConnectivityManager) device.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity loads local data holding the error text instead of
        // the URL.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        page = open(server.url() + "help");
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Network error"));
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "");
        assertEquals("网络异常", device.text("gowan_webview_title"));
        device.tap("gowan_close");
        assertTrue(device.top() instanceof MainActivity);
    }
}
