/*
 * Runs a floating overlay that starts as a draggable ball and, when the ball is tapped, opens a
 * larger draggable panel with three tab pages plus a separate countdown view. onStartCommand adds
 * the ball. The first tap builds the panel through showLayout and addPage, and later taps toggle
 * the panel's visibility while hiding the ball. The shared statusCallBack and the turn button
 * collapse the panel back to the ball. The close button saves isWindowShow as false, broadcasts
 * WINDOW_SERVICE_CLOSE and stops the service. On API 23 and up, windows are added only when
 * overlay drawing is granted, and onDestroy removes what was added and clears the static isStart
 * flag.
 */
package ps.center.control.ui.window;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.window.view.AudioView;
import ps.center.control.ui.window.view.CollectionVoiceView;
import ps.center.control.ui.window.view.DownTimerView;
import ps.center.control.ui.window.view.MyVoiceView;
import ps.center.control.ui.window.view.StatusCallBack;
import ps.center.control.utils.LogUtils;
import ps.center.control.utils.Save;
import ps.center.control.utils.Super;

/**
 * 悬浮窗服务
 */
public class WindowService extends Service implements View.OnClickListener {
    /**
     * Shared by the ball and the panel; both showImage and showLayout assign it before adding
     * their views.
     */
    private WindowManager windowManager;
    /**
     * Panel placement; FloatingOnTouchListener shifts its x and y while the panel is dragged.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Ball placement; IconFloatingOnTouchListener shifts its x and y while the ball is dragged.
     */
    private WindowManager.LayoutParams iconLayoutParams;

    /**
     * The panel stays null until the first ball tap runs showLayout, yet statusCallBack and
     * onClick dereference it.
     */
    private View displayView;
    private View icon;//悬浮球

    private FrameLayout root_layout;

    //操作按钮
    private ImageView turn, close;

    private AudioView audioView;
    private MyVoiceView myVoiceView;
    private CollectionVoiceView collectionVoiceView;
    private DownTimerView downTimerView;
    /**
     * Becomes true once showLayout has run, so later ball taps toggle the existing panel instead
     * of building a second one.
     */
    private boolean isMedialPlay = false;

    /**
     * Static flag, true from onCreate to onDestroy; WindowSettingActivity reads it to decide
     * whether to start or stop the service.
     */
    public static boolean isStart;

    @Override
    public void onCreate() {
        super.onCreate();
        isStart = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command runs showImage, which inflates and adds a fresh ball view.
        showImage();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 绑定服务
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    //悬浮窗
    private void showLayout() {
        // Set at the start so the ball's click handler never calls showLayout again, even when
        // permission blocks the views below.
        isMedialPlay = true;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // NOT_FOCUSABLE leaves key focus with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the panel reach other windows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Centres a 300 x 400 dp box; for example, on a 1080 px wide screen where 300 dp is 900
        // px, x = (1080 - 900) / 2 = 90.
        layoutParams.x = (Super.getWidth() - Super.dp2px(300)) / 2;
        layoutParams.y = (Super.getHeight() - Super.dp2px(400)) / 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {//如果已经授权
                // Inflated without a parent because the window manager supplies the layout params
                // when the view is added.
                displayView = LayoutInflater.from(this).inflate(R.layout.service_levitation, null);
                displayView.setOnTouchListener(new FloatingOnTouchListener());
                // addPage looks up children of displayView, so it must run after inflation and
                // before the view is shown.
                addPage();
                windowManager.addView(displayView, layoutParams);

                // The countdown gets its own overlay window, added hidden and shown later through
                // showDownTimerLayout.
                downTimerView = new DownTimerView(this);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                params.format = PixelFormat.RGBA_8888;
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // x centres a 100 dp box; y is a quarter of the screen width minus 80 dp, e.g.
                // (1080 - 240) / 4 = 210 when 80 dp is 240 px.
                params.x = (Super.getWidth() - Super.dp2px(100)) / 2;
                params.y = (Super.getWidth() - Super.dp2px(80)) / 4;
                downTimerView.getView().setVisibility(View.GONE);
                windowManager.addView(downTimerView.getView(), params);
            }
        }
    }

    /**
     * 添加几个不同的页面
     */
    private void addPage() {
        // Builds the three-column tab strip and the three stacked pages, and wires the close and
        // turn buttons to onClick.
        final RecyclerView recyclerView = displayView.findViewById(R.id.tab);
        root_layout = displayView.findViewById(R.id.root_layout);

        close = displayView.findViewById(R.id.close);
        close.setOnClickListener(this);
        turn = displayView.findViewById(R.id.turn);
        turn.setOnClickListener(this);

        WindowTabAdapter adapter = new WindowTabAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // The first tab starts selected to match audioView, the only page left visible below.
        data.add(new WindowTabAdapter.WindowTabBean("实时变声", true));
        data.add(new WindowTabAdapter.WindowTabBean("我的语音", false));
        data.add(new WindowTabAdapter.WindowTabBean("我的收藏", false));
        adapter.setNewData(data);
        // Clears every selection, marks the tapped tab, resubmits the list so the highlight
        // redraws, then shows only the matching page.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            for (WindowTabAdapter.WindowTabBean bean : data) {
                bean.select = false;
            }
            data.get(position).select = true;
            adapter.setNewData(data);

