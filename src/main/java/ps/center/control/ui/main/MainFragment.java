/*
 * Builds the home page: a four-column feature grid, a four-column grid of app shortcuts, and a
 * pager of voice categories whose tabs come from a server list fetched through MainFragmentHttp.
 * Feature taps first need storage permission and then open the screen for that position. Shortcut
 * taps are gated on VIP status and launch the chosen app's launcher activity. The page-change
 * listener restyles the selected tab and is called once for tab 0 when the category list arrives,
 * so setListener must have assigned it by then.
 */
package ps.center.control.ui.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.VoiceClassifyList;
import ps.center.control.ui.collection.CollectionActivity;
import ps.center.control.ui.dialog.ShareVoiceMoreDialog;
import ps.center.control.ui.dialog.Time3Dialog;
import ps.center.control.ui.mine.TeachActivity;
import ps.center.control.ui.voice.DiyVoiceActivity;
import ps.center.control.ui.window.WindowSettingActivity;
import ps.center.control.ui.word2voice.Word2VoiceActivity;
import ps.center.control.utils.Permission;
import ps.center.control.utils.ToastUtils;

public class MainFragment extends MainFragmentHttp {
    private RecyclerView function_list;
    private RecyclerView apps_list;
    private MainFunctionAdapter mainFunctionAdapter;
    private MainAppsAdapter mainAppsAdapter;
    private Permission permission;
    private SmartTabLayout viewPagerTab;
    private ViewPager viewPager;
    private TextView tips_2;
    /**
     * Assigned in setListener and used by getVoiceClassifyListResult to style the first tab.
     */
    private ViewPager.OnPageChangeListener listener;
    private ImageView banner;
    private ImageView video_teach;

    @Override
    protected void initView() {
        function_list = findViewById(R.id.function_list);
        apps_list = findViewById(R.id.apps_list);
        banner = findViewById(R.id.banner);
        viewPagerTab = findViewById(R.id.viewPagerTab);
        viewPager = findViewById(R.id.viewPager);
        tips_2 = findViewById(R.id.tips_2);
        video_teach = findViewById(R.id.video_teach);
    }

    @Override
    protected void initData() {
        // A config value of "1" hides the tips line; any other value is shown as its text.
        if (UserManager.appConfig.data.otherConfigNode.mainPageText1.equals("1")) {
            tips_2.setVisibility(View.GONE);
        } else {
            tips_2.setText(UserManager.appConfig.data.otherConfigNode.mainPageText1);
        }

        List<MainFunctionAdapter.MainFunctionBean> list = new ArrayList<>();
        list.add(new MainFunctionAdapter.MainFunctionBean(R.mipmap.function_icon_1, "自制语音"));
        list.add(new MainFunctionAdapter.MainFunctionBean(R.mipmap.function_icon_2, "文字转语音"));
        list.add(new MainFunctionAdapter.MainFunctionBean(R.mipmap.function_icon_3, "我的收藏"));
        list.add(new MainFunctionAdapter.MainFunctionBean(R.mipmap.function_icon_4, "悬浮窗设置"));
        mainFunctionAdapter = new MainFunctionAdapter();
        function_list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        function_list.setAdapter(mainFunctionAdapter);
        mainFunctionAdapter.setNewData(list);

        mainAppsAdapter = new MainAppsAdapter();
        apps_list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        apps_list.setAdapter(mainAppsAdapter);

        // Fetches the categories asynchronously; the category pager has no adapter until the
        // result builds one.
        getVoiceClassifyList();

        List<MainAppsAdapter.IconBean> appsList = new ArrayList<>();
        appsList.add(new MainAppsAdapter.IconBean("QQ", "com.tencent.mobileqq", R.mipmap.app_open_1));
        appsList.add(new MainAppsAdapter.IconBean("微信", "com.tencent.mm", R.mipmap.app_open_2));
        appsList.add(new MainAppsAdapter.IconBean("王者荣耀", "com.tencent.tmgp.sgame", R.mipmap.app_open_3));
        appsList.add(new MainAppsAdapter.IconBean("LOL手游", "com.tencent.lolm", R.mipmap.app_open_4));
        appsList.add(new MainAppsAdapter.IconBean("原神", "com.miHoYo.Yuanshen", R.mipmap.app_open_5));
        appsList.add(new MainAppsAdapter.IconBean("穿越火线", "com.tencent.tmgp.cf", R.mipmap.app_open_6));
        appsList.add(new MainAppsAdapter.IconBean("火影忍者", "com.tencent.KiHan", R.mipmap.app_open_7));
        // The last entry, at index 7, has an empty package name, so MainAppsAdapter draws it as
        // the more tile and the click handler opens the picker dialog for it.
        appsList.add(new MainAppsAdapter.IconBean("更多", "", R.mipmap.apps_more_icon));
        mainAppsAdapter.setNewData(appsList);
    }

