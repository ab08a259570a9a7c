package ps.center.control.ui.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch; isOn holds its state. A tap first asks the setOnClick veto
 * (false refuses the tap), then toggles with an animation and reports to the setCheckBoxCall
 * callback the state the switch had before the toggle. animationCheck alone only moves the
 * switch (to match a state), without calling back.
 */
public class OnOffView extends View {
    public boolean isOn;
    private float position;
    private OnClick onClick;
    private CheckBoxCall checkBoxCall;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OnOffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (onClick == null || onClick.click()) {
                animationCheck();
                if (checkBoxCall != null) {
                    checkBoxCall.check(!isOn);
                }
            }
        });
    }

    /**
     * Sets the state without animation and without calling back.
     */
    public void setOn(boolean on) {
        isOn = on;
        position = on ? 1 : 0;
        invalidate();
    }

    public void animationCheck() {
        isOn = !isOn;
        ValueAnimator animator = ValueAnimator.ofFloat(position, isOn ? 1 : 0).setDuration(200);
        animator.addUpdateListener(animation -> {
            position = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public void setCheckBoxCall(CheckBoxCall checkBoxCall) {
        this.checkBoxCall = checkBoxCall;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(isOn ? Color.parseColor("#4CAF50") : Color.parseColor("#BDBDBD"));
        canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float radius = h / 2 - h / 10;
        canvas.drawCircle(h / 2 + position * (w - h), h / 2, radius, paint);
    }

    public interface OnClick {
        /**
         * @return false to refuse the tap
         */
        boolean click();
    }

    public interface CheckBoxCall {
        void check(boolean wasOn);
    }
}
