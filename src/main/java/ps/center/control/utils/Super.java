/*
 * Static helpers that read from the Application stored by init: manifest meta-data, the app's
 * version name, screen metrics and dp conversion. Device identifiers are read through a Context
 * passed in by the caller. Every method that uses application needs init to have run first.
 */
package ps.center.control.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * App-wide helpers around the Application: manifest meta-data, version, screen size, device ids.
 */
public class Super {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * The application's meta-data value for key, as text; "" when it is absent.
     */
    public static String getApplicationMeta(String key) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A missing meta-data bundle or key gives "" rather than null. A number in the
            // manifest comes back through String.valueOf, so 100 gives "100".
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSelfVersion() {
        try {
            // versionName can itself be null when the manifest sets none.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getWidth() {
        return application.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return application.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(int dp) {
        // Rounds to the nearest pixel by adding 0.5 before the cast: 10 dp at density 2.75 is
        // 27.5, plus 0.5 is 28.0, so the result is 28 px.
        return (int) (dp * application.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The Wi-Fi interface's hardware address; the placeholder 02:00:00:00:00:00 when it can't be read.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 counts, and only when it reports a hardware
                // address; any other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    // Gives colon-separated uppercase hex with two digits per byte. %X on a Byte
                    // adds 256 to a negative value, so the bytes 0x02 and 0xAB give 02:AB.
                    text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return text.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Null without READ_PHONE_STATE or where the system no longer hands it out.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may throw a SecurityException when the system withholds the id; the
            // catch turns that into null, the same result as a missing service.
            return manager == null ? null : manager.getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
