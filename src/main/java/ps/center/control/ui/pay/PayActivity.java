/*
 * Shows a VIP purchase page: a rotating image banner, a grid of price cards built from the PayPage
 * passed in the launching Intent, an optional separate premium card, a terms notice with two
 * tappable links, and two horizontal lists of fixed user remarks. The chosen plan lives in
 * thisPayInfo, which the grid clicks, the premium card click and the pay button share. pay() hands
 * that plan's id to WeChat according to the page's pay_type. The activity listens on
 * DataChangeManager so that a VIP_SUCCESS event refreshes the stored user info and closes the
 * page, while its own finish() may first show a retention dialog.
 */
package ps.center.control.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.stx.xhb.androidx.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.PayPage;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.dialog.PayShortDialog;
import ps.center.control.ui.layout.DmRecyclerView1;
import ps.center.control.ui.layout.DmRecyclerView2;
import ps.center.control.ui.other.WebActivity;
import ps.center.control.utils.Super;
import ps.center.control.utils.ToastUtils;
import ps.center.control.wxapi.WeChat;

public class PayActivity extends BaseActivity implements DataChangeCallBack {
    /**
     * The span offsets set in initView index into this exact text, so any edit to it must move
     * those offsets as well.
     */
    private String tips = "服务说明:魔音变声精灵VIP服务，指用户按照产品页面上指定方式支付一定的服务费用之后，用户可以享有由魔音变声精灵提供的VIP专享服务，一旦用户购买了本服务，即视为您认可该服务标明的价格;您购买成功后该项服务即时生效。购买即代表您同意我们的《服务协议》《隐私政策》。";

    private RecyclerView pay_list;
    private XBanner xBanner;
    private RelativeLayout super_vip_layout;
    private Button pay_btn;
    private TextView super_title;
    private TextView super_left_tips;
    private TextView super_money;
    private TextView super_tips_1;
    private TextView super_tips_2;
    private TextView super_tips_3;
    private TextView super_tips;
    private CardPayAdapter cardPayAdapter;
    /**
     * The plan shown on the separate premium card. It is set only for template 3, where it is
     * taken out of the grid's list.
     */
    private PayPage.DataBean.PriceListBean superPayInfo;
    private TextView tv;
    private DmRecyclerView1 list1;
    private DmRecyclerView2 list2;

