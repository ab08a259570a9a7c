package com.example.soundtransformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.soundtransformer.ui.activity.AboutUsActivity;
import com.example.soundtransformer.ui.activity.AdActivity;
import com.example.soundtransformer.ui.activity.CancellationActivity;
import com.example.soundtransformer.ui.activity.DiyVoiceActivity;
import com.example.soundtransformer.ui.activity.FreeTestActivity;
import com.example.soundtransformer.ui.activity.GuideActivity;
import com.example.soundtransformer.ui.activity.HuaweiActivity;
import com.example.soundtransformer.ui.activity.LoginActivity;
import com.example.soundtransformer.ui.activity.LoginSMSActivity;
import com.example.soundtransformer.ui.activity.MainActivity;
import com.example.soundtransformer.ui.activity.MyCollectionVoiceActivity;
import com.example.soundtransformer.ui.activity.MyVoiceListActivity;
import com.example.soundtransformer.ui.activity.PayActivity;
import com.example.soundtransformer.ui.activity.PaySingleActivity;
import com.example.soundtransformer.ui.activity.PermissionActivity;
import com.example.soundtransformer.ui.activity.TeachChildActivity;
import com.example.soundtransformer.ui.activity.TeachVideoActivity;
import com.example.soundtransformer.ui.activity.TestActivity;
import com.example.soundtransformer.ui.activity.UploadMaterialActivity;
import com.example.soundtransformer.ui.activity.VideoDialogActivity;
import com.example.soundtransformer.ui.activity.VoicePlayActivity;
import com.example.soundtransformer.ui.activity.WebActivity;
import com.example.soundtransformer.ui.activity.WindowChooseBgmActivity;
import com.example.soundtransformer.ui.activity.WindowChooseOneActivity;
import com.example.soundtransformer.ui.service.LevitationService;
import com.sj.aksj.ui.activity.WebPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import ps.center.control.TestServer;
import ps.center.control.manager.PayManager;

/** Each screen of the old version opens with what its old caller hands it, and its service starts. */
@RunWith(RobolectricTestRunner.class)
public class OldActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyOldActivityOpensWithTheExtrasItsOldCallerGives() throws Exception {
        TestServer.start().setPayTemplate(2);
        TestServer.newUser();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.goPay(home);
        Intent payPage = TestServer.nextStarted(home);

        Map<Class<? extends Activity>, Intent> screens = new LinkedHashMap<>();
        for (Class<? extends Activity> screen : java.util.List.of(AboutUsActivity.class, AdActivity.class, CancellationActivity.class,
                DiyVoiceActivity.class, FreeTestActivity.class, GuideActivity.class, HuaweiActivity.class, LoginActivity.class,
                LoginSMSActivity.class, MainActivity.class, MyCollectionVoiceActivity.class, MyVoiceListActivity.class,
                PermissionActivity.class, TeachVideoActivity.class, UploadMaterialActivity.class, VideoDialogActivity.class,
                WindowChooseBgmActivity.class, WindowChooseOneActivity.class)) {
            screens.put(screen, new Intent(app, screen));
        }
        screens.put(PayActivity.class, new Intent(payPage).setClass(app, PayActivity.class));
        screens.put(PaySingleActivity.class, new Intent(app, PaySingleActivity.class).putExtra("WhichPay", "2"));
        screens.put(TeachChildActivity.class, new Intent(app, TeachChildActivity.class).putExtra("position", 3));
        screens.put(VoicePlayActivity.class, new Intent(app, VoicePlayActivity.class).putExtra("name", "素材.mp3")
                .putExtra("size", "1.2MB").putExtra("duration", 3000).putExtra("url", app.getCacheDir() + "/a.mp3"));
        screens.put(WebActivity.class, new Intent(app, WebActivity.class).putExtra("title", "关于我们").putExtra("url", "https://center.voice-app.example/page/about.html"));
        screens.put(WebPayActivity.class, new Intent(app, WebPayActivity.class).putExtra("url", "https://center.voice-app.example/api/pay/minfu?shop_id=11"));
        for (Map.Entry<Class<? extends Activity>, Intent> screen : screens.entrySet()) {
            Activity opened = Robolectric.buildActivity(screen.getKey(), screen.getValue()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getKey().getSimpleName(), opened.getWindow().getDecorView().isAttachedToWindow());
        }
    }

    @Test
    public void theTestScreenNeedsTheAppsOwnNativeEffectLibrary() {
        // ChangeUtils loads the app's own native library (fmod, change), which is not in the tree.
        try {
            Robolectric.buildActivity(TestActivity.class).setup();
            throw new AssertionError("TestActivity opened without its native library");
        } catch (UnsatisfiedLinkError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("fmod") || expected.getMessage().contains("change"));
        }
    }

    @Test
    public void theOldFloatingWindowServiceShowsItsIcon() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        Robolectric.buildService(LevitationService.class).create().startCommand(0, 1);
        assertEquals(before + 1, windows.getViews().size());
        // A tap on the icon opens the panel.
        windows.getViews().get(windows.getViews().size() - 1).performClick();
        assertEquals(before + 2, windows.getViews().size());
    }
}
