/*
 * Runs every server call in one pattern: build the full URL from the saved base address, send it
 * with the saved token on an io thread, and hand code, msg and data to a listener on the main
 * thread. Requests are created lazily inside Observable.defer, so a bad address reaches the
 * listener as an error code instead of throwing at the caller. The login flow encrypts the
 * password with the server's RSA public key and refreshes that key once when it is missing or
 * rejected. Successful calls also write results into Hawk for other screens.
 */
package com.yz.yzoa.retrofit;

import android.text.TextUtils;
import android.util.Base64;

import com.orhanobut.hawk.Hawk;
import com.google.gson.Gson;
import com.yz.yzoa.listener.ApiSerivceDataListener;
import com.yz.yzoa.listener.ApiSerivceGetChannelDataListener;
import com.yz.yzoa.listener.ApiSerivceGetChannelUnReadCount2Listener;
import com.yz.yzoa.listener.ApiSerivceGetContactsListener;
import com.yz.yzoa.listener.ApiSerivceGetMessageListListener;
import com.yz.yzoa.listener.ApiSerivceString2Listener;
import com.yz.yzoa.listener.ApiSerivceStringListener;
import com.yz.yzoa.model.CheckBindStatusParams;
import com.yz.yzoa.model.DeleteMsgInfoParams;
import com.yz.yzoa.model.GetMessListParams;
import com.yz.yzoa.model.GetMessageInfoBean;
import com.yz.yzoa.model.GetMobileTypeVersionBean;
import com.yz.yzoa.model.GetMsgInfoParams;
import com.yz.yzoa.model.GetMyPortalBean;
import com.yz.yzoa.model.LoginUserInfoBean;
import com.yz.yzoa.model.QueryByUser;
import com.yz.yzoa.retrofit.ApiService.ApiResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 服务器接口调用。每次调用都读取当前的 baseUrl（Hawk "baseUrl"）与 token（Hawk "token"），
 * 在 io 线程请求，在主线程回调。
 * 成功码：登录流程、通讯录、门户、版本为 0；消息接口为 200；401 为登录失效；其他为失败（带服务器提示）。
 */
public class ApiClient {
    /**
     * Also used locally to mark a failed encryption, so it takes the same key refresh path.
     */
    private static final int CODE_KEY_EXPIRED = 1002;   // 公钥已更换，密码无法解密

    /**
     * The same Gson parses replies through the converter and reads HTTP error bodies in toError,
     * so both use one field mapping.
     */
    private static final Gson gson = new Gson();
    // 实际地址由 @Url 给出完整地址，这里的 baseUrl 只是 Retrofit 需要的占位
    private static final ApiService api = new Retrofit.Builder()
            .baseUrl("http://127.0.0.1/")
            .client(new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService.class);

    /**
     * Internal callback shape shared by all calls; data is null whenever the call failed.
     */
    private interface Result<T> {
        void onResult(int code, String message, T data);
    }

    /**
     * Read from Hawk on every call, so a token saved by login is used by later requests without
     * rebuilding the client.
     */
    private static String token() {
        return Hawk.get("token", "");
    }

    /**
     * Reads the saved base address each time, so a changed baseUrl applies from the next call.
     */
    private static String url(String path) {
        return url(Hawk.get("baseUrl", ""), path);
    }

    /** path 已是完整地址时原样返回 */
    private static String url(String baseUrl, String path) {
        // Leading and trailing spaces in the address are dropped before joining.
        String base = baseUrl.trim();
        String full = path.matches("https?://.*") ? path
                : base + (base.endsWith("/") ? "" : "/") + path;
        // HttpUrl.parse returns null for an empty or malformed result; the exception's message is
        // passed to the user unchanged by toError.
        if (HttpUrl.parse(full) == null) {
            throw new IllegalArgumentException(base.isEmpty() ? "请先设置服务器地址" : "服务器地址无效：" + baseUrl);
        }
        return full;
    }

