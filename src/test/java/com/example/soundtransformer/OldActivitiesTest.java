package com.example.soundtransformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.soundtransformer.bean.MyAllVoiceBean;
import com.example.soundtransformer.bean.MyVoiceBean;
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
import com.example.soundtransformer.ui.fragment.MyFragment;
import com.example.soundtransformer.utils.GsonControlUtils;
import com.google.gson.Gson;
import com.sj.aksj.ui.activity.WebPayActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.TestWeChat;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.Url;
import ps.center.control.utils.Save;
import stubserver.StandInServer;

/**
 * Each screen of the old version opens with what its old caller hands it, and its service starts;
 * its sign-in, pay and account jobs run on the server stand-in.
 */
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
                PermissionActivity.class, TeachVideoActivity.class, TestActivity.class, UploadMaterialActivity.class, VideoDialogActivity.class,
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
    public void sharingToAMissingAppLeavesTheOldVoiceListOpenWithAToast() {
        MyVoiceBean voice = new MyVoiceBean();
        voice.name = "我的声音1";
        voice.path = app.getCacheDir() + "/voice1.wav";
        voice.duration = "3";
        GsonControlUtils.saveGson(new Gson().toJson(new MyAllVoiceBean(voice, null, 1)), app);
        MyVoiceListActivity voices = Robolectric.buildActivity(MyVoiceListActivity.class).setup().get();
        TestUi.row(voices.findViewById(R.id.rv), 0).findViewById(R.id.iv_share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
        assertEquals("未安装应用", TestUi.toastText());
        assertFalse(voices.isFinishing());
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

    @Test
    public void theOldWeChatLoginSignsInWithTheCodeWeChatAnswers() throws Exception {
        TestServer.newUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.login_btn).performClick();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        answer.code = "wx-code-old";
        TestWeChat.deliver(answer, "WXEntryActivity");
        TestServer.await(login::isFinishing);
        assertTrue(UserManager.userInfo.data.isSign);
        assertTrue(TestServer.userInfo().data.isSign);
    }

    @Test
    public void theOldSmsLoginSignsInWithTheSentCodeOnlyAndRefusesAWrongOne() throws Exception {
        StandInServer server = TestServer.start();
        TestServer.newUser();
        LoginSMSActivity login = Robolectric.buildActivity(LoginSMSActivity.class).setup().get();
        login.findViewById(R.id.checkbox).performClick();
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800001111");
        login.findViewById(R.id.send_code).performClick();
        TestServer.await(() -> server.captchaOf("13800001111") != null);
        String code = server.captchaOf("13800001111");

        ((EditText) login.findViewById(R.id.code_number)).setText(code.equals("1000") ? "1001" : "1000");
        login.findViewById(R.id.login_btn).performClick();
        TestServer.await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("验证码错误")));
        assertFalse(login.isFinishing());
        assertFalse(TestServer.userInfo().data.isSign);

        ((EditText) login.findViewById(R.id.code_number)).setText(code);
        login.findViewById(R.id.login_btn).performClick();
        TestServer.await(login::isFinishing);
        assertEquals("13800001111", TestServer.userInfo().data.tel);
        assertTrue(UserManager.userInfo.data.isSign);
    }

    @Test
    public void afterPayingTheOldPayPageClosesAndTheOldMineTabShowsVip() throws Exception {
        StandInServer server = TestServer.start();
        server.setPayTemplate(2);
        String uid = TestServer.newUser();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFragment mine = new MyFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TextView vipButton = mine.getView().findViewById(R.id.tv_btn);
        TestServer.await(() -> "前往体验".contentEquals(vipButton.getText()));

        PayManager.goPay(home);
        Intent payPage = new Intent(TestServer.nextStarted(home)).setClass(app, PayActivity.class);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payPage).setup().get();
        pay.findViewById(R.id.pay_btn).performClick();
        TestServer.await(() -> server.lastOrderOf(uid) != null);
        server.markPaid(server.lastOrderOf(uid));
        TestWeChat.paidInMiniProgram();

        TestServer.await(pay::isFinishing);
        TestServer.await(() -> "立即续费".contentEquals(vipButton.getText()));
        assertTrue(UserManager.userInfo.data.isVip);
    }

    @Test
    public void theOldCancellationDeletesTheUserAndTakesANewOne() throws Exception {
        String old = TestServer.newUser();
        CancellationActivity cancellation = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        cancellation.findViewById(R.id.btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(cancellation::isFinishing);
        assertNotEquals(old, Save.instance.getString("uid", ""));
        assertTrue(TestServer.get(Http.with(app, Url.getUserInfo).addHead("uid", old)).contains("\"code\":401"));
    }
}
