/*
 * Offers the values 1 to 7 seconds as a single-choice list for the setting saved under
 * "windowVoicePlayDowntime". initData builds the seven rows and checks the one matching the saved
 * value. Each tap moves the check, saves the new value and reports it to the Call as a string. The
 * dialog stays open until the close button is pressed.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.Save;

public class SelectWindowVoiceDownTimeDialog extends BaseDialog {

    /*
    UI
     */
    private ImageView close_btn;
    private RecyclerView time_list;

    /*
    数据
     */
    private Call call;
    private TimeListAdapter timeListAdapter;

    public SelectWindowVoiceDownTimeDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__down__center);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_window_voice_down_time;
    }

    @Override
    protected void initView() {
        close_btn= findViewById(R.id.close_btn);
        time_list= findViewById(R.id.time_list);
    }

    @Override
    protected void initData() {
        timeListAdapter=new TimeListAdapter();
        time_list.setAdapter(timeListAdapter);
        time_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Defaults to 2 when nothing is saved; a saved value outside 1 to 7 leaves every row
        // unchecked.
        int downTime = Save.instance.getInt("windowVoicePlayDowntime", 2);
        List<TimeListAdapter.Bean> data=new ArrayList<>();
        // Row i shows i + 1 seconds, so a saved 3 checks the third row (i = 2).
        for(int i=0;i<7;i++){
            if(downTime==i+1) data.add(new TimeListAdapter.Bean(i+1,true));
            else data.add(new TimeListAdapter.Bean(i+1,false));
        }
        timeListAdapter.setNewData(data);
    }

    @Override
    protected void setListener() {
        close_btn.setOnClickListener(view -> {
            dismiss();
        });
        timeListAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<TimeListAdapter.Bean> data = adapter.getData();
            // Clearing every flag before setting the tapped one leaves exactly one row checked.
            for (TimeListAdapter.Bean datum : data) {
                datum.select=false;
            }
            data.get(position).select=true;
            // Resetting the same list redraws all rows, so the previously checked row loses its
            // tick too.
            timeListAdapter.setNewData(data);
            Save.instance.put("windowVoicePlayDowntime",data.get(position).time);
            // The value is saved before the Call is told, so a receiver that reads Save already
            // sees the new time.
            call.call(String.valueOf(data.get(position).time));
        });
    }

    public static class TimeListAdapter extends BaseQuickAdapter<TimeListAdapter.Bean, BaseViewHolder> {

        public TimeListAdapter() {
            super(R.layout.item_select_window_time);
        }

        @Override
        protected void convert(BaseViewHolder holder, Bean item) {
            ImageView icon = holder.getView(R.id.icon);
            TextView time = holder.getView(R.id.time);
            // The label is the number followed by 秒 (seconds), e.g. 3 becomes "3秒".
            time.setText(String.format("%s秒",item.time));

            // The checked row gets the selected checkbox image and darker #333333 text; the other
            // rows get the off drawable and lighter #999999 text.
            if(item.select){
                icon.setImageResource(R.mipmap.checkbox_window_time_select);
                time.setTextColor(Color.parseColor("#333333"));
            }
            else {
                icon.setImageResource(R.drawable.checkbox_wondow_time_select_off);
                time.setTextColor(Color.parseColor("#999999"));
            }
        }

        public static class Bean {
            public int time;
            public boolean select;

            public Bean(int time,boolean select) {
                this.time=time;
                this.select=select;
            }
        }
    }
}
