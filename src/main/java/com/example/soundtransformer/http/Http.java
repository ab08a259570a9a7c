/*
 * Gives the app one shared entry point for its backend calls. get() returns a lazily built
 * singleton, and each public method builds the matching HttpApi request, runs it on the Rx io
 * scheduler and delivers the outcome to an HttpLibResult on the Android main thread. Every method
 * casts the static httpApi proxy from HttpLib, so HttpLib.initHttpRx must already have run with
 * HttpApi as the service class. Each call uses an anonymous HttpLibObserver that unwraps the
 * response envelope, calls success for the single Retrofit response and then calls over when the
 * stream ends. createApp and getUserInfo also write their result into UserManager before calling
 * success.
 */
package com.example.soundtransformer.http;

import com.example.soundtransformer.bean.BgmBean;
import com.example.soundtransformer.bean.ClassBean;
import com.example.soundtransformer.bean.Config;
import com.example.soundtransformer.bean.CreateApp;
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
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ps.center.control.manager.UserManager;
import ps.center.control.utils.Json;
import ps.center.control.utils.Super;

/**
 * Extends HttpLib only to reach its static httpApi. Constructing an Http initialises nothing
 * itself.
 */
public class Http extends HttpLib {
    private static Http http;
    /**
     * Synchronized so that two threads calling it first at the same moment cannot create two
     * instances. The instance holds no state of its own, so every caller shares the same httpApi.
     */
    public static synchronized Http get() {
        if (http == null) {
            http = new Http();
        }
        return http;
    }

