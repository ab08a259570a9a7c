/*
 * Stand-in for XXPermissions (com.hjq.permissions), which is not served by Maven Central here.
 * Only the members the app calls: checking runtime permissions, requesting the missing ones from
 * an Activity, and opening the app's system settings page.
 *
 * A request adds a headless PermissionFragment to the Activity. The fragment asks for the missing
 * permissions, so the system hands the answer to its onRequestPermissionsResult, which reports to
 * the callback and removes the fragment. The app's Activity needs no changes.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /** A fragment asks through the Activity it is in. */
    public static XXPermissions with(androidx.fragment.app.Fragment fragment) {
        return new XXPermissions(fragment.getActivity());
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    /**
     * Calls onGranted(all, true) at once when everything is already held. Otherwise asks the
     * Activity behind the context for the missing permissions and reports the answer later.
     */
    public void request(OnPermissionCallback callback) {
        List<String> requested = new ArrayList<>(permissions);
        List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            if (!isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(requested, true);
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("XXPermissions.with needs an Activity to request permissions");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6 permissions come only from the manifest; nothing can be asked for.
            report(activity, callback, requested, missing, true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.requested = requested;
        fragment.missing = missing;
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the system page of this app, where the user can grant the permissions by hand. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Reports a finished request: onGranted(granted, no denials) if anything is held, then
     * onDenied(denied, never) if anything was refused.
     */
    private static void report(Activity activity, OnPermissionCallback callback, List<String> requested,
                               List<String> denied, boolean never) {
        List<String> granted = new ArrayList<>(requested);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    /**
     * Headless fragment that asks for the missing permissions when it is created and handles the
     * answer. Public with a public no-argument constructor so the system can restore it; a
     * restored one has lost its callback and just removes itself.
     */
    public static final class PermissionFragment extends Fragment {
        static final String TAG = "com.hjq.permissions.PermissionFragment";
        static final int REQUEST_CODE = 1025;

        List<String> requested;
        List<String> missing;
        OnPermissionCallback callback;

        public PermissionFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                detach();
                return;
            }
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            OnPermissionCallback result = callback;
            callback = null;
            Activity activity = getActivity();
            detach();

            // A missing permission absent from the answer (an interrupted request) counts as denied.
            List<String> answered = Arrays.asList(permissions);
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : missing) {
                int index = answered.indexOf(permission);
                if (index < 0 || index >= grantResults.length
                        || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                    if (activity != null && !activity.shouldShowRequestPermissionRationale(permission)) {
                        never = true;
                    }
                }
            }
            report(activity, result, requested, denied, never);
        }

        private void detach() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
