/*
 * Drives the app from its launcher activity through each screen it starts, on the test server,
 * under Robolectric with native graphics. launch() loops at most eight times. In each round it
 * accepts a dialog that has a submit button, closes any other dialog, clicks through three guide
 * pages when a pager is present, and then asks follow() for the next started activity. start()
 * builds and records each activity. record() numbers shots through the shared counter and writes
 * the PNG and text files. idle() moves the main looper clock forward and sleeps briefly so
 * background work can post its results.
 */
package ps.center.control.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;
import ps.center.control.TestServer;

/**
 * "Starts the app" on the server stand-in: the launcher activity from the manifest, then every
 * screen it leads to, as a user who accepts the permission dialog and goes through the guide.
 * Each screen that comes up leaves target/launch/NN_Screen.png and its visible texts in .txt.
 * Not named *Test, so `mvn test` skips it; run it with RunApp (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    /**
     * Relative to the working directory; record() creates it on first use.
     */
    private final File dir = new File("target/launch");
    /**
     * Shared by every record() call and pre-incremented there, so the first file is 01_ and the
     * numbers follow the order in which screens appeared.
     */
    private int shot;

    @Test
    public void launch() throws Exception {
        // The test server is started before the first activity is built, since screens begin
        // requesting as soon as they are set up.
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // Resolves MAIN/LAUNCHER inside the app's own package, so the first screen comes from the
        // manifest; the resolved class name is then set on the same intent because start() loads
        // the class from the intent's component.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Activity screen = start(launch.setClassName(app, launcher.activityInfo.name));
        // follow() returning null, meaning nothing new was started within its wait, ends the walk
        // before eight rounds.
        for (int step = 0; step < 8 && screen != null; step++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog holding R.id.submit is recorded and accepted, READ_PHONE_STATE is granted
            // in the shadow application, and the screen then gets the permission result directly.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.submit) != null) {
                record(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
                dialog.findViewById(R.id.submit).performClick();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
                // Robolectric shows no system permission prompt, so the answer is delivered by
                // calling the callback by hand with request code 200 and a granted result.
                screen.onRequestPermissionsResult(200, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
            }
            // Any other dialog still showing is closed without being recorded.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.submit) == null) {
                dialog.dismiss();
            }
            // A screen with the R.id.vp pager is handled as the guide: each of three pages is
            // recorded, its R.id.text view is clicked, and then 300 ms of looper time pass for the
            // page change.
            if (screen.findViewById(R.id.vp) != null) {
                for (int page = 0; page < 3; page++) {
                    record(screen.getWindow().getDecorView(), screen.getClass().getSimpleName() + "_" + (page + 1));
                    next(screen).findViewById(R.id.text).performClick();
                    idle(300);
                }
            }
            screen = follow(screen);
        }
    }

    /**
     * The cast requires the pager's adapter to be a FragmentPagerAdapter; the view returned is
     * that of the fragment the adapter gives for the current item.
     */
    private View next(Activity guide) {
        androidx.viewpager.widget.ViewPager pager = guide.findViewById(R.id.vp);
        androidx.fragment.app.Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.getView();
    }

    /**
     * The intent must carry an explicit component, because the class is loaded by reflection from
     * its name; setup() creates, starts, resumes and shows the activity, then one simulated second
     * runs before the screen is recorded.
     */
    private Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1000);
        record(activity.getWindow().getDecorView(), type.getSimpleName());
        return activity;
    }

    /** Waits (the server answers, the splash animations run) until the screen starts another one. */
    private Activity follow(Activity screen) throws Exception {
        Intent next = null;
        // Polls up to 200 times at 50 ms of looper time, about ten simulated seconds, checking the
        // screen's own started activities first and then the application's, since either context
        // may start the next one.
        for (int i = 0; i < 200 && next == null; i++) {
            idle(50);
            next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() == null) {
                next = null;  // a permission request, answered by the user above
            }
        }
        if (next == null) {
            return null;
        }
        // Once one start is seen, waits up to 100 more rounds, about five simulated seconds, for a
        // second start from the same screen.
        Intent onTop = shadowOf(screen).getNextStartedActivity();
        for (int i = 0; i < 100 && onTop == null; i++) {
            idle(50);
            onTop = shadowOf(screen).getNextStartedActivity();
        }
        // When the second start is MainActivity, the two are swapped so MainActivity gets the
        // lower shot number and the other page is built after it.
        if (onTop != null && onTop.getComponent().getClassName().endsWith(".MainActivity")) {
            Intent below = onTop;  // the main screen comes first, the pay page goes on top of it
            onTop = next;
            next = below;
        }
        Activity started = start(next);
        // Returns the top activity, so the next round inspects the screen the user would see.
        return onTop == null ? started : start(onTop);
    }

    /**
     * idleFor advances Robolectric's main looper clock and runs the tasks that come due; the short
     * real sleep gives other threads, such as HTTP callbacks, wall-clock time to post.
     */
    private void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        Thread.sleep(20);
    }

    private void record(View root, String name) throws Exception {
        // Runs pending main-thread work first, so layout and text updates appear in the capture.
        shadowOf(Looper.getMainLooper()).idle();
        String base = String.format("%02d_%s", ++shot, name);
        dir.mkdirs();
        // A view that has not been laid out has zero size, and Bitmap.createBitmap rejects a zero
        // width or height, so only the text file is written in that case.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(new File(dir, base + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        Files.write(new File(dir, base + ".txt").toPath(), String.join("\n", texts).getBytes(StandardCharsets.UTF_8));
        System.out.println("SCREEN " + base + ": " + String.join(" | ", texts));
    }

    /**
     * Walks depth first in child order, skipping whole invisible or gone subtrees and TextViews
     * with empty text.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
