/*
 * Stand-in for the yzoa OA server (tests and the start example): a JDK HttpServer on 127.0.0.1 answering every
 * call ApiClient makes from in-memory state loaded from seed.json, and an in-process Moquette MQTT broker where
 * it publishes the pushes on "yzoa/push/<userId>"; both on free ports.
 * Seed account: zhangsan / 123456 (张三, u1, 综合科 < 办公室 < 示例单位, 13 messages); lisi (u2), wangwu (u3) alike.
 * Replies: {code, msg, data}; 0 = success (200 for the message calls); token missing or replaced: HTTP 401;
 * 1002 = password not encrypted with the current public key; other = refusal.
 */
package oaserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.*;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import static java.nio.charset.StandardCharsets.UTF_8;

public class OaServer {
    private final HttpServer http;
    private final Server broker = new Server();
    private final MqttClient publisher;
    private final int mqttPort;
    private final KeyPair keyPair;
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> inbox = new HashMap<>();    // userId -> messages, newest first
    private final Map<String, String> boundDevices = new HashMap<>();       // account -> device
    private final Map<String, String> tokenUsers = new HashMap<>();         // token -> userId
    private final Map<String, String> userTokens = new HashMap<>();         // userId -> token
    private long lastId;
    private long lastSendTime;

    public static OaServer start() throws Exception {
        return new OaServer();
    }

