/*
 * A dialog with a horizontal picker: the labels "0" to "5" are padded at both ends with null
 * entries so the first and last labels can reach the middle of the RecyclerView. After the first
 * layout, the global-layout listener measures half the list's width and how many fixed-width items
 * fit on each side, builds the list, and attaches the adapter and the scroll and touch listeners.
 * A post 100 ms later centers the first label. When a touch-driven scroll comes to rest, the item
 * whose center is nearest the middle is chosen, and scrollToCenter smooth-scrolls it there and
 * marks it selected in the adapter, which recolors it; tapping an item centers it the same way.
 */
package com.example.soundtransformer.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.Super;
import com.example.soundtransformer.utils.CenterItemUtils;
import ps.center.control.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

// 定时计时器
public class SetDelayTimerDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private MAdapter mAdapter;
    /**
     * Width of every item in dp; VH forces it onto each item view, and the padding count is
     * derived from it.
     */
    private final int CHILDVIEWSIZE = 100;
    /**
     * Number of null padding entries on each side of the labels, which is also the index of the
     * first label.
     */
    private int childViewHalfCount = 0;
    private int centerToLeftDistance;  //居中位置距离左部距离，参考对象为父控件
    /**
     * Set by the touch listener and cleared when a snap starts, so only scrolls begun by a finger
     * are snapped.
     */
    private boolean isTouch=false;
    /**
     * Scratch list of snap candidates, cleared before each use.
     */
    private List<CenterItemUtils.CenterViewItem> centerViewItems= new ArrayList<>();
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * Labels plus null padding, shared by the adapter and scrollToCenter; positions in the adapter
     * are indexes into this list.
     */
    private List<String> mTimers = new ArrayList<>();

    public SetDelayTimerDialog(@NonNull Context context) {
        super(context, R.style.dialogBlackBack,R.style.dialogAnimation__up__center,true);
    }

    public SetDelayTimerDialog(@NonNull Context context, int themeResId, int animResId) {
        super(context, themeResId, animResId);
    }

    public SetDelayTimerDialog(@NonNull Context context, int themeResId, int animResId, boolean flag) {
        super(context, themeResId, animResId, flag);
    }

    @Override
    protected void initView() {
        //初始化横向RecyclerView
        recyclerView= findViewById(R.id.rv_delay_timer);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    // The listener removes itself so the setup runs once, after the first layout,
                    // when getWidth() is known.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                //获得RecyclerView中居中位置距离左部距离，参考对象为父控件
                centerToLeftDistance = recyclerView.getWidth()/2;
                int childViewSize = Super.dp2px(CHILDVIEWSIZE);
                // Example: a 1080 px wide list with 300 px items (100 dp at density 3) gives
                // 1080/300 = 3, then (3+1)/2 = 2 pads per side.
                childViewHalfCount = ((recyclerView.getWidth()/childViewSize+1)/2);
                initTimers();
                findView();
            }
        });
        //居中选中
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToCenter(childViewHalfCount);
            }
        },100);
    }

    public void initTimers(){
        // Returns early if the list is already filled, so a later layout callback cannot add the
        // labels again.
        if (mTimers.size()>0){
            return;
        }
        mTimers.add("0");
        mTimers.add("1");
        mTimers.add("2");
        mTimers.add("3");
        mTimers.add("4");
        mTimers.add("5");

        // With 2 pads, the list becomes [null, null, "0", … "5", null, null], 10 entries, and "0"
        // sits at index 2.
        for (int i=0;i<childViewHalfCount;i++) {
            //前后添加空数据
            mTimers.add(0, null);
        }
        for (int i=0;i<childViewHalfCount;i++) {
            mTimers.add(null);
        }
        for (String t : mTimers){
            LogUtils.d("*****"+t);
        }
    }

    @Override
    protected void initData() {
    }

    private void findView(){
        mAdapter = new MAdapter();
        recyclerView.setAdapter(mAdapter);
        //每次滑动完成后重置距离最近的child位置,使居中
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //重绘
                for (int j=0;j<recyclerView.getChildCount();j++){
                    recyclerView.getChildAt(j).invalidate();
                }
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState==RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    Log.i("ccb","onScrollStateChanged:首个item: "+firstVisibleItemPosition+"  末尾item:"+lastVisibleItemPosition);

                    // The snap's own smoothScrollBy also ends in the idle state, but isTouch is
                    // false by then, so snapping does not repeat.
                    if (isTouch){
                        isTouch=false;
                        //中间内容Poision
                        int pCenter = firstVisibleItemPosition + (lastVisibleItemPosition - firstVisibleItemPosition) / 2;
                        centerViewItems.clear();//先清空
                        // When pCenter is 0 the refinement is skipped; scrollToCenter then clamps
                        // 0 up to the first label.
                        if (pCenter!=0){
                            //选取中间内容附近三个位置  计算减去左边距的中心位置与 滑动距离（即左边静止与中心控件的距离差）
                            for (int j=pCenter-1;j<pCenter+2;j++){
                                View view = recyclerView.getLayoutManager().findViewByPosition(j);
                                if (view!=null){
                                    int centerX = view.getLeft()+view.getWidth()/2;
                                    centerViewItems.add(new CenterItemUtils.CenterViewItem(j,Math.abs(centerToLeftDistance-centerX)));
                                }
                            }
                            //从CenterViewItems中获取差值最小的poision
                            pCenter = CenterItemUtils.getMinDifferItem(centerViewItems).position;
                        }
                        scrollToCenter(pCenter);
                    }
                }
            }
        });
        //判断是否是用户触发滑动
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event to the RecyclerView, so scrolling and clicks
                // still work.
                isTouch=true;
                return false;
            }
        });

    }

    //使选中控件居中
    private void scrollToCenter(int position) {
        // Clamps to the label range [childViewHalfCount, count - childViewHalfCount - 1], so
        // padding is never selected; with 10 entries and 2 pads that is [2, 7].
        if (position < childViewHalfCount)
            position = childViewHalfCount;
        if (position >= mAdapter.getItemCount() - childViewHalfCount - 1)
            position = mAdapter.getItemCount() - childViewHalfCount - 1;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View centerView = layoutManager.findViewByPosition(position);
        Log.i("ccb","滑动后中间View的索引: "+position);
        // If the target item is not laid out, nothing scrolls and the selection is unchanged.
        if (centerView==null)
            return;
        //获得当前居中控件的一半宽度
        int currentHalfWidth=centerView.getWidth()/2;
        //获取当前child view的左边距
        int currentLeftDistance = centerView.getLeft();
        //再次移动距离 = 当前控件左边距 - 居中位置距离左部距离 + 半个控件长度
        int moveDistance = currentLeftDistance - centerToLeftDistance + currentHalfWidth;

        // Example: middle 540, item left 600, width 300 gives 600 - 540 + 150 = 210 px to the
        // right; a negative result scrolls left.
        Log.i("ccb","\n"+
                "居中位置距离左部距离: "+centerToLeftDistance+"\n"+
                "当前居中控件距离左部距离: "+currentLeftDistance+"\n"+
                "当前居中控件的一半高度: "+currentHalfWidth+"\n"+
                "滑动后再次移动距离: "+moveDistance);
        //移动
        recyclerView.smoothScrollBy(moveDistance, 0,decelerateInterpolator);
        // The selection is set right away, before the scroll ends, and notifyDataSetChanged
        // rebinds every row so the colors update.
        mAdapter.setSelectPosition(position);
        LogUtils.d("当前选中"+mTimers.get(position));
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_set_delay_timer;
    }

    class MAdapter extends RecyclerView.Adapter{
        /**
         * -1 matches no position, so no row shows as selected until the first centering.
         */
        private int selectPosition = -1;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(getContext()).inflate(R.layout.item_timer_delay,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,int position) {
            VH vh = (VH)holder;
            // The selected row's text is black and all others use the primary color, which is
            // reset on each bind because holders are reused.
            if (selectPosition==position){
                vh.tv_timer_delay.setTextColor(getContext().getResources().getColor(R.color.black));
            }else{
                vh.tv_timer_delay.setTextColor(getContext().getResources().getColor(R.color.design_default_color_primary));
            }
            // TextUtils.isEmpty is true for null, so padding rows are hidden but keep their width
            // and still hold the labels in place.
            if (TextUtils.isEmpty(mTimers.get(position))){
                vh.itemView.setVisibility(View.INVISIBLE);
                //如果字符为空,则导致自己不显示(这里使用INVISIBLE)
            }else{
                vh.itemView.setVisibility(View.VISIBLE);
                vh.tv_timer_delay.setText(mTimers.get(position));
            }
            // The listener captures the bind-time position; this holds because mTimers is not
            // changed after it is built.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击后使控件居中
                    scrollToCenter(position);
                }
            });
        }

        /**
         * Stores the index and rebinds all rows; scrollToCenter is its only caller.
         */
        public void setSelectPosition(int selectPosition){
            this.selectPosition = selectPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mTimers.size();
        }

        class VH extends RecyclerView.ViewHolder{
            public TextView tv_timer_delay;
            public VH(@NonNull View itemView) {
                super(itemView);
                // Each item is CHILDVIEWSIZE dp wide, the width childViewHalfCount is computed from.
                itemView.getLayoutParams().width = Super.dp2px(CHILDVIEWSIZE);
                tv_timer_delay = itemView.findViewById(R.id.tv_timer_delay);
            }
        }
    }
}
