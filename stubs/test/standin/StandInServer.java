/*
 * Serves every request through one handler. The query and the form body are merged into one
 * parameter map, and body values replace query values of the same name. The path then picks the
 * answer while the instance lock is held, the same lock the test hooks take, so requests and hooks
 * share one consistent state. An unknown path gets a 404, and any exception thrown on the way gets
 * a 500 carrying the exception's text.
 */
package standin;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.Encryption;
import com.cybenia.common.util.encoder.StrUtil;
import com.fenvolin.goddess.sdk.constant.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * A plain in-memory stand-in for the game's server (Constant.BaseUrl: api/qianxi/login.php,
 * api/pay_ini.php, api/role_login.php) and the SDK account server (ApiClient.baseUrl: sdk/...),
 * for tests and the start. It listens on 127.0.0.1 on a free port, keeps accounts, guest
 * accounts, e-mail codes, bindings, orders and role reports in memory and computes every answer
 * from the request, in the formats the callers read. SDK answers are {"code","msg","data"} with
 * data encrypted as {"d","ts"}, the way ApiClient.decryptResponseResult reads it. No mail is
 * sent: the mail is printed on standard output ("mail to <e-mail>: code <code>") and tests read
 * codes with lastCode. No payment is taken: tests pay orders with markPaid.
 */
public class StandInServer {
    private static final int EMAIL_MODE = 2;
    private static final int CODE_PAID_WITH_COINS = 10001;
    private static final String SHARE_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /** Init switches sent with the init data; tests may flip them before the app starts. */
    public volatile boolean showFloatView = true;
    public volatile boolean showFloatKFView = true;
    public volatile boolean silentLogin = false;
    /** cut_pay of new orders: true sends the player to the web pay page. */
    public volatile boolean cutPay = true;
    /** When set, the game's server refuses pay_ini (ret 1) / the SDK server refuses order_create (code 1) with this text. */
    public volatile String refusePayInit;
    public volatile String refuseOrder;
    /** When set, requests to this path get a server error page instead of JSON. */
    public volatile String errorPage;

    private final HttpServer server;
    private final String secret = UUID.randomUUID().toString();
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> emailCodes = new HashMap<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private final List<String> activatedDevices = new ArrayList<>();
    private JSONObject loginNotice;
    private int nextUserId = 10001;
    private int nextOrder = 1;
    private String lastOrderId;

    private static class Account {
        int id;
        String name;
        String password;
        String email;
        String deviceId;
        Map<Integer, String> binds = new TreeMap<>();
        double coins;
        long regTime;
        String timestamp;
        String sign;
        String key;
        String uuid = UUID.randomUUID().toString();
    }

    private static class Order {
        String id;
        String productId;
        double amount;
        int status;
    }

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server.start();
        return standIn;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the game's server and the SDK account server settings at this server. */
    public void pointSettings() {
        Constant.BaseUrl = url();
        ApiClient.baseUrl = url();
    }

    // ---- test hooks ----

    public synchronized void markPaid(String orderId) {
        order(orderId).status = 1;
    }

    public synchronized void giveCoins(String userName, int coins) {
        Account account = byName(userName);
        if (account == null) {
            throw new IllegalArgumentException("no such account: " + userName);
        }
        account.coins += coins;
    }

    /** Moves the account's registration time this many seconds back. */
    public synchronized void ageAccount(String userName, long seconds) {
        byName(userName).regTime -= seconds;
    }

