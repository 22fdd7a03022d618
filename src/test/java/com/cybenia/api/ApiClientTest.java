package com.cybenia.api;

import android.os.Looper;

import com.cybenia.sdk.AldTempData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.Session;
import com.cybenia.common.util.Utils;
import com.cybenia.sdk.GameSdkImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's client of its account server, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        server.pointSettings();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Waits for onFinish, which comes on the main thread. */
    private static String call(java.util.function.Consumer<ApiCallBack> request) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(answer::set);
        // The loop allows up to 200 rounds of 10 ms, about two seconds; each round runs the posted
        // main-thread tasks so onFinish can fire.
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only a null answer fails here; an empty string counts as an answer.
        assertNotNull("no answer", answer.get());
        return answer.get();
    }

    @Test
    public void loginIsRefusedWithWrongPasswordAndLetInWithRightOne() throws Exception {
        ApiClient api = ApiClient.getInstance();
        JSONObject registered = new JSONObject(call(cb -> api.register("Player01", "secret12", cb)));
        assertEquals(0, registered.getInt("code"));

        JSONObject refused = new JSONObject(call(cb -> api.login("Player01", "wrong123", cb)));
        // Any non-zero code counts as a refusal, and the message must not be empty.
        assertNotEquals(0, refused.getInt("code"));
        assertTrue(refused.getString("msg").length() > 0);

        String accepted = call(cb -> api.login("Player01", "secret12", cb));
        assertEquals(0, new JSONObject(accepted).getInt("code"));
        // decryptResponseResult takes the whole response text and gives back its data part; it is
        // used on both the login and the registration answers to compare user_id.
        JSONObject data = new JSONObject(api.decryptResponseResult(accepted));
        assertEquals(new JSONObject(api.decryptResponseResult(registered.toString())).getInt("user_id"),
                data.getInt("user_id"));

        // The session the login presenter keeps: current, the one delete reads, saved, and listed.
        api.saveDataInDB(1, "Player01", "secret12", data.toString());
        Session session = AldUserInitData.getInstance().mSession;
        assertEquals(data.getInt("user_id"), session.sessionId);
        assertSame(session, AldTempData.getInstance().user);
        // The session is cleared first, so the name checked next has to come from storage rather
        // than memory.
        AldUserInitData.getInstance().mSession = null;
        AldUserInitData.getInstance().autoLoadUser(GameSdkImpl.getInstance().mApplicationContext);
        assertEquals("Player01", AldUserInitData.getInstance().mSession.userName);
        assertEquals("Player01", Utils.UserFileUtil.getInstance(GameSdkImpl.getInstance().mApplicationContext)
                .getUsers().get(0).getUserName());
    }

    @Test
    public void plainDataIsReadAsItIsAndAFailedRequestAnswersEmpty() throws Exception {
        // An unencrypted data object comes back as its own JSON text.
        assertEquals("{\"a\":1}", ApiClient.getInstance().decryptResponseResult("{\"code\":0,\"data\":{\"a\":1}}"));
        server.stop();
        // With the server stopped the request fails, and the callback still fires, with an empty
        // string.
        assertEquals("", call(cb -> ApiClient.getInstance().login("Player01", "secret12", cb)));
    }
}