    /**
     * Builds a JSON body from alternating keys and values, e.g. body("a", 1, "b", 2) gives {a=1,
     * b=2}; keys must be Strings, an odd count throws ArrayIndexOutOfBoundsException, and a
     * repeated key keeps the last value.
     */
    private static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return body;
    }

    /**
     * Decodes the Base64 X.509 key, encrypts the UTF-8 text with RSA PKCS#1 v1.5 padding and
     * returns Base64 without line breaks; a bad key throws, which withPublicKey treats like an
     * expired key.
     */
    private static String encrypt(String text, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** 请求在订阅时才创建（地址错误也走 onError）；出错时 code + 中文提示，data 为 null */
    private static <T> void call(Callable<Observable<ApiResponse<T>>> request, Consumer<Disposable> onSubscribe, Result<T> result) {
        // subscribeOn makes the deferred request, with its url() check and Hawk reads, run on the
        // io thread; observeOn moves results to the main thread.
        Observable<ApiResponse<T>> observable = Observable.defer(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The hook gets the Disposable when subscribe is called, on the caller's thread; with null
        // there is no way to cancel.
        if (onSubscribe != null) {
            observable = observable.doOnSubscribe(onSubscribe);
        }
        observable.subscribe(new Observer<ApiResponse<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ApiResponse<T> response) {
                // The server's code is passed through unchanged; checking for 0, 200 or 401 is
                // left to the listener.
                result.onResult(response.code, response.msg, response.data);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Every failure becomes exactly one onResult with toError's code and message.
                ApiResponse<?> error = toError(e);
                result.onResult(error.code, error.msg, null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Adapter for listeners that only take code and message; data is dropped.
     */
    private static <T> void call(Callable<Observable<ApiResponse<T>>> request, ApiSerivceStringListener listener) {
        call(request, listener::onSubscribe, (code, message, data) -> listener.onResult(code, message));
    }

    private static ApiResponse<?> toError(Throwable e) {
        ApiResponse<Object> error = new ApiResponse<>();
        error.code = -1; // 网络或数据错误
        if (e instanceof HttpException) {
            // 优先用服务器错误体里的 code 与提示；401 一律按登录失效处理
            int status = ((HttpException) e).code();
            // Starts from the HTTP status, e.g. a 500 reply gives code 500 and the generic server
            // message until the body says otherwise.
            error.code = status;
            error.msg = status == 401 ? "登录已失效，请重新登录" : "服务器异常（" + status + "）";
            try {
                // A non-JSON or missing error body throws here and is ignored, leaving the
                // status-based code and message.
                ApiResponse<?> body = gson.fromJson(((HttpException) e).response().errorBody().string(), ApiResponse.class);
                // A body code replaces the status unless it is 0 or the status is 401, so a 401
                // always reaches the listener as 401 while its text can still come from the body.
                if (body.code != 0 && status != 401) {
                    error.code = body.code;
                }
                if (!TextUtils.isEmpty(body.msg)) {
                    error.msg = body.msg;
                }
            } catch (Exception ignored) {
            }
        } else if (e instanceof IOException) {
            // Timeouts, refused connections and the save failure thrown by downloadFile all land
            // here, and their own messages are replaced.
            error.msg = "网络连接失败，请检查网络或服务器地址";
        } else {
            // IllegalArgumentException carries the address message from url(); other errors, such
            // as a Gson parse failure, get the generic parse message.
            error.msg = e instanceof IllegalArgumentException ? e.getMessage() : "数据解析失败";
        }
        return error;
    }

    /** 公钥为 Base64 X.509；save 为 true 时保存到 publicKey */
    private static Observable<ApiResponse<String>> publicKey(String baseUrl, boolean save) {
        // Fetched without a token header; the key is stored only for code 0 with non-empty data.
        return api.getString(url(baseUrl, "api/publicKey"), null).doOnNext(response -> {
            if (save && response.code == 0 && !TextUtils.isEmpty(response.data)) {
                Hawk.put("publicKey", response.data);
            }
        });
    }

    /** 加密密码后请求；没有公钥、公钥不可用或服务器回复公钥已更换时，重新获取公钥（并保存）再试一次 */
    private static Observable<ApiResponse<String>> withPublicKey(String baseUrl, String path, String publicKey, String account, String password) {
        Function<String, Observable<ApiResponse<String>>> request = key ->
                api.post(url(baseUrl, path), null, body("account", account, "password", encrypt(password, key)));
        return Observable.defer(() -> {
            try {
                // The first attempt uses the key passed in, which may be empty or stale.
                return request.apply(publicKey);
            } catch (Exception e) {
                // Any exception from apply, including a malformed key or an invalid address from
                // url(), becomes a synthetic 1002 reply; the refresh then calls url() again, so an
                // invalid address still reaches onError with its message.
                ApiResponse<String> expired = new ApiResponse<>();
                expired.code = CODE_KEY_EXPIRED;
                return Observable.just(expired);
            }
        }).flatMap(response -> response.code != CODE_KEY_EXPIRED ? Observable.just(response)
                : publicKey(baseUrl, true).flatMap(key -> key.code != 0 || TextUtils.isEmpty(key.data)
                ? Observable.just(key) : request.apply(key.data)));
    }

    /**
     * Fetches the key for an address that may not be saved yet; save decides whether it replaces
     * the stored key.
     */
    public static void getPublicKey(String baseUrl, boolean save, ApiSerivceString2Listener listener) {
        call(() -> publicKey(baseUrl, save), listener::onSubscribe, listener::onResult);
    }

    /**
     * Checks an address and credentials using the arguments only; nothing from the reply is saved,
     * though a refreshed public key is stored.
     */
    public static void checkServerSetting(String baseUrl, String account, String password, String publicKey, ApiSerivceStringListener listener) {
        call(() -> withPublicKey(baseUrl, "api/checkServerSetting", publicKey, account, password), listener);
    }

    /** 一个账号只能绑定一台设备 */
    public static void checkBindStatus(CheckBindStatusParams params, ApiSerivceStringListener listener) {
        // The params object is sent as the JSON body with no token header.
        call(() -> api.post(url("api/checkBindStatus"), null, params), listener);
    }

    /** 成功后保存 token 与 loginUserInfo（地址、账号、密码） */
    public static void login(String account, String password, ApiSerivceStringListener listener) {
        // Read once on the calling thread, so loginUserInfo records the address actually used even
        // if baseUrl changes mid-request.
        String baseUrl = Hawk.get("baseUrl", "");
        String publicKey = Hawk.get("publicKey", "");
        call(() -> withPublicKey(baseUrl, "api/login", publicKey, account, password).doOnNext(response -> {
            // Success is code 0 with a non-empty token in data; the password is stored as typed,
            // not in its encrypted form.
            if (response.code == 0 && !TextUtils.isEmpty(response.data)) {
                Hawk.put("token", response.data);
                Hawk.put("loginUserInfo", new LoginUserInfoBean(baseUrl, account, password));
            }
        }), listener);
    }

    /** 成功后保存 queryByUser 与 userId */
    public static void getUserInfo(ApiSerivceDataListener<QueryByUser> listener) {
        // Needs a token saved by login; on success the user and its userID are cached before the
        // listener runs.
        call(() -> api.getUserInfo(url("api/user/info"), token()).doOnNext(response -> {
            if (response.code == 0 && response.data != null) {
                Hawk.put("queryByUser", response.data);
                Hawk.put("userId", response.data.getUserID());
            }
        }), listener::onSubscribe, listener::onResult);
    }

    /** 成功后缓存 searchUserBeans / searchDepartmentBeans */
    public static void getContacts(ApiSerivceGetContactsListener listener) {
        // doOnNext runs before delivery to the main thread, so both lists are cached before the
        // listener sees them; on failure the listener gets null for both.
        call(() -> api.getContacts(url("api/contacts"), token()).doOnNext(response -> {
            if (response.code == 0 && response.data != null) {
                Hawk.put("searchUserBeans", response.data.users);
                Hawk.put("searchDepartmentBeans", response.data.departments);
            }
        }), null, (code, message, data) -> listener.onResult(code, message,
                data != null ? data.users : null, data != null ? data.departments : null));
    }

    public static void getMessageList(GetMessListParams params, ApiSerivceGetMessageListListener listener) {
        // Passed null as the hook, so callers get no Disposable and cannot cancel this request.
        call(() -> api.getMessageList(url("api/message/list"), token(), params), null, listener::onResult);
    }

    public static void getMessageInfo(GetMsgInfoParams params, ApiSerivceDataListener<GetMessageInfoBean> listener) {
        call(() -> api.getMessageInfo(url("api/message/info"), token(), params), listener::onSubscribe, listener::onResult);
    }

    public static void markMessageRead(String msgReceiveId, ApiSerivceStringListener listener) {
        call(() -> api.post(url("api/message/read"), token(), body("msgReceiveId", msgReceiveId)), listener);
    }

    /** 将发送时间不晚于 sendTime 的消息全部标记为已读 */
    public static void markAllRead(long sendTime, ApiSerivceStringListener listener) {
        // sendTime is sent as a JSON number in the body.
        call(() -> api.post(url("api/message/readAll"), token(), body("sendTime", sendTime)), listener);
    }

    public static void deleteMessages(DeleteMsgInfoParams params, ApiSerivceStringListener listener) {
        call(() -> api.post(url("api/message/delete"), token(), params), listener);
    }

    public static void getMyPortal(ApiSerivceDataListener<List<GetMyPortalBean>> listener) {
        call(() -> api.getMyPortal(url("api/portal"), token()), listener::onSubscribe, listener::onResult);
    }

    /** 失败时 result 为 null */
    public static void getChannelData(String channelId, String dsId, ApiSerivceGetChannelDataListener listener) {
        // Both ids go in the body and come from a portal DsListBean.
        call(() -> api.getChannelData(url("api/portal/channelData"), token(), body("channelId", channelId, "dsId", dsId)),
                null, listener::onResult);
    }

    /** 按门户中带未读数的页签顺序 */
    public static void getChannelUnReadCount(String token, ApiSerivceGetChannelUnReadCount2Listener listener) {
        // Uses the token argument instead of the saved one, so the caller chooses which token
        // applies.
        call(() -> api.getChannelUnReadCount(url("api/portal/unreadCount"), token), null, listener::onResult);
    }

    public static void getMobileTypeVersion(ApiSerivceDataListener<GetMobileTypeVersionBean> listener) {
        // The mobileType query stays part of the path; url() only puts the base in front of it.
        call(() -> api.getMobileTypeVersion(url("api/version/app?mobileType=1"), token()), listener::onSubscribe, listener::onResult);
    }

    /** code 为 0 时 message 为Web版本号 */
    public static void getWebVersion(ApiSerivceStringListener listener) {
        // On code 0 data is moved into the message slot, so a string listener gets the version;
        // otherwise it gets the server or error message.
        call(() -> api.getString(url("api/version/web"), token()), listener::onSubscribe,
                (code, message, data) -> listener.onResult(code, code == 0 ? data : message));
    }

    /** 先写临时文件再改名；成功 code 0，message 为文件路径 */
    public static void downloadFile(String fileUrl, File target, ApiSerivceStringListener listener) {
        // Writes to target plus ".tmp" and renames on success, so a failed copy leaves any earlier
        // target untouched and only the temp file partly written.
        call(() -> api.download(url(fileUrl)).map(body -> {
            // If the folder cannot be created, opening the temp file throws and the listener gets
            // the network error message.
            target.getParentFile().mkdirs();
            File temp = new File(target.getAbsolutePath() + ".tmp");
            // try-with-resources closes both the response body and the file sink even when copying
            // fails.
            try (ResponseBody in = body; BufferedSink out = Okio.buffer(Okio.sink(temp))) {
                out.writeAll(in.source());
            }
            // An existing target is deleted first because File.renameTo may fail onto an existing
            // file; if deleting or renaming fails, an IOException ends the call.
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("无法保存文件：" + target);
            }
            // code keeps its default 0, so the listener sees success with the saved path as
            // message.
            ApiResponse<String> response = new ApiResponse<>();
            response.msg = target.getAbsolutePath();
            return response;
        }), listener);
    }
}