    /** The notice goes out with the init data fetched after this call. */
    public synchronized void setLoginNotice(String title, String content) {
        try {
            loginNotice = new JSONObject().put("title", title).put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code last "mailed" to this address, or null. */
    public synchronized String lastCode(String email) {
        return emailCodes.get(email);
    }

    /** Role reports in arrival order: "path" plus the reported fields. */
    public synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        if ("/share.png".equals(exchange.getRequestURI().getPath())) {
            // The share image the init data names: a 1x1 PNG.
            byte[] png = Base64.getDecoder().decode(SHARE_PNG);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        int status = 200;
        String answer;
        try {
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            synchronized (this) {
                String path = exchange.getRequestURI().getPath().substring(1);
                answer = path.equals(errorPage) ? "<html><body>error</body></html>" : answer(path, params);
            }
            if (answer == null) {
                status = 404;
                answer = "not found";
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "api/qianxi/login.php":
                return gameLogin(p);
            case "api/pay_ini.php":
                return payInit(p);
            case "api/role_login.php":
                return gameRoleReport(p);
            case "sdk/init":
                return ok("", initData());
            case "sdk/device_activate":
                activatedDevices.add(p.get("device_id"));
                return ok("activated", new JSONObject());
            case "sdk/register":
                return register(p);
            case "sdk/login":
                return login(p);
            case "sdk/guest_login":
                return guestLogin(p);
            case "sdk/third_login":
                return thirdLogin(p);
            case "sdk/binds_info":
                return bindsInfo(p);
            case "sdk/bind_account":
                return bindAccount(p);
            case "sdk/delete_user":
                return deleteUser(p);
            case "sdk/naver_user":
                return naverUser(p);
            case "sdk/send_email":
                return sendEmail(p);
            case "sdk/verify_code":
                return codeMatches(p.get("email"), p.get("code")) ? ok("code verified", new JSONObject()) : fail("wrong code");
            case "sdk/forget_password":
                return forgetPassword(p);
            case "sdk/order_create":
                return orderCreate(p);
            case "sdk/order_status":
                return orderStatus(p);
            case "sdk/pay_notify":
            case "sdk/google_pay_notify":
            case "sdk/huawei_pay":
            case "sdk/mycard_pay":
            case "sdk/paypal_pay":
            case "sdk/qoo_pay":
            case "sdk/landie_pay":
                return payNotify(p);
            case "sdk/report":
                return ok("", new JSONObject());
            case "sdk/role_create":
            case "sdk/role_login":
            case "sdk/role_level":
                Map<String, String> report = new TreeMap<>(p);
                report.put("path", path);
                roleReports.add(report);
                return ok("", new JSONObject());
            default:
                return null;
        }
    }

    // ---- SDK account server ----

    private JSONObject initData() throws JSONException {
        JSONObject data = new JSONObject()
                .put("help_url", url() + "help")
                .put("agreement_url", url() + "agreement")
                .put("secret_url", url() + "privacy")
                .put("web_pay", url())
                .put("share_title", "Goddess")
                .put("share_image", url() + "share.png")
                .put("share_invitation", "Come and play with me")
                .put("share_url", url() + "share")
                .put("share_fans_url", url() + "fans")
                .put("silent_login", silentLogin ? 1 : 0)
                .put("show_float_view", showFloatView ? 1 : 0)
                .put("show_float_kf_view", showFloatKFView ? 1 : 0)
                .put("report_type", "0")
                .put("log_debug", 0);
        if (loginNotice != null) {
            data.put("login_notice", loginNotice);
        }
        return data;
    }

    private String register(Map<String, String> p) throws JSONException {
        String name = p.get("user_name");
        if (isEmpty(name) || isEmpty(p.get("password"))) {
            return fail("user name and password are required");
        }
        if (byName(name) != null) {
            return fail("account already exists");
        }
        Account account = newAccount(name);
        account.password = p.get("password");
        return ok("registered", loginData(account, true, ""));
    }

    private String login(Map<String, String> p) throws JSONException {
        Account account = byName(p.get("user_name"));
        if (account == null) {
            return fail("no such account");
        }
        if (account.password == null || !account.password.equals(p.get("password"))) {
            return fail("wrong password");
        }
        return ok("login success", loginData(account, false, ""));
    }

    private String guestLogin(Map<String, String> p) throws JSONException {
        String deviceId = p.get("device_id");
        if (isEmpty(deviceId)) {
            return fail("no device id");
        }
        for (Account account : accounts.values()) {
            if (deviceId.equals(account.deviceId)) {
                return ok("login success", loginData(account, false, ""));
            }
        }
        Account account = newAccount("guest_" + nextUserId);
        account.deviceId = deviceId;
        return ok("login success", loginData(account, true, ""));
    }

    private String thirdLogin(Map<String, String> p) throws JSONException {
        int type = Integer.parseInt(p.get("type"));
        String openId = p.get("open_id");
        if (isEmpty(openId)) {
            return fail("no open id");
        }
        Account account = byBind(type, openId);
        boolean isNew = account == null;
        if (isNew) {
            account = newAccount("user_" + nextUserId);
            account.binds.put(type, openId);
        }
        return ok("login success", loginData(account, isNew, openId));
    }

    private String bindsInfo(Map<String, String> p) throws JSONException {
        Account account = byId(p.get("user_id"));
        if (account == null) {
            return fail("no such account");
        }
        JSONArray binds = new JSONArray();
        if (account.email != null) {
            binds.put(EMAIL_MODE);
        }
        for (Integer mode : account.binds.keySet()) {
            binds.put(mode);
        }
        return ok("", new JSONObject().put("bind_arr", binds));
    }

    /** E-mail (mode 2): open_id is the address, token the code mailed to it. */
    private String bindAccount(Map<String, String> p) throws JSONException {
        Account account = byId(p.get("user_id"));
        if (account == null) {
            return fail("no such account");
        }
        int mode = Integer.parseInt(p.get("mode"));
        String openId = p.get("open_id");
        if (mode == EMAIL_MODE) {
            if (!codeMatches(openId, p.get("token"))) {
                return fail("wrong code");
            }
            Account owner = byName(openId);
            if (owner != null && owner != account) {
                return fail("e-mail already bound to another account");
            }
            emailCodes.remove(openId);
            account.email = openId;
            return ok("bound", new JSONObject());
        }
        if (isEmpty(openId)) {
            return fail("no open id");
        }
        Account owner = byBind(mode, openId);
        if (owner != null && owner != account) {
            return fail("already bound to another account");
        }
        account.binds.put(mode, openId);
        return ok("bound", new JSONObject());
    }

    private String deleteUser(Map<String, String> p) throws JSONException {
        Account account = byId(p.get("user_id"));
        if (account == null) {
            return fail("no such account");
        }
        if (!account.sign.equals(p.get("sign"))) {
            return fail("sign error");
        }
        accounts.remove(account.id);
        return ok("account deleted", new JSONObject());
    }

    /** Naver's profile shape: code, message, response. */
    private String naverUser(Map<String, String> p) throws JSONException {
        String token = p.get("access_token");
        if (isEmpty(token)) {
            return new JSONObject().put("code", 1).put("message", "invalid token").toString();
        }
        JSONObject response = new JSONObject().put("id", md5(token).substring(0, 16)).put("nickname", "naver user");
        return new JSONObject().put("code", 0).put("message", "success").put("response", response).toString();
    }

    private String sendEmail(Map<String, String> p) throws JSONException {
        String email = p.get("email");
        if (isEmpty(email) || !email.contains("@")) {
            return fail("invalid e-mail");
        }
        Account owner = byName(email);
        String type = p.get("type");
        if (ApiClient.SendEmailType.forgot_pwd.name().equals(type)) {
            if (owner == null) {
                return fail("no account with this e-mail");
            }
        } else if (ApiClient.SendEmailType.bind_email.name().equals(type)) {
            if (owner != null) {
                return fail("e-mail already bound to another account");
            }
        } else {
            return fail("unknown type");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        emailCodes.put(email, code);
        System.out.println("mail to " + email + ": code " + code);
        return ok("verification code sent", new JSONObject());
    }

    private String forgetPassword(Map<String, String> p) throws JSONException {
        String email = p.get("email");
        if (!codeMatches(email, p.get("code"))) {
            return fail("wrong code");
        }
        String password = p.get("password");
        if (isEmpty(password) || !password.equals(p.get("password_again"))) {
            return fail("passwords do not match");
        }
        Account account = byName(email);
        if (account == null) {
            return fail("no account with this e-mail");
        }
        emailCodes.remove(email);
        account.password = password;
        return ok("password changed", new JSONObject());
    }

    /** Paid at once (code 10001) when the account's platform coins cover the amount. */
    private String orderCreate(Map<String, String> p) throws JSONException {
        Account account = byId(p.get("user_id"));
        if (account == null || refuseOrder != null) {
            return fail(account == null ? "no such account" : refuseOrder);
        }
        Order order = new Order();
        try {
            order.amount = Double.parseDouble(p.get("amount"));
        } catch (NumberFormatException e) {
            return fail("wrong amount");
        }
        order.id = String.format(Locale.US, "ALD%d%04d", System.currentTimeMillis() / 1000, nextOrder++);
        order.productId = p.get("product_id");
        orders.put(order.id, order);
        lastOrderId = order.id;
        JSONObject data = new JSONObject()
                .put("order_id", order.id)
                .put("channel_product_id", order.productId)
                .put("amount_pay", money(order.amount))
                .put("ext", "")
                .put("cut_pay", cutPay ? 1 : 0);
        if (account.coins >= order.amount) {
            account.coins -= order.amount;
            order.status = 1;
            return reply(CODE_PAID_WITH_COINS, "paid with platform coins", data);
        }
        return ok("order created", data);
    }

    private String orderStatus(Map<String, String> p) throws JSONException {
        Order order = orders.get(p.get("order_id"));
        if (order == null) {
            return fail("no such order");
        }
        return ok("", new JSONObject()
                .put("amount_usd", money(order.amount))
                .put("amount_real", money(order.amount))
                .put("currency", "USD")
                .put("status", order.status));
    }

    /**
     * No store can be asked here, so a notify pays nothing: it is accepted only for an order a
     * test has marked paid.
     */
    private String payNotify(Map<String, String> p) throws JSONException {
        for (String key : new String[]{"order_id", "pay_id", "pid"}) {
            Order order = orders.get(p.get(key));
            if (order != null && order.status == 1) {
                return ok("success", new JSONObject());
            }
        }
        return fail("order not paid");
    }

    private Account newAccount(String name) {
        Account account = new Account();
        account.id = nextUserId++;
        account.name = name;
        account.regTime = now();
        accounts.put(account.id, account);
        return account;
    }

    /** Each login gets a new timestamp, key and sign (the sign the game's server checks). */
    private JSONObject loginData(Account account, boolean isRegister, String openId) throws JSONException {
        account.timestamp = String.valueOf(now());
        account.key = md5(UUID.randomUUID().toString());
        account.sign = md5(account.id + "|" + account.timestamp + "|" + secret);
        return new JSONObject()
                .put("user_id", account.id)
                .put("user_name", account.name)
                .put("sign", account.sign)
                .put("timestamp", account.timestamp)
                .put("key", account.key)
                .put("reg_time", account.regTime)
                .put("cp_user_id", String.valueOf(account.id))
                .put("uuid", account.uuid)
                .put("is_register", isRegister ? 1 : 0)
                .put("open_id", openId)
                .put("ext", "");
    }

    // ---- game's server ----

    private String gameLogin(Map<String, String> p) throws JSONException {
        Account account = byId(p.get("channel_userid"));
        if (account == null) {
            return gameFail("no such account");
        }
        if (account.sign == null || !account.sign.equals(p.get("channel_sign"))) {
            return gameFail("sign error");
        }
        String timestamp = String.valueOf(now());
        JSONObject msg = new JSONObject()
                .put("uid", String.valueOf(account.id))
                .put("timestamp", timestamp)
                .put("tokenid", md5(account.id + "|" + timestamp + "|game|" + secret))
                .put("uname", account.name)
                .put("monetaryunit", "USD")
                .put("platformtype", "qianxi");
        return new JSONObject().put("ret", "0").put("msg", msg).toString();
    }

    /** sign = md5 of the base64-decoded pay_param. */
    private String payInit(Map<String, String> p) throws JSONException {
        if (refusePayInit != null) {
            return gameFail(refusePayInit);
        }
        byte[] payParam;
        try {
            payParam = Base64.getDecoder().decode(p.getOrDefault("pay_param", ""));
        } catch (IllegalArgumentException e) {
            return gameFail("bad pay_param");
        }
        if (payParam.length == 0 || !md5(new String(payParam, StandardCharsets.UTF_8)).equals(p.get("sign"))) {
            return gameFail("sign error");
        }
        JSONObject msg = new JSONObject()
                .put("pay_mode", "1")
                .put("order_num", String.format(Locale.US, "CP%d%04d", System.currentTimeMillis() / 1000, nextOrder++))
                .put("exchange", "1");
        return new JSONObject().put("ret", "0").put("msg", msg).toString();
    }

    /** role_login is URL-encoded twice (the form decoding undoes one), then base64 JSON. */
    private String gameRoleReport(Map<String, String> p) throws Exception {
        String base64 = URLDecoder.decode(p.getOrDefault("role_login", ""), "UTF-8");
        JSONObject role = new JSONObject(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
        String sign = md5("channel_code=" + field(role, "channel_code") + "&game_code=" + field(role, "game_code")
                + "&level=" + field(role, "level") + "&role_id=" + field(role, "role_id")
                + "&role_name=" + field(role, "role_name") + "&server_id=" + field(role, "server_id")
                + "&type=" + field(role, "type") + "&uname=" + field(role, "uname"));
        if (!sign.equals(p.get("sign"))) {
            return gameFail("sign error");
        }
        Map<String, String> report = new TreeMap<>();
        for (Iterator<String> keys = role.keys(); keys.hasNext(); ) {
            String key = keys.next();
            report.put(key, role.optString(key));
        }
        report.put("path", "api/role_login.php");
        roleReports.add(report);
        return new JSONObject().put("ret", "0").toString();
    }

    /** A JSON null (left out by the client's put) signs as "null", as the client's text join does. */
    private static String field(JSONObject role, String key) {
        return role.has(key) ? role.optString(key) : "null";
    }

    private static String gameFail(String msg) throws JSONException {
        return new JSONObject().put("ret", "1").put("msg", msg).toString();
    }

    // ---- helpers ----

    private Account byId(String userId) {
        try {
            return accounts.get(Integer.parseInt(userId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** By user name or bound e-mail; case does not matter (the screens show names in capitals). */
    private Account byName(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equalsIgnoreCase(name) || account.email != null && account.email.equalsIgnoreCase(name)) {
                return account;
            }
        }
        return null;
    }

    private Account byBind(int mode, String openId) {
        for (Account account : accounts.values()) {
            if (openId != null && openId.equals(account.binds.get(mode))) {
                return account;
            }
        }
        return null;
    }

    private Order order(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no such order: " + orderId);
        }
        return order;
    }

    private boolean codeMatches(String email, String code) {
        return !isEmpty(code) && code.equals(emailCodes.get(email));
    }

    private static String ok(String msg, JSONObject data) throws JSONException {
        return reply(0, msg, data);
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg).toString();
    }

    /** data goes out as {"d": AES(json, key), "ts": ts}, key = every 2nd char of md5(ts) twice. */
    private static String reply(int code, String msg, JSONObject data) throws JSONException {
        String ts = String.valueOf(now());
        String pwd = EncoderUtil.encodeByMD5(ts);
        String key = StrUtil.getEvenStr(pwd + pwd);
        JSONObject encrypted = new JSONObject().put("d", Encryption.encrypt(data.toString(), key)).put("ts", ts);
        return new JSONObject().put("code", code).put("msg", msg).put("data", encrypted).toString();
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String md5(String text) {
        return EncoderUtil.encodeByMD5(text);
    }

    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (isEmpty(text)) {
            return params;
        }
        for (String pair : text.split("&")) {
            int index = pair.indexOf('=');
            String name = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
