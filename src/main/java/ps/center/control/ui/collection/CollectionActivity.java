/*
 * Shows the user's collected voice packages in a three-column grid, plus a link to the collected
 * single voices. initData builds the adapter, requests the collection list and registers for
 * data-change events. The result is kept in collectionBean, gets a trailing placeholder with id
 * -1, and fills the grid. A COLLECTION_DETAILS_EXIT event refetches the list, and onDestroy
 * removes the callback. setListener uses the adapter, so it depends on initData having run first.
 */
package ps.center.control.ui.collection;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ps.center.control.R;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.voice.VoicePacketDetailsActivity;

public class CollectionActivity extends CollectionActivityHttp implements DataChangeCallBack {

    private RecyclerView voice_list;
    private LinearLayout single_voice_layout;
    private VoicePackageCollectionAdapter voicePackageCollectionAdapter;
    /**
     * Null until the first fetch returns, which the single-voice click checks before reading it.
     */
    private VoicePackageCollectionAdapter.CollectionBean collectionBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initView() {
        voice_list = findViewById(R.id.voice_list);
        single_voice_layout = findViewById(R.id.single_voice_layout);
    }

    @Override
    protected void initData() {
        voicePackageCollectionAdapter = new VoicePackageCollectionAdapter();
        voice_list.setLayoutManager(new GridLayoutManager(this, 3));
        voice_list.setAdapter(voicePackageCollectionAdapter);
        voice_list.setNestedScrollingEnabled(false);
        getVoiceCollectionList();
        DataChangeManager.get().registerChangCallBack(this);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.return_btn).setOnClickListener(v -> finish());
        voicePackageCollectionAdapter.setOnItemClickListener((adapter, view, position) -> {
            VoicePackageCollectionAdapter.CollectionBean.DataBean.MaterialListBean materialListBean = (VoicePackageCollectionAdapter.CollectionBean.DataBean.MaterialListBean) adapter.getData().get(position);
            // id -1 marks the trailing "add" entry
            if (materialListBean.id == -1) {
                // Tapping the placeholder closes this screen with result code 200 and no data,
                // instead of opening the details screen.
                setResult(200, null);
                finish();
                return;
            }
            Intent intent = new Intent(this, VoicePacketDetailsActivity.class);
            // The id is sent as a String, not an int; for example, id 42 becomes "42".
            intent.putExtra("id", String.valueOf(materialListBean.id));
            intent.putExtra("isShowControlLayout", false);
            startActivity(intent);
        });

        single_voice_layout.setOnClickListener(v -> {
            // When there are no collected single voices (or the list has not arrived), the list
            // screen opens without a "data" extra, which makes it show its empty state.
            if (collectionBean == null || collectionBean.data.voice_list == null || collectionBean.data.voice_list.size() == 0) {
                startActivity(new Intent(this, CollectionSingleActivity.class));
                return;
            }
            Intent intent = new Intent(this, CollectionSingleActivity.class);
            // voice_list is an ArrayList of Parcelable beans, which putParcelableArrayListExtra
            // requires.
            intent.putParcelableArrayListExtra("data", collectionBean.data.voice_list);
            startActivity(intent);
        });

    }

    @Override
    public void getVoiceCollectionListResult(VoicePackageCollectionAdapter.CollectionBean bean) {
        collectionBean = bean;
        // Each fetch appends one placeholder to the freshly parsed material_list, so every refetch
        // yields exactly one trailing add cell; for example, two collected packages give three
        // grid cells.
        VoicePackageCollectionAdapter.CollectionBean.DataBean.MaterialListBean addBean = new VoicePackageCollectionAdapter.CollectionBean.DataBean.MaterialListBean();
        addBean.id = -1;
        bean.data.material_list.add(addBean);
        voicePackageCollectionAdapter.setNewData(bean.data.material_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    @Override
    public void change(Constant constant, Object data) {
        // Only COLLECTION_DETAILS_EXIT is handled, for example after a single voice is removed;
        // other constants are ignored.
        switch (constant) {
            case COLLECTION_DETAILS_EXIT:
                getVoiceCollectionList();
                break;
        }
    }
}
