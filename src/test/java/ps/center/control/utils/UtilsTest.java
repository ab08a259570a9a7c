/*
 * Robolectric tests for the utility classes: typed reads and defaults in Save, Json parsing
 * including null for a non-JSON body and generic list types, Permission results from a check and
 * from request outcomes, PackagerUtils leaving out system-flagged packages, and the size and edge
 * behaviour of BitmapUtils.rsBlur.
 */
package ps.center.control.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.model.http.UserInfo;
import ps.center.control.model.http.VoicePackageInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void saveKeepsEachTypeForALaterReadAndGivesDefaultsOtherwise() {
        Save.instance.put("isWindowShow", true);
        Save.instance.put("windowVoicePlayDowntime", 5);
        // 1700000000000 is well above the int maximum of 2147483647, so the read only passes if
        // the full long is kept.
        Save.instance.put("startPermissionDialogFirstShowTime", 1700000000000L);
        Save.instance.put("selectedVoiceList", "[1]");

        assertTrue(Save.instance.getBoolean("isWindowShow", false));
        assertEquals(5, Save.instance.getInt("windowVoicePlayDowntime", 2));
        assertEquals(1700000000000L, Save.instance.getLong("startPermissionDialogFirstShowTime", 0));
        assertEquals("[1]", Save.instance.getString("selectedVoiceList", "[]"));

        // Keys not written in this test must return the default passed in.
        assertTrue(Save.instance.getBoolean("isFirst", true));
        assertEquals(2, Save.instance.getInt("missing", 2));
        assertEquals("[]", Save.instance.getString("selectedVoiceBgList", "[]"));
    }

    @Test
    public void jsonParsesTheModelsAndGivesNullForAnUnparsableBody() {
        // count is sent as the number 3 but read back as the string "3", so the parser turns a
        // JSON number into a String field.
        VoicePackageInfo info = Json.toBean("{\"code\":200,\"data\":[{\"id\":\"7\",\"title\":\"t\",\"num\":\"12\",\"count\":3}]}", VoicePackageInfo.class);
        assertEquals("7", info.data.get(0).id);
        assertEquals("12", info.data.get(0).num);
        assertEquals("3", info.data.get(0).count);
        // An HTML error body yields null instead of throwing, so callers must check for null.
        assertNull(Json.toBean("<html>502</html>", VoicePackageInfo.class));

        // The TypeToken type lets a generic List<String> survive a round trip through toJson and
        // toBean.
        List<String> list = Json.toBean(Json.toJson(List.of("a", "b")), new TypeToken<List<String>>() {}.getType());
        assertEquals(List.of("a", "b"), list);

        UserInfo user = Json.toBean("{\"data\":{\"isVip\":true,\"vip_time\":4092595200}}", UserInfo.class);
        assertTrue(user.data.isVip);
        // 4092595200 is above the int range, so vip_time has to be a long.
        assertEquals(4092595200L, user.data.vip_time);
    }

    @Test
    public void permissionTellsGrantedRefusedAndRefusedForGood() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Permission permission = Permission.newInstance(activity, activity);

        assertEquals(Permission.Status.NO, permission.check(Manifest.permission.RECORD_AUDIO));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // check reports NO before the grant and OK after it.
        assertEquals(Permission.Status.OK, permission.check(Manifest.permission.RECORD_AUDIO));

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        assertEquals(Permission.Status.OK, permission.checkResult(asked, new int[]{granted, granted}));
        // An empty result array, as a cancelled request returns, counts as NO.
        assertEquals(Permission.Status.NO, permission.checkResult(asked, new int[0]));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[1], true);
        // Only asked[1] is denied and it is marked to show a rationale, so it counts as a plain
        // NO.
        assertEquals(Permission.Status.NO, permission.checkResult(asked, new int[]{granted, denied}));
        // asked[0] is now denied too and has no rationale set, which makes the result EVER_NO.
        assertEquals(Permission.Status.EVER_NO, permission.checkResult(asked, new int[]{denied, denied}));
    }

    @Test
    public void packagerUtilsListsUserAppsButNoSystemApps() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.tencent.mobileqq", 0));
        // FLAG_SYSTEM is the only difference from the first package, and it is what must exclude
        // this one.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("android.system.tool", ApplicationInfo.FLAG_SYSTEM));

        List<String> names = new ArrayList<>();
        for (PackageInfo info : new PackagerUtils(app).getUserPackages()) {
            names.add(info.packageName);
        }
        assertTrue(names.toString(), names.contains("com.tencent.mobileqq"));
        assertFalse(names.toString(), names.contains("android.system.tool"));
    }

    @Test
    public void rsBlurSoftensAnEdgeAndKeepsTheSize() {
        Bitmap half = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                // Columns 0 to 9 are black and 10 to 19 white, which puts a hard edge between x =
                // 9 and x = 10.
                half.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blurred = BitmapUtils.rsBlur(RuntimeEnvironment.getApplication(), half, 4);
        assertEquals(20, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        // Column 10 is the first white column; the blur pulls black into it, so its red value lies
        // strictly between 0 and 255.
        int edge = Color.red(blurred.getPixel(10, 5));
        assertTrue("edge " + edge, edge > 0 && edge < 255);
        // Columns 0 and 19 lie 10 and 9 pixels from the edge, beyond the radius of 4, so they keep
        // their original colours.
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(19, 5));
    }

    /**
     * Builds a minimal PackageInfo whose applicationInfo carries the same name and the given
     * flags, enough for the package manager shadow to install it.
     */
    private static PackageInfo packageInfo(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        return info;
    }
}
