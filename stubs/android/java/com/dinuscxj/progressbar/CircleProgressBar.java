/*
 * Stand-in for CircleProgressBar (com.dinuscxj.progressbar), which is not served by Maven Central
 * here. Only what the app uses: a determinate progress bar, inflated from XML, whose progress
 * (0 to max, 100 by default) is drawn as an arc around a faint ring.
 */
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {
    private static final int COLOR = 0xFF4C7DFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is ProgressBar's determinate one, so setProgress takes effect.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets a 48dp square instead of the horizontal bar's thin strip.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height) - stroke;
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        oval.set(left, top, left + diameter, top + diameter);

        paint.setColor(COLOR);
        paint.setAlpha(0x33);
        canvas.drawArc(oval, 0, 360, false, paint);

        int max = getMax();
        if (max > 0 && getProgress() > 0) {
            paint.setAlpha(0xFF);
            canvas.drawArc(oval, -90, 360f * getProgress() / max, false, paint);
        }
    }
}
