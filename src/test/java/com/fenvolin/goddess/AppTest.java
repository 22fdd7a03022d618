package com.fenvolin.goddess;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Device;
import standin.StandInServer;

/**
 * Starts the program as the device does: the stand-in server, the settings pointed at it, and the
 * manifest's launcher activity with the real ApplicationClass. Each test class runs in its own JVM
 * (see the pom), since the app's singletons live as long as the process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected Device device;

    @Before
    public void startApp() throws Exception {
        server = StandInServer.start();
        server.pointSettings();
        beforeLaunch();
        device = new Device();
        device.launch();
    }

    /** A test's own settings of the stand-in server (init data, notice) before the app starts. */
    protected void beforeLaunch() throws Exception {
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the game received under this callback name, in order. */
    protected List<JSONObject> received(String name) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String[] call : EgretNativeAndroid.last.received) {
            if (call[0].equals(name)) list.add(new JSONObject(call[1]));
        }
        return list;
    }

    protected static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"level\":\"3\","
            + "\"vipLevel\":\"0\",\"serverId\":\"s1\",\"serverName\":\"One\",\"createTime\":\"0\","
            + "\"rolePower\":\"1\",\"money\":\"0\",\"partyName\":\"\",\"roleType\":\"\",\"type\":";

    protected static final String PAY = "{\"role_id\":\"r1\",\"role_level\":\"3\",\"role_name\":\"Hero\","
            + "\"server_id\":\"s1\",\"server_name\":\"One\",\"game_no\":\"g1\",\"pay_money\":\"4.99\","
            + "\"order_desc\":\"gems\",\"order_name\":\"gems\",\"product_name\":\"gems\",\"productId\":\"p1\","
            + "\"ext\":\"x\"}";

    /** Registers a new account through the register screen and logs the game in with it. */
    protected String registerAndLogin() {
        device.game("login", "");
        device.tap("ald_login_account_fast_register");
        String name = device.text("ald_login_account_username");
        device.tap("ald_privacy_policy_checkbox");
        device.tap("ald_register_account_register");
        return name;
    }
}
