/*
 * Binds each voice clip row: it picks the collect icon from the clip's status, sets the title and
 * duration, and registers the voice, share and collection children for the activity's item-child
 * click listener.
 */
package ps.center.control.ui.voice;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ps.center.control.R;
import ps.center.control.model.http.VoicePacketDetails;
import ps.center.control.utils.TimeUtils;

public class VoicePacketDetailsListAdapter extends BaseQuickAdapter<VoicePacketDetails.DataBean.ListBean, BaseViewHolder> {
    public VoicePacketDetailsListAdapter() {
        super(R.layout.item_voice_packet_details);
    }

    @Override
    protected void convert(BaseViewHolder holder, VoicePacketDetails.DataBean.ListBean listBean){
        TextView title = holder.getView(R.id.title);
        TextView time = holder.getView(R.id.time);
        TextView num = holder.getView(R.id.num);
        ImageView collection = holder.getView(R.id.collection);

        //判断是否收藏
        if (listBean.status.equals("0")) {
            //未收藏
            collection.setImageResource(R.mipmap.collection_off_icon);
        }else {
            //收藏
            collection.setImageResource(R.mipmap.collection_on_icon);
        }

        // Without these registrations, the activity's child-click listener would receive no clicks
        // from these views.
        holder.addOnClickListener(R.id.voice);
        holder.addOnClickListener(R.id.share);
        holder.addOnClickListener(R.id.collection);

        title.setText(listBean.title);

        // time must be a numeric string, because parseInt throws otherwise; for example, "75"
        // passes the integer 75 to TimeUtils.s_to_mm_ss_time.
        time.setText(TimeUtils.s_to_mm_ss_time(Integer.parseInt(listBean.time)));

    }
}
