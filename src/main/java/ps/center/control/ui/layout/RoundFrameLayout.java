/*
 * Draws the frame and its children as usual, then masks the result so that only the area inside a
 * rounded rectangle of radius round stays visible; setRound and addView both request a redraw so
 * the mask follows changes.
 */
package ps.center.control.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {
    private int round = 15;

    public RoundFrameLayout(Context context) {
        super(context);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRound(int round) {
        this.round = round;
        invalidate();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer is forced to software on every draw so that the DST_IN blend below acts on the
        // pixels this view has just drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        super.draw(canvas);
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view skips masking
        // and keeps its plain content.
        if (getWidth() == 0 || getHeight() == 0) return;

        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bmpCanvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 画白块
        paint.setColor(Color.WHITE);
        bmpCanvas.drawRoundRect(0, 0, getWidth(), getHeight(), round, round, paint);
        // 取交集
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmp, 0, 0, paint);
    }

}
