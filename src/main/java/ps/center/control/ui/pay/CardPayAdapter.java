/*
 * Binds each price option of a pay page into a card row of a BaseQuickAdapter list. convert copies
 * the item's badge, name and price into the row's views. It picks a white-text palette with a
 * highlighted background when is_top is set, and a blue-accent palette otherwise. Finally it
 * splits bottom_label across three text views, with the middle one struck through.
 */
package ps.center.control.ui.pay;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ps.center.control.R;
import ps.center.control.model.http.PayPage;

/**
 * 支付卡片适配器
 */
public class CardPayAdapter extends BaseQuickAdapter<PayPage.DataBean.PriceListBean, BaseViewHolder> {

    private int layoutId;
    private boolean isDefLayout;

    /**
     * Only layoutId is passed to the base class, which inflates it for every row, so that layout
     * must contain every view id looked up in convert.
     */
    public CardPayAdapter(int layoutId, boolean isDefLayout) {
        super(layoutId);
        this.layoutId = layoutId;
        this.isDefLayout = isDefLayout;
    }

    @Override
    public void setNewData(List<PayPage.DataBean.PriceListBean> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayPage.DataBean.PriceListBean item) {
        RelativeLayout rootLayout = helper.getView(R.id.root_layout);
        TextView tips = helper.getView(R.id.tips);
        ImageView select_vip = helper.getView(R.id.select_vip);
        TextView vip_type = helper.getView(R.id.vip_type);
        TextView vip_type2 = helper.getView(R.id.vip_type2);
        TextView money_left = helper.getView(R.id.money_left);
        TextView money = helper.getView(R.id.money);
        TextView last_money_1 = helper.getView(R.id.last_money_1);
        TextView last_money_2 = helper.getView(R.id.last_money_2);
        TextView last_money_3 = helper.getView(R.id.last_money_3);
        // An empty top_label hides the badge with GONE, so it takes no space; any other value,
        // even a single space, shows it.
        if (item.top_label.equals("")) {
            tips.setText(item.top_label);
            tips.setVisibility(View.GONE);
        } else {
            tips.setText(item.top_label);
            tips.setVisibility(View.VISIBLE);
        }
        vip_type.setText(item.type_name);
        money.setText(item.price);
        if (item.is_top) {
            vip_type.setTextColor(Color.parseColor("#ffffff"));
            money_left.setTextColor(Color.parseColor("#ffffff"));
            money.setTextColor(Color.parseColor("#ffffff"));
            last_money_1.setTextColor(Color.parseColor("#ffffff"));
            last_money_2.setTextColor(Color.parseColor("#ffffff"));
            last_money_3.setTextColor(Color.parseColor("#ffffff"));
            rootLayout.setBackgroundResource(R.mipmap.pay_card_back_2);
        } else {
            vip_type.setTextColor(Color.parseColor("#29B8FF"));
            money_left.setTextColor(Color.parseColor("#ffffff"));
            money.setTextColor(Color.parseColor("#ffffff"));
            last_money_1.setTextColor(Color.parseColor("#29B8FF"));
            last_money_2.setTextColor(Color.parseColor("#29B8FF"));
            last_money_3.setTextColor(Color.parseColor("#29B8FF"));
            rootLayout.setBackgroundResource(R.mipmap.pay_card_back);
        }
        // bottom_label is split at its first and last "ss". For example, "原价ss¥30ss起" gives "原价",
        // "¥30" and "起", and only the middle part is struck through. With one marker (or overlapping
        // ones, as in "sss") the middle part is empty.
        if (item.bottom_label.contains("ss")) {
            last_money_1.setText(item.bottom_label.substring(0, item.bottom_label.indexOf("ss")));
            // Math.max keeps the end index from falling below the start. For "原价ss¥30" both
            // indices are 2, so the range is 4..max(4,2)=4, an empty string, whereas substring(4,
            // 2) would throw.
            last_money_2.setText(item.bottom_label.substring(item.bottom_label.indexOf("ss") + 2, Math.max(item.bottom_label.indexOf("ss") + 2, item.bottom_label.lastIndexOf("ss"))));
            last_money_3.setText(item.bottom_label.substring(item.bottom_label.lastIndexOf("ss") + 2));

            last_money_2.getPaint().setAntiAlias(true);//抗锯齿
            // setFlags replaces the paint's whole flag set with just strike-through plus
            // anti-alias.
            last_money_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        } else {
            // Without a marker, the whole label goes into the middle view and the two outer views
            // are emptied.
            last_money_1.setText("");
            last_money_2.setText(item.bottom_label);
            last_money_3.setText("");
        }
    }
}
