/*
 * Retrofit interface whose methods take the full URL through @Url and the login token through the
 * token header and return RxJava Observables; every JSON reply is wrapped in ApiResponse, except
 * download, which returns the raw body.
 */
package com.yz.yzoa.retrofit;

import com.yz.yzoa.model.DepartmentBean;
import com.yz.yzoa.model.GetChannelDataBean;
import com.yz.yzoa.model.GetMessageInfoBean;
import com.yz.yzoa.model.GetMobileTypeVersionBean;
import com.yz.yzoa.model.GetMyPortalBean;
import com.yz.yzoa.model.MessageListBean;
import com.yz.yzoa.model.QueryByUser;
import com.yz.yzoa.model.UserBean;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * OA服务器接口（完整地址由 ApiClient 按当前 baseUrl 拼出；token 为 null 时不发送该请求头）
 */
public interface ApiService {

    /**
     * Envelope of every JSON reply; Gson fills the public fields, and ApiClient also builds
     * instances itself for errors and downloads, leaving data null.
     */
    class ApiResponse<T> {
        public int code;
        public String msg;
        public T data;
    }

    /**
     * data of the contacts reply: all users and all departments in one response, which ApiClient
     * caches and hands to the listener as two lists.
     */
    class ContactsData {
        public List<UserBean> users;
        public List<DepartmentBean> departments;
    }

    /** data 为字符串的 GET：公钥、Web版本 */
    @GET
    Observable<ApiResponse<String>> getString(@Url String url, @Header("token") String token);

    /** data 为字符串的 POST：登录流程、标记已读、删除消息 */
    @POST
    Observable<ApiResponse<String>> post(@Url String url, @Header("token") String token, @Body Object body);

    @GET
    Observable<ApiResponse<QueryByUser>> getUserInfo(@Url String url, @Header("token") String token);

    @GET
    Observable<ApiResponse<ContactsData>> getContacts(@Url String url, @Header("token") String token);

    @POST
    Observable<ApiResponse<List<MessageListBean>>> getMessageList(@Url String url, @Header("token") String token, @Body Object body);

    @POST
    Observable<ApiResponse<GetMessageInfoBean>> getMessageInfo(@Url String url, @Header("token") String token, @Body Object body);

    @GET
    Observable<ApiResponse<List<GetMyPortalBean>>> getMyPortal(@Url String url, @Header("token") String token);

    @POST
    Observable<ApiResponse<List<GetChannelDataBean>>> getChannelData(@Url String url, @Header("token") String token, @Body Object body);

    /**
     * Unread counts as a plain list of integers, matched to tabs only by position.
     */
    @GET
    Observable<ApiResponse<List<Integer>>> getChannelUnReadCount(@Url String url, @Header("token") String token);

    @GET
    Observable<ApiResponse<GetMobileTypeVersionBean>> getMobileTypeVersion(@Url String url, @Header("token") String token);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
