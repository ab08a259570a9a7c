/*
 * Shows a centered long toast whose view is white text inside a dark frame with rounded corners.
 * show builds the view fresh on each call, then cancels the toast kept from the previous call and
 * replaces it, so only one of these toasts is kept at a time. RoundFrameLayout draws its content
 * normally, then masks it to a rounded rectangle.
 */
package ps.center.control.utils;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ToastUtils {
    /**
     * Holds the last shown toast so the next call can cancel it before showing a new one.
     */
    private static Toast toastForText;

    public static void show(Context context, String msg) {
        // A null context returns with nothing shown and the previous toast left in place.
        if (context == null) {
            return;
        }
        // 添加文字
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        RoundFrameLayout background = new RoundFrameLayout(context);
        background.addView(textView);
        // The width is set after addView because the frame gives the child its default layout
        // params only when it is added.
        textView.getLayoutParams().width = WRAP_CONTENT;
        // Padding and the radius below are in pixels, not dp.
        background.setPadding(100, 25, 100, 25);
        background.setLayoutParams(new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        background.setBackgroundColor(Color.parseColor("#DD333333"));
        background.setRound(25);
        // 显示Toast
        if (toastForText != null) {
            toastForText.cancel();
            toastForText = null;
            // An empty message only dismisses the previous toast; when no toast was kept, an empty
            // one is still shown.
            if (msg.equals("")) {
                return;
            }
        }
        toastForText = new Toast(context);
        toastForText.setGravity(Gravity.CENTER, 0, 0);
        toastForText.setDuration(Toast.LENGTH_LONG);
        toastForText.setView(background);
        toastForText.show();
    }

    private static class RoundFrameLayout extends FrameLayout {

        /**
         * Corner radius in pixels, used for both the x and y radius of the mask.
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
            // A software layer lets the DST_IN paint below act on the pixels this view has just
            // drawn.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            super.draw(canvas);
            // A zero-sized view cannot back a bitmap, so the content is left unmasked.
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            maskCanvas.drawRoundRect(0, 0, getWidth(), getHeight(), round, round, paint);
            // DST_IN keeps existing pixels only where the white mask is drawn, so the area outside
            // the rounded rectangle becomes transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

}
