/*
 * Base activity that runs a fixed setup sequence in onCreate. It makes the status bar translucent,
 * sets the layout from getLayout, then calls initView, initData and setListener in that order.
 * Because the layout is set first, initView can find views, and the later steps can use what
 * initView prepared. getBase publishes the activity and its support fragment manager to static
 * fields, but only when a subclass calls it. The class also offers helpers for the status bar and
 * the soft keyboard.
 */
package ps.center.control.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

@SuppressWarnings({"unused"})
public abstract class BaseActivity extends AppCompatActivity {
    // Filled only by getBase, and nothing shown here clears it. It holds the last activity that
    // called getBase.
    public static BaseActivity baseActivity;
    public Bundle savedInstanceState;
    public static FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(getLayout());
        initView();
        initData();
        setListener();

    }

    public void getBase() {
        fragmentManager = getSupportFragmentManager();
        baseActivity = this;
    }

    /**
     * 布局文件的id
     *
     * @return 布局文件id
     */
    protected abstract int getLayout();

    /**
     * Colours the status bar; with dark, its icons are drawn dark for a light bar.
     */
    public void setBarColor(int color, boolean dark) {
        getWindow().setStatusBarColor(color);
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // OR sets the light-status-bar bit and AND with its complement clears it. Both keep every
        // other system UI flag as it was.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 设置监听器
     */
    protected abstract void setListener();

    public void toggleInput(final Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flips the keyboard's visibility. HIDE_NOT_ALWAYS keeps it from being hidden if it was
        // shown with SHOW_FORCED.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏虚拟键盘
     */
    public void hideInput(final Context context, final View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window for the hide to
        // work.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    public void showInput(final Context context, final View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard opens only for a view that can take input focus.
        imm.showSoftInput(v, 0);
    }
}
