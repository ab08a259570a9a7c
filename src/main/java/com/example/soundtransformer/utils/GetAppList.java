/*
 * Supplies app lists for the home screen and helpers that check whether a package is installed and
 * open a device app store. getShowList returns a fixed catalogue of display names, package names
 * and icon resources. checkAppInstalled scans the installed packages, and jumpStore uses it for
 * its last store before falling back to a toast.
 */
package com.example.soundtransformer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.example.soundtransformer.R;
import com.example.soundtransformer.ui.fragment.HomeFragment.InstalledAppModel;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.utils.LogUtils;
import ps.center.control.utils.ToastUtils;

public class GetAppList {
    /**
     * Returns a new empty list on each call, so callers can add to it freely.
     */
    public static List<InstalledAppModel> getList() {

        List<InstalledAppModel> list;
        list = new ArrayList<>();

        return list;
    }

    /**
     * Builds a fresh list of fourteen entries in a fixed order on every call; each entry pairs a
     * label, a package name and a mipmap icon resource.
     */
    public static List<InstalledAppModel> getShowList(Context context) {
        List<InstalledAppModel> list = new ArrayList<>();
        list.add(new InstalledAppModel("陌陌", "com.immomo.momo", R.mipmap.img_app_mm));
        list.add(new InstalledAppModel("全民K歌", "com.tencent.karaoke", R.mipmap.img_app_qmkg));
        list.add(new InstalledAppModel("他趣", "com.xingjiabi.shengsheng", R.mipmap.img_app_tq));
        list.add(new InstalledAppModel("soul", "cn.soulapp.android", R.mipmap.img_app_soul));
        list.add(new InstalledAppModel("英雄联盟手游", "com.tencent.lolm", R.mipmap.img_app_yxlm));
        list.add(new InstalledAppModel("原神", "com.miHoYo.Yuanshen", R.mipmap.img_app_ys));
        list.add(new InstalledAppModel("明日之后", "com.netease.mrzh.huawei", R.mipmap.img_app_mrzh));
        list.add(new InstalledAppModel("穿越火线", "com.tencent.tmgp.cf", R.mipmap.img_app_cyhx));
        list.add(new InstalledAppModel("QQ飞车", "com.tencent.tmgp.speedmobile", R.mipmap.img_app_qqfc));
        list.add(new InstalledAppModel("决战平安京", "com.netease.moba.huawei", R.mipmap.img_app_jzpaj));
        list.add(new InstalledAppModel("QQ炫舞", "com.tencent.tmgp.qqx5", R.mipmap.img_app_qqxw));
        list.add(new InstalledAppModel("火影忍者", "com.tencent.KiHan", R.mipmap.img_app_hyrz));
        list.add(new InstalledAppModel("阴阳师", "com.netease.onmyoji.huawei", R.mipmap.img_app_yys));
        list.add(new InstalledAppModel("第五人格", "com.netease.dwrg.huawei", R.mipmap.img_app_dwrg));
        return list;
    }

    /**
     * 检测应用是否安装
     *
     * @param context
     * @param packageName 所检测应用的包名
     * @return 已安装返回true, 反之false
     */

    public static boolean checkAppInstalled(Context context, String packageName) {
        // Null or empty names return false before the package manager is queried.
        if (packageName == null || "".equals(packageName))
            return false;
        // Flag 0 asks for basic package info only, which is enough to compare packageName.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo.isEmpty()) {
            return false;
        }
        // Linear scan with exact, case-sensitive equality; the first match returns true.
        for (int i = 0; i < pinfo.size(); i++) {
            if (packageName.equals(pinfo.get(i).packageName))
                return true;
        }
        return false;
    }

    /**
     * 通过Intent调起应用市场
     *
     * @param context
     */
    public static void jumpStore(Context context) {
        // Build.MANUFACTURER is compared with exact, case-sensitive strings, so one brand is
        // listed in two capitalizations and any other spelling falls through to the later
        // branches.
        String brand = Build.MANUFACTURER;
        LogUtils.e(brand);
        //小米
        if (brand.equals("xiaomi")) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.xiaomi.market"));
        }
        //华为
        else if (brand.equals("Huawei") || brand.equals("HUAWEI")) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.huawei.appmarket"));
        }
        //vivo
        else if (brand.equals("vivo")) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.bbk.appstore"));
        }
        //oppo
        else if (brand.equals("OPPO")) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.oppo.market"));
        }
        //yingyongbao
        else if (checkAppInstalled(context, "com.tencent.android.qqdownloader")) {
            // Reached only when the manufacturer matches none of the brand strings and this store
            // package is installed; otherwise the else branch shows a toast.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.android.qqdownloader");
            context.startActivity(intent);
        }
        //如果都没安装
        else {
            ToastUtils.show(context, "您未安装此APP");
        }
    }

}
