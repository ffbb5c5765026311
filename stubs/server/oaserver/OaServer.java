/*
 * OaServer: a stand-in for the yzoa OA server, for the tests and the start example.
 * A JDK HttpServer on 127.0.0.1 (free port) answering every call ApiClient makes, with in-memory
 * state loaded from seed.json beside this class (users, departments, messages, portal, channel
 * data, versions), plus an in-process Moquette MQTT broker (free port) on which it publishes the
 * pushes with a Paho client: topic "yzoa/push/<userId>", JSON PushMessageJcContentBean
 * {type "newMessage" | "offline", title, content, msgs[{msgId, msgReceiveId, readState, msgUrl, title}]}.
 *
 * Seed account: zhangsan / 123456 (张三, userID u1, 综合科 < 办公室 < 示例单位, 13 messages).
 * Also lisi / 123456 (u2) and wangwu / 123456 (u3).
 *
 * Replies are {code, msg, data}; code 0 = success (200 for the message calls); a missing or
 * replaced token gets HTTP 401 with code 401; 1002 = the password was not encrypted with this
 * server's current public key; any other code = refusal with a Chinese message.
 * Use: OaServer s = OaServer.start(); s.getBaseUrl(); s.getMqttUrl(); s.addMessage("u1", "title"); s.stop();
 */
package oaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

public class OaServer {
    private static final Gson GSON = new Gson();
    private static final String OFFLINE_TEXT = "您的账号已在其他设备登录，请重新登录";

    private HttpServer http;
    private Server broker;
    private MqttClient publisher;
    private int mqttPort;
    private KeyPair keyPair;

    private final Map<String, JsonObject> usersById = new HashMap<>();
    private final Map<String, JsonObject> usersByAccount = new HashMap<>();
    private JsonArray departments;
    private final List<JsonObject> messages = new ArrayList<>();
    private JsonArray portal;
    private JsonObject channels;
    private JsonObject appVersion;
    private String webVersion;
    private final Map<String, String> boundDevices = new HashMap<>();   // account -> device
    private final Map<String, String> tokenUsers = new HashMap<>();     // token -> userId
    private final Map<String, String> userTokens = new HashMap<>();     // userId -> token
    private long lastId;
    private long lastSendTime;

