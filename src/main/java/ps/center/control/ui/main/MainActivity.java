/*
 * Hosts the app's three main pages in a pager that cannot be swiped, switched by a three-column
 * bottom bar, and starts the floating window service once overlay permission and a saved show flag
 * allow it. initData builds the tab beans and the page fragments in matching order, so tab index i
 * always selects page i. setListener then wires tab clicks and schedules the permission check 300
 * ms later. A background thread appends the user-installed packages to the shared
 * Constant.packageInfoList. Tab switches from the bar and from child pages use the same
 * clear-all-then-mark-one selection.
 */
package ps.center.control.ui.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.Constant;
import ps.center.control.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.dialog.WindowPermissionDialog;
import ps.center.control.ui.layout.NoScrollViewPager;
import ps.center.control.ui.mine.MineFragment;
import ps.center.control.ui.voice.VoiceFragment;
import ps.center.control.ui.window.WindowService;
import ps.center.control.utils.PackagerUtils;
import ps.center.control.utils.Save;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView bottom_bar;
    private MainBottomBarAdapter mainBottomBarAdapter;
    private NoScrollViewPager main_vp;
    private MainPagerAdapter pagerAdapter;
    /**
     * Saved "isWindowShow" flag, read in startLevitationService and reused in onActivityResult, so
     * the service starts after a grant only if the user had the window turned on.
     */
    private boolean showWindow;

    @Override
    protected void initView() {
        main_vp = findViewById(R.id.main_vp);
        bottom_bar = findViewById(R.id.bottom_bar);
    }

    @Override
    protected void initData() {
        // Only the first tab starts selected, matching the pager's initial page 0; this order must
        // stay aligned with fragmentList.
        List<MainBottomBarBean> list = new ArrayList<>();
        list.add(new MainBottomBarBean(R.mipmap.tab_icon_1, R.mipmap.tab_icon_1_select, "首页", true));
        list.add(new MainBottomBarBean(R.mipmap.tab_icon_2, R.mipmap.tab_icon_2_select, "语音包", false));
        list.add(new MainBottomBarBean(R.mipmap.tab_icon_3, R.mipmap.tab_icon_3_select, "我的", false));
        mainBottomBarAdapter = new MainBottomBarAdapter();
        bottom_bar.setAdapter(mainBottomBarAdapter);
        bottom_bar.setLayoutManager(new GridLayoutManager(this, 3));
        mainBottomBarAdapter.setNewData(list);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new MainFragment());
        fragmentList.add(new VoiceFragment());
        fragmentList.add(new MineFragment());

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), MainPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
        main_vp.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page attached, so switching tabs does not
        // rebuild them.
        main_vp.setOffscreenPageLimit(3);

        // Package listing runs off the main thread, and its results are appended to the shared
        // list rather than replacing it, so each run of initData adds another full set.
        new Thread(){
            public void run(){
                PackagerUtils packagerUtils = new PackagerUtils(MainActivity.this);
                List<PackageInfo> userPackages = packagerUtils.getUserPackages();
                Constant.packageInfoList.addAll(userPackages);

            }
        }.start();
    }

    @Override
    protected void setListener() {
        // Clears every bean's flag, marks the clicked one and resubmits the same list so the
        // adapter redraws both icons; passing false to setCurrentItem jumps without animation.
        mainBottomBarAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<MainBottomBarBean> beanList = adapter.getData();
            for (MainBottomBarBean item:beanList) {
                item.isSelect = false;
            }
            beanList.get(position).isSelect = true;
            mainBottomBarAdapter.setNewData(beanList);
            main_vp.setCurrentItem(position, false);
        });

        // Runs the overlay check 300 ms later on the main thread instead of during setup.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            checkWindowPermission();
        }, 300);
    }

    /**
     * Same selection logic as the bar click, exposed so child pages can switch tabs; position must
     * be 0 to 2 or get throws.
     */
    public void checkTabToPosition(int position) {
        List<MainBottomBarBean> beanList = mainBottomBarAdapter.getData();
        for (MainBottomBarBean item:beanList) {
            item.isSelect = false;
        }
        beanList.get(position).isSelect = true;
        mainBottomBarAdapter.setNewData(beanList);
        main_vp.setCurrentItem(position, false);
    }

    private void checkWindowPermission() {
        startLevitationService();
    }

    /**
     * On API 23 and above, overlay permission is checked first. Without it, a dialog's button
     * opens the system overlay settings for this package with request code 0, which
     * onActivityResult handles. With permission, or below API 23 where none is needed, the service
     * starts only when it is not yet running and the saved flag is on.
     */
    public void startLevitationService() {
        showWindow = Save.instance.getBoolean("isWindowShow", false);
        /**6.0特殊适配 第一步先检查悬浮窗权限*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(MainActivity.this)) {
                /**弹出Dialog*/
                WindowPermissionDialog dialog = new WindowPermissionDialog(MainActivity.this, view -> {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), 0);
                });
                dialog.show();
            } else if (!WindowService.isStart && showWindow) {
                startService(new Intent(MainActivity.this, WindowService.class));
                getBase();
            }
        } else {
            //6.0以下 直接启动Service
            if (!WindowService.isStart && showWindow) {
                startService(new Intent(MainActivity.this, WindowService.class));
                getBase();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the overlay-settings screen opened above; the permission is queried
        // again rather than read from resultCode.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(MainActivity.this)) {
                    Toast.makeText(MainActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    // showWindow still holds the value read when the dialog was shown.
                    if (showWindow) {
                        //授权成功 开启Service
                        startService(new Intent(MainActivity.this, WindowService.class));
                        getBase();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }
}
