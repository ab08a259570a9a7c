/*
 * Runs the multi-price VIP purchase screen: a banner of three local images, a three-column grid of
 * price cards, an optional super-member card, a notice with two agreement links, and a pay button.
 * initData reads the "PayIntentInfo" and "WhichPay" extras, then getPayListInfo fills the grid
 * from the page's price_list. tpl_num 3 gives the grid plus the super card, and 2 gives the grid
 * alone. Both click handlers write thisPayInfo, which pay() sends, and reset the is_top flags that
 * mark the highlighted card. Closing goes through finish(), and a VIP_SUCCESS event closes the
 * screen directly.
 */
package com.example.soundtransformer.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.Super;
import ps.center.control.model.http.PayPage;
import com.example.soundtransformer.bean.UserInfo;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.pay.CardPayAdapter;
import com.example.soundtransformer.ui.dialog.PayShortDialog;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.utils.ToastUtils;
import ps.center.control.wxapi.WeChat;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.stx.xhb.androidx.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付
 */
public class PayActivity extends BaseActivity implements DataChangeCallBack {

    private RecyclerView pay_list;
    private CardPayAdapter cardPayAdapter;
    private Button pay_btn;
    private PayPage payPage;
    private XBanner xBanner;
    private PayPage.DataBean.PriceListBean thisPayInfo;    //当前选择的 支付信息


    private RelativeLayout super_vip_layout;
    private TextView super_tips;
    private TextView super_money;
    private TextView super_title;
    private TextView super_left_tips;
    private TextView super_tips_1;
    private TextView super_tips_2;
    private TextView super_tips_3;
    private PayPage.DataBean.PriceListBean superPayInfo;   // 超级会员的支付信息

    private TextView tv;
    /**
     * initView styles fixed character offsets (119 to 131) of this text, so editing it moves which
     * characters are colored and clickable.
     */
    private String tips = "服务说明:魔音变声精灵VIP服务，指用户按照产品页面上指定方式支付一定的服务费用之后，用户可以享有由魔音变声精灵提供的VIP专享服务，一旦用户购买了本服务，即视为您认可该服务标明的价格;您购买成功后该项服务即时生效。购买即代表您同意我们的《服务协议》《隐私政策》。";

    /**
     * Only the exact value "1" makes finish() offer the dialog; any other value closes at once.
     */
    private String WhichPay = "";   //1有弹窗 2没有弹窗

    @Override
    protected int getLayout() {
        return R.layout.activity_pay;
    }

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

