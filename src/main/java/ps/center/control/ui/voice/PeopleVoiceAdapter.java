/*
 * Shows male or female people-voice entries in one list and defines the bean their response parses
 * into. setBean stores the whole response data and shows the male list. setNewDataMan and
 * setNewDataWomen then switch the displayed list from that stored data, and they do nothing until
 * setBean has run. Female entries are copied into the male entry type because the adapter holds
 * only that type. convert binds each row's icon, title, VIP badge and selection overlay.
 */
package ps.center.control.ui.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;
import ps.center.control.manager.UserManager;

public class PeopleVoiceAdapter extends BaseQuickAdapter<PeopleVoiceAdapter.PeopleVoiceBean.DataBean.ManVoiceBean, BaseViewHolder> {
    /**
     * Last data passed to setBean; it is kept so the gender switches can rebuild the list without
     * another request.
     */
    private PeopleVoiceBean.DataBean bean;

    public PeopleVoiceAdapter() {
        super(R.layout.item_people_voice);
    }

    @Override
    protected void convert(BaseViewHolder helper, PeopleVoiceBean.DataBean.ManVoiceBean bean) {
        RelativeLayout select = helper.getView(R.id.select);

        TextView name = helper.getView(R.id.name);
        ImageView icon = helper.getView(R.id.icon);
        ImageView needVip = helper.getView(R.id.need_vip);


        Glide.with(mContext).load(bean.icon).into(icon);
        name.setText(bean.title);

        // The first row always hides the VIP badge, whatever the user. Other rows show it only for
        // non-VIP users, and UserManager.userInfo.data must be set for those rows.
        int position = helper.getLayoutPosition();
        if (position == 0) {
            needVip.setVisibility(View.GONE);
        } else if (UserManager.userInfo.data.isVip) {
            needVip.setVisibility(View.GONE);
        } else {
            needVip.setVisibility(View.VISIBLE);
        }

        if (bean.select) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }
    }

    public void setBean(PeopleVoiceBean.DataBean bean) {
        this.bean = bean;
        // The male list is shown by default. Unlike the switch methods, this needs a non-null
        // argument.
        setNewData(bean.manVoice);
    }

    public void setNewDataMan() {
        if (bean == null)
            return;

        setNewData(bean.manVoice);
    }

    public void setNewDataWomen() {
        if (bean == null)
            return;

        // Builds fresh copies on each call. select is not copied, so every copied row starts with
        // select false.
        List<PeopleVoiceBean.DataBean.ManVoiceBean> manVoiceBeans = new ArrayList<>();

        for (PeopleVoiceBean.DataBean.WomenVoiceBean womenVoiceBean : bean.womenVoice) {
            PeopleVoiceBean.DataBean.ManVoiceBean manVoiceBean = new PeopleVoiceBean.DataBean.ManVoiceBean();
            manVoiceBean.pv = womenVoiceBean.pv;
            manVoiceBean.icon = womenVoiceBean.icon;
            manVoiceBean.title = womenVoiceBean.title;
            manVoiceBean.tv = womenVoiceBean.tv;

            manVoiceBeans.add(manVoiceBean);
        }

        // Replaces the adapter's data with the copied female list.
        setNewData(manVoiceBeans);
    }

    public static class PeopleVoiceBean {

        public int code;
        public String message;
        public DataBean data;

        public static class DataBean {
            public List<ManVoiceBean> manVoice;
            public List<WomenVoiceBean> womenVoice;

            public static class ManVoiceBean {

                public int pv;
                public String icon;
                public String title;
                public int tv;
                public boolean select;
            }

            public static class WomenVoiceBean {

                public int pv;
                public String icon;
                public String title;
                public int tv;
                public boolean select;
            }
        }
    }
}
