/*
 * Binds voice package cards. The VIP badge is hidden for VIP users, going by UserManager's global
 * user info, and the cover image loads through Glide from the item's image. The title, people
 * count and voice count come from the item. Badge visibility is set in both branches because
 * holders are reused.
 */
package ps.center.control.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ps.center.control.R;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.VoicePackageInfo;
import ps.center.control.ui.layout.ImageView5;

public class MainVoicePackageAdapter extends BaseQuickAdapter<VoicePackageInfo.DataBean, BaseViewHolder> {

    public MainVoicePackageAdapter() {
        super(R.layout.item_voice_package);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoicePackageInfo.DataBean item) {
        ImageView need_vip = helper.getView(R.id.need_vip);
        ImageView5 img = helper.getView(R.id.img);
        TextView people_num = helper.getView(R.id.people_num);
        TextView title = helper.getView(R.id.title);
        TextView voice_num = helper.getView(R.id.voice_num);
        if (UserManager.userInfo.data.isVip) {
            need_vip.setVisibility(View.GONE);
        } else {
            need_vip.setVisibility(View.VISIBLE);
        }
        title.setText(item.title);
        Glide.with(mContext).load(item.image).into(img);
        people_num.setText(item.num);
        // count is formatted as a string followed by a counting suffix, so the same line works
        // whether count holds text or a number.
        voice_num.setText(String.format("%s条", item.count));
    }
}