        // The spans below are set on the builder, not on s1, so the offsets index the builder's
        // copy of tips.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString s1 = new SpannableString(tips);
        builder.append(s1);

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Both links open WebActivity with a title and a URL read from application
                // meta-data through Super.getApplicationMeta.
                startActivity(new Intent(PayActivity.this, WebActivity.class).putExtra("title", "服务协议").putExtra("url", Super.getApplicationMeta("FU_WU_URL")));
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(PayActivity.this, WebActivity.class).putExtra("title", "隐私政策").putExtra("url", Super.getApplicationMeta("YIN_SI_URL")));
            }
        };
        // Each color span reaches one character past its click span on both sides (119–125 around
        // 120–124), so the characters next to each link are colored but not clickable. setSpan
        // throws if an offset passes the end of the text.
        builder.setSpan(span1, 120, 124, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#29B8FF")), 119, 125, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, 126, 130, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#29B8FF")), 125, 131, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver touches to the ClickableSpans,
        // and the links would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(builder);
    }

    @Override
    protected void initData() {
        // Paired with the unregister call in onDestroy, so events stop reaching this activity once
        // it is destroyed.
        DataChangeManager.get().registerChangCallBack(this);

        payPage = (PayPage) getIntent().getSerializableExtra("PayIntentInfo");
        WhichPay = getIntent().getExtras().getString("WhichPay");

        List<TopBanner> list = new ArrayList<>();
        list.add(new TopBanner(R.mipmap.banner1));
        list.add(new TopBanner(R.mipmap.banner2));
        list.add(new TopBanner(R.mipmap.banner3));
        xBanner.setPointsIsVisible(false);
        xBanner.setPageTransformer(Transformer.Default);    //滑动动画效果
        // The banner advances every 4000 ms, and its page dots are hidden above.
        xBanner.setAutoPalyTime(4000);
        xBanner.setBannerData(list);
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The model is one of the TopBanner objects given to setBannerData, so the cast
                // holds and the view is filled from its resource id.
                TopBanner dataBean = (TopBanner) model;
                ((ImageView) view).setImageResource(dataBean.img);
            }
        });

        getPayListInfo();
    }

    /**
     * Reads the page again as a Parcelable extra, keeps it in the field, and builds the grid for
     * tpl_num 3 or 2. Any other tpl_num leaves cardPayAdapter null, so setListener attaches no
     * item listener.
     */
    private void getPayListInfo() {
        PayPage payPage = null;
        try {
            // A failed read is treated like a missing extra: a toast and an empty screen.
            payPage = getIntent().getParcelableExtra("PayIntentInfo");
        } catch (Exception e) {
            payPage = null;
        }
        if (payPage == null) {
            ToastUtils.show(this, "页面信息请求错误, 请稍后再试");
            return;
        }

        this.payPage = payPage;

        if (payPage.data.tpl_num == 3) {
            //是超级会员
            cardPayAdapter = new CardPayAdapter(R.layout.item_card_pay_list, true);
            pay_list.setAdapter(cardPayAdapter);
            pay_list.setLayoutManager(new GridLayoutManager(this, 3));
            pay_list.setFocusable(false);
            pay_list.setHasFixedSize(true);
            pay_list.setNestedScrollingEnabled(false);
            // The loop has no break, so the last entry with is_top wins. With no such entry,
            // thisPayInfo stays null and pay() does nothing until a card is tapped. The scan runs
            // before index 3 is removed, so the super entry can be the preselection.
            if (this.thisPayInfo == null) {
                for (PayPage.DataBean.PriceListBean bean : payPage.data.price_list) {
                    if (bean.is_top) {
                        this.thisPayInfo = bean;
                    }
                }
            }
            // Index 3 of price_list is the super-member entry. It is removed so the grid shows
            // only the rest, which needs at least four entries. The removal changes
            // payPage.data.price_list itself, so grid positions used later refer to the shortened list.
            superPayInfo = payPage.data.price_list.get(3);
            payPage.data.price_list.remove(3);
            cardPayAdapter.setNewData(payPage.data.price_list);

            super_vip_layout.setVisibility(View.VISIBLE);
            super_vip_layout.setVisibility(View.VISIBLE);
            // The button shows the super entry's text even when thisPayInfo holds a grid entry.
            pay_btn.setText(superPayInfo.button);
            super_tips.setText(superPayInfo.top_label);
            super_money.setText(superPayInfo.price);
            super_title.setText(superPayInfo.type_name);
            // An empty top_label hides the badge instead of showing it blank.
            if (!superPayInfo.top_label.equals("")) {
                super_tips.setVisibility(View.VISIBLE);
            } else {
                super_tips.setVisibility(View.GONE);
            }
            // The label needs "ss" twice. For "AssBssC", indexOf is 1 and lastIndexOf is 4, giving
            // "A", "B" (struck through) and "C". With one marker the two indexes are equal, the
            // middle substring's start passes its end, and it throws.
            if (superPayInfo.bottom_label.contains("ss")) {
                super_tips_1.setText(superPayInfo.bottom_label.substring(0, superPayInfo.bottom_label.indexOf("ss")));
                super_tips_2.setText(superPayInfo.bottom_label.substring(superPayInfo.bottom_label.indexOf("ss") + 2, superPayInfo.bottom_label.lastIndexOf("ss")));
                super_tips_3.setText(superPayInfo.bottom_label.substring(superPayInfo.bottom_label.lastIndexOf("ss") + 2));
                super_tips_2.getPaint().setAntiAlias(true);                 //抗锯齿
                // setFlags replaces every paint flag, so anti-aliasing is set again here together
                // with the strike-through.
                super_tips_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
            } else {
                super_tips_1.setText("");
                // With no marker the whole label goes into the middle view, and no strike-through
                // flag is set on this path.
                super_tips_2.setText(superPayInfo.bottom_label);
                super_tips_3.setText("");
            }
        } else if (payPage.data.tpl_num == 2) {
            //不是超级会员
            super_vip_layout.setVisibility(View.GONE);

            cardPayAdapter = new CardPayAdapter(R.layout.item_card_pay_list, false);
            pay_list.setAdapter(cardPayAdapter);
            pay_list.setLayoutManager(new GridLayoutManager(this, 3));
            pay_list.setFocusable(false);
            pay_list.setHasFixedSize(true);
            pay_list.setNestedScrollingEnabled(false);
            if (this.thisPayInfo == null) {
                for (PayPage.DataBean.PriceListBean bean : payPage.data.price_list) {
                    if (bean.is_top) {
                        this.thisPayInfo = bean;
                    }
                }
            }
            cardPayAdapter.setNewData(payPage.data.price_list);
        }

    }

    /**
     * Switches the super card between its selected and unselected backgrounds; both branches set
     * the same white text color.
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
        super_vip_layout.setOnClickListener(view -> {
            // superPayInfo is null when tpl_num is not 3, but the card is then hidden or never
            // filled.
            this.thisPayInfo = superPayInfo;
            super_vip_layout.setVisibility(View.VISIBLE);
            // Clearing every is_top and refreshing the grid leaves no card highlighted while the
            // super entry is chosen.
            for (PayPage.DataBean.PriceListBean bean : payPage.data.price_list) {
                bean.is_top = false;
            }
            cardPayAdapter.setNewData(payPage.data.price_list);
            if (this.thisPayInfo != null)
                pay_btn.setText(this.thisPayInfo.button);
            selectSuper(true);
        });
        findViewById(R.id.return_btn).setOnClickListener(v -> finish());
        // position indexes payPage.data.price_list, the same list given to the adapter. Exactly one
        // item is left with is_top set before the grid is refreshed. Without a page there is no grid.
        if (cardPayAdapter != null) cardPayAdapter.setOnItemClickListener((adapter, view, position) -> {
            this.thisPayInfo = payPage.data.price_list.get(position);
            if (this.thisPayInfo != null)
                pay_btn.setText(this.thisPayInfo.button);
            for (PayPage.DataBean.PriceListBean bean : payPage.data.price_list) {
                bean.is_top = false;
            }
            payPage.data.price_list.get(position).is_top = true;
            cardPayAdapter.setNewData(payPage.data.price_list);
            // Puts the super card back to its unselected background once a grid card is chosen.
            selectSuper(false);
        });
        findViewById(R.id.pay_btn).setOnClickListener(v -> pay());
    }

    /**
     * Nothing starts until both a price and a page are held. Types 2 and 3 pass the type and price
     * id to WeChat.getInstance().pay, and type 5 passes only the id to payNative.
     */
    public void pay() {
        if (this.thisPayInfo != null && this.payPage != null) {
            if (payPage.data.pay_type == 2 || payPage.data.pay_type == 3) {
                WeChat.getInstance().pay(payPage.data.pay_type, thisPayInfo.id, this);
            } else if (payPage.data.pay_type == 5) {
                WeChat.getInstance().payNative(thisPayInfo.id);
            } else if (payPage.data.pay_type == 0) {
            }
        }


    }

    @Override
    public void finish() {
        // VIP users close at once. Others opened with WhichPay "1" see PayShortDialog first, and
        // only the dialog result "2" closes the screen.
        if (!UserManager.userInfo.data.isVip) {
            if (WhichPay.equals("1")){
                new PayShortDialog(this, result -> {
                    if (result.equals("2")) {
                        super.finish();
                    }
                }).show();
                return;
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    /**
     * VIP_SUCCESS reloads the user info, then closes through super.finish() so the dialog is skipped,
     * and passes UPDATE_USER_INFO on to other listeners.
     */
    @Override
    public void change(Constant type, Object o) {
        if (type == Constant.VIP_SUCCESS) {
            Http.get().getUserInfo(new HttpLibResult<UserInfo>() {
                @Override
                public void success(UserInfo userInfo) {
                    // The qualified PayActivity.super form calls BaseActivity's finish from inside
                    // the anonymous class, skipping the dialog in the override.
                    PayActivity.super.finish();
                    DataChangeManager.get().change(Constant.UPDATE_USER_INFO, "");
                }

                @Override
                public void over() {

                }
            });
        }
    }


    /**
     * Banner model wrapping a drawable resource id. The id is used both as the banner "URL" and
     * directly by the loadBanner callback in initData.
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
            // The title is empty because the banner shows images only.
            return "";
        }
    }
}
