/*
 * Builds a floating-window panel that lists the user's collected voices: a horizontal row of
 * packets and a vertical list of the selected packet's clips. getView inflates the panel once,
 * fetches the collection and registers for change broadcasts, and onDestroy stops playback and
 * unregisters, so the two calls must be paired. The collection response fills the packet row and
 * selects its first entry. A selection goes through getPacketInfo, which fills the clip list from
 * a per-packet cache, from a network fetch, or, for the made-up packet, from the collection's
 * loose voices. Clip rows can preview audio in place or send a voice after a countdown, and both
 * use the same AudioPlayer.
 */
package ps.center.control.ui.window.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ps.center.control.R;
import ps.center.control.model.http.VoicePacketDetails;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.collection.VoicePackageCollectionAdapter;
import ps.center.control.ui.layout.ImageView20;
import ps.center.control.ui.window.WindowService;
import ps.center.control.utils.AudioPlayer;
import ps.center.control.utils.DownTimerUtil;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;
import ps.center.control.utils.TimeUtils;

/**
 * Implements DataChangeCallBack so that a refresh broadcast reloads the collection while the panel
 * is alive.
 */
public class CollectionVoiceView implements DataChangeCallBack {


    private View root;
    private WindowService context;
    private RecyclerView list;
    private PacketAdapter packetAdapter;
    private RecyclerView packetList;
    /**
     * The packet whose clips are showing; getPacketInfo branches on its id, and a late network
     * response is shown only if it still matches this id.
     */
    private VoicePackageCollectionAdapter.CollectionBean.DataBean.MaterialListBean thisSelectPacket;
    private VoicePackageCollectionAdapter.CollectionBean collectionBean;
    private TextView not_data_textView;
    private Adapter adapter;
    private AudioPlayer audioPlayer;
    private StatusCallBack statusCallBack;
    /**
     * Clip lists keyed by packet id as a string; entries are only added or overwritten, so a
     * packet already fetched is served from here even after the collection is refreshed.
     */
    private Map<String, List<VoicePacketDetails.DataBean.ListBean>> packetAllData = new HashMap<>();

    public CollectionVoiceView(WindowService context, StatusCallBack statusCallBack) {
        this.context = context;
        this.statusCallBack = statusCallBack;
    }

    /**
     * Later calls return the same root, so initData, the request and the callback registration run
     * only once per instance.
     */
    public View getView() {
        if (root != null)
            return root;
        root = LayoutInflater.from(context).inflate(R.layout.layout_window_collection_voice, null);
        list = root.findViewById(R.id.list);
        packetList = root.findViewById(R.id.packetList);
        not_data_textView = root.findViewById(R.id.not_data_textView);
        initData();
        setListener();
        return root;
    }