    private OaServer() throws Exception {
        try (Reader reader = new InputStreamReader(OaServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        seed.getAsJsonObject("messages").entrySet().forEach(user ->
                user.getValue().getAsJsonArray().forEach(msg -> storeMessage(user.getKey(), msg.getAsJsonObject())));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        try (ServerSocket socket = new ServerSocket(0)) {
            mqttPort = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.load(new StringReader("host=127.0.0.1\nport=" + mqttPort + "\nwebsocket_port=disabled\nallow_anonymous=true\n"
                + "persistence_enabled=false\ntelemetry_enabled=false"));
        broker.startServer(new MemoryConfig(props));
        publisher = new MqttClient(getMqttUrl(), "oaserver-" + UUID.randomUUID(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        publisher.connect(options);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String getMqttUrl() {
        return "tcp://127.0.0.1:" + mqttPort;
    }

    public void stop() {
        try {
            publisher.disconnect();
            publisher.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        broker.stopServer();
        http.stop(0);
    }

    /** Stores a new unread message for the user and publishes a newMessage push; returns its msgId. */
    public synchronized String addMessage(String userId, String title) {
        JsonObject msg = new Gson().toJsonTree(Map.of("title", title, "sendUserName", "系统", "readState", "2",
                "sendTime", Math.max(System.currentTimeMillis(), lastSendTime + 1))).getAsJsonObject();
        storeMessage(userId, msg);
        JsonObject item = new JsonObject();
        for (String key : new String[]{"msgId", "msgReceiveId", "readState", "msgUrl", "title"}) {
            item.add(key, msg.get(key));
        }
        JsonArray msgs = new JsonArray();
        msgs.add(item);
        publish(userId, "newMessage", title, msgs);
        return str(msg, "msgId");
    }

    private void storeMessage(String userId, JsonObject msg) {
        long id = ++lastId;
        msg.addProperty("msgId", "m" + id);
        msg.addProperty("msgReceiveId", "r" + id);
        msg.addProperty("msgUrl", "OAPlus/view/message/detail.html?msgId=m" + id);
        msg.addProperty("content", str(msg, "title"));
        lastSendTime = Math.max(lastSendTime, msg.get("sendTime").getAsLong());
        List<JsonObject> list = messagesOf(userId);
        list.add(msg);
        list.sort((a, b) -> Long.compare(b.get("sendTime").getAsLong(), a.get("sendTime").getAsLong()));
    }

    /** push: {type "newMessage" | "offline", title, content, msgs[{msgId, msgReceiveId, readState, msgUrl, title}]} */
    private void publish(String userId, String type, String text, JsonArray msgs) {
        JsonObject push = new JsonObject();
        push.addProperty("type", type);
        push.addProperty("title", type.equals("offline") ? "下线通知" : text);
        push.addProperty("content", text);
        push.add("msgs", msgs);
        try {
            publisher.publish("yzoa/push/" + userId, push.toString().getBytes(UTF_8), 1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final class Reply extends Exception {
        final int status;
        final JsonObject body = new JsonObject();

        Reply(int status, int code, String msg, Object data) {
            this.status = status;
            body.addProperty("code", code);
            body.addProperty("msg", msg);
            body.add("data", new Gson().toJsonTree(data));
        }
    }

    private static Reply ok(int code, String msg, Object data) {
        return new Reply(200, code, msg, data);
    }

    private static Reply fail(String msg) {
        return new Reply(200, 1, msg, null);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            if (path.startsWith("/download/")) {
                download(ex, path.substring("/download/".length()));
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            synchronized (this) {
                reply = route(ex, path, body);
            }
        } catch (Reply r) {
            reply = r;
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, 500, "服务器内部错误", null);
        }
        send(ex, reply.status, "application/json; charset=utf-8", reply.body.toString().getBytes(UTF_8));
    }

    private Reply route(HttpExchange ex, String path, JsonObject body) throws Reply {
        String got = "获取成功";
        switch (path.replaceFirst("^/api/", "")) {
            case "publicKey":
                return ok(0, got, Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
            case "checkServerSetting":
                checkAccount(body);
                return ok(0, "服务器设置正确", null);
            case "checkBindStatus":
                // One device per account: the first check binds it, another device is refused.
                String account = str(body, "account");
                user(account, "account");
                String bound = boundDevices.putIfAbsent(account, str(body, "uniqueId"));
                if (bound != null && !bound.equals(str(body, "uniqueId"))) {
                    throw fail("该账号已绑定其他设备，请联系管理员解绑");
                }
                return ok(0, bound == null ? "设备绑定成功" : "设备已绑定", null);
            case "login":
                String userId = str(checkAccount(body), "userID");
                String token = UUID.randomUUID().toString().replace("-", "");
                String old = userTokens.put(userId, token);
                tokenUsers.put(token, userId);
                if (old != null) {
                    // The earlier session is put off the line: its token now gets 401.
                    tokenUsers.remove(old);
                    publish(userId, "offline", "您的账号已在其他设备登录，请重新登录", new JsonArray());
                }
                return ok(0, "登录成功", token);
            case "user/info":
                return ok(0, got, publicUser(user(auth(ex), "userID")));
            case "contacts":
                auth(ex);
                JsonArray users = new JsonArray();
                seed.getAsJsonArray("users").forEach(user -> users.add(publicUser(user.getAsJsonObject())));
                return ok(0, got, Map.of("users", users, "departments", seed.get("departments")));
            case "message/list":
                return ok(200, got, messageList(auth(ex), body));
            case "message/info":
                JsonObject msg = findMessage(auth(ex), "msgUrl", str(body, "msgUrl"));
                return ok(200, got, Map.of("busType", str(msg, "busType"), "phoneMsgUrl", "OAPlus/view/message/phone.html?msgId=" + str(msg, "msgId")));
            case "message/read":
                findMessage(auth(ex), "msgReceiveId", str(body, "msgReceiveId")).addProperty("readState", "1");
                return ok(200, "已标记为已读", null);
            case "message/readAll":
                int count = 0;
                for (JsonObject item : messagesOf(auth(ex))) {
                    if (item.get("sendTime").getAsLong() <= body.get("sendTime").getAsLong() && !"1".equals(str(item, "readState"))) {
                        item.addProperty("readState", "1");
                        count++;
                    }
                }
                return ok(200, count > 0 ? "已将" + count + "条消息标记为已读" : "没有未读消息", null);
            case "message/delete":
                // operationType 1: all of the user's messages; 2: the comma-separated msgReceiveIds
                boolean all = "1".equals(str(body, "operationType"));
                List<String> ids = Arrays.asList(str(body, "msgReceiveIds").split(","));
                List<JsonObject> list = messagesOf(auth(ex));
                int size = list.size();
                list.removeIf(item -> all || ids.contains(str(item, "msgReceiveId")));
                if (list.size() == size) {
                    throw fail("消息不存在或已删除");
                }
                return ok(200, "已删除" + (size - list.size()) + "条消息", null);
            case "portal":
                auth(ex);
                return ok(0, got, seed.get("portal"));
            case "portal/channelData":
                auth(ex);
                return ok(0, got, channel(str(body, "dsId")));
            case "portal/unreadCount":
                auth(ex);
                return ok(0, got, unreadCount());
            case "version/app":
                auth(ex);
                JsonObject version = seed.getAsJsonObject("appVersion").deepCopy();
                version.addProperty("downloadUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/" + version.remove("file").getAsString());
                return ok(0, got, version);
            case "version/web":
                auth(ex);
                return ok(0, got, seed.get("webVersion"));
            default:
                return new Reply(404, 404, "接口不存在：" + path, null);
        }
    }

    private String auth(HttpExchange ex) throws Reply {
        String userId = tokenUsers.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        if (userId == null) {
            throw new Reply(401, 401, "登录已失效，请重新登录", null);
        }
        return userId;
    }

    /** The seed user whose key (userID or account) is value; refused when there is none. */
    private JsonObject user(String value, String key) throws Reply {
        for (JsonElement user : seed.getAsJsonArray("users")) {
            if (value.equals(str(user.getAsJsonObject(), key))) {
                return user.getAsJsonObject();
            }
        }
        throw fail("账号不存在");
    }

    /** Decrypts the password with this server's private key and checks the account; returns the user. */
    private JsonObject checkAccount(JsonObject body) throws Reply {
        String password;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            password = new String(cipher.doFinal(Base64.getDecoder().decode(str(body, "password"))), UTF_8);
        } catch (Exception e) {
            throw ok(1002, "公钥已更换，请重新获取公钥", null);
        }
        JsonObject user = user(str(body, "account"), "account");
        if (!password.equals(str(user, "password"))) {
            throw fail("密码错误");
        }
        return user;
    }

    /** The user without its login data. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("account");
        return copy;
    }

    private List<JsonObject> messagesOf(String userId) {
        return inbox.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private JsonObject findMessage(String userId, String key, String value) throws Reply {
        return messagesOf(userId).stream().filter(msg -> value.equals(str(msg, key))).findFirst()
                .orElseThrow(() -> fail("消息不存在或已删除"));
    }

    /** pageIndex -1: the newest page; otherwise the page older than lastSendTime. */
    private List<JsonObject> messageList(String userId, JsonObject body) {
        return messagesOf(userId).stream().filter(msg -> body.get("pageIndex").getAsInt() == -1
                || msg.get("sendTime").getAsLong() < body.get("lastSendTime").getAsLong())
                .limit(body.get("pageSize").getAsInt()).collect(Collectors.toList());
    }

    /** The items of a data source of the portal (by dsid). */
    private JsonArray channel(String dsId) {
        JsonObject channels = seed.getAsJsonObject("channels");
        return channels.has(dsId) ? channels.getAsJsonArray(dsId) : new JsonArray();
    }

    /** Unread counts of the data sources of the first textTemplate3 section, in tab order. */
    private List<Integer> unreadCount() {
        List<Integer> counts = new ArrayList<>();
        for (JsonElement section : seed.getAsJsonArray("portal")) {
            if (!"textTemplate3".equals(str(section.getAsJsonObject(), "temptype"))) {
                continue;
            }
            for (JsonElement ds : section.getAsJsonObject().getAsJsonArray("dsList")) {
                int sum = 0;
                for (JsonElement item : channel(str(ds.getAsJsonObject(), "dsid"))) {
                    JsonElement unread = item.getAsJsonObject().get("unReadCount");
                    sum += unread == null ? 0 : unread.getAsInt();
                }
                counts.add(sum);
            }
            break;
        }
        return counts;
    }

    /** The update package: a zip naming the version it carries. */
    private void download(HttpExchange ex, String name) throws IOException {
        JsonObject version = seed.getAsJsonObject("appVersion");
        if (!name.equals(str(version, "file"))) {
            send(ex, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(UTF_8));
            return;
        }
        // The update package is a zip holding only version.txt, sent with the Android package
        // content type, so an Android package installer cannot install it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionCode=" + str(version, "versionCode") + "\nversionName=" + str(version, "versionName") + "\n").getBytes(UTF_8));
        }
        send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
