/*
 * Shows one category of materials as a three-column grid and allows opening an item only for VIP
 * users. The category id arrives in the "type" argument. initView builds the grid and registers
 * for data-change events, and initData fetches that category's materials into the adapter. A
 * UPDATE_USER_INFO event repeats the fetch, so rows are re-bound with the current lock state.
 * Registration in initView is matched by removal in onDestroyView, so the manager stops calling
 * back once the view is gone.
 */
package com.example.soundtransformer.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseFragment;
import com.example.soundtransformer.bean.BottomBean;
import com.example.soundtransformer.bean.MaterialListBean;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.voice.VoicePacketDetailsActivity;
import com.example.soundtransformer.ui.dialog.BeforePayDialog;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;

import java.util.ArrayList;
import java.util.List;

public class HomeBottomChildFragment extends BaseFragment implements DataChangeCallBack {
    private RecyclerView rv;
    private List<BottomBean> list = new ArrayList<>();
    private Adapter adapter;
    private String type;

    @Override
    protected void initView() {
        // HomeFragment's tab builder puts each category's id into the "type" argument.
        // getArguments() is dereferenced directly, so this fragment needs that bundle at creation.
        type = getArguments().getString("type");
        DataChangeManager.get().registerChangCallBack(this);
        rv = findViewById(R.id.rv);
        adapter = new Adapter(R.layout.item_home_bottom, getContext());
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Each successful call replaces the whole grid with the server's list for this type rather
        // than appending to it, so repeated reloads from change() never duplicate rows.
        Http.get().getMaterialList(type, new HttpLibResult<List<MaterialListBean>>() {
            @Override
            public void success(List<MaterialListBean> materials) {
                adapter.setNewData(materials);
            }

            @Override
            public void over() {}
        });
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The VIP flag is read at tap time, so a status change takes effect without a
                // reload. Non-VIP users get the pay dialog instead of the details screen.
                if (UserManager.userInfo.data.isVip) {
                    // The position indexes the adapter's current data, which the latest setNewData
                    // call replaced with the fetched list.
                    MaterialListBean item = (MaterialListBean) adapter.getData().get(position);
                    // The details screen receives the material's id under the "id" extra.
                    startActivity(new Intent(getContext(), VoicePacketDetailsActivity.class)
                    .putExtra("id",item.getId()));
                } else {
                    new BeforePayDialog(getActivity()).show();
                }
            }
        });
    }

    @Override
    public void change(Constant what, Object obj) {
        // Only UPDATE_USER_INFO triggers a reload; every other code is ignored.
        if (what == Constant.UPDATE_USER_INFO) {
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_home_bottom_child;
    }

    /**
     * A static nested class, so it keeps the context passed to its constructor instead of a
     * reference to the fragment.
     */
    static class Adapter extends BaseQuickAdapter<MaterialListBean, BaseViewHolder> {
        private Context context;

        public Adapter(int layoutResId, Context context) {
            super(layoutResId);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, MaterialListBean item) {
            ImageView iv_bg = holder.getView(R.id.iv_bg);
            ImageView iv_vip_lock = holder.getView(R.id.iv_vip_lock);
            TextView num_listenr = holder.getView(R.id.num_listenr);
            TextView name = holder.getView(R.id.name);
            TextView num_tiao = holder.getView(R.id.num_tiao);
            // Glide, bound to the stored context, loads the bean's image reference into the
            // background view.
            Glide.with(context).load(item.getImage()).into(iv_bg);
            // The lock icon mirrors the VIP flag at bind time. Visible rows only change when they
            // are re-bound, which the reload in change() triggers.
            if (UserManager.userInfo.data.isVip) {
                iv_vip_lock.setVisibility(View.GONE);
            } else {
                iv_vip_lock.setVisibility(View.VISIBLE);
            }
            num_listenr.setText(item.getNum());
            name.setText(item.getTitle());
            // The count is shown with "条" appended, so a count of 12 is displayed as "12条".
            num_tiao.setText(item.getCount()+"条");
        }
    }


}