    public static OaServer start() throws Exception {
        OaServer server = new OaServer();
        server.startServers();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String getMqttUrl() {
        return "tcp://127.0.0.1:" + mqttPort;
    }

    public void stop() {
        try {
            if (publisher != null && publisher.isConnected()) {
                publisher.disconnect();
            }
            if (publisher != null) {
                publisher.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (broker != null) {
            broker.stopServer();
        }
        if (http != null) {
            http.stop(0);
        }
    }

    /** Stores a new unread message for the user and publishes a newMessage push; returns its msgId. */
    public synchronized String addMessage(String userId, String title) {
        JsonObject msg = new JsonObject();
        msg.addProperty("userId", userId);
        msg.addProperty("title", title);
        msg.addProperty("sendUserName", "系统");
        msg.addProperty("sendTime", Math.max(System.currentTimeMillis(), lastSendTime + 1));
        msg.addProperty("readState", "2");
        msg.addProperty("busType", "notice");
        storeMessage(msg);
        JsonObject item = new JsonObject();
        for (String key : Arrays.asList("msgId", "msgReceiveId", "readState", "msgUrl", "title")) {
            item.add(key, msg.get(key));
        }
        JsonArray msgs = new JsonArray();
        msgs.add(item);
        publish(userId, "newMessage", title, str(msg, "content"), msgs);
        return str(msg, "msgId");
    }

    public static void main(String[] args) throws Exception {
        OaServer server = start();
        System.out.println("OA server:   " + server.getBaseUrl());
        System.out.println("MQTT broker: " + server.getMqttUrl());
        System.out.println("Seed account: zhangsan / 123456   (Ctrl+C stops)");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- start-up

    private void startServers() throws Exception {
        loadSeed();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();

        mqttPort = freePort();
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(mqttPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props));
        publisher = new MqttClient(getMqttUrl(), "oaserver-" + UUID.randomUUID(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        publisher.connect(options);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private void loadSeed() throws IOException {
        // A classpath resource beside this class, else the file beside its class folder.
        InputStream in = OaServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream(new File(new File(OaServer.class.getProtectionDomain().getCodeSource()
                    .getLocation().getPath()), "oaserver/seed.json"));
        }
        JsonObject seed;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            usersById.put(str(user, "userID"), user);
            usersByAccount.put(str(user, "account"), user);
        }
        departments = seed.getAsJsonArray("departments");
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            storeMessage(e.getAsJsonObject());
        }
        portal = seed.getAsJsonArray("portal");
        channels = seed.getAsJsonObject("channels");
        appVersion = seed.getAsJsonObject("appVersion");
        webVersion = seed.get("webVersion").getAsString();
    }

    private void storeMessage(JsonObject msg) {
        long id = ++lastId;
        msg.addProperty("msgId", "m" + id);
        msg.addProperty("msgReceiveId", "r" + id);
        msg.addProperty("msgUrl", "OAPlus/view/message/detail.html?msgId=m" + id);
        if (!msg.has("content")) {
            msg.addProperty("content", str(msg, "title"));
        }
        lastSendTime = Math.max(lastSendTime, msg.get("sendTime").getAsLong());
        messages.add(msg);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply extends Exception {
        final int status;
        final JsonObject body;

        Reply(int status, int code, String msg, Object data) {
            this.status = status;
            this.body = new JsonObject();
            body.addProperty("code", code);
            body.addProperty("msg", msg);
            body.add("data", GSON.toJsonTree(data));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/download/")) {
                download(ex, path.substring("/download/".length()));
                return;
            }
            JsonObject body = new JsonObject();
            if ("POST".equals(ex.getRequestMethod())) {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                if (!text.trim().isEmpty()) {
                    body = JsonParser.parseString(text).getAsJsonObject();
                }
            }
            Reply reply;
            synchronized (this) {
                try {
                    reply = route(ex, path, body);
                } catch (Reply r) {
                    reply = r;
                }
            }
            send(ex, reply.status, "application/json; charset=utf-8", reply.body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            Reply r = new Reply(500, 500, "服务器内部错误", null);
            send(ex, r.status, "application/json; charset=utf-8", r.body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Reply route(HttpExchange ex, String path, JsonObject body) throws Reply {
        switch (path) {
            case "/api/publicKey":
                return ok(0, "获取成功", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
            case "/api/checkServerSetting":
                checkAccount(body);
                return ok(0, "服务器设置正确", null);
            case "/api/checkBindStatus":
                return checkBindStatus(body);
            case "/api/login":
                return login(body);
            case "/api/user/info":
                return userInfo(auth(ex));
            case "/api/contacts":
                auth(ex);
                return contacts();
            case "/api/message/list":
                return messageList(auth(ex), body);
            case "/api/message/info":
                return messageInfo(auth(ex), body);
            case "/api/message/read":
                return markRead(auth(ex), body);
            case "/api/message/readAll":
                return markAllRead(auth(ex), body);
            case "/api/message/delete":
                return delete(auth(ex), body);
            case "/api/portal":
                auth(ex);
                return ok(0, "获取成功", portal);
            case "/api/portal/channelData":
                auth(ex);
                return ok(0, "获取成功", channelData(str(body, "channelId"), str(body, "dsId")));
            case "/api/portal/unreadCount":
                auth(ex);
                return unreadCount();
            case "/api/version/app":
                auth(ex);
                return appVersion(ex);
            case "/api/version/web":
                auth(ex);
                return ok(0, "获取成功", webVersion);
            default:
                return new Reply(404, 404, "接口不存在：" + path, null);
        }
    }

    private static Reply ok(int code, String msg, Object data) {
        return new Reply(200, code, msg, data);
    }

    private static Reply fail(String msg) {
        return new Reply(200, 1, msg, null);
    }

    private String auth(HttpExchange ex) throws Reply {
        String token = ex.getRequestHeaders().getFirst("token");
        String userId = token == null ? null : tokenUsers.get(token);
        if (userId == null) {
            throw new Reply(401, 401, "登录已失效，请重新登录", null);
        }
        return userId;
    }

    // ---------------------------------------------------------------- login chain

    /** Decrypts the password with this server's private key and checks the account; returns the user. */
    private JsonObject checkAccount(JsonObject body) throws Reply {
        String password;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            password = new String(cipher.doFinal(Base64.getDecoder().decode(str(body, "password"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw ok(1002, "公钥已更换，请重新获取公钥", null);
        }
        JsonObject user = usersByAccount.get(str(body, "account"));
        if (user == null) {
            throw fail("账号不存在");
        }
        if (!password.equals(str(user, "password"))) {
            throw fail("密码错误");
        }
        return user;
    }

    private Reply checkBindStatus(JsonObject body) throws Reply {
        String account = str(body, "account");
        if (!usersByAccount.containsKey(account)) {
            throw fail("账号不存在");
        }
        String device = str(body, "uniqueId").isEmpty() ? str(body, "deviceId") : str(body, "uniqueId");
        if (device.isEmpty()) {
            throw fail("无法获取设备标识");
        }
        String bound = boundDevices.get(account);
        if (bound == null) {
            boundDevices.put(account, device);
            return ok(0, "设备绑定成功", null);
        }
        if (!bound.equals(device)) {
            throw fail("该账号已绑定其他设备，请联系管理员解绑");
        }
        return ok(0, "设备已绑定", null);
    }

    private Reply login(JsonObject body) throws Reply {
        String userId = str(checkAccount(body), "userID");
        String token = UUID.randomUUID().toString().replace("-", "");
        String old = userTokens.put(userId, token);
        tokenUsers.put(token, userId);
        if (old != null) {
            // The earlier session is put off the line: its token now gets 401.
            tokenUsers.remove(old);
            publish(userId, "offline", "下线通知", OFFLINE_TEXT, new JsonArray());
        }
        return ok(0, "登录成功", token);
    }

    private Reply userInfo(String userId) throws Reply {
        JsonObject user = usersById.get(userId);
        JsonObject info = new JsonObject();
        for (String key : Arrays.asList("userID", "appUID", "account", "userName", "deptId", "deptName")) {
            info.add(key, user.get(key));
        }
        return ok(0, "获取成功", info);
    }

    private Reply contacts() throws Reply {
        JsonArray users = new JsonArray();
        for (JsonObject user : usersById.values()) {
            JsonObject copy = user.deepCopy();
            copy.remove("password");
            copy.remove("account");
            users.add(copy);
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.add("departments", departments);
        return ok(0, "获取成功", data);
    }

    // ---------------------------------------------------------------- messages

    private List<JsonObject> messagesOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject msg : messages) {
            if (userId.equals(str(msg, "userId"))) {
                list.add(msg);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("sendTime").getAsLong(), a.get("sendTime").getAsLong()));
        return list;
    }

    private JsonObject findMessage(String userId, String key, String value) throws Reply {
        for (JsonObject msg : messagesOf(userId)) {
            if (value.equals(str(msg, key))) {
                return msg;
            }
        }
        throw fail("消息不存在或已删除");
    }

    /** pageIndex -1: the newest page; otherwise the page older than lastSendTime. Newest first. */
    private Reply messageList(String userId, JsonObject body) throws Reply {
        int pageSize = body.has("pageSize") && body.get("pageSize").getAsInt() > 0 ? body.get("pageSize").getAsInt() : 10;
        boolean firstPage = !body.has("pageIndex") || body.get("pageIndex").getAsInt() == -1;
        long before = body.has("lastSendTime") ? body.get("lastSendTime").getAsLong() : 0;
        JsonArray page = new JsonArray();
        for (JsonObject msg : messagesOf(userId)) {
            if (page.size() >= pageSize) {
                break;
            }
            if (firstPage || msg.get("sendTime").getAsLong() < before) {
                JsonObject item = msg.deepCopy();
                item.remove("userId");
                page.add(item);
            }
        }
        return ok(200, "获取成功", page);
    }

    private Reply messageInfo(String userId, JsonObject body) throws Reply {
        JsonObject msg = findMessage(userId, "msgUrl", str(body, "msgUrl"));
        JsonObject info = new JsonObject();
        info.add("msgId", msg.get("msgId"));
        info.add("title", msg.get("title"));
        info.add("busType", msg.get("busType"));
        info.addProperty("phoneMsgUrl", "OAPlus/view/message/phone.html?msgId=" + str(msg, "msgId"));
        return ok(200, "获取成功", info);
    }

    private Reply markRead(String userId, JsonObject body) throws Reply {
        findMessage(userId, "msgReceiveId", str(body, "msgReceiveId")).addProperty("readState", "1");
        return ok(200, "已标记为已读", null);
    }

    private Reply markAllRead(String userId, JsonObject body) throws Reply {
        long sendTime = body.has("sendTime") ? body.get("sendTime").getAsLong() : Long.MAX_VALUE;
        int count = 0;
        for (JsonObject msg : messagesOf(userId)) {
            if (msg.get("sendTime").getAsLong() <= sendTime && !"1".equals(str(msg, "readState"))) {
                msg.addProperty("readState", "1");
                count++;
            }
        }
        return ok(200, count > 0 ? "已将" + count + "条消息标记为已读" : "没有未读消息", null);
    }

    /** operationType 1: all of the user's messages; 2: the comma-separated msgReceiveIds. */
    private Reply delete(String userId, JsonObject body) throws Reply {
        String type = str(body, "operationType");
        Set<String> ids = new HashSet<>(Arrays.asList(str(body, "msgReceiveIds").split(",")));
        if (!"1".equals(type) && !"2".equals(type)) {
            throw fail("删除类型错误");
        }
        List<JsonObject> removed = new ArrayList<>();
        for (JsonObject msg : messagesOf(userId)) {
            if ("1".equals(type) || ids.contains(str(msg, "msgReceiveId"))) {
                removed.add(msg);
            }
        }
        if (removed.isEmpty()) {
            throw fail("消息不存在或已删除");
        }
        messages.removeAll(removed);
        return ok(200, "已删除" + removed.size() + "条消息", null);
    }

    // ---------------------------------------------------------------- portal

    private JsonArray channelData(String channelId, String dsId) throws Reply {
        for (JsonElement section : portal) {
            for (JsonElement ds : section.getAsJsonObject().getAsJsonArray("dsList")) {
                if (dsId.equals(str(ds.getAsJsonObject(), "dsid")) && channelId.equals(str(ds.getAsJsonObject(), "channelId"))) {
                    return channels.has(dsId) ? channels.getAsJsonArray(dsId) : new JsonArray();
                }
            }
        }
        throw fail("栏目不存在");
    }

    /** Unread counts of the data sources of the first textTemplate3 section, in tab order. */
    private Reply unreadCount() throws Reply {
        List<Integer> counts = new ArrayList<>();
        for (JsonElement section : portal) {
            if ("textTemplate3".equals(str(section.getAsJsonObject(), "temptype"))) {
                for (JsonElement ds : section.getAsJsonObject().getAsJsonArray("dsList")) {
                    int sum = 0;
                    String dsId = str(ds.getAsJsonObject(), "dsid");
                    if (channels.has(dsId)) {
                        for (JsonElement item : channels.getAsJsonArray(dsId)) {
                            JsonObject o = item.getAsJsonObject();
                            sum += o.has("unReadCount") ? o.get("unReadCount").getAsInt() : 0;
                        }
                    }
                    counts.add(sum);
                }
                break;
            }
        }
        return ok(0, "获取成功", counts);
    }

    // ---------------------------------------------------------------- versions and update file

    private Reply appVersion(HttpExchange ex) throws Reply {
        JsonObject version = appVersion.deepCopy();
        version.remove("file");
        version.addProperty("downloadUrl", baseUrlOf(ex) + "download/" + str(appVersion, "file"));
        return ok(0, "获取成功", version);
    }

    private String baseUrlOf(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? getBaseUrl() : "http://" + host + "/";
    }

    /** The update package: a zip naming the version it carries. */
    private void download(HttpExchange ex, String name) throws IOException {
        if (!name.equals(str(appVersion, "file"))) {
            send(ex, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionCode=" + str(appVersion, "versionCode") + "\nversionName=" + str(appVersion, "versionName") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    // ---------------------------------------------------------------- helpers

    private void publish(String userId, String type, String title, String content, JsonArray msgs) {
        JsonObject push = new JsonObject();
        push.addProperty("type", type);
        push.addProperty("title", title);
        push.addProperty("content", content);
        push.add("msgs", msgs);
        try {
            publisher.publish("yzoa/push/" + userId, push.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
