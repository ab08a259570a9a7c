/*
 * Shows a full-screen VIP offer: it plays a background video taken from the app config, scrolls
 * three rows of slogan text and buys the first price entry fetched from the server. initView wires
 * the views, fills the text rows and starts the video; initData requests the pay page for position
 * 2 and takes price_list entry 0 as the only option. The pay button releases the video and hands
 * pay_type and the entry id to WeChat. Purchase results arrive through change(): success reloads
 * the user info and closes, failure resumes the video. The topVipPageUsClose config value decides
 * whether the screen can close or only sends the task to the back.
 */
package ps.center.control.ui.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import ps.center.control.Constant;
import ps.center.control.R;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.PayPage;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.layout.DmRecyclerView;
import ps.center.control.ui.layout.DmRecyclerView1;
import ps.center.control.ui.layout.DmRecyclerView2;
import ps.center.control.utils.Json;
import ps.center.control.utils.ToastUtils;
import ps.center.control.wxapi.WeChat;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

public class PaySingleActivity extends BaseActivity implements View.OnClickListener, DataChangeCallBack {

    private TextView pay_btn;
    private ImageView return_btn;
    private PayPage payPage;
    private PayPage.DataBean.PriceListBean thisPayInfo;
    private TextView  tips;
    private String WhichPay = "";

    @Override
    protected int getLayout() {
        // Registers for purchase events as soon as the layout is requested; onDestroy removes the
        // registration.
        DataChangeManager.get().registerChangCallBack(this);
        return R.layout.activity_pay_single;
    }

    @Override
    protected void initView() {
        pay_btn = findViewById(R.id.pay_btn);
        return_btn = findViewById(R.id.return_btn);
        tips = findViewById(R.id.tips);
        video_view = findViewById(R.id.video_view);
        list1 = findViewById(R.id.list1);
        list2 = findViewById(R.id.list2);
        list3 = findViewById(R.id.list3);


        return_btn.setOnClickListener(view -> {
            finish();
        });
        // getExtras() must not be null here, so the screen has to be started with at least one
        // extra.
        WhichPay = getIntent().getExtras().getString("WhichPay");

        initDanMu();

        // The video URL is read from the loaded app config, so UserManager.appConfig must already
        // be set when this screen opens.
        video_view.setUrl(UserManager.appConfig.data.vipPageNode.vipPageVideoUrl);


        video_view.setPlayerFactory(IjkPlayerFactory.create());
        video_view.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        video_view.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        video_view.resume();
    }


