/*
 * Shows a horizontal picker of delay times "0" to "7" that snaps to the centre, and passes the
 * centred value to a callback when the confirm button is pressed. Setup waits for the first global
 * layout, because both the padding count and the centre line come from the RecyclerView's measured
 * width. Only then is the list built, the adapter attached and the saved choice centred. The time
 * list is padded with invisible null slots at each end so the first and last real times can reach
 * the middle. Every selection, whether from a tap, a fling or the first scroll, ends in
 * scrollToCenter, which clamps, scrolls and records selectTimer.
 */
package com.example.soundtransformer.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.Super;
import com.example.soundtransformer.utils.CenterItemUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeChooseDialog extends BaseDialog {
    private TextView btn1;
    private TextView btn2;
    private RecyclerView recyclerView;
    /**
     * Horizontal centre of the RecyclerView in pixels, which is half its width, measured on first
     * layout; item centres are compared against it.
     */
    private int centerToLeftDistance;
    private final int CHILDVIEWSIZE = 50;//子项尺寸(dp)
    private TextView tv_select_timer;
    /**
     * The time chosen so far; the caller sets it before first layout so initTimers can find its
     * index, then each scrollToCenter replaces it.
     */
    private String selectTimer;
    /**
     * Number of null slots padded at each end of mTimers; it stays zero until the first layout
     * measures the width.
     */
    private int childViewHalfCount = 0;
    @Override
    protected int getLayout() {
        return R.layout.dialog_time_choose;
    }
    private MAdapter mAdapter;
    /**
     * Set by a touch or by moveToPosition so the next idle scroll state snaps to the centre; it is
     * cleared before that snap so the snap's own scroll does not trigger another.
     */
    private boolean isTouch = false;
    private List<CenterItemUtils.CenterViewItem> centerViewItems = new ArrayList<>();
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private List<TimeBean> mTimers = new ArrayList<>();
    /**
     * Index in the padded mTimers of the time matching selectTimer; it stays 0 when nothing
     * matches.
     */
    private int selectP = 0;
    private Context context;
    private CallbackSelectTimer callbackSelectTimer;

    public TimeChooseDialog(Context context) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
        this.context = context;
    }

    /**
     * Must be called before the dialog's first layout for the time to be preselected, because
     * initTimers reads selectTimer only once.
     */
    public void setCallbackSelectTimer(String selectTimer, CallbackSelectTimer callbackSelectTimer) {
        this.callbackSelectTimer = callbackSelectTimer;
        this.selectTimer=selectTimer;
    }

    public interface CallbackSelectTimer {
        void selectTimer(String time);
    }

    @Override
    protected void initView() {
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        tv_select_timer = findViewById(R.id.tv_select_timer);
        recyclerView = findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener keeps this setup to one run; each extra run of
                    // findView would add another scroll listener.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                centerToLeftDistance = recyclerView.getWidth() / 2;
                int childViewSize = Super.dp2px(CHILDVIEWSIZE);
                // Example: a 1080 px list with 50 dp items at 3x density (150 px) fits 1080 / 150
                // = 7 items, so (7 + 1) / 2 = 4 null slots go on each side.
                childViewHalfCount = (recyclerView.getWidth() / childViewSize + 1) / 2;
                initTimers();
                findView();
                // Centred once the first layout has made the adapter, never before.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With 4 slots of padding, a saved "5" sits at index 9; 9 - 4 = 5 is not
                        // below 4, so moveToPosition(12) runs. If only items 0 to 7 are in view,
                        // 12 is scrolled in at the right edge, and the idle snap then measures
                        // index 9 as nearest the middle.
                        if(selectP!=0){
                            if(selectP-childViewHalfCount<childViewHalfCount){
                                scrollToCenter(selectP);
                            }else {
                                moveToPosition(selectP+childViewHalfCount-1);
                            }
                        }else {
                            // With no saved match, the first real time is centred; it sits right
                            // after the padding.
                            scrollToCenter(childViewHalfCount);
                        }

                    }
                },100);
            }
        });
    }

    /**
     * Sets isTouch so that, when an off-screen target finishes its smooth scroll, the idle snap in
     * findView centres whatever lands nearest the middle.
     */
    public void moveToPosition(int n) {
        isTouch=true;
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (n < firstItem) {

            recyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // n is childViewHalfCount - 1 items right of the chosen time, as the caller counts it,
            // so a visible n centres and selects that time.
            scrollToCenter(n - childViewHalfCount + 1);
        } else {
            recyclerView.smoothScrollToPosition(n);
        }
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void setListener() {
        btn1.setOnClickListener(v -> {
            dismiss();
        });

        btn2.setOnClickListener(v -> {
            //获取当前选择的时间
            if(callbackSelectTimer!=null){
                // When no callback was set, nothing is reported and the dialog stays open.
                callbackSelectTimer.selectTimer(selectTimer);
                dismiss();
            }
        });
    }

    private void findView() {
        mAdapter = new MAdapter();
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Snaps only after scrolling has stopped, and only when the scroll was started by
                // a touch or by moveToPosition.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int visibleItemSize = lastVisibleItem - firstVisibleItem + 1;
                    Log.i("ccb", "onScrollStateChanged:首个item: " + firstVisibleItem + "  末尾item:" + lastVisibleItem);

                    if (isTouch) {
                        isTouch = false;
                        // First guess at the centre item is the middle of the visible range; for
                        // example, items 5 to 12 give 5 + 7 / 2 = 8.
                        int currentSelectPos = firstVisibleItem + (visibleItemSize - 1) / 2;
                        centerViewItems.clear();
                        int centerViewWidth;
                        int centerViewPosX;
                        // At position 0 the neighbour search is skipped, and scrollToCenter then
                        // raises 0 to childViewHalfCount.
                        if (currentSelectPos != 0) {
                            // Checks the guess and one item on each side, recording how far each
                            // item's centre lies from the list's centre; items with no laid-out
                            // view are left out.
                            for (int i = currentSelectPos - 1; i < currentSelectPos + 2; i++) {
                                View centerView = recyclerView.getLayoutManager().findViewByPosition(i);
                                if (centerView != null) {
                                    centerViewWidth = centerView.getWidth();
                                    centerViewPosX = centerView.getLeft() + centerViewWidth / 2;
                                    centerViewItems.add(new CenterItemUtils.CenterViewItem(i, Math.abs(centerToLeftDistance - centerViewPosX)));

                                }
                            }

                            CenterItemUtils.CenterViewItem minDiffer = CenterItemUtils.getMinDifferItem(centerViewItems);
                            currentSelectPos = minDiffer.position;
                        }
                        // isTouch is already false here, so the idle state this smooth scroll ends
                        // in does not snap again.
                        scrollToCenter(currentSelectPos);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滚动时重绘所有子项
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    recyclerView.getChildAt(i).invalidate();
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to RecyclerView's own scrolling; the flag only
                // marks the next idle state for snapping.
                isTouch = true;
                return false;
            }
        });
    }


    /**
     * 将指定位置的View滑动到中间并选中
     *
     * @param position
     */
    private void scrollToCenter(int position) {
        // Clamps to the real times: with 4 slots of padding and 16 items the range is 4 to 16 - 4
        // - 1 = 11, so a tap on padding selects the nearest end time.
        position = position > childViewHalfCount ? position : childViewHalfCount;
        position = position < (mAdapter.getItemCount() - childViewHalfCount - 1) ? position : mAdapter.getItemCount() - childViewHalfCount - 1;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View centerView = layoutManager.findViewByPosition(position);
        Log.i("ccb", "滑动后中间View的索引: " + position);
        // A target with no laid-out view is ignored, which leaves the highlight and selectTimer
        // unchanged.
        if (centerView == null) {
            return;
        }
        int width = centerView.getWidth() / 2;//获取当前View的一半宽度
        int l = centerView.getLeft();//获取左侧据左部距离 右就是getRight
        //centerToLeftDistance 代表的是recyclerView的中心位置距离左部Left距离
        int distancePos = l - centerToLeftDistance + width;//再次移动距离 就是=当前居中item的距离Left距离减去recyclerView的Left值，然后加上一半距离能刚好居中(往左滑动是正值，往右滑动是负值)
        Log.i("ccb", "\n居中位置距离左部距离: " + centerToLeftDistance + "\n当前居中控件距离左部距离: " + l + "\n当前居中控件的一半高度: " + width + "\n滑动后再次移动距离: " + distancePos);
        recyclerView.smoothScrollBy(distancePos, 0, decelerateInterpolator);//再次居中
        // Rebinds every item so only the new position gets the highlight colour.
        mAdapter.setSelectPosition(position);
        if(mTimers.get(position)!=null){
            selectTimer=mTimers.get(position).getTime();
            tv_select_timer.setText(mTimers.get(position).getTime());
        }
    }

    public void initTimers() {
        // Builds the list only once, so later calls keep the existing padding and selectP.
        if (mTimers.size() > 0) {
            return;
        }
        for (int i = 0; i < 8; i++) {
            mTimers.add(new TimeBean(i + ""));
        }

        // The padding depends on childViewHalfCount, so this must run after the width is measured.
        for (int i = 0; i < childViewHalfCount; i++) {
            mTimers.add(0, null);
        }

        for (int i = 0; i < childViewHalfCount; i++) {
            mTimers.add(null);
        }
        // Records the padded index of the saved time; for example, "0" with 4 slots of padding
        // gives 4.
        for (int i = 0; i < mTimers.size(); i++) {
            if(mTimers.get(i)!=null){
                if(mTimers.get(i).getTime().equals(selectTimer)){
                    selectP=i;
                }
            }
        }
    }
    public class TimeBean {
        public TimeBean(String time) {
            this.time = time;
        }

        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    class MAdapter extends RecyclerView.Adapter {
        /**
         * -1 highlights no item until scrollToCenter picks one.
         */
        private int selectPosition = -1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(getContext()).inflate(R.layout.item_timer_delay, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vh = (VH) holder;
            if (selectPosition == position) {
                vh.tv_timer_delay.setTextColor(getContext().getResources().getColor(R.color.design_default_color_primary));
            } else {
                vh.tv_timer_delay.setTextColor(getContext().getResources().getColor(R.color.colorTextTimer));
            }
            if(mTimers.get(position)==null){
                // Padding slots stay in the layout as invisible spacers, so they still take up
                // width.
                vh.itemView.setVisibility(View.INVISIBLE);
            }else {
                vh.itemView.setVisibility(View.VISIBLE);
                vh.tv_timer_delay.setText(mTimers.get(position).getTime());
            }
            // The listener captures the bound position; setSelectPosition rebinds all items, so
            // each listener is refreshed after every selection.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToCenter(position);
                }
            });
        }

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mTimers.size();
        }

        class VH extends RecyclerView.ViewHolder {
            public TextView tv_timer_delay;

            public VH(View itemView) {
                super(itemView);
                // Each item is CHILDVIEWSIZE dp wide, the width childViewHalfCount is computed from.
                itemView.getLayoutParams().width = Super.dp2px(CHILDVIEWSIZE);
                tv_timer_delay = itemView.findViewById(R.id.tv_timer_delay);
            }
        }
    }

}