    // 创建APP服务
    public void createApp(HttpLibResult<CreateApp> httpResult) {
        ((HttpApi) httpApi).createApp(Super.getApplicationMeta("ZT_BASE_URL") + "launch/on_activate").
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<CreateApp>() {
            // These observers use the no-argument constructor, so no Activity or Dialog check
            // applies and results are always forwarded. over() comes from onComplete, or after a
            // network or parse error from onError(Throwable), and then success is not called.
            @Override
            protected void onResult(CreateApp createApp) {
                // Stored before success so that code run from the callback, and any later reader
                // of UserManager.createApp, sees this activation response.
                UserManager.createApp = createApp;
                httpResult.success(createApp);
            }

            @Override
            protected void onOver() {
                // Also reached when the envelope code is not 200 and it carries no result. In that
                // case success was never called, so over is the only signal the caller gets.
                httpResult.over();
            }
        });
    }

    // 获取开关状态
    public void getSwState(String name, HttpLibResult<SwState> httpResult) {
        ((HttpApi) httpApi).getSwState(name).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<SwState>() {
            // Unlike createApp, this request has a relative path, so Retrofit resolves
            // api/sw/getSwState against the release base URL given to HttpLib. name goes out as
            // the query parameter param.
            @Override
            protected void onResult(SwState swState) {
                httpResult.success(swState);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 获取配置
    public void getConfig(HttpLibResult<Config> httpResult) {
        ((HttpApi) httpApi).getConfig("https://config-center.example/api/nodejson/list", Super.getApplicationMeta("CENTER_APP_ID"), Super.getApplicationMeta("PACKET")).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<Config>() {
            // The only request here with a fixed absolute address. appid and channel_num come from
            // the CENTER_APP_ID and PACKET meta values, and Retrofit omits either one from the
            // query if it is null.
            @Override
            protected void onResult(Config config) {
                httpResult.success(config);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 获取分享
    public void getShareUrl(HttpLibResult<ShareModel> httpResult) {
        ((HttpApi) httpApi).getShareUrl().
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<ShareModel>() {
            // Takes no arguments, so the request carries only the headers that HttpLib's
            // interceptor adds, including uid.
            @Override
            protected void onResult(ShareModel shareModel) {
                httpResult.success(shareModel);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 请求微信支付
    public void getOrder(String shopId, HttpLibResult<OrderInfo> httpResult) {
        ((HttpApi) httpApi).getPayMessage(Super.getApplicationMeta("ZT_BASE_URL") + "pay/wx_app", shopId).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<OrderInfo>() {
            // The URL is ZT_BASE_URL joined to pay/wx_app by plain string concatenation, so the
            // meta value must end with a slash. As an @Url argument it replaces the Retrofit base
            // URL entirely. shopId becomes the shop_id query parameter.
            @Override
            protected void onResult(OrderInfo orderInfo) {
                httpResult.success(orderInfo);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 请求民付支付
    public void getOrderMF(String shopId, HttpLibResult<PayMFModel> httpResult) {
        ((HttpApi) httpApi).getPayMessageMF(Super.getApplicationMeta("ZT_BASE_URL") + "pay/minfu", shopId).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<PayMFModel>() {
            // Same request shape as getOrder, but against pay/minfu, with the body parsed as
            // PayMFModel instead of OrderInfo.
            @Override
            protected void onResult(PayMFModel payMFModel) {
                httpResult.success(payMFModel);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 请求用户信息
    public void getUserInfo(HttpLibResult<UserInfo> httpResult) {
        ((HttpApi) httpApi).getUserInfo(Super.getApplicationMeta("ZT_BASE_URL") + "user/info").
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<UserInfo>() {
            // Example: if userInfo serializes to {"id":1}, the string parsed is {"data":{"id":1}}.
            // A new Gson is built for each response.
            @Override
            protected void onResult(UserInfo userInfo) {
                // Updated before the callback so that UserManager.userInfo (the program's shape,
                // the fields under data) is current when the caller reacts.
                UserManager.userInfo = Json.toBean("{\"data\":" + new Gson().toJson(userInfo) + "}", ps.center.control.model.http.UserInfo.class);
                httpResult.success(userInfo);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 微信登陆
    public void weChatLogin(String code, HttpLibResult<CreateApp> httpResult) {
        ((HttpApi) httpApi).weChatLogin(Super.getApplicationMeta("ZT_BASE_URL") + "login/wechat", code).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<CreateApp>() {
            // The code is POSTed as the form field code.
            @Override
            protected void onResult(CreateApp createApp) {
                // The CreateApp is passed on untouched. Unlike createApp, this call does not
                // update UserManager.createApp.
                httpResult.success(createApp);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 验证码
    public void getSMSCode(String tel, HttpLibResult<List<SearchJJList>> httpResult) {
        ((HttpApi) httpApi).getSMSCode(Super.getApplicationMeta("ZT_BASE_URL") + "login/captcha", tel).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<List<SearchJJList>>() {
            // tel goes out as a GET query parameter. The reply is typed as a list of SearchJJList,
            // and that list is what success receives.
            @Override
            protected void onResult(List<SearchJJList> list) {
                httpResult.success(list);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 一键登陆
    public void codeLogin(String token, HttpLibResult<CreateApp> httpResult) {
        ((HttpApi) httpApi).codeLogin(Super.getApplicationMeta("ZT_BASE_URL") + "login/one", token).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<CreateApp>() {
            // Sent as the form field token.
            @Override
            protected void onResult(CreateApp createApp) {
                httpResult.success(createApp);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 手机登陆
    public void loginPhone(String tel, String code, HttpLibResult<CreateApp> httpResult) {
        ((HttpApi) httpApi).loginPhone(Super.getApplicationMeta("ZT_BASE_URL") + "login/phone", tel, code).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<CreateApp>() {
            // tel and code travel as query parameters of a GET rather than in a form body like the
            // other two login calls. They therefore appear in the request URL and in the
            // BODY-level log.
            @Override
            protected void onResult(CreateApp createApp) {
                httpResult.success(createApp);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 支付页面
    public void getPayPage(String position, HttpLibResult<PayPage> httpResult) {
        ((HttpApi) httpApi).getPayPage(Super.getApplicationMeta("ZT_BASE_URL") + "pay/index", position).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<PayPage>() {
            // position becomes the position query parameter. For a null position, Retrofit leaves
            // the parameter out.
            @Override
            protected void onResult(PayPage payPage) {
                httpResult.success(payPage);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 退出登录
    public void logout(HttpLibResult<CreateApp> httpResult) {
        ((HttpApi) httpApi).logout(Super.getApplicationMeta("ZT_BASE_URL") + "login/out").
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<CreateApp>() {
            // Sends a POST with no parameters and no form encoding, so the server sees only the
            // URL and the interceptor headers. Nothing stored locally, such as the saved uid, is
            // cleared here.
            @Override
            protected void onResult(CreateApp createApp) {
                httpResult.success(createApp);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 注销账号
    public void deleteUser(HttpLibResult<CreateApp> httpResult) {
        ((HttpApi) httpApi).deleteUser(Super.getApplicationMeta("ZT_BASE_URL") + "user/delete").
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<CreateApp>() {
            // Same shape as logout, against user/delete. It likewise leaves local state for the
            // caller to handle.
            @Override
            protected void onResult(CreateApp createApp) {
                httpResult.success(createApp);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    //  GetVersionStat 版本状态
    public void getVersionStat(HttpLibResult<VersionStat> httpResult) {
        ((HttpApi) httpApi).getVersionStat(Super.getApplicationMeta("ZT_BASE_URL") + "api/sw/GetVersionStat").
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<VersionStat>() {
            // Built on ZT_BASE_URL even though the path starts with api/. getServiceId instead
            // resolves api/user/service against the release base URL. Both parse the reply as
            // VersionStat.
            @Override
            protected void onResult(VersionStat versionStat) {
                httpResult.success(versionStat);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 获取服务id
    public void getServiceId(HttpLibResult<VersionStat> httpResult) {
        ((HttpApi) httpApi).getServiceId().
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<VersionStat>() {
            @Override
            protected void onResult(VersionStat versionStat) {
                httpResult.success(versionStat);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }

    // 获取是否更新
    public void getUpData(String version, String packet, HttpLibResult<UpdataBean> httpResult) {
        ((HttpApi) httpApi).getUpData(version, packet).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<UpdataBean>() {
            // version and packet are passed through unchanged as the query parameters of
            // api/sw/getIsNew.
            @Override
            protected void onResult(UpdataBean upDataBean) {
                httpResult.success(upDataBean);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }

        });
    }

    // 获取分类列表
    public void getClassList(HttpLibResult<List<ClassBean>> httpResult) {
        ((HttpApi) httpApi).getClassList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<List<ClassBean>>() {
            // When the code is 200, an empty data list still reaches success as a list and is not
            // treated as a failure.
            @Override
            protected void onResult(List<ClassBean> list) {
                httpResult.success(list);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }

        });
    }

    /**
     * classId is sent as classify_id, and the path resolves against the release base URL.
     */
    public void getMaterialList(String classId, HttpLibResult<List<MaterialListBean>> httpResult) {
        ((HttpApi) httpApi).getMaterialList(classId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<List<MaterialListBean>>() {
            @Override
            protected void onResult(List<MaterialListBean> list) {
                httpResult.success(list);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }

        });
    }

    /**
     * materialId and uid become the material_id and uid queries. This uid is separate from the uid
     * header that HttpLib adds from saved preferences, so the two can differ.
     */
    public void getMeterialDetail(String materialId, String uid, HttpLibResult<MeterialDetailBean> httpResult) {
        ((HttpApi) httpApi).getMeterialDetail(materialId, uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<MeterialDetailBean>() {
            @Override
            protected void onResult(MeterialDetailBean bean) {
                httpResult.success(bean);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }

        });
    }

    /**
     * materialId is sent in the id query parameter, not material_id. status is passed as given.
     */
    public void getMeterialListCollect(String materialId, String uid, String status, HttpLibResult<MeterialDetailBean> httpResult) {
        ((HttpApi) httpApi).getMeterialListCollect(materialId, uid, status).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<MeterialDetailBean>() {
            @Override
            protected void onResult(MeterialDetailBean bean) {
                httpResult.success(bean);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }

        });
    }

    /**
     * The arguments map in order to the uid, id, kind and status queries of
     * api/voice/collectStatus. The reply is parsed as MeterialDetailBean.
     */
    public void topStatusChange(String uid, String id, String kind, String status, HttpLibResult<MeterialDetailBean> httpResult) {
        ((HttpApi) httpApi).topStatusChange(uid, id, kind, status).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<MeterialDetailBean>() {
            @Override
            protected void onResult(MeterialDetailBean bean) {
                httpResult.success(bean);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }

        });
    }

    /**
     * uid is sent as the only query parameter.
     */
    public void getVoicCollectList(String uid, HttpLibResult<VoicCollectListBean> httpResult) {
        ((HttpApi) httpApi).getVoicCollectList(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<VoicCollectListBean>() {
            @Override
            protected void onResult(VoicCollectListBean bean) {
                httpResult.success(bean);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }

        });
    }

    // 获取BGM列表
    public void getBgmList(HttpLibResult<List<BgmBean>> httpResult) {
        ((HttpApi) httpApi).getBgmList().
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpLibObserver<List<BgmBean>>() {
            // Takes no parameters. success gets the list from data, or from result when the code
            // is not 200 and result is set.
            @Override
            protected void onResult(List<BgmBean> list) {
                httpResult.success(list);
            }

            @Override
            protected void onOver() {
                httpResult.over();
            }
        });
    }



}
