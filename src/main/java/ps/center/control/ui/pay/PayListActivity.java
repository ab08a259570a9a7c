/*
 * Shows a horizontal list of price options passed in through the launching intent, lets the user
 * pick one and starts payment for it through WeChat. initData registers with DataChangeManager,
 * reads the WhichPay extra and calls getPayListInfo, which builds the list and preselects the
 * entry flagged is_top. The chosen entry is kept in thisPayInfo, and pay() sends its id along with
 * the page's pay_type. A VIP_SUCCESS event reloads the user info, broadcasts UPDATE_USER_INFO and
 * closes the screen without going through the retention dialog that finish() may show.
 */
package ps.center.control.ui.pay;

import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import ps.center.control.utils.ToastUtils;
import ps.center.control.wxapi.WeChat;

public class PayListActivity extends BaseActivity implements DataChangeCallBack {


    private RecyclerView pay_list;
    private CardPayListAdapter cardPayAdapter;
    private PayPage payPage;
    private PayPage.DataBean.PriceListBean thisPayInfo;
    private Button pay_btn;
    private TextView  tv;
    private String tips = "服务说明:魔音变声精灵VIP服务，指用户按照产品页面上指定方式支付一定的服务费用之后，" +
            "用户可以享有由魔音变声精灵提供的VIP专享服务，一旦用户购买了本服务，即视为您认可该服务标明的价格;" +
            "您购买成功后该项服务即时生效。购买即代表您同意我们的《服务协议》《隐私政策》。";
    /**
     * Set from the intent; the value "1" makes finish() show a dialog to non-VIP users before
     * leaving.
     */
    private String WhichPay = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_pay_list;
    }

    @Override
    protected void initView() {
        pay_list = findViewById(R.id.list);
        pay_btn = findViewById(R.id.pay_btn);
    }

    @Override
    protected void initData() {
        DataChangeManager.get().registerChangCallBack(this);
        payPage = (PayPage) getIntent().getSerializableExtra("PayIntentInfo");
        WhichPay = getIntent().getExtras().getString("WhichPay");


        getPayListInfo();
    }

    private void getPayListInfo() {
        PayPage payPage = null;
        try {
            // Any exception while reading the extra is swallowed, so payPage stays null and the
            // toast below handles it.
            payPage = getIntent().getParcelableExtra("PayIntentInfo");
        } catch (Exception ignored) {
        }

        if (payPage == null) {
            ToastUtils.show(this, "页面信息请求错误, 请稍后再试");
            return;
        }

        this.payPage = payPage;
        // Only template 1 gets an adapter; for any other tpl_num the list stays empty and
        // cardPayAdapter stays null.
        if (payPage.data.tpl_num == 1) {
            cardPayAdapter = new CardPayListAdapter(R.layout.item_card_pay_list_list, true);
            pay_list.setAdapter(cardPayAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            pay_list.setLayoutManager(layoutManager);
            pay_list.setFocusable(false);
            pay_list.setHasFixedSize(true);
            pay_list.setNestedScrollingEnabled(false);

            // If several entries are flagged is_top, the last one wins, e.g. flags on entries 0
            // and 2 preselect entry 2.
            if (thisPayInfo == null) {
                for (PayPage.DataBean.PriceListBean priceListBean : this.payPage.data.price_list) {
                    if (priceListBean.is_top){
                        thisPayInfo = priceListBean;
                    }
                }
            }
            cardPayAdapter.setNewData(payPage.data.price_list);
            // With no entry flagged, nothing is preselected and the button keeps its text.
            if (thisPayInfo != null) {
                // The label joins the entry's button text and price, e.g. button "Buy" and price
                // 18 give "Buy    ¥18".
                pay_btn.setText(thisPayInfo.button + "    ¥" + thisPayInfo.price);
            }
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.return_btn).setOnClickListener(view -> {
            finish();
        });

        // The selection is kept in two places: thisPayInfo, which pay() uses, and the is_top
        // flags, which the adapter draws. All flags are cleared first so exactly one entry stays
        // flagged. Without page info or for another template there is no list to tap.
        if (cardPayAdapter != null) cardPayAdapter.setOnItemClickListener((adapter, view, position) -> {
            thisPayInfo = payPage.data.price_list.get(position);
            if (thisPayInfo != null) {
                pay_btn.setText(thisPayInfo.button + "    ¥" + thisPayInfo.price);
            }

            for (PayPage.DataBean.PriceListBean priceListBean : payPage.data.price_list) {
                priceListBean.is_top = false;
            }
            payPage.data.price_list.get(position).is_top = true;

            cardPayAdapter.setNewData(payPage.data.price_list);
        });


        findViewById(R.id.pay_btn).setOnClickListener(v -> {
            pay();
        });
    }

    public void pay() {
        // Nothing happens until an entry is selected and the page info is loaded.
        if (thisPayInfo == null || payPage == null) return;
        // pay_type 2 and 3 go through pay() with this activity, 5 through payNative; any other
        // value does nothing.
        if (payPage.data.pay_type == 2 || payPage.data.pay_type == 3) {
            WeChat.getInstance().pay(payPage.data.pay_type, thisPayInfo.id, this);
        } else if (payPage.data.pay_type == 5) {
            WeChat.getInstance().payNative(thisPayInfo.id);
        }
    }

    @Override
    public void finish() {
        // A non-VIP user who arrived with WhichPay "1" sees PayShortDialog; the screen closes only
        // when the dialog returns "2", and any other result keeps it open.
        if (!UserManager.userInfo.data.isVip&&WhichPay.equals("1")){
            PayShortDialog dialog = new PayShortDialog(this, data -> {
                if (data.equals("2")){
                    super.finish();
                }
            });
            dialog.show();
        }else {
            super.finish();
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initData, so change() is no longer delivered to this
        // activity.
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    @Override
    public void change(Constant type, Object info) {
        switch (type) {
            case VIP_SUCCESS:
                //VIP购买成功
                Http.with(this, Url.getUserInfo).addHead(ps.center.control.Constant.headerMap).execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        UserManager.keepUserInfo(json);

                        DataChangeManager.get().change(Constant.UPDATE_USER_INFO, "");
                        // super.finish() skips this class's finish(), so the retention dialog
                        // never appears after a successful purchase.
                        PayListActivity.super.finish();
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

                break;
        }
    }
}
