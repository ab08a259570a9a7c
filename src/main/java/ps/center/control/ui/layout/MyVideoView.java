/*
 * A VideoView that takes the size its parent offers, not the size of the video, so it fills its
 * layout box.
 */
package ps.center.control.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skips VideoView's own measuring. getDefaultSize returns the spec size for EXACTLY or
        // AT_MOST and 0 for UNSPECIFIED, so an AT_MOST width of 1080 gives 1080.
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

}
