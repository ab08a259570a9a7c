package ps.center.control.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * A caption strip like DmRecyclerView, at its own pace, so neighbouring strips don't move together.
 */
public class DmRecyclerView2 extends DmRecyclerView {

    public DmRecyclerView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 1);
    }
}