    @Override
    public void onBackPressed() {
        // The activity handles Back only when the player does not consume it.
        if (!video_view.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData() {
        // Only the config value "1" shows the close button; with any other value it is hidden, and
        // finish() sends the task to the back instead of closing.
        if (UserManager.appConfig.data.vipPageNode.topVipPageUsClose.equals("1")) {
            return_btn.setVisibility(View.VISIBLE);
        } else {
            return_btn.setVisibility(View.GONE);
        }

        // Position 2 selects which pay page the server returns; pay_btn stays hidden until a
        // non-empty price list arrives.
        Http.with(this, Url.getPayPage).addHead(Constant.headerMap)
                .addParams("position", "2").execute(new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                PayPage payPage = Json.toBean(json, PayPage.class);
                // An empty or missing list leaves through finish(), which under the close config
                // may only move the task to the back.
                if (payPage.data.price_list == null || payPage.data.price_list.size() == 0) {
                    ToastUtils.show(PaySingleActivity.this, "支付页面数据异常，请稍后再试");
                    finish();
                    return;
                }

                PaySingleActivity.this.payPage = payPage;
                pay_btn.setVisibility(View.VISIBLE);
                pay_btn.setText(payPage.data.price_list.get(0).button);

                // The text joins top_label, price, vip_name and bottom_label, e.g. price 18 and
                // vip_name "Year" give "<top> 18元/Year , <bottom>".
                tips.setText(payPage.data.price_list.get(0).top_label +" "+
                        payPage.data.price_list.get(0).price + "元/" +
                        payPage.data.price_list.get(0).vip_name+ " , "+
                        payPage.data.price_list.get(0).bottom_label);

                // Only the first entry can ever be paid for here; the user has no way to pick
                // another.
                thisPayInfo = payPage.data.price_list.get(0);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }


    /**
     * Holds one slogan shown in the scrolling rows.
     */
    public static class Model{
        public Model(String title) {
            this.title = title;
        }

        public String title;
    }

    /**
     * The three scrolling rows; onDestroy checks their isRun flags and stops any that are still
     * running.
     */
    private DmRecyclerView list1;
    private DmRecyclerView1 list2;
    private DmRecyclerView2 list3;
    private AdapterLight adapterLight;
    private AdapterDeep adapterDeep;
    private AdapterDeep adapterDeep1;

    private VideoView video_view;
    private TextView tv_bg;

    /**
     * list1 and list3 use the dark item layout and list2 uses the light one; each row gets its own
     * adapter and a fixed set of slogans.
     */
    private void initDanMu(){
        adapterDeep = new AdapterDeep();
        list1.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        list1.setAdapter(adapterDeep);;
        list1.setNestedScrollingEnabled(false);

        adapterDeep1 = new AdapterDeep();
        list3.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        list3.setAdapter(adapterDeep1);
        list3.setNestedScrollingEnabled(false);

        adapterLight = new AdapterLight();
        list2.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        list2.setAdapter(adapterLight);
        list2.setNestedScrollingEnabled(false);

        ArrayList<Model> list = new ArrayList<>();
        list.add(new Model("语音交友，游戏变声"));
        list.add(new Model("秀出不一样的自我"));
        list.add(new Model("手机变声，游戏恶搞"));
        list.add(new Model("实时变声，海量音库"));
        list.add(new Model("大叔、御姐、萝莉"));
        list.add(new Model("王者荣耀，绝地求生"));
        list.add(new Model("你要的声音咱都有"));
        list.add(new Model("改变声音，尽情发挥"));
        list.add(new Model("聊天专用"));

        // This local list1 shadows the field of the same name and feeds adapterDeep1, which sits
        // on the view list3.
        ArrayList<Model> list1 = new ArrayList<>();
        list1.add(new Model("让生活等有趣"));
        list1.add(new Model("大叔、御姐、萝莉"));
        list1.add(new Model("手机变声，游戏恶搞"));
        list1.add(new Model("实时变声，海量音库"));
        list1.add(new Model("创意搞笑"));
        list1.add(new Model("吃鸡王者，声控好玩"));
        list1.add(new Model("小猪佩奇"));
        list1.add(new Model("你要的声音咱都有"));
        list1.add(new Model("小哥哥，小姐姐"));


        // Likewise this local list2 is the data for adapterLight on the view list2.
        ArrayList<Model> list2 = new ArrayList<>();
        list2.add(new Model("实时变声，海量音库"));
        list2.add(new Model("小哥哥，小姐姐"));
        list2.add(new Model("让生活等有趣"));
        list2.add(new Model("大叔、御姐、萝莉"));
        list2.add(new Model("创意搞笑"));
        list2.add(new Model("吃鸡王者，声控好玩"));
        list2.add(new Model("王者荣耀，绝地求生"));
        list2.add(new Model("你要的声音咱都有"));
        list2.add(new Model("小猪佩奇"));
        list2.add(new Model("手机变声，游戏恶搞"));




        adapterDeep.setNewData(list);
        adapterDeep1.setNewData(list1);
        adapterLight.setNewData(list2);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_btn) {
            // The video is released before the payment flow starts.
            video_view.release();
            pay();
        } else if (id == R.id.return_btn) {
            finish();
        }
    }

    public void pay() {
        if (thisPayInfo == null || payPage == null) return;
        // Same routing by pay_type as on the list screen: 2 and 3 use pay(), 5 uses payNative, and
        // any other value does nothing.
        if (payPage.data.pay_type == 2||payPage.data.pay_type== 3) {
            WeChat.getInstance().pay(payPage.data.pay_type, thisPayInfo.id, this);
        } else if (payPage.data.pay_type == 5) {
            WeChat.getInstance().payNative(thisPayInfo.id);
        }
    }

    @Override
    public void finish() {
        // With a config value other than "1", closing only moves the whole task to the back and
        // leaves this activity and its video in place.
        if (UserManager.appConfig.data.vipPageNode.topVipPageUsClose.equals("1")) {
            video_view.release();
            super.finish();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataChangeManager.get().unregisterChangCallBack(this);
        video_view.release();
        // Exceptions from stopping the rows are ignored, so they cannot interrupt destruction
        // after the registration and the video have already been released.
        try{
            if (list1.isRun){
                list1.stop();
            }

            if (list2.isRun){
                list2.stop();
            }

            if (list3.isRun){
                list3.stop();
            }
        }catch (Exception e){

        }


    }

    @Override
    public void change(ps.center.control.pos.DataChanger.Constant type, Object info) {
        switch (type) {
            case VIP_SUCCESS:
                //VIP购买成功
                Http.with(this, Url.getUserInfo).addHead(Constant.headerMap).execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        UserManager.keepUserInfo(json);

                        DataChangeManager.get().change(ps.center.control.pos.DataChanger.Constant.UPDATE_USER_INFO, "");
                        // super.finish() skips this class's finish(), so after a purchase the
                        // screen closes even when the config would only move it to the back.
                        PaySingleActivity.super.finish();
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

                break;

            case VIP_FAIL:
                // A failed purchase calls resume() on the video that the pay button released.
                video_view.resume();
                break;

        }
    }


    /**
     * Binds a Model's title into the dark item layout; used by the rows list1 and list3.
     */
    private static class AdapterDeep extends BaseQuickAdapter<Model, BaseViewHolder>
    {


        public AdapterDeep() {
            super(R.layout.item_run);
        }

        @Override
        protected void convert(BaseViewHolder helper, Model item) {
           TextView title_tv = helper.getView(R.id.title);
           title_tv.setText(item.title);

        }
    }



    /**
     * Binds a Model's title into the light item layout; used by the row list2.
     */
    private static class AdapterLight extends BaseQuickAdapter<Model, BaseViewHolder>
    {


        public AdapterLight() {
            super(R.layout.item_run_light);
        }

        @Override
        protected void convert(BaseViewHolder helper, Model item) {
            TextView title_tv = helper.getView(R.id.title);
            title_tv.setText(item.title);

        }
    }
}