    @Override
    protected void setListener() {
        mainFunctionAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Rebuilt on each tap, so onRequestPermissionsResult uses the helper from the latest
            // request.
            permission = Permission.newInstance(getContext(), getActivity());
            // When permission is missing, the tap is dropped after the request is made, and the
            // user has to tap again once it is granted.
            if (!requestPermission()) {
                return;
            }
            switch (position) {
                case 0:
                    startActivity(new Intent(getContext(), DiyVoiceActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(getContext(), Word2VoiceActivity.class));
                    break;
                case 2:
                    // Request code 200; the result is handled in onActivityResult below.
                    startActivityForResult(new Intent(getContext(), CollectionActivity.class), 200);
                    break;
                case 3:
                    startActivity(new Intent(getContext(), WindowSettingActivity.class));
                    break;
                default:
                    break;
            }
        });

        listener = new ViewPager.SimpleOnPageChangeListener() {
            // Remembers the last styled tab so the next selection can reset it to 16dp grey normal
            // text before setting the new one to 17dp white bold.
            TextView itemView;
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (itemView != null) {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    itemView.setTextColor(Color.parseColor("#999999"));
                    itemView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // The cast relies on the tab layout's default tab view being a TextView; position
                // must be within the created tabs.
                itemView = (TextView) viewPagerTab.getTabAt(position);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                itemView.setTextColor(Color.parseColor("#FFFFFF"));
                itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        };
        viewPagerTab.setOnPageChangeListener(listener);

        findViewById(R.id.vip_icon).setOnClickListener(v -> PayManager.goPay(getContext()));

        mainAppsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Non-VIP users get a dialog whose "submit" result leads to payment, and no app is
            // launched.
            if (!UserManager.userInfo.data.isVip) {
                new Time3Dialog(getContext(), result -> {
                    if (result.equals("submit")) {
                        PayManager.goPay(getContext());
                    }
                }).show();
                return;
            }
            // Index 7 is the more tile from initData; it must stay last, or this check opens the
            // picker in place of another app.
            if (position == 7) {
                // The dialog hands back the chosen package name.
                new ShareVoiceMoreDialog(getContext(), packageName -> {
                    if (getContext() == null) {
                        return;
                    }
                    try {
                        // A package with no launcher activity gives a null intent; the exception
                        // from starting it is shown as a toast.
                        startActivity(getContext().getPackageManager().getLaunchIntentForPackage(packageName.toString()));
                    } catch (Exception e) {
                        ToastUtils.show(getContext(), "未安装应用");
                    }
                }).show();
                return;
            }
            // For the fixed entries the bean's package name is launched directly, with the same
            // handling when the app is absent.
            MainAppsAdapter.IconBean bean = (MainAppsAdapter.IconBean) adapter.getData().get(position);
            if (getContext() == null) {
                return;
            }
            try {
                startActivity(getContext().getPackageManager().getLaunchIntentForPackage(bean.packageName));
            } catch (Exception e) {
                ToastUtils.show(getContext(), "未安装应用");
            }
        });

        banner.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), TeachActivity.class));
        });

        video_teach.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), VideoTeachActivity.class));
        });
    }

    /**
     * Returns true only when write storage is already granted. On NO it requests write and read
     * storage with code 200 and returns false; any other state returns false without asking.
     */
    private boolean requestPermission() {
        switch (permission.check(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            case OK:
                return true;
            case NO:
                requestPermissions(new String[]{
                         Manifest.permission.WRITE_EXTERNAL_STORAGE,
                         Manifest.permission.READ_EXTERNAL_STORAGE
                }, 200);
                break;
            default:
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // A plain denial and a permanent one give the same toast; a grant needs no action here
            // because the original tap was already dropped.
            switch (permission.checkResult(permissions, grantResults)) {
                case EVER_NO:
                case NO:
                    ToastUtils.show(getContext(), "请打开权限后再试");
                    break;
                default:
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code, so a child screen that finishes with code
        // 200 switches the host to tab 1.
        if (resultCode == 200) {
            // Stops if the fragment is detached; the cast relies on MainActivity hosting this
            // fragment.
            if (getActivity() == null) return;
            ((MainActivity)getActivity()).checkTabToPosition(1);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_main;
    }

    @Override
    public void getVoiceClassifyListResult(VoiceClassifyList bean) {
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        // Each category becomes a MainVoiceTabsFragment titled by classify_name, with its id
        // passed in the "id" argument; tab order follows the server list.
        for (int i = 0; i < bean.data.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("id", bean.data.get(i).id);
            creator.add(bean.data.get(i).classify_name, MainVoiceTabsFragment.class, bundle);
        }
        // Keeps every category page alive; for example, 5 categories give a limit of 5.
        viewPager.setOffscreenPageLimit(bean.data.size());
        FragmentPagerItems pages = creator.create();
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);
        // Called directly so the first tab gets the selected style before any page change happens.
        listener.onPageSelected(0);
    }
}
