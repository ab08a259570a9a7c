/*
 * Binds ambient-sound entries to rows of the shared item_people_voice layout and defines the bean
 * their response parses into. For each row, convert loads the image URL into the icon with Glide
 * and sets the name. It shows the VIP badge only for non-VIP users on rows other than the first,
 * and shows the selection overlay when the entry's select flag is set.
 */
package ps.center.control.ui.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ps.center.control.R;
import ps.center.control.manager.UserManager;

public class EnvVoiceAdapter extends BaseQuickAdapter<EnvVoiceAdapter.EnvVoiceBean.DataBean, BaseViewHolder> {

   public EnvVoiceAdapter() {
        super(R.layout.item_people_voice);
   }

    @Override
    protected void convert(BaseViewHolder helper, EnvVoiceBean.DataBean bean) {
       RelativeLayout select = helper.getView(R.id.select);

       TextView name = helper.getView(R.id.name);
       ImageView icon = helper.getView(R.id.icon);
        ImageView needVip = helper.getView(R.id.need_vip);

       Glide.with(mContext).load(bean.image).into(icon);
       name.setText(bean.name);

       // Reads global user state, so UserManager.userInfo and its data must be set before any row
       // binds, or this dereference throws.
       if (UserManager.userInfo.data.isVip) {
           needVip.setVisibility(View.GONE);
       } else {
           // Layout position 0 is free for everyone: for a non-VIP user, rows 1 and 2 show the
           // badge and row 0 does not.
           int position = helper.getLayoutPosition();
           if (position == 0) {
               needVip.setVisibility(View.GONE);
           } else {
               needVip.setVisibility(View.VISIBLE);
           }
       }

       if (bean.select) {
           select.setVisibility(View.VISIBLE);
       } else {
           select.setVisibility(View.GONE);
       }
    }

    /**
     * Shape of the ambient-sound list response; data holds the entries the adapter displays.
     */
    public static class EnvVoiceBean {

        public int code;
        public String message;
        public List<DataBean> data;

        public static class DataBean {

            public int id;
            public String name;
            public String image;
            public String voice_url;
            /**
             * Drives the selection overlay in convert.
             */
            public boolean select;
        }
    }
}
