/*
 * Declares the server endpoints as Retrofit calls that return RxJava 1 Observables. No request is
 * sent until something subscribes. Every method takes an @Url argument, so the caller passes the
 * full address, normally from UrlManager.getUrlByKey, in place of the base URL. @Query values are
 * added to that address's query string, even when it already has one such as cmd=list. @Field
 * values go into a form body, which requires @FormUrlEncoded. @Part values go into a multipart
 * body, which requires @Multipart.
 */
package com.gallavia.base.net;

import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {

    /**
     * 更新检测
     */
    @POST
    Observable<RespBody.CheckUpdate> checkUpdate(@Url String urlConfig, @Query("last_update") String value);


    /**
     * 获取热门歌曲
     */
    @POST
    Observable<RespBody.HotVideo> hotVideo(@Url String urlConfig, @Query("page") int page);

    /**
     * 获取推荐专辑
     */
    @POST
    Observable<RespBody.GetPrograms> getPrograms(@Url String urlConfig);

    /**
     * 获取专辑详情
     */
    @POST
    Observable<RespBody.ProgramDetail> getProgramsDetail(@Url String urlConfig, @Query("id") String programid, @Query("page") int page);


    /**
     * 获取推荐的视频列表
     */
    @POST
    Observable<RespBody.RecommentVideo> recommentVideo(@Url String urlConfig, @Query("id") String videoId);

    /**
     * 更新收藏列表
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.FaveriteVideo> faveriteList(@Url String urlConfig, @Field("sig") String sig);

    /**
     * 加入收藏
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> addFaverite(@Url String urlConfig, @Query("id") String id, @Field("sig") String sig);

    /**
     * 检测是否收藏
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.CheckFavorite> checkFaverite(@Url String urlConfig, @Query("id") String id, @Field("sig") String sig);


    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> unFaverite(@Url String urlConfig, @Query("id") String id, @Field("sig") String sig);

    /**
     * 分享回传
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> shareLog(@Url String urlConfig, @Query("tid") String id, @Field("sig") String sig);


    /**
     * 检测通知
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.CheckNotify> checkNotify(@Url String urlConfig, @Query("fri_tid") String id, @Field("sig") String sig);

    /**
     * 文件下载
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadContent(@Url String url);

    /**
     * 操作日志
     */
    @POST
    Observable<BaseResp> sendLog(@Url String urlConfig, @Query("action") String action, @Query("mid") String mid, @Query("duration") int duration, @Query("sessionid") String sessionId);

    /**
     * 用户登录
     */
    @Multipart
    @POST
    Observable<RespBody.Login> login(@Url String urlConfig, @Query("nickname") String nickName, @Query("type") String type, @Part("token") RequestBody token,
                            @Query("uid") String uid, @Query("gender") String sex, @Part MultipartBody.Part file);

    /**
     * Multipart login with no doc comment. Only the type goes in the query string; the wx_code
     * value is sent as a RequestBody part, so the caller must build it, for example with
     * RequestBody.create.
     */
    @Multipart
    @POST
    Observable<RespBody.Login> loginNew(@Url String urlConfig, @Query("type") String type, @Part("wx_code") RequestBody value);


    /**
     * 获取主题详情
     */
    @POST
    Observable<RespBody.ShowTopicDetail> showTopicDetail(@Url String urlConfig, @Query("id") String tid);

    /**
     * 更换头像
     */
    @Multipart
    @POST
    Observable<RespBody.ModifyFace> modifyFace(@Url String url, @Part("sig") RequestBody sig, @Part MultipartBody.Part file);


    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.ModifyUser> modifyUser(@Url String url, @Field("sig") String sig, @Query("nickname") String nickname, @Query("signature") String signature,
                                               @Query("gender") String gender);

    /**
     * 获取Property
     */
    @GET
    Observable<RespBody.Property> getProperty(@Url String url);

    /**
     * 获取Url配置
     */
    @POST
    Observable<RespBody.UrlConfig> getConfig(@Url String url, @Query("tag") String tag);

}
