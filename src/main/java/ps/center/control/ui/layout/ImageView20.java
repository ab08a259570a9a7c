package ps.center.control.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView whose corners are rounded by 20 dp.
 */
public class ImageView20 extends ImageView5 {

    public ImageView20(Context context, AttributeSet attrs) {
        super(context, attrs, 20);
    }
}
