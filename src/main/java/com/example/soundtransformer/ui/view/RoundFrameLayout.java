/*
 * Frame layout that clips its drawn content, children included, to a rounded rectangle by masking
 * after the normal draw.
 */
package com.example.soundtransformer.ui.view;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundFrameLayout extends FrameLayout {

    /**
     * Corner radius in pixels, used for both x and y; setRound redraws with the new value.
     */
    private int round = 15;

    public RoundFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // Software rendering makes the draw run on a plain bitmap-backed canvas, which the
        // porter-duff mask below draws onto.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        super.draw(canvas);
        // Skips the mask when either side is zero, since Bitmap.createBitmap rejects zero sizes.
        if (getWidth() == 0 || getHeight() == 0) return;
        // mask the drawn content with a rounded rectangle
         Bitmap bitmap =Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        bitmapCanvas.drawRoundRect(0, 0, getWidth(), getHeight(),round,round, paint);
        // DST_IN keeps already-drawn pixels only where the white rounded rectangle is opaque, so
        // the corners outside it become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
