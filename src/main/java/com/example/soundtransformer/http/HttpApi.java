/*
 * Declares the backend endpoints as a Retrofit service; HttpLib.initHttpRx builds its proxy and
 * Http calls it. Every method returns an RxJava2 Observable of HttpLibResultModel, the envelope
 * whose code, message, data and result fields HttpLibObserver reads. Methods with a bare @GET or
 * @POST take their full address through @Url and so ignore the base URL. Methods that name a path
 * in the annotation resolve it against the release base URL. Arguments become query parameters,
 * except in the two @FormUrlEncoded login calls, whose @Field values go in the POST body.
 */
package com.example.soundtransformer.http;

import com.example.soundtransformer.bean.BgmBean;
import com.example.soundtransformer.bean.ClassBean;
import com.example.soundtransformer.bean.Config;
import com.example.soundtransformer.bean.CreateApp;
import com.example.soundtransformer.bean.ImageList;
import com.example.soundtransformer.bean.MaterialListBean;
import com.example.soundtransformer.bean.MeterialDetailBean;
import com.example.soundtransformer.bean.OrderInfo;
import com.example.soundtransformer.bean.PayMFModel;
import com.example.soundtransformer.bean.PayPage;
import com.example.soundtransformer.bean.SearchJJList;
import com.example.soundtransformer.bean.ShareModel;
import com.example.soundtransformer.bean.SwState;
import com.example.soundtransformer.bean.UpdataBean;
import com.example.soundtransformer.bean.UserInfo;
import com.example.soundtransformer.bean.VersionStat;
import com.example.soundtransformer.bean.VoicCollectListBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HttpApi {
    /**
     * The caller supplies the full address, and the reply's data is parsed as ImageList.
     */
    @GET
    Observable<HttpLibResultModel<ImageList>> getHomeImgList(@Url String url);

    /**
     * Http builds this URL from ZT_BASE_URL, so the address is fixed by the caller, not by the
     * base URL.
     */
    @GET
    Observable<HttpLibResultModel<CreateApp>> createApp(@Url String url);

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path rather than
     * replacing that path.
     */
    @GET("api/sw/getSwState")
    Observable<HttpLibResultModel<SwState>> getSwState(@Query("param") String name);

    // 获取配置接口
    @GET
    Observable<HttpLibResultModel<Config>> getConfig(@Url String url, @Query("appid") String appId, @Query("channel_num") String channelNum);

    // 获取分享接口
    @GET("api/user/getFxLink")
    Observable<HttpLibResultModel<ShareModel>> getShareUrl();

    // 微信支付
    @GET
    Observable<HttpLibResultModel<OrderInfo>> getPayMessage(@Url String url, @Query("shop_id") String shopId);

    // 民付支付
    @GET
    Observable<HttpLibResultModel<PayMFModel>> getPayMessageMF(@Url String url, @Query("shop_id") String shopId);

    // 用户信息
    @GET
    Observable<HttpLibResultModel<UserInfo>> getUserInfo(@Url String url);

    // 微信登陆
    @FormUrlEncoded
    @POST
    Observable<HttpLibResultModel<CreateApp>> weChatLogin(@Url String url, @Field("code") String code);

    // 短信验证码
    @GET
    Observable<HttpLibResultModel<List<SearchJJList>>> getSMSCode(@Url String url, @Query("tel") String tel);

    // 一键登陆
    @FormUrlEncoded
    @POST
    Observable<HttpLibResultModel<CreateApp>> codeLogin(@Url String url, @Field("token") String token);

    // 手机登陆
    @GET
    Observable<HttpLibResultModel<CreateApp>> loginPhone(@Url String url, @Query("tel") String tel, @Query("code") String code);

    // 支付页面
    @GET
    Observable<HttpLibResultModel<PayPage>> getPayPage(@Url String url, @Query("position") String position);

    // 退出登录
    @POST
    Observable<HttpLibResultModel<CreateApp>> logout(@Url String url);

    // 注销账号
    @POST
    Observable<HttpLibResultModel<CreateApp>> deleteUser(@Url String url);

    // GetVersionStat 版本状态
    @GET
    Observable<HttpLibResultModel<VersionStat>> getVersionStat(@Url String url);
    // 获取服务id
    @GET("api/user/service")
    Observable<HttpLibResultModel<VersionStat>> getServiceId();

    // 更新
    @GET("api/sw/getIsNew")
    Observable<HttpLibResultModel<UpdataBean>> getUpData(@Query("version") String version,@Query("packet") String packet);
    //分类列表
    @GET("api/voice/getClassifyList")
    Observable<HttpLibResultModel<List<ClassBean>>> getClassList();
    //素材列表
    @GET("api/voice/getMaterialList")
    Observable<HttpLibResultModel<List<MaterialListBean>>> getMaterialList(@Query("classify_id") String classId);

    //素材语音列表
    @GET("api/voice/getVoiceList")
    Observable<HttpLibResultModel<MeterialDetailBean>> getMeterialDetail(@Query("material_id") String materialId,@Query("uid") String uid);

    //语音收藏状态
    @GET("api/voice/updateVoiceCollectStatus")
    Observable<HttpLibResultModel<MeterialDetailBean>> getMeterialListCollect(@Query("id") String id,@Query("uid") String uid,@Query("status") String status);

    //置顶状态
    @GET("api/voice/collectStatus")
    Observable<HttpLibResultModel<MeterialDetailBean>> topStatusChange(@Query("uid") String uid,@Query("id") String id,@Query("kind") String kind,@Query("status") String status);

    //收藏列表
    @GET("api/voice/getVoicCollectList")
    Observable<HttpLibResultModel<VoicCollectListBean>> getVoicCollectList(@Query("uid") String uid);

    // BGM 列表
    @GET("api/voice/getAmbientSoundList")
    Observable<HttpLibResultModel<List<BgmBean>>> getBgmList();







}
