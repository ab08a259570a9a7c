/*
 * Builds a five-column grid of apps from Constant.packageInfoList and returns the tapped app's
 * package name through Call.call. initData fills a fixed priority list of package names and turns
 * each listed package into a Bean keyed by its name. It then moves matching Beans into listData in
 * priority order, appends the rest and hands the list to AppAdapter. setListener registers the
 * item click on the adapter that initData creates, so initData must run first. An item tap does
 * not close the dialog; only the close button and the root layout dismiss it.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ps.center.control.Constant;
import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

/**
 * 分享弹窗
 */
public class ShareVoiceMoreDialog extends BaseDialog {

    private RecyclerView app_list;

    private Call call;

    private AppAdapter appAdapter;

    /**
     * Holds exactly what the grid shows, in order: matched preferred apps first, then the
     * remainder.
     */
    private List<Bean> listData;

    /**
     * Ordered names that decide which apps lead the grid; names with no matching entry in the
     * package list are skipped.
     */
    private List<String> preferredPackages = new ArrayList<>();

    public ShareVoiceMoreDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__down__center);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_share_voice_more;
    }

    @Override
    protected void initView() {
        app_list = findViewById(R.id.app_list);
    }

    @Override
    protected void initData() {
        appAdapter = new AppAdapter();
        app_list.setAdapter(appAdapter);
        // With five columns, seven apps fill one row of five and a second row of two.
        app_list.setLayoutManager(new GridLayoutManager(getContext(), 5));

        preferredPackages.add("com.tencent.mobileqq");
        preferredPackages.add("com.tencent.mm");
        preferredPackages.add("com.tencent.tmgp.sgame");
        preferredPackages.add("com.tencent.tmgp.pubgmhd");
        preferredPackages.add("air.tv.douyu.android");
        preferredPackages.add("com.duowan.kiwi");
        preferredPackages.add("com.p1.mobile.putong");
        preferredPackages.add("com.immomo.momo");
        preferredPackages.add("com.tencent.karaoke");
        preferredPackages.add("com.xingjiabi.shengsheng");
        preferredPackages.add("cn.soulapp.android");
        preferredPackages.add("com.tencent.lolm");
        preferredPackages.add("com.miHoYo.Yuanshen");
        preferredPackages.add("com.netease.mrzh.huawei");
        preferredPackages.add("com.tencent.tmgp.cf");
        preferredPackages.add("com.tencent.tmgp.speedmobile");
        preferredPackages.add("com.netease.moba.huawei");
        preferredPackages.add("com.tencent.tmgp.qqx5");
        preferredPackages.add("com.tencent.KiHan");
        preferredPackages.add("com.netease.onmyoji.huawei");
        preferredPackages.add("com.netease.dwrg.huawei");

        // Installed packages named in preferredPackages come first, in its order. The rest follow
        // in HashMap order, which is unspecified. If Constant.packageInfoList is null, no data is
        // ever set and the grid stays empty.
        listData = new ArrayList<>();
        if (Constant.packageInfoList != null) {
            Map<String, Bean> map = new HashMap<>();
            for (PackageInfo packageInfo : Constant.packageInfoList) {
                // Label and icon are loaded through the PackageManager for every package, so this
                // loop's cost grows with the size of the list. If two entries share a package
                // name, the later one replaces the earlier in map.
                Bean bean = new Bean(
                        packageInfo.applicationInfo.loadLabel(getContext().getPackageManager()).toString(),
                        packageInfo.packageName,
                        packageInfo.applicationInfo.loadIcon(getContext().getPackageManager())
                );
                map.put(packageInfo.packageName, bean);
            }
            // Each match is removed from map so that addAll below does not list it twice. A name
            // repeated in preferredPackages is harmless, because its second lookup finds nothing.
            for (int i = 0; i < preferredPackages.size(); i++) {
                // Example: if only the second and fourth preferred names are present, their Beans
                // take positions 0 and 1 in listData, and all other apps start at position 2.
                Bean bean = map.get(preferredPackages.get(i));
                if (bean != null) {
                    listData.add(bean);
                    try {
                        map.remove(bean.packageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // values() now yields only the unmatched Beans; the combined listData becomes the
            // adapter's data.
            listData.addAll(map.values());
            appAdapter.setNewData(listData);
        }
    }

    @Override
    protected void setListener() {
        appAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes the same list the adapter displays, so it maps to the tapped cell's
            // Bean.
            Bean bean = (Bean) adapter.getData().get(position);
            call.call(bean.packageName);
        });
        findViewById(R.id.close_btn).setOnClickListener(v -> {
            dismiss();
        });
        findViewById(R.id.root_layout).setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * One grid cell, holding the label shown, the package name sent to the callback, and the icon
     * drawn.
     */
    public static class Bean {
        public String title;
        public String packageName;
        public Drawable icon;

        public Bean(String title, String packageName, Drawable icon) {
            this.title = title;
            this.packageName = packageName;
            this.icon = icon;
        }
    }

    /**
     * Binds each Bean to item_share_apps by setting its title text and icon drawable; clicks are
     * handled in setListener, not here.
     */
    public static class AppAdapter extends BaseQuickAdapter<Bean, BaseViewHolder> {

        public AppAdapter() {
            super(R.layout.item_share_apps);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bean item) {
            TextView title = helper.getView(R.id.title);
            ImageView icon = helper.getView(R.id.icon);

            title.setText(item.title);
            icon.setImageDrawable(item.icon);
        }
    }
}
