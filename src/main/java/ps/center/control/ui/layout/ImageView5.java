/*
 * Rounds an ImageView's corners by clipping it to a rounded-rectangle outline. The radius is fixed
 * when the view is built: 5 dp by default, or whatever a subclass passes, as ImageView20 does with
 * 20.
 */
package ps.center.control.ui.layout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView whose corners are rounded by 5 dp.
 */
public class ImageView5 extends ImageView {

    public ImageView5(Context context, AttributeSet attrs) {
        this(context, attrs, 5);
    }

    protected ImageView5(Context context, AttributeSet attrs, int radiusDp) {
        super(context, attrs);
        // Converts dp to pixels once, so on a screen of density 3 the 5 dp radius becomes 15 px.
        float radius = radiusDp * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
