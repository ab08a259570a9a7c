package com.example.soundtransformer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * AppBarLayout behavior that stops a running app bar fling when a new nested scroll starts.
 */
public class CustomBehavior extends AppBarLayout.Behavior {
    private OverScroller mScroller;

    /**
     * This constructor leaves mScroller null, so the fling abort below is skipped.
     */
    public CustomBehavior() {
    }


    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        getParentScroller(context);
    }

    /**
     * Reflection swaps the "scroller" of HeaderBehavior, three classes up, for one held here so it
     * can be aborted. A subclass of this class shifts that lookup one level. If the field is missing
     * the error is swallowed and the abort has no effect on the real fling.
     */
    private void getParentScroller(Context context) {
        if (mScroller != null) return;
        mScroller = new OverScroller(context);
        try {
            Class<?> superClass = CustomBehavior.this.getClass().getSuperclass().getSuperclass().getSuperclass();
            Field fieldScroller = superClass.getDeclaredField("scroller");
            fieldScroller.setAccessible(true);
            fieldScroller.set(this, mScroller);
        } catch (Exception e) {

        }
    }


    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Halts the app bar's own fling so it does not fight the new scroll.
        if (mScroller != null &&
                mScroller.computeScrollOffset()) {
            mScroller.abortAnimation();
        }
        // During a non-touch fling, once the top/bottom offset is 0, the target's nested fling is
        // stopped.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            if (getTopAndBottomOffset() == 0) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }


    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
        return super.onTouchEvent(parent, child, ev);
    }
}
