/*
 * Builds the home screen from three parts: a four-entry feature grid, a grid of app shortcuts, and
 * a tab strip with one pager page per material category from the server. initData fills the two
 * grids from fixed local lists and requests the categories. The category callback creates one
 * HomeBottomChildFragment per category and links the pager to the tab strip. A page listener
 * restyles the tabs on every selection and is also called directly for page 0 once the tabs exist.
 * Pull-to-refresh reruns initData, and taps are gated on storage permissions or on the VIP flag
 * from UserManager.
 */
package com.example.soundtransformer.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.BaseFragment;
import com.example.soundtransformer.bean.ClassBean;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import com.example.soundtransformer.ui.activity.DiyVoiceActivity;
import ps.center.control.ui.collection.CollectionActivity;
import com.example.soundtransformer.ui.activity.MyVoiceListActivity;
import ps.center.control.ui.window.WindowSettingActivity;
import com.example.soundtransformer.ui.activity.TeachVideoActivity;
import ps.center.control.ui.word2voice.Word2VoiceActivity;
import com.example.soundtransformer.ui.dialog.BeforePayDialog;
import com.example.soundtransformer.ui.dialog.BottomOpenAppDialog;
import com.example.soundtransformer.ui.dialog.VideoDialogDialog;
import com.example.soundtransformer.utils.GetAppList;
import ps.center.control.utils.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private String msg;
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private ViewPager viewPager;
    private SmartTabLayout viewPagerTab;
    private ViewPager.OnPageChangeListener listener;
    private RecyclerView top_rv;
    private RecyclerView app_rv;
    private Adapter adapter_top;
    private Adapter_app adapter_app;
    private ImageView iv_permisson;
    private ImageView iv_top_vip;
    private ImageView iv_top_video;
    private ImageView iv_teach;
    private AppBarLayout appbar;
    private SmartRefreshLayout refresh_layout;

    /**
     * Stores msg in the arguments bundle, which initView reads back. The result is typed Object,
     * so a caller must cast it to use it as a fragment.
     */
    public static Object newInstance(String msg) {
        HomeFragment f = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initView() {
        // Unlike in the child fragment, arguments are optional here; without them msg stays null.
        if (getArguments() != null) {
            msg = getArguments().getString("msg");
        }
        viewPager = findViewById(R.id.viewpager);
        iv_top_video = findViewById(R.id.iv_top_video);
        viewPagerTab = findViewById(R.id.viewpagertab);
        top_rv = findViewById(R.id.top_rv);
        iv_permisson = findViewById(R.id.iv_permisson);
        iv_top_vip = findViewById(R.id.iv_top_vip);
        app_rv = findViewById(R.id.app_rv);
        iv_teach = findViewById(R.id.iv_teach);
        appbar = findViewById(R.id.appbar);
        refresh_layout = findViewById(R.id.refresh_layout);
        // Load-more is turned off, so the layout offers only pull-to-refresh, which setListener
        // wires to initData.
        refresh_layout.setEnableLoadMore(false);
        adapter_top = new Adapter(R.layout.item_top_list);
        // Both grids use four columns. The four top entries fill one row, and the eight app
        // entries fill two.
        top_rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        top_rv.setAdapter(adapter_top);

        adapter_app = new Adapter_app(R.layout.item_top_list);
        app_rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        app_rv.setAdapter(adapter_app);

        // On each selection, the selected tab becomes 18sp bold white and every other tab becomes
        // 14sp normal grey. For example, selecting page 2 enlarges tab 2 and shrinks the tab that
        // was selected before.
        listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only tab positions 0 to 9 are visited, and a tab view that is not a TextView is
                // left unstyled.
                for (int i = 0; i < 10; i++) {
                    View tab = viewPagerTab.getTabAt(i);
                    if (tab instanceof TextView) {
                        if (i == position) {
                            ((TextView) tab).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            ((TextView) tab).setTextColor(Color.parseColor("#ffffff"));
                            ((TextView) tab).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            ((TextView) tab).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            ((TextView) tab).setTextColor(Color.parseColor("#999999"));
                            ((TextView) tab).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                    }
                }
            }
        };
        // The listener is set on the tab strip rather than on the pager. It takes effect once
        // setTabData links the pager with setViewPager.
        viewPagerTab.setOnPageChangeListener(listener);
    }

    @Override
    protected void initData() {
        // The top grid and the app list are filled synchronously from local data, on the UI thread,
        // which alone may touch the adapters and their lists. The tabs load over the network and
        // are built in the callback.
        setTopData();
        setTabData();
        getInstalledApp(getContext());
        // The refresh is finished at once, without waiting for the category request started in
        // setTabData, so the spinner can stop before the new tabs appear.
        refresh_layout.finishRefresh();
    }

    private List<InstalledAppModel> list_installed = new ArrayList<>();
    private List<InstalledAppModel> list_installed_sort = new ArrayList<>();
    private List<InstalledAppModel> list_installed_show_before = new ArrayList<>();
    private List<InstalledAppModel> list_installed_show = new ArrayList<>();

    /**
     * Builds a fixed list of eight shortcuts, each with a package name and icon; whether an app is
     * installed is checked only when it is tapped. The last entry, "更多", has an empty package name
     * and opens a picker dialog instead. Clearing the list first keeps a refresh from doubling the
     * entries.
     */
    public void getInstalledApp(Context context) {
        list_installed.clear();
        list_installed.add(new InstalledAppModel("QQ", "com.tencent.mobileqq", R.mipmap.img_app_qq));
        list_installed.add(new InstalledAppModel("微信", "com.tencent.mm", R.mipmap.img_app_wechat));
        list_installed.add(new InstalledAppModel("王者荣耀", "com.tencent.tmgp.sgame", R.mipmap.img_app_wzry));
        list_installed.add(new InstalledAppModel("和平精英", "com.tencent.tmgp.pubgmhd", R.mipmap.img_app_hpjy));
        list_installed.add(new InstalledAppModel("斗鱼", "air.tv.douyu.android", R.mipmap.img_app_dy));
        list_installed.add(new InstalledAppModel("虎牙直播", "com.duowan.kiwi", R.mipmap.img_app_hy));
        list_installed.add(new InstalledAppModel("探探", "com.p1.mobile.putong", R.mipmap.img_app_tt));
        list_installed.add(new InstalledAppModel("更多", "", R.mipmap.img_app_more));
        adapter_app.setNewData(list_installed);
    }

    /**
     * These titles must exactly match the switch labels in the top grid's click handler. A renamed
     * title falls through to the default case and does nothing.
     */
    private void setTopData() {
        ArrayList<MyFragment.SettingModel> list = new ArrayList<>();
        list.add(new MyFragment.SettingModel("自制语音", R.mipmap.img_home_top1));
        list.add(new MyFragment.SettingModel("我的语音", R.mipmap.img_home_top2));
        list.add(new MyFragment.SettingModel("我的收藏", R.mipmap.img_home_top3));
        list.add(new MyFragment.SettingModel("文字转语音", R.mipmap.img_home_top4));
        adapter_top.setNewData(list);
    }

    private void setTabData() {
        Http.get().getClassList(new HttpLibResult<List<ClassBean>>() {
            @Override
            public void success(List<ClassBean> classBeans) {
                // A fragment that left its screen before the answer has no context or child
                // fragment manager to build the tabs with.
                if (!isAdded()) {
                    return;
                }
                // Each category becomes one page: its name is the tab label, and its id goes into
                // the "type" argument that HomeBottomChildFragment reads in initView. For example,
                // three categories give three tabs and three child fragments.
                FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
                for (int i = 0; i < classBeans.size(); i++) {
                    ClassBean item = classBeans.get(i);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", item.getId());
                    creator.add(item.getClassify_name(), HomeBottomChildFragment.class, bundle);
                }
                FragmentPagerItems pages = creator.create();
                // The pages are managed by the child fragment manager, so they live inside this
                // fragment. A refresh builds a new adapter that replaces the previous pages.
                FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                        getChildFragmentManager(), pages);
                viewPager.setAdapter(adapter);
                viewPagerTab.setViewPager(viewPager);
                // Called directly so that tab 0 shows the selected style as soon as the tabs
                // exist, before any swipe.
                listener.onPageSelected(0);
            }

            @Override
            public void over() {}
        });
    }


    @Override
    protected void setListener() {
        adapter_top.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyFragment.SettingModel item = adapter_top.getData().get(position);
                // Only the two storage permissions are checked here. If either is missing, no
                // feature opens; initPermission asks for them plus audio recording, and the user
                // must then tap again.
                if (XXPermissions.isGranted(getContext(), permissions)) {
                    // Dispatches on the displayed title string set in setTopData.
                    switch (item.title) {
                        case "自制语音":
                            startActivity(new Intent(getContext(), DiyVoiceActivity.class));
                            break;
                        case "我的语音":
                            startActivity(new Intent(getContext(), MyVoiceListActivity.class));
                            break;
                        case "我的收藏":
                            startActivity(new Intent(getContext(), CollectionActivity.class));
                            break;
                        case "文字转语音":
                            startActivity(new Intent(getContext(), Word2VoiceActivity.class));
                            break;
                        default:
                            break;
                    }
                } else {
                    initPermission();
                }
            }
        });

        adapter_app.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The VIP flag is read at tap time, and non-VIP users see only the pay dialog.
                if (UserManager.userInfo.data.isVip) {
                    InstalledAppModel item = adapter_app.getData().get(position);
                    // The picker entry is recognised by its name, not by its empty package name.
                    if (item.name.equals("更多")) {
                        // The dialog lists the apps from GetAppList.getShowList and calls back
                        // with the chosen item. That item's toString() is used as a package name:
                        // the app is launched if installed, otherwise GetAppList.jumpStore is
                        // called.
                        new BottomOpenAppDialog(GetAppList.getShowList(getContext()), getContext(), new BaseDialog.Call() {
                            @Override
                            public void call(Object o) {
                                if (GetAppList.checkAppInstalled(getContext(), o.toString())) {
                                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(o.toString());
                                    startActivity(intent);
                                } else {
                                    GetAppList.jumpStore(getContext());
                                }
                            }
                        }).show();
                    } else {
                        // An installed app is started through the package manager's launch intent
                        // for its package; otherwise GetAppList.jumpStore is called.
                        if (GetAppList.checkAppInstalled(getContext(), item.packageName)) {
                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(item.packageName);
                            startActivity(intent);
                        } else {
                            GetAppList.jumpStore(getContext());
                        }
                    }
                } else {
                    new BeforePayDialog(getActivity()).show();
                }
            }
        });

        iv_permisson.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), WindowSettingActivity.class));
        });

        iv_top_vip.setOnClickListener(v -> {
            // Both branches lead toward payment: VIP users go straight to PayManager.goPay, and
            // others first see BeforePayDialog.
            if (UserManager.userInfo.data.isVip) {
                PayManager.goPay(getActivity());
            } else {
                new BeforePayDialog(getActivity()).show();
            }
        });

        iv_top_video.setOnClickListener(v -> {
            new VideoDialogDialog(getContext()).show();
        });

        iv_teach.setOnClickListener(v->{
            startActivity(new Intent(getContext(), TeachVideoActivity.class));
        });

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh( RefreshLayout refreshLayout) {
                // A pull reruns all of initData: both fixed grids are reset, the categories are
                // fetched again, and the refresh is finished.
                initData();
            }
        });
    }


    /**
     * These are the storage permissions checked before any top-grid feature opens. They are a
     * subset of what initPermission requests.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Requests audio recording and both storage permissions in one call. The results only produce
     * messages; nothing is opened after a grant.
     */
    public void initPermission() {
        XXPermissions.with(this)
                // 录音权限
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant shows a warning, while a full grant is silent, leaving
                        // the user to tap the feature again.
                        if (!all) {
                            ToastUtils.show(getContext(), "获取部分权限成功，但部分权限未正常授予");
                            return;
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // On permanent denial, the system permission settings page is opened for
                        // the denied permissions. In every denial case, the final toast follows
                        // the specific one.
                        if (never) {
                            ToastUtils.show(getContext(), "被永久拒绝授权，请手动授予");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getContext(), permissions);
                        } else {
                            ToastUtils.show(getContext(), "获取权限失败");
                        }
                        ToastUtils.show(getContext(), "未授权无法使用该功能");
                    }
                });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    /**
     * Binds an icon resource and a name into the same item layout the top grid uses.
     */
    public static class Adapter_app extends BaseQuickAdapter<InstalledAppModel, BaseViewHolder> {

        public Adapter_app(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, InstalledAppModel item) {
            ImageView iv = holder.getView(R.id.iv);
            TextView tv = holder.getView(R.id.tv);
            iv.setImageResource(item.icon);
            tv.setText(item.name);
        }
    }

    /**
     * An inner, non-static adapter for the top grid that reuses MyFragment.SettingModel for the
     * title and icon.
     */
    class Adapter extends BaseQuickAdapter<MyFragment.SettingModel, BaseViewHolder> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, MyFragment.SettingModel item) {
            ImageView iv = holder.getView(R.id.iv);
            TextView tv = holder.getView(R.id.tv);
            iv.setImageResource(item.icon);
            tv.setText(item.title);
        }


    }

    /**
     * Holds one shortcut: its display name, the package to launch, and a drawable resource id.
     */
    public static class InstalledAppModel {
        public String name;
        public String packageName;
        /**
         * Marked transient, so Java serialization leaves the resource id out, and so does Gson
         * under its default settings.
         */
        public transient int icon;

        public InstalledAppModel(String name, String packageName, int icon) {
            this.name = name;
            this.packageName = packageName;
            this.icon = icon;
        }
    }

}
