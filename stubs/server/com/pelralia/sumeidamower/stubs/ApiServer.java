// Stand-in for the app's API backend (the HTTPS server the request classes in
// net/https/request, UpdateChecker and the WebViews call), not the real server's code: HTTPS on
// 127.0.0.1:443 through NanoHTTPD, in-memory accounts, SMS codes, uploads, devices, messages,
// carts and orders. Every reply carries the envelope {success, errorCode, errorMsg}; refusals use
// the codes NetErrorUtils knows:
// 10 no such account, 11 wrong password, 12 account exists, 13 wrong SMS code,
// 14 phone not validated by a code, 15 no such device for this user, 16 device already added,
// 17 no such order.
package com.pelralia.sumeidamower.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

/**
 * Dispatches each request through a static table of lambdas keyed by URL path, after collapsing
 * repeated slashes and folding multipart text parts back into the parameters. Handlers run under
 * the class lock that every test-facing static method also takes, so test setup and requests do
 * not interleave on the shared maps; a Refused becomes an error envelope. Unmatched paths fall to
 * stored uploads, then placeholder HTML pages, then 404, and other exceptions to a 500. reset
 * clears the maps but not the counter that numbers mowers, orders and cart items, so ids keep
 * rising across tests.
 */
public class ApiServer {

    private static final String BRAND = "/G-Force";
    private static final String[] PROFILE = {"realName", "nickName", "imageName", "sex", "occupation",
            "address", "age", "zipCode", "email"};

    private static final Map<String, Handler> HANDLERS = new HashMap<>();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Set<String> VALIDATED = new HashSet<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static final Map<String, Mower> MOWERS = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();

    private static NanoHTTPD sServer;
    private static int sNextId;
    private static int sVersionCode;
    private static String sVersionName;
    private static String sDownloadUrl;

    /**
     * A user: the MD5 password (32 upper-case hex digits, as the app sends it), the country code
     * given at sign-up, the profile, the pushed messages, the cart and the orders.
     */
    public static class Account {
        public final String userName;
        public String password;
        public String countryCode;
        public final Map<String, String> info = new LinkedHashMap<>();
        public final List<JSONObject> messages = new ArrayList<>();
        public final List<JSONObject> cart = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();

        Account(String userName, String password, String countryCode) {
            this.userName = userName;
            this.password = password;
            this.countryCode = countryCode;
            for (String key : PROFILE) {
                info.put(key, "");
            }
        }
    }

    /**
     * A mower bound to one user, with the settings the app saves to the server.
     */
    public static class Mower {
        public final String id;
        public final String owner;
        public final String deviceSN;
        public String intFeatNo = "";
        public String deviceName;
        public String phone = "";
        public String countryCode = "";
        public String workingTime = "";
        public String dayOfWeek = "";
        public String range = "";
        public String smsLanguage = "";
        public String userList = "";
        public int battery;

        Mower(String owner, String deviceSN) {
            this.id = String.valueOf(++sNextId);
            this.owner = owner;
            this.deviceSN = deviceSN;
            this.deviceName = deviceSN;
        }
    }

    /**
     * A submitted order: its products as CartActivity sent them.
     */
    public static class Order {
        public final String id = String.valueOf(++sNextId);
        public final String number;
        public final String createTime;
        public final JSONArray products;

        Order(JSONArray products) {
            Date now = new Date();
            this.number = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + id;
            this.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
            this.products = products;
        }
    }

    private interface Handler {
        JSONObject handle(Map<String, String> p, Map<String, String> files) throws Exception;
    }

    /**
     * A business refusal, answered as {success:false, errorCode, errorMsg}.
     */
    private static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---- the test-facing API ----

