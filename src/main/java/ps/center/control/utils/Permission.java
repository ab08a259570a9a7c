package ps.center.control.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission states: OK granted, NO not granted (may be asked), EVER_NO refused for good.
 */
public class Permission {
    private final Context context;
    private final Activity activity;

    private Permission(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public static Permission newInstance(Context context, Activity activity) {
        return new Permission(context, activity);
    }

    public Status check(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                ? Status.OK : Status.NO;
    }

    /**
     * The result of a request: OK when all were granted; EVER_NO when one was refused and the
     * system will no longer ask ("don't ask again"); otherwise NO (an interrupted request too).
     */
    public Status checkResult(String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            return Status.NO;
        }
        Status status = Status.OK;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                return Status.EVER_NO;
            }
            status = Status.NO;
        }
        return status;
    }

    public enum Status {
        OK, NO, EVER_NO
    }
}
