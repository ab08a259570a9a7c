/*
 * Binds each price option of a pay page into a list row, with a free-days line and a separate
 * bottom strip. convert fills the badge, name, price and free_day texts. When is_top is set it
 * uses a light-on-dark palette with black and gray backgrounds; otherwise it uses dark text on
 * white and yellow backgrounds. Finally it splits bottom_label into three views, with the middle
 * one struck through.
 */
package ps.center.control.ui.pay;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ps.center.control.R;
import ps.center.control.model.http.PayPage;

/**
 * 支付卡片列表适配器
 */
public class CardPayListAdapter extends BaseQuickAdapter<PayPage.DataBean.PriceListBean, BaseViewHolder> {

    private int layoutId;
    private boolean isDefLayout;

    /**
     * The base class inflates layoutId for each row, so it must hold every id read in convert,
     * including tv_free and ll_bottom.
     */
    public CardPayListAdapter(int layoutId, boolean isDefLayout) {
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
        TextView vip_type = helper.getView(R.id.vip_type);
        TextView money_left = helper.getView(R.id.money_left);
        TextView money = helper.getView(R.id.money);
        TextView last_money_1 = helper.getView(R.id.last_money_1);
        TextView last_money_2 = helper.getView(R.id.last_money_2);
        TextView last_money_3 = helper.getView(R.id.last_money_3);
        TextView tv_free = helper.getView(R.id.tv_free);
        LinearLayout ll_bottom = helper.getView(R.id.ll_bottom);
        // An empty top_label hides the badge with GONE, so it takes no layout space.
        if (item.top_label.equals("")) {
            tips.setText(item.top_label);
            tips.setVisibility(View.GONE);
        } else {
            tips.setText(item.top_label);
            tips.setVisibility(View.VISIBLE);
        }
        vip_type.setText(item.type_name);
        money.setText(item.price);
        // free_day is shown exactly as given, with no formatting.
        tv_free.setText(item.free_day);
        // is_top also recolors tv_free white on the gray strip, against black on the yellow strip
        // otherwise.
        if (item.is_top) {
            vip_type.setTextColor(Color.parseColor("#F1D1B7"));
            money_left.setTextColor(Color.parseColor("#F1D1B7"));
            money.setTextColor(Color.parseColor("#F1D1B7"));
            last_money_1.setTextColor(Color.parseColor("#BCA694"));
            last_money_2.setTextColor(Color.parseColor("#BCA694"));
            last_money_3.setTextColor(Color.parseColor("#BCA694"));
            rootLayout.setBackgroundResource(R.drawable.bg_black9);
            ll_bottom.setBackgroundResource(R.drawable.bg_gray9);
            tv_free.setTextColor(Color.parseColor("#ffffff"));
        } else {
            vip_type.setTextColor(Color.parseColor("#333333"));
            money_left.setTextColor(Color.parseColor("#333333"));
            money.setTextColor(Color.parseColor("#333333"));
            last_money_1.setTextColor(Color.parseColor("#999999"));
            last_money_2.setTextColor(Color.parseColor("#999999"));
            last_money_3.setTextColor(Color.parseColor("#999999"));
            rootLayout.setBackgroundResource(R.drawable.bg_white9);
            ll_bottom.setBackgroundResource(R.drawable.bg_yellow9);
            tv_free.setTextColor(Color.parseColor("#000000"));
        }
        // bottom_label is split at its first and last "ss". For example, "原价ss¥30ss起" gives "原价",
        // "¥30" and "起", and only the middle part is struck through. With one marker (or overlapping
        // ones, as in "sss") the middle part is empty.
        if (item.bottom_label.contains("ss")) {
            last_money_1.setText(item.bottom_label.substring(0, item.bottom_label.indexOf("ss")));
            // Math.max guards the one-marker case. For "ss¥30" both indexOf and lastIndexOf are 0,
            // giving the range 2..max(2,0)=2, an empty string, whereas substring(2, 0) would
            // throw.
            last_money_2.setText(item.bottom_label.substring(item.bottom_label.indexOf("ss") + 2, Math.max(item.bottom_label.indexOf("ss") + 2, item.bottom_label.lastIndexOf("ss"))));
            // Takes everything after the last marker, which is "¥30" in that example.
            last_money_3.setText(item.bottom_label.substring(item.bottom_label.lastIndexOf("ss") + 2));

            last_money_2.getPaint().setAntiAlias(true);//抗锯齿
            // setFlags overwrites all existing flags, leaving only strike-through and anti-alias.
            last_money_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        } else {
            last_money_1.setText("");
            last_money_2.setText(item.bottom_label);
            last_money_3.setText("");
        }
    }
}
