/*
 * Stand-in for XXPermissions (com.hjq.permissions), which is not served by Maven Central here.
 * The result of XXPermissions.request; the app handles both outcomes.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some permissions are held; all is true when every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions were refused; never is true when the system will no longer ask for one. */
    void onDenied(List<String> permissions, boolean never);
}