    private void initData() {
        packetAdapter = new PacketAdapter();
        packetList.setAdapter(packetAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        packetList.setLayoutManager(manager);
        packetList.setNestedScrollingEnabled(false);

        // Both adapters are created before getVoiceCollectionList runs, because its callback
        // writes into packetAdapter and, through getPacketInfo, into adapter.
        adapter = new Adapter();
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        list.setNestedScrollingEnabled(false);
        audioPlayer = new AudioPlayer();
        getVoiceCollectionList();
        DataChangeManager.get().registerChangCallBack(this);
    }

    private void setListener() {
        // Clears every packet's select flag, marks the tapped one, rebinds the row so the
        // backgrounds update, then loads that packet's clips.
        packetAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<VoicePackageCollectionAdapter.CollectionBean.DataBean.MaterialListBean> data = adapter.getData();
            for (VoicePackageCollectionAdapter.CollectionBean.DataBean.MaterialListBean datum : data) {
                datum.select = false;
            }
            data.get(position).select = true;
            packetAdapter.setNewData(data);
            thisSelectPacket = data.get(position);
            getPacketInfo(String.valueOf(data.get(position).id));
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            private boolean isPlay = false;
            // The play button last started; the player listener changes its icon, and a second tap
            // on the same button toggles playback instead of restarting it.
            private ImageView img;

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VoicePacketDetails.DataBean.ListBean bean = ((List<VoicePacketDetails.DataBean.ListBean>) adapter.getData()).get(position);
                switch (view.getId()) {
                    // Stops any preview, then starts a countdown only if none is running, so taps
                    // during a countdown do nothing; the stored seconds (default 2) become
                    // milliseconds, e.g. 2 gives 2000 ms, and the clip plays when the countdown
                    // ends.
                    case R.id.send:
                        if (audioPlayer != null && audioPlayer.isPlaying())
                            audioPlayer.stop();
                        if (!DownTimerUtil.isRunning) {
                            long downtime = Save.instance.getInt("windowVoicePlayDowntime", 2) * 1000L;
                            statusCallBack.sendVoice();
                            context.showDownTimerLayout(downtime);
                            DownTimerUtil.getInstance().start(downtime, new DownTimerUtil.TimeCallBack() {
                                @Override
                                public void over() {
                                    audioPlayer.play(bean.url);
                                }
                            });
                        }
                        break;
                    // Preview is refused with a toast while a send countdown is running.
                    case R.id.start:
                        if (DownTimerUtil.isRunning) {
                            Toast.makeText(context, "正在倒计时播放中..", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The listener is replaced on each tap and reads the img field when it
                        // fires, so icon changes land on whichever button is current at that
                        // moment.
                        audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
                            @Override
                            public void onCompleted(boolean completed) {
                                img.setImageResource(R.mipmap.voice_start_icon);
                            }

                            @Override
                            public void onStart() {
                                img.setImageResource(R.mipmap.voice_stop_icon);
                            }
                        });
                        if (img == view) {
                            if (audioPlayer.isPlaying()) {
                                audioPlayer.stop();
                            } else {
                                audioPlayer.play(bean.url);
                            }
                        } else {
                            if (audioPlayer.isPlaying()) {
                                audioPlayer.stop();
                                if (img != null)
                                    img.setImageResource(R.mipmap.voice_start_icon);
                            }
                            img = (ImageView) view;
                            audioPlayer.play(bean.url);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void change(Constant constant, Object data) {
        if (constant == Constant.REFRESH_COLLECTION_TO_WINDOW) {
            getVoiceCollectionList();
        }
    }

    /**
     * Reloads the whole collection for the saved uid and rebuilds the packet row, resetting the
     * selection to its first entry.
     */
    private void getVoiceCollectionList() {

        Http.with(context, "https://voice.example/api/voice/getVoicCollectList")
                .addParams("uid", Save.instance.getString("uid", ""))
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        collectionBean = Json.toBean(t, VoicePackageCollectionAdapter.CollectionBean.class);
                        // The empty message shows only when both the loose-voice list and the
                        // packet list are null or empty.
                        if ((collectionBean.data.voice_list == null || collectionBean.data.voice_list.size() == 0) && (collectionBean.data.material_list == null || collectionBean.data.material_list.size() == 0)) {
                            not_data_textView.setVisibility(View.VISIBLE);
                            packetList.setVisibility(View.GONE);
                            list.setVisibility(View.GONE);
                        } else {
                            not_data_textView.setVisibility(View.GONE);
                            packetList.setVisibility(View.VISIBLE);
                            list.setVisibility(View.VISIBLE);
                        }

                        // Loose voices are grouped under a made-up packet with id -1, put first so
                        // it precedes real packets (a null packet list counts as empty).
                        if (collectionBean.data.material_list == null) {
                            collectionBean.data.material_list = new ArrayList<>();
                        }
                        if (collectionBean.data.voice_list != null && collectionBean.data.voice_list.size() != 0) {
                            VoicePackageCollectionAdapter.CollectionBean.DataBean.MaterialListBean singleBean = new VoicePackageCollectionAdapter
                                    .CollectionBean.DataBean.MaterialListBean();
                            singleBean.id = -1;
                            singleBean.title = "单条语音";
                            singleBean.image = "";
                            singleBean.count = 0;
                            singleBean.num = 0;
                            collectionBean.data.material_list.add(0, singleBean);
                        }

                        // With loose voices present, the first entry is the made-up packet, so it
                        // is selected and loaded by default.
                        if (collectionBean.data.material_list.size() > 0) {
                            collectionBean.data.material_list.get(0).select = true;
                            thisSelectPacket = collectionBean.data.material_list.get(0);
                            getPacketInfo(String.valueOf(thisSelectPacket.id));
                        }
                        packetAdapter.setNewData(collectionBean.data.material_list);
                    }
                });
    }

    /**
     * Routing uses thisSelectPacket.id while the request uses materialId; every caller sets
     * thisSelectPacket just before calling, so the two agree at call time.
     */
    private void getPacketInfo(String materialId) {
        // Id -1 has no server packet; its rows are built from voice_list. ListBean holds ids and
        // durations as strings, and Adapter parses time back into an int.
        if (thisSelectPacket.id == -1) {
            // Rebuilt from voice_list on each selection, so the cache entry under "-1" is replaced
            // each time.
            List<VoicePacketDetails.DataBean.ListBean> list = new ArrayList<>();
            for (VoicePackageCollectionAdapter.CollectionBean.DataBean.VoiceListBean datum : collectionBean.data.voice_list) {
                VoicePacketDetails.DataBean.ListBean listBean = new VoicePacketDetails.DataBean.ListBean();
                listBean.url = datum.url;
                listBean.material_id = String.valueOf(datum.id);
                listBean.id = String.valueOf(datum.id);
                listBean.title = datum.title;
                listBean.time = String.valueOf(datum.time);
                list.add(listBean);
            }
            packetAllData.put(String.valueOf(thisSelectPacket.id), list);
            adapter.setNewData(list);
        } else if (packetAllData.get(String.valueOf(thisSelectPacket.id)) == null) {

            // Fetched only on a cache miss; the response is stored even if the user has moved on
            // to another packet.
            Http.with(context, "https://voice.example/api/voice/getVoiceList")
                    .addParams("uid", Save.instance.getString("uid", ""))
                    .addParams("material_id", materialId)
                    .execute(new HttpCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            VoicePacketDetails voicePacketDetails = Json.toBean(t, VoicePacketDetails.class);
                            // Cached under the packet asked for; shown only if it is still selected.
                            packetAllData.put(materialId, voicePacketDetails.data.list);
                            if (materialId.equals(String.valueOf(thisSelectPacket.id))) {
                                adapter.setNewData(voicePacketDetails.data.list);
                            }
                        }
                    });

        } else {
            // A cached list is shown without a request.
            List<VoicePacketDetails.DataBean.ListBean> list = packetAllData.get(String.valueOf(thisSelectPacket.id));
            adapter.setNewData(list);
        }
    }

    /**
     * Playback that is still running is stopped before the callback is removed from
     * DataChangeManager.
     */
    public void onDestroy() {
        if (audioPlayer != null && audioPlayer.isPlaying())
            audioPlayer.stop();
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    /**
     * Binds packet tiles; the look of each tile depends on its select flag and on whether it is
     * the made-up packet.
     */
    public static class PacketAdapter extends BaseQuickAdapter<VoicePackageCollectionAdapter.CollectionBean.DataBean.MaterialListBean, BaseViewHolder> {

        public PacketAdapter() {
            super(R.layout.item_window_packet_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoicePackageCollectionAdapter.CollectionBean.DataBean.MaterialListBean item) {
            ImageView20 icon = helper.getView(R.id.icon);
            TextView title = helper.getView(R.id.title);
            RelativeLayout root_layout = helper.getView(R.id.root_layout);
            // The made-up packet has an empty image, so a bundled icon and fixed title are used
            // when it sits at position 0 with id -1.
            if (helper.getLayoutPosition() == 0 && item.id == -1) {
                Glide.with(mContext).load(R.mipmap.my_collection_voice_icon).into(icon);
                title.setText("单条语音");
            } else {
                Glide.with(mContext).load(item.image).into(icon);
                title.setText(item.title);
            }

            // The select flag set by the click handler or by the collection load chooses the
            // highlighted background.
            if (item.select) {
                root_layout.setBackgroundResource(R.drawable.btn_bg_tocolor25);
            } else {
                root_layout.setBackgroundResource(R.drawable.item_collection_voice_bg);
            }
        }
    }

    /**
     * Binds clip rows and routes taps on their start and send buttons to the child-click listener.
     */
    public static class Adapter extends BaseQuickAdapter<VoicePacketDetails.DataBean.ListBean, BaseViewHolder> {

        public Adapter() {
            super(R.layout.item_window_my_voice_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoicePacketDetails.DataBean.ListBean item) {

            TextView title = helper.getView(R.id.title);
            TextView time = helper.getView(R.id.time);
            title.setText(item.title);
            // The time string is parsed as whole seconds; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            time.setText(TimeUtils.s_to_mm_ss_time(Integer.parseInt(item.time)));

            helper.addOnClickListener(R.id.start);
            helper.addOnClickListener(R.id.send);
        }
    }
}
