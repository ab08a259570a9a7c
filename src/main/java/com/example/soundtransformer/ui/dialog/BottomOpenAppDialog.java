/*
 * Shows a caller-supplied list of installed apps in a grid and reports the tapped app to the Call
 * callback as its package name. The list is bound to the adapter once, in initView. The cancel
 * text closes the dialog without any callback, and outside taps and cancel are turned off in
 * initData.
 */
package com.example.soundtransformer.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;
import com.example.soundtransformer.ui.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class BottomOpenAppDialog extends BaseDialog {

    private TextView tv_cancle;
    private RecyclerView rv;
    private HomeFragment.Adapter_app adapter_app;
    /**
     * This empty default is replaced by the constructor argument before initView binds it.
     */
    private List<HomeFragment.InstalledAppModel> list_installed_show = new ArrayList<>();

    private Call call;

    private Context context;

    public BottomOpenAppDialog(List<HomeFragment.InstalledAppModel> list_installed_show, @NonNull Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__down__center);
        this.call = call;
        this.list_installed_show = list_installed_show;
        this.context = context;
    }

    @Override
    protected void initView() {
        tv_cancle = findViewById(R.id.tv_cancle);
        rv = findViewById(R.id.rv);
        adapter_app = new HomeFragment.Adapter_app(R.layout.item_top_list);
        // A span count of 5 puts five items on each row, so eight apps fill two rows: five, then
        // three.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rv.setAdapter(adapter_app);

        adapter_app.setNewData(list_installed_show);
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    @Override
    protected void setListener() {
        tv_cancle.setOnClickListener(v -> {
            dismiss();
        });
        adapter_app.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                dismiss();
                // Dismisses first and then reads the package name at the tapped position from the
                // adapter's current data. The callback therefore runs with the dialog already
                // closed.
                call.call(adapter_app.getData().get(position).packageName);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_bottom_open_app;
    }
}