    /**
     * Starts the server once per JVM with the keystore stubs/api.p12; later calls do nothing.
     */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(new File("stubs", "api.p12"));
            try {
                keyStore.load(in, "changeit".toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "changeit".toCharArray());
            // The address stubs/hosts gives the API host: 127.0.0.1 (another loopback address
            // through -DhostsFile lets two test runs share the machine).
            String address = java.net.InetAddress.getByName("mower-api.example").getHostAddress();
            NanoHTTPD server = new NanoHTTPD(address, 443) {
                @Override
                public Response serve(IHTTPSession session) {
                    return ApiServer.serve(session);
                }
            };
            server.makeSecure(NanoHTTPD.makeSSLSocketFactory(keyStore, kmf), null);
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            reset();
            sServer = server;
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in did not start", e);
        }
    }

    /**
     * Forgets every account, code, upload, device and order and offers version 1 "1.0" again.
     */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        SMS_CODES.clear();
        VALIDATED.clear();
        UPLOADS.clear();
        MOWERS.clear();
        setAppVersion(1, "1.0", "https://mower-app.example/files/app.apk");
    }

    public static synchronized Account addUser(String userName, String password, String countryCode) {
        Account account = new Account(userName, md5(password), countryCode);
        ACCOUNTS.put(userName, account);
        return account;
    }

    public static synchronized Account account(String userName) {
        return ACCOUNTS.get(userName);
    }

    public static synchronized Mower addDevice(String userName, String deviceSN, String deviceName) {
        Mower mower = new Mower(userName, deviceSN);
        mower.deviceName = deviceName;
        MOWERS.put(deviceSN, mower);
        return mower;
    }

    public static synchronized Mower device(String deviceSN) {
        return MOWERS.get(deviceSN);
    }

    /**
     * The SMS code last "texted" to the phone (sign-up, forgot password or device add), or null.
     */
    public static synchronized String lastSmsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /**
     * A push message for the user, listed by the message endpoint from now on.
     */
    public static synchronized void addMessage(String userName, String title, String content) {
        JSONObject message = new JSONObject();
        try {
            message.put("title", title).put("content", content).put("brand", BRAND.substring(1))
                    .put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ACCOUNTS.get(userName).messages.add(message);
    }

    /**
     * An order the user made earlier: content is CartActivity's JSON array of products.
     */
    public static synchronized Order addOrder(String userName, String content) throws JSONException {
        Order order = new Order(new JSONArray(content));
        ACCOUNTS.get(userName).orders.add(order);
        return order;
    }

    /**
     * A picture uploaded earlier, served under /UploadedFile/ from now on.
     */
    public static synchronized void addUpload(String imageName, byte[] data) {
        UPLOADS.put(imageName, data);
    }

    /**
     * The version the app-version check answers; a versionCode above the app's offers an update.
     */
    public static synchronized void setAppVersion(int versionCode, String versionName, String url) {
        sVersionCode = versionCode;
        sVersionName = versionName;
        sDownloadUrl = url;
    }

    // ---- HTTP ----

    private static Response serve(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
            // NanoHTTPD saves every multipart part that has a Content-Type to a temporary file, the
            // text fields too (their value is then null); read those back as the fields they are.
            Map<String, String> p = new HashMap<>(session.getParms());
            for (Map.Entry<String, String> part : files.entrySet()) {
                if (p.get(part.getKey()) == null) {
                    p.put(part.getKey(), new String(Files.readAllBytes(Paths.get(part.getValue())), "UTF-8"));
                }
            }
            // The app's URLs hold "//" (Urls.HOST ends in "/" and each sub-path starts with one).
            String path = session.getUri().replaceAll("/+", "/");
            synchronized (ApiServer.class) {
                Handler handler = HANDLERS.get(path);
                if (handler != null) {
                    try {
                        return json(handler.handle(p, files));
                    } catch (Refused e) {
                        return json(envelope(false, e.code, e.getMessage()));
                    }
                }
                if (path.startsWith("/UploadedFile/") && UPLOADS.containsKey(path.substring(14))) {
                    byte[] data = UPLOADS.get(path.substring(14));
                    String type = URLConnection.guessContentTypeFromName(path);
                    return newFixedLengthResponse(Response.Status.OK, type == null ? "application/octet-stream" : type,
                            new ByteArrayInputStream(data), data.length);
                }
            }
            if (path.startsWith("/getPrivacyPolicy") || path.startsWith("/device/select/") || path.startsWith("/files/")) {
                String title = path.startsWith("/getPrivacyPolicy") ? "Privacy Policy" : path.substring(path.lastIndexOf('/') + 1);
                return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8",
                        "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title
                                + "</h1></body></html>");
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private static Response json(JSONObject reply) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", reply.toString());
    }

    private static JSONObject envelope(boolean success, int errorCode, String errorMsg) {
        try {
            return new JSONObject().put("success", success).put("errorCode", errorCode).put("errorMsg", errorMsg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() {
        return envelope(true, 0, "");
    }

    // ---- the rules ----

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Account existing(Map<String, String> p) throws Refused {
        Account account = ACCOUNTS.get(p.get("userName"));
        if (account == null) {
            throw new Refused(10, "account does not exist");
        }
        return account;
    }

    /**
     * The account whose userName and MD5 password the request carries.
     */
    private static Account login(Map<String, String> p) throws Refused {
        Account account = existing(p);
        if (!account.password.equals(p.get("password"))) {
            throw new Refused(11, "wrong password");
        }
        return account;
    }

    private static Mower mower(Map<String, String> p) throws Refused {
        Account account = login(p);
        Mower mower = MOWERS.get(p.get("deviceSN"));
        if (mower == null || !mower.owner.equals(account.userName)) {
            throw new Refused(15, "device does not exist");
        }
        return mower;
    }

    private static JSONObject sendSmsCode(String phone) {
        SMS_CODES.put(phone, String.format(Locale.US, "%04d", RANDOM.nextInt(10000)));
        return ok();
    }

    /**
     * Validation leaves the phone free for one sign-up or password reset.
     */
    private static void useValidation(String phone) throws Refused {
        if (!VALIDATED.remove(phone)) {
            throw new Refused(14, "phone not validated");
        }
    }

    private static JSONObject list(JSONObject reply, List<JSONObject> items) throws JSONException {
        return reply.put("list", new JSONArray(items));
    }

    private static String key(JSONObject product) {
        return product.optString("name") + "|" + product.optString("model");
    }

    static {
        // accounts
        HANDLERS.put("/api/account/signUp/get/smsCode" + BRAND, (p, f) -> {
            if (ACCOUNTS.containsKey(p.get("userName"))) {
                throw new Refused(12, "account already exists");
            }
            return sendSmsCode(p.get("userName"));
        });
        HANDLERS.put("/api/account/password/get/smsCode" + BRAND, (p, f) -> sendSmsCode(existing(p).userName));
        HANDLERS.put("/api/account/password/validate/smsCode" + BRAND, (p, f) -> {
            String code = SMS_CODES.get(p.get("userName"));
            if (code == null || !code.equals(p.get("messageCode"))) {
                throw new Refused(13, "wrong SMS code");
            }
            VALIDATED.add(p.get("userName"));
            return ok();
        });
        HANDLERS.put("/api/account/signUp" + BRAND, (p, f) -> {
            if (ACCOUNTS.containsKey(p.get("userName"))) {
                throw new Refused(12, "account already exists");
            }
            useValidation(p.get("userName"));
            ACCOUNTS.put(p.get("userName"), new Account(p.get("userName"), p.get("password"), p.get("countryCode")));
            return ok();
        });
        HANDLERS.put("/api/account/login" + BRAND, (p, f) -> {
            Account account = login(p);
            JSONObject info = new JSONObject(account.info).put("userName", account.userName)
                    .put("countryCode", account.countryCode);
            return ok().put("userInformation", info);
        });
        HANDLERS.put("/api/account/password/reset" + BRAND, (p, f) -> {
            Account account = existing(p);
            useValidation(account.userName);
            account.password = p.get("newPassword");
            return ok();
        });
        HANDLERS.put("/api/account/password/change" + BRAND, (p, f) -> {
            Account account = existing(p);
            if (!account.password.equals(p.get("oldPassword"))) {
                throw new Refused(11, "wrong password");
            }
            account.password = p.get("newPassword");
            return ok();
        });
        HANDLERS.put("/api/user/information/get" + BRAND, (p, f) -> {
            Account account = login(p);
            JSONObject reply = ok();
            for (Map.Entry<String, String> entry : account.info.entrySet()) {
                reply.put(entry.getKey(), entry.getValue());
            }
            return reply.put("countryCode", account.countryCode);
        });
        HANDLERS.put("/api/user/information/edit" + BRAND, (p, f) -> {
            Account account = login(p);
            for (String key : PROFILE) {
                if (p.containsKey(key)) {
                    account.info.put(key, p.get(key));
                }
            }
            return ok();
        });
        HANDLERS.put("/image/upload" + BRAND, (p, f) -> {
            login(p);
            UPLOADS.put(p.get("imageName"), Files.readAllBytes(Paths.get(f.get("file"))));
            return ok();
        });

        // devices
        HANDLERS.put("/api/device/list" + BRAND, (p, f) -> {
            Account account = login(p);
            List<JSONObject> devices = new ArrayList<>();
            for (Mower m : MOWERS.values()) {
                if (m.owner.equals(account.userName)) {
                    devices.add(new JSONObject().put("deviceName", m.deviceName).put("deviceSN", m.deviceSN)
                            .put("phone", m.phone).put("countryCode", m.countryCode));
                }
            }
            return list(ok(), devices);
        });
        HANDLERS.put("/api/device/get" + BRAND, (p, f) -> {
            Mower m = mower(p);
            JSONObject device = new JSONObject().put("id", m.id).put("deviceName", m.deviceName)
                    .put("deviceSN", m.deviceSN)
                    .put("phone", m.phone).put("countryCode", m.countryCode).put("workingTime", m.workingTime)
                    .put("dayOfWeek", m.dayOfWeek).put("range", m.range).put("smsLanguage", m.smsLanguage);
            return ok().put("device", device).put("userList", m.userList);
        });
        HANDLERS.put("/api/device/getSmsCode" + BRAND, (p, f) -> sendSmsCode(existing(p).userName));
        HANDLERS.put("/api/device/checkDevice" + BRAND, (p, f) -> {
            login(p);
            return ok().put("isNew", !MOWERS.containsKey(p.get("deviceSN")));
        });
        HANDLERS.put("/api/device/add" + BRAND, (p, f) -> {
            Account account = login(p);
            if (MOWERS.containsKey(p.get("deviceSN"))) {
                throw new Refused(16, "device already added");
            }
            Mower m = new Mower(account.userName, p.get("deviceSN"));
            m.intFeatNo = p.get("intFeatNo");
            MOWERS.put(m.deviceSN, m);
            return ok();
        });
        HANDLERS.put("/api/device/delete" + BRAND, (p, f) -> {
            MOWERS.remove(mower(p).deviceSN);
            return ok();
        });
        HANDLERS.put("/api/device/getSim" + BRAND, (p, f) -> {
            Mower m = mower(p);
            return ok().put("sim", m.phone.isEmpty() ? "" : m.countryCode + m.phone);
        });
        // The battery request posts here too, with neither setting, and reads "battery".
        HANDLERS.put("/api/device/updateWorkingTime" + BRAND, (p, f) -> {
            Mower m = mower(p);
            if (p.containsKey("workingTime")) {
                m.workingTime = p.get("workingTime");
            }
            if (p.containsKey("dayOfWeek")) {
                m.dayOfWeek = p.get("dayOfWeek");
            }
            return ok().put("battery", m.battery);
        });
        HANDLERS.put("/api/device/updateDeviceName" + BRAND, (p, f) -> {
            mower(p).deviceName = p.get("deviceName");
            return ok();
        });
        HANDLERS.put("/api/device/updateDevicePhone" + BRAND, (p, f) -> {
            Mower m = mower(p);
            m.phone = p.get("phone");
            m.countryCode = p.get("countryCode");
            return ok();
        });
        HANDLERS.put("/api/device/updateDeviceUser" + BRAND, (p, f) -> {
            mower(p).userList = p.get("user");
            return ok();
        });
        HANDLERS.put("/api/device/updateSmsLanguage" + BRAND, (p, f) -> {
            mower(p).smsLanguage = p.get("smsLanguage");
            return ok();
        });
        HANDLERS.put("/api/device/updateRange" + BRAND, (p, f) -> {
            mower(p).range = p.get("range");
            return ok();
        });

        // messages and the app version
        HANDLERS.put("/api/messagePush/list" + BRAND, (p, f) -> {
            long since = Long.parseLong(p.get("time"));
            List<JSONObject> newer = new ArrayList<>();
            for (JSONObject message : login(p).messages) {
                if (message.getLong("time") > since) {
                    newer.add(message);
                }
            }
            return list(ok(), newer);
        });
        HANDLERS.put("/api/version/app/getAppUrl" + BRAND, (p, f) ->
                ok().put("versionCode", sVersionCode).put("versionName", sVersionName).put("url", sDownloadUrl));

        // shop: the content is a JSON array of products {id, name, model, quantity, imageName}
        HANDLERS.put("/api/order/add", (p, f) -> {
            addOrder(login(p).userName, p.get("content"));
            return ok();
        });
        HANDLERS.put("/api/order/orderHistory", (p, f) -> {
            List<JSONObject> orders = new ArrayList<>();
            for (Order order : login(p).orders) {
                orders.add(new JSONObject().put("id", order.id).put("number", order.number)
                        .put("createTime", order.createTime));
            }
            return list(ok(), orders);
        });
        HANDLERS.put("/api/order/details", (p, f) -> {
            for (Order order : login(p).orders) {
                if (order.number.equals(p.get("number"))) {
                    return ok().put("list", order.products);
                }
            }
            throw new Refused(17, "order does not exist");
        });
        // A product in the cart is its name plus model, as in the app's ProductDao.
        HANDLERS.put("/api/shoppingCart/add", (p, f) -> {
            List<JSONObject> cart = login(p).cart;
            JSONArray content = new JSONArray(p.get("content"));
            for (int i = 0; i < content.length(); i++) {
                JSONObject product = content.getJSONObject(i);
                JSONObject same = null;
                for (JSONObject item : cart) {
                    if (key(item).equals(key(product))) {
                        same = item;
                    }
                }
                if (same == null) {
                    cart.add(product.put("id", String.valueOf(++sNextId)));
                } else {
                    same.put("quantity", same.optInt("quantity") + product.optInt("quantity"));
                }
            }
            return ok();
        });
        HANDLERS.put("/api/shoppingCart/delete", (p, f) -> {
            List<JSONObject> cart = login(p).cart;
            JSONArray content = new JSONArray(p.get("content"));
            for (int i = 0; i < content.length(); i++) {
                for (int j = cart.size() - 1; j >= 0; j--) {
                    if (key(cart.get(j)).equals(key(content.getJSONObject(i)))) {
                        cart.remove(j);
                    }
                }
            }
            return ok();
        });
        HANDLERS.put("/api/shoppingCart/shoopingCartHistory", (p, f) -> list(ok(), login(p).cart));
    }
}