    @Override
    protected void initView() {
        pay_list = findViewById(R.id.list);
        xBanner = findViewById(R.id.xBanner);
        super_vip_layout = findViewById(R.id.super_vip_layout);
        pay_btn = findViewById(R.id.pay_btn);
        super_title = findViewById(R.id.super_title);
        super_left_tips = findViewById(R.id.super_left_tips);
        super_money = findViewById(R.id.super_money);
        super_tips_1 = findViewById(R.id.super_tips_1);
        super_tips_2 = findViewById(R.id.super_tips_2);
        super_tips_3 = findViewById(R.id.super_tips_3);
        super_tips = findViewById(R.id.super_tips);
        tv = findViewById(R.id.tv);
        list1 = findViewById(R.id.list1);
        list2 = findViewById(R.id.list2);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(tips);
        spannableStringBuilder.append(spannableString);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each link opens WebActivity with a fixed title and a URL read from an
                // application metadata key.
                startActivity(new Intent(PayActivity.this, WebActivity.class)
                        .putExtra("title", "服务协议")
                        .putExtra("url", Super.getApplicationMeta("FU_WU_URL")));
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(PayActivity.this, WebActivity.class)
                        .putExtra("title", "隐私政策")
                        .putExtra("url", Super.getApplicationMeta("YIN_SI_URL")));
            }
        };

        // Offsets point at 《服务协议》 and 《隐私政策》 at the end of tips
        spannableStringBuilder.setSpan(clickableSpan, 120, 124, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        // The clickable ranges cover only the four title characters, while each colour span
        // reaches one character further on both sides, so the surrounding brackets are tinted too.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#29B8FF")), 119, 125, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan1, 126, 130, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#29B8FF")), 125, 131, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod routes taps to the ClickableSpans. Without it the links would be
        // drawn but would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableStringBuilder);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pay;
    }
    /**
     * Page data read by the click handlers and pay(). Its price_list is the same list object
     * handed to the card adapter, so adapter positions index straight into it.
     */
    private PayPage payPage;
    /**
     * Launch flag from the Intent; finish() offers the retention dialog only when it equals "1".
     */
    private String WhichPay = "";

    @Override
    protected void initData() {
        // Registered here and removed in onDestroy, so change() only runs while the page exists.
        DataChangeManager.get().registerChangCallBack(this);
        // This is a first read as Serializable. getPayListInfo replaces it with the Parcelable
        // form only when that read returns non-null.
        payPage = (PayPage) getIntent().getSerializableExtra("PayIntentInfo");
        WhichPay = getIntent().getExtras().getString("WhichPay");

        List<TopBanner> topBannerList = new ArrayList<>();
        topBannerList.add(new TopBanner(R.mipmap.banner1));
        topBannerList.add(new TopBanner(R.mipmap.banner2));
        topBannerList.add(new TopBanner(R.mipmap.banner3));
        xBanner.setPointsIsVisible(false);
        xBanner.setPageTransformer(Transformer.Default);
        // Time between slides, in milliseconds.
        xBanner.setAutoPalyTime(4000);
        xBanner.setBannerData(topBannerList);
        // Banner items carry a drawable resource id, so the loader sets it directly on the
        // ImageView instead of loading a URL.
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                TopBanner topBanner = (TopBanner) model;
                ((ImageView) view).setImageResource(topBanner.img);
            }
        });
        getPayListInfo();
        initDanMu();
    }

    /**
     * Builds the card grid for templates 2 and 3. For any other tpl_num no adapter is created, so
     * cardPayAdapter stays null and setListener skips the item listener.
     */
    private void getPayListInfo() {
        PayPage payPageData = null;
        // Any exception from the read is treated like a missing extra: payPageData stays null and
        // the error toast is shown.
        try {
            payPageData = getIntent().getParcelableExtra("PayIntentInfo");
        } catch (Exception e) {
        }
        if (payPageData == null) {
            ToastUtils.show(PayActivity.this, "页面信息请求错误, 请稍后再试");
            return;
        }
        payPage = payPageData;
        if(payPageData.data.tpl_num==3){
            cardPayAdapter = new CardPayAdapter(R.layout.item_card_pay_list, true);
            pay_list.setAdapter(cardPayAdapter);
            pay_list.setLayoutManager(new GridLayoutManager(this, 3));
            pay_list.setFocusable(false);
            pay_list.setHasFixedSize(true);
            pay_list.setNestedScrollingEnabled(false);
            // Preselects the plan flagged is_top. The loop does not break, so when several plans
            // are flagged the last one wins. When none is flagged, thisPayInfo stays null and
            // pay() does nothing until a card is tapped.
            if (thisPayInfo == null) {
                for (PayPage.DataBean.PriceListBean priceListBean : payPage.data.price_list) {
                    if (priceListBean.is_top) {
                        thisPayInfo = priceListBean;
                    }
                }
            }
            // The fourth plan becomes the premium card and is removed from the list before it
            // reaches the adapter, so price_list must hold at least four entries here. The grid
            // then shows what remains.
            superPayInfo = payPage.data.price_list.get(3);
            payPage.data.price_list.remove(3);
            cardPayAdapter.setNewData(payPageData.data.price_list);
            super_vip_layout.setVisibility(View.VISIBLE);
            // The pay button starts with the premium plan's label, even when thisPayInfo points at
            // a different plan.
            pay_btn.setText(superPayInfo.button);
            super_tips.setText(superPayInfo.top_label);
            super_money.setText(superPayInfo.price);
            super_title.setText(superPayInfo.type_name);
            // An empty top_label hides the badge view instead of showing an empty one.
            if (!superPayInfo.top_label.equals("")) {
                super_tips.setVisibility(View.VISIBLE);
            } else {
                super_tips.setVisibility(View.GONE);
            }
            // "ss" marks the part of bottom_label shown struck through; with one marker that part
            // is empty
            if (superPayInfo.bottom_label.contains("ss")) {
                super_tips_1.setText(superPayInfo.bottom_label.substring(0, superPayInfo.bottom_label.indexOf("ss")));
                // For bottom_label "AssBssC" the three views get "A", "B" and "C". For "AssC" the
                // first and last marker index are equal, and Math.max keeps the end from falling
                // before the start, so the views get "A", "" and "C".
                super_tips_2.setText(superPayInfo.bottom_label.substring(superPayInfo.bottom_label.indexOf("ss") + 2, Math.max(superPayInfo.bottom_label.indexOf("ss") + 2, superPayInfo.bottom_label.lastIndexOf("ss"))));
                super_tips_3.setText(superPayInfo.bottom_label.substring(superPayInfo.bottom_label.lastIndexOf("ss") + 2));
                super_tips_2.getPaint().setAntiAlias(true);
                // setFlags replaces the whole flag set, leaving only strike-through and
                // anti-aliasing on the middle view.
                super_tips_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                // Without a marker the whole label goes in the middle view, and its paint flags
                // are not touched here.
                super_tips_1.setText("");
                super_tips_2.setText(superPayInfo.bottom_label);
                super_tips_3.setText("");
            }
        }else if(payPageData.data.tpl_num==2){
            // Template 2 has no premium card, so all plans stay in the grid.
            super_vip_layout.setVisibility(View.GONE);
            cardPayAdapter = new CardPayAdapter(R.layout.item_card_pay_list, false);
            pay_list.setAdapter(cardPayAdapter);
            pay_list.setLayoutManager(new GridLayoutManager(this, 3));
            pay_list.setFocusable(false);
            pay_list.setHasFixedSize(true);
            pay_list.setNestedScrollingEnabled(false);
            if (thisPayInfo == null) {
                for (PayPage.DataBean.PriceListBean priceListBean : payPage.data.price_list) {
                    if (priceListBean.is_top) {
                        thisPayInfo = priceListBean;
                    }
                }
            }
            cardPayAdapter.setNewData(payPageData.data.price_list);
        }
    }


    /**
     * The plan that pay() charges and whose button text is shown. It is null until a plan is
     * preselected or tapped.
     */
    private PayPage.DataBean.PriceListBean thisPayInfo;

    /**
     * Marks the premium card as selected or not. Only the background image differs between the two
     * states; the text colours are white either way.
     */
    private void selectSuper(boolean isSelect) {
        if (isSelect) {
            super_title.setTextColor(Color.parseColor("#ffffff"));
            super_left_tips.setTextColor(Color.parseColor("#ffffff"));
            super_money.setTextColor(Color.parseColor("#ffffff"));
            super_tips_1.setTextColor(Color.parseColor("#ffffff"));
            super_tips_2.setTextColor(Color.parseColor("#ffffff"));
            super_tips_3.setTextColor(Color.parseColor("#ffffff"));
            super_vip_layout.setBackgroundResource(R.mipmap.pay_super_card_back);
        } else {
            super_title.setTextColor(Color.parseColor("#ffffff"));
            super_left_tips.setTextColor(Color.parseColor("#ffffff"));
            super_money.setTextColor(Color.parseColor("#ffffff"));
            super_tips_1.setTextColor(Color.parseColor("#ffffff"));
            super_tips_2.setTextColor(Color.parseColor("#ffffff"));
            super_tips_3.setTextColor(Color.parseColor("#ffffff"));
            super_vip_layout.setBackgroundResource(R.mipmap.pay_super_card_back_no);
        }
    }

    @Override
    protected void setListener() {
        super_vip_layout.setOnClickListener(v -> {
            // Choosing the premium plan clears is_top on every grid plan and rebinds the grid, so
            // no card stays highlighted alongside it.
            thisPayInfo = superPayInfo;
            super_vip_layout.setVisibility(View.VISIBLE);
            for (PayPage.DataBean.PriceListBean bean : payPage.data.price_list) {
                bean.is_top = false;
            }
            cardPayAdapter.setNewData(payPage.data.price_list);
            if (thisPayInfo != null) {
                pay_btn.setText(thisPayInfo.button);
            }
            selectSuper(true);
        });
        // This goes through the overridden finish(), so the retention dialog can still appear.
        findViewById(R.id.return_btn).setOnClickListener(v -> {
            finish();
        });
        // Without page info or for another template there is no list to tap.
        if (cardPayAdapter != null) cardPayAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions match because price_list is the exact list the adapter was given, after
            // the premium entry was removed.
            PayPage.DataBean.PriceListBean priceListBean = payPage.data.price_list.get(position);
            thisPayInfo = priceListBean;
            if (thisPayInfo != null) {
                pay_btn.setText(thisPayInfo.button);
            }
            for (PayPage.DataBean.PriceListBean bean : payPage.data.price_list) {
                bean.is_top = false;
            }
            // Exactly one card ends up flagged, and setNewData rebinds the grid so the highlight
            // moves to the tapped card.
            payPage.data.price_list.get(position).is_top = true;
            cardPayAdapter.setNewData(payPage.data.price_list);
            // Deselects the premium card so only one choice appears active.
            selectSuper(false);
        });
        findViewById(R.id.pay_btn).setOnClickListener(v -> {
            pay();
        });

    }

    /**
     * Does nothing when no plan is chosen or no page data was loaded. Pay types 2 and 3 go through
     * WeChat.pay with the type itself, and type 5 through payNative. Any other type is ignored.
     */
    public void pay() {
        if (thisPayInfo != null) {
            if (payPage != null) {
                if ((payPage.data.pay_type == 2) || (payPage.data.pay_type == 3)) {
                    WeChat.getInstance().pay(payPage.data.pay_type, thisPayInfo.id, this);
                } else if (payPage.data.pay_type == 5) {
                    WeChat.getInstance().payNative(thisPayInfo.id);
                }
            }
        }
    }

    @Override
    public void finish() {
        // A user without VIP who arrived with WhichPay "1" sees PayShortDialog first. Anyone else
        // leaves at once.
        if (!UserManager.userInfo.data.isVip && WhichPay.equals("1")) {
            new PayShortDialog(this, textBack -> {
                if (textBack.equals("2")) {
                    // Only the dialog answer "2" closes the page. It calls the base finish()
                    // directly, because calling finish() here would re-enter this override and
                    // show the dialog again.
                    PayActivity.super.finish();
                }
            }).show();
        } else {
            super.finish();
        }

    }

    /**
     * Banner entry holding a drawable resource id. The same id is returned as the banner "url",
     * and the title is always empty.
     */
    static class TopBanner implements BaseBannerInfo {
        public int img;

        public TopBanner(int img) {
            this.img = img;
        }

        @Override
        public Object getXBannerUrl() {
            return img;
        }

        @Override
        public String getXBannerTitle() {
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops calling back into a destroyed activity.
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    @Override
    public void change(Constant event, Object value) {
        switch (event) {
            // After a successful purchase, the user info is fetched again from the server before
            // the page closes.
            case VIP_SUCCESS:
                Http.with(this, Url.getUserInfo)
                        .addHead(ps.center.control.Constant.headerMap)
                        .execute(new HttpCallBack(){
                            @Override
                            public void onSuccess(String json) {
                                UserManager.keepUserInfo(json);
                                // Broadcasts the refreshed user info to other listeners before
                                // this page closes.
                                DataChangeManager.get().change(Constant.UPDATE_USER_INFO,"");
                                // This uses the base finish() so the retention dialog is skipped.
                                // By now the stored user info has just been refreshed.
                                PayActivity.super.finish();
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                break;
            default:
                break;
        }

    }
    private AdapterDeep adapterDeep;
    private AdapterDeep adapterDeep1;

    /**
     * Fills the two horizontal remark lists with fixed text. Neither list takes part in plan
     * selection.
     */
    private void initDanMu() {
        adapterDeep = new AdapterDeep();
        list1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        list1.setAdapter(adapterDeep);
        list1.setNestedScrollingEnabled(false);


        adapterDeep1 = new AdapterDeep();
        list2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        list2.setAdapter(adapterDeep1);
        list2.setNestedScrollingEnabled(false);

        List<PaySingleActivity.Model> stringList = new ArrayList<>();
        stringList.add(new PaySingleActivity.Model("惊了，舍友用这个变声器找到了女朋友"));
        stringList.add(new PaySingleActivity.Model("开黑的时候用萝莉音整蛊队友太好玩了"));
        stringList.add(new PaySingleActivity.Model("竟然可以自定义语音包，爱了呀"));
        stringList.add(new PaySingleActivity.Model("这个渣女音简直是我的心头好！"));
        stringList.add(new PaySingleActivity.Model("有没有变声开黑的伙伴，互相伤害呀"));
        stringList.add(new PaySingleActivity.Model("魔音变声精灵，普天之下我最萌"));
        stringList.add(new PaySingleActivity.Model("用了变声器，吃鸡率都提高了，哈哈哈"));
        stringList.add(new PaySingleActivity.Model("每天跟男友变声说土味情话，xswl"));
        stringList.add(new PaySingleActivity.Model("diy自制语音太有意思了"));
        stringList.add(new PaySingleActivity.Model("很自然的变声器，我不允许你没用过"));
        stringList.add(new PaySingleActivity.Model("每天的乐趣就是变声恶搞小伙伴"));


        // The second list holds the same eleven remarks as the first, in a different order, so the
        // two rows do not show the same sequence.
        List<PaySingleActivity.Model> stringList2 = new ArrayList<>();
        stringList2.add(new PaySingleActivity.Model("每天跟男友变声说土味情话，xswl"));
        stringList2.add(new PaySingleActivity.Model("这个渣女音简直是我的心头好！"));
        stringList2.add(new PaySingleActivity.Model("diy自制语音太有意思了"));
        stringList2.add(new PaySingleActivity.Model("有没有变声开黑的伙伴，互相伤害呀"));
        stringList2.add(new PaySingleActivity.Model("很自然的变声器，我不允许你没用过"));
        stringList2.add(new PaySingleActivity.Model("每天的乐趣就是变声恶搞小伙伴"));
        stringList2.add(new PaySingleActivity.Model("用了变声器，吃鸡率都提高了，哈哈哈"));
        stringList2.add(new PaySingleActivity.Model("惊了，舍友用这个变声器找到了女朋友"));
        stringList2.add(new PaySingleActivity.Model("魔音变声精灵，普天之下我最萌"));
        stringList2.add(new PaySingleActivity.Model("竟然可以自定义语音包，爱了呀"));
        stringList2.add(new PaySingleActivity.Model("开黑的时候用萝莉音整蛊队友太好玩了"));


        adapterDeep.setNewData(stringList);
        adapterDeep1.setNewData(stringList2);
    }

    /**
     * Binds each Model's title into the title view of the item_run_pay row.
     */
    private static class AdapterDeep extends BaseQuickAdapter<PaySingleActivity.Model, BaseViewHolder> {
        public AdapterDeep() {
            super(R.layout.item_run_pay);
        }

        @Override
        protected void convert(BaseViewHolder holder, PaySingleActivity.Model s) {
            holder.<TextView>getView(R.id.title).setText(s.title);
        }
    }
}
