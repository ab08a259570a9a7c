/*
 * Shows one category of voice packages as a three-column grid, with the list fetched by the
 * inherited request method and bound when its result callback fires. initData reads the category
 * id, builds the adapter and grid, starts the first request and registers for change events, and
 * onDestroy unregisters. Tapping an item opens the detail screen only for VIP users; everyone else
 * gets a VipTimeDialog. Change events either re-bind the cached list or fetch it again.
 */
package ps.center.control.ui.main;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ps.center.control.R;
import ps.center.control.manager.UserManager;
import ps.center.control.manager.VipTimeDialog;
import ps.center.control.model.http.VoicePackageInfo;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.voice.VoicePacketDetailsActivity;

public class MainVoiceTabsFragment extends MainVoiceTabsFragmentHttp implements DataChangeCallBack {
    private MainVoicePackageAdapter mainVoicePackageAdapter;
    private RecyclerView voice_package_list;
    /**
     * Last list received from the server, still null until the first successful response.
     */
    public VoicePackageInfo voicePackageInfo;
    /**
     * Category id sent as classify_id; kept so an UPDATE_USER_INFO event can ask for the same
     * category again.
     */
    private String id;

    @Override
    protected int getLayout() {
        return R.layout.fragment_main_voice_tabs;
    }

    @Override
    protected void initView() {
        voice_package_list = findViewById(R.id.voice_package_list);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // A missing bundle and a missing key both fall back to "0", so a request is always
            // made with some id.
            id = getArguments().getString("id", "0");
        } else {
            id="0";
        }
        mainVoicePackageAdapter = new MainVoicePackageAdapter();
        voice_package_list.setAdapter(mainVoicePackageAdapter);
        voice_package_list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        getVoicePackageInfo(id);
        // Paired with the unregister in onDestroy, so the manager stops calling this fragment once
        // it is gone.
        DataChangeManager.get().registerChangCallBack(this);
    }

    @Override
    protected void setListener() {
        mainVoicePackageAdapter.setOnItemClickListener((adapter, view, position) -> {
            VoicePackageInfo.DataBean item = mainVoicePackageAdapter.getData().get(position);
            // For non-VIP users the dialog runs with an empty callback and the method returns, so
            // this tap never reaches the detail screen.
            if (!UserManager.userInfo.data.isVip) {
                new VipTimeDialog(getContext()).check(() -> {

                });
                return;
            }
            Intent intent = new Intent(getContext(), VoicePacketDetailsActivity.class);
            // The detail screen receives only the package id under "id".
            intent.putExtra("id", item.id);
            startActivity(intent);
        });
    }

    @Override
    public void getVoicePackageInfoResult(VoicePackageInfo voicePackageInfo) {
        // Cached so a later VIP_SUCCESS event can re-bind the same data without another request.
        this.voicePackageInfo = voicePackageInfo;
        mainVoicePackageAdapter.setNewData(voicePackageInfo.data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    @Override
    public void change(Constant constant, Object extra) {
        // VIP_SUCCESS re-binds the last fetched list, if one has arrived, without a new request.
        // UPDATE_USER_INFO asks the server again for the same category.
        if (constant==Constant.VIP_SUCCESS && voicePackageInfo != null){
            mainVoicePackageAdapter.setNewData(voicePackageInfo.data);
        }else if(constant==Constant.UPDATE_USER_INFO){
            getVoicePackageInfo(id);
        }
    }
}
