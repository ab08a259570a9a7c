package ps.center.control.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user installed (system apps left out), offered as targets to share a voice into.
 */
public class PackagerUtils {
    private final Context context;

    public PackagerUtils(Context context) {
        this.context = context;
    }

    public List<PackageInfo> getUserPackages() {
        List<PackageInfo> result = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.add(info);
            }
        }
        return result;
    }
}