            switch (position) {
                case 0:
                    audioView.getView().setVisibility(View.VISIBLE);
                    myVoiceView.getView().setVisibility(View.GONE);
                    collectionVoiceView.getView().setVisibility(View.GONE);
                    break;
                case 1:
                    audioView.getView().setVisibility(View.GONE);
                    myVoiceView.getView().setVisibility(View.VISIBLE);
                    collectionVoiceView.getView().setVisibility(View.GONE);
                    break;
                case 2:
                    audioView.getView().setVisibility(View.GONE);
                    myVoiceView.getView().setVisibility(View.GONE);
                    collectionVoiceView.getView().setVisibility(View.VISIBLE);
                    break;
            }
        });
        // Each page receives statusCallBack so it can collapse the panel back to the ball.
        audioView = new AudioView(this, statusCallBack);
        root_layout.addView(audioView.getView());

        myVoiceView = new MyVoiceView(this, statusCallBack);
        myVoiceView.getView().setVisibility(View.GONE);
        root_layout.addView(myVoiceView.getView());

        collectionVoiceView = new CollectionVoiceView(this, statusCallBack);
        collectionVoiceView.getView().setVisibility(View.GONE);
        root_layout.addView(collectionVoiceView.getView());
    }

    /**
     * Tab beans, filled once in addPage and mutated in place by the tab click handler.
     */
    private List<WindowTabAdapter.WindowTabBean> data = new ArrayList<>();

    /**
     * 状态回调
     */
    private final StatusCallBack statusCallBack = () -> {
        icon.setVisibility(View.VISIBLE);
        displayView.setVisibility(View.GONE);
    };

    /**
     * 悬浮球
     */
    private void showImage() {
        LogUtils.e("设置悬浮窗");
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        iconLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            iconLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            iconLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        iconLayoutParams.format = PixelFormat.RGBA_8888;
        iconLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        iconLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        iconLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        iconLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Starts the ball at the right edge, 600 px above the bottom of the screen.
        iconLayoutParams.x = Super.getWidth();
        iconLayoutParams.y = Super.getHeight() - 600;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {//如果已经授权
                icon = LayoutInflater.from(this).inflate(R.layout.window_service_icon, null);
                icon.setOnTouchListener(new IconFloatingOnTouchListener());
                // A tap hides the ball, then either builds the panel the first time or flips its
                // visibility.
                icon.setOnClickListener(v -> {
                    icon.setVisibility(View.GONE);
                    if (!isMedialPlay) {
                        showLayout();
                    } else {
                        if (displayView.getVisibility() == View.VISIBLE) {
                            displayView.setVisibility(View.GONE);
                        } else {
                            displayView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                windowManager.addView(icon, iconLayoutParams);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                // Persists the off state and broadcasts so the settings screen turns its switch
                // off; stopSelf then leads to onDestroy, which removes the overlays.
                Save.instance.put("isWindowShow", false);
                DataChangeManager.get().change(Constant.WINDOW_SERVICE_CLOSE, "");
                icon.setVisibility(View.GONE);
                displayView.setVisibility(View.GONE);
                stopSelf();
                break;
            case R.id.turn:
                // Collapses the panel to the ball without stopping the service.
                icon.setVisibility(View.VISIBLE);
                displayView.setVisibility(View.GONE);
                break;
        }
    }


    //悬浮球拖拽
    private class IconFloatingOnTouchListener implements View.OnTouchListener {
        /**
         * Last raw finger position; each move adds the difference since the previous event to the
         * ball's params.
         */
        private int x;
        private int y;
        /** Where the finger went down, and whether it has since moved past the touch slop. */
        private int downX;
        private int downY;
        private boolean dragged;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = downX = (int) event.getRawX();
                    y = downY = (int) event.getRawY();
                    dragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // For example, a finger last at 500 and now at 520 gives movedX = 20, so the
                    // ball moves 20 px right.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    iconLayoutParams.x = iconLayoutParams.x + movedX;
                    iconLayoutParams.y = iconLayoutParams.y + movedY;
                    windowManager.updateViewLayout(view, iconLayoutParams);
                    // Slop is measured from the down point, not per event, so a slow drag still
                    // counts; the |= keeps dragged true once set.
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    dragged |= Math.abs(nowX - downX) > slop || Math.abs(nowY - downY) > slop;
                    break;
                case MotionEvent.ACTION_UP:
                    // A drag ends as a cancel, so lifting the finger after it is no click.
                    if (dragged) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    break;
                default:
                    break;
            }
            // Returns false so the view still gets the events and its click listener can fire
            // on a tap.
            return false;
        }
    }

    ///悬浮窗体拖拽
    private class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * Last raw finger position, used for the per-event delta exactly as for the ball.
         */
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                default:
                    break;
            }
            // Consumes the whole gesture; the listener only gets touches that no child view took,
            // so buttons and tabs still handle their own taps.
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pages exist only after showLayout, hence the null checks.
        if (audioView != null) {
            audioView.onDestroy();
        }
        if (myVoiceView != null) {
            myVoiceView.onDestroy();
        }
        if (collectionVoiceView != null) {
            collectionVoiceView.onDestroy();
        }
        // icon stays null when overlay drawing was never granted, in which case nothing was added.
        if (icon != null) {
            icon.setVisibility(View.GONE);
            windowManager.removeView(icon);
        }
        // The panel and the countdown view are added together in showLayout, so they are removed
        // together.
        if (displayView != null) {
            windowManager.removeView(displayView);
            windowManager.removeView(downTimerView.getView());
        }
        isStart = false;
    }

    /**
     * 外部调用
     */
    public void showDownTimerLayout(long downTime) {
        // downTimerView is created only in showLayout, so the panel must have been opened at least
        // once before this is called.
        downTimerView.showAndStart(downTime);
    }
}
