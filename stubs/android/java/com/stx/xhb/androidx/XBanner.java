/*
 * Stand-in for XBanner's androidx branch (com.stx.xhb.androidx), which is not served by Maven
 * Central here. Only the members the app calls: a ViewPager filling the view with one ImageView
 * page per banner item, filled by the app's XBannerAdapter; auto-play every few seconds while
 * attached to a window; a row of dots at the bottom showing the current page.
 */
package com.stx.xhb.androidx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.stx.xhb.androidx.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends RelativeLayout {

    /** Fills one page: view is the page's ImageView, model the item from setBannerData. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private static final int DEFAULT_AUTO_PLAY_TIME = 5000;
    private static final int POINT_SIZE_DP = 6;
    private static final int POINT_GAP_DP = 3;
    private static final int POINTS_BOTTOM_MARGIN_DP = 10;

    private final List<BaseBannerInfo> data = new ArrayList<>();
    /** The pages the ViewPager currently holds, by position, so a late adapter can fill them. */
    private final SparseArray<ImageView> livePages = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = data.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            scheduleAutoPlay();
        }
    };

    private ViewPager viewPager;
    private LinearLayout pointsLayout;
    private XBannerAdapter bannerAdapter;
    private int autoPlayTime = DEFAULT_AUTO_PLAY_TIME;
    private boolean pointsVisible = true;
    private boolean attached;
    private boolean touching;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointsLayout = new LinearLayout(context);
        pointsLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointsLayout.setGravity(Gravity.CENTER);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointsParams.addRule(ALIGN_PARENT_BOTTOM);
        pointsParams.addRule(CENTER_HORIZONTAL);
        pointsParams.bottomMargin = dp(POINTS_BOTTOM_MARGIN_DP);
        addView(pointsLayout, pointsParams);
        updatePointsVisibility();
    }

    /** Sets the items and rebuilds the pages and dots, starting again from the first page. */
    public void setBannerData(List<? extends BaseBannerInfo> models) {
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (!data.isEmpty()) {
            viewPager.setCurrentItem(0, false);
        }
        rebuildPoints();
        restartAutoPlay();
    }

    /** Stores the adapter that fills each page and fills the pages that already exist. */
    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        for (int i = 0; i < livePages.size(); i++) {
            fillPage(livePages.valueAt(i), livePages.keyAt(i));
        }
    }

    /** The time between two pages in auto-play, in milliseconds. */
    public void setAutoPalyTime(int autoPlayTime) {
        this.autoPlayTime = autoPlayTime;
        restartAutoPlay();
    }

    public void setPointsIsVisible(boolean visible) {
        pointsVisible = visible;
        updatePointsVisibility();
    }

    /**
     * The transformer argument is ignored in this stub, and the ViewPager is always left without a
     * PageTransformer, whereas XBanner installs a page transformer that matches the chosen value.
     */
    public void setPageTransformer(Transformer transformer) {
        // Default is the ViewPager's own slide, which needs no PageTransformer.
        viewPager.setPageTransformer(false, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Auto-play holds off while a finger is on the banner and starts its count again after.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                handler.removeCallbacks(autoPlayTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                restartAutoPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void restartAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        scheduleAutoPlay();
    }

    private void scheduleAutoPlay() {
        if (attached && !touching && autoPlayTime > 0 && data.size() > 1) {
            handler.postDelayed(autoPlayTask, autoPlayTime);
        }
    }

    private void fillPage(ImageView page, int position) {
        if (bannerAdapter != null && position >= 0 && position < data.size()) {
            bannerAdapter.loadBanner(this, data.get(position), page, position);
        }
    }

    private void rebuildPoints() {
        pointsLayout.removeAllViews();
        int size = dp(POINT_SIZE_DP);
        int gap = dp(POINT_GAP_DP);
        for (int i = 0; i < data.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = gap;
            params.rightMargin = gap;
            pointsLayout.addView(point, params);
        }
        updatePoints();
        updatePointsVisibility();
    }

    private void updatePoints() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < pointsLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            pointsLayout.getChildAt(i).setBackground(dot);
        }
    }

    private void updatePointsVisibility() {
        pointsLayout.setVisibility(pointsVisible && !data.isEmpty() ? VISIBLE : GONE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(page, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            livePages.put(position, page);
            fillPage(page, position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (livePages.get(position) == object) {
                livePages.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // New data replaces every page, so notifyDataSetChanged drops and recreates them all.
            return POSITION_NONE;
        }
    }
}
