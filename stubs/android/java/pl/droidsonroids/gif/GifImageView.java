/*
 * Stand-in for android-gif-drawable's GifImageView (see GifDrawable): an ImageView whose image is
 * always a GifDrawable, as the real view gives for a GIF source.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable == null || drawable instanceof GifDrawable ? drawable : new GifDrawable(drawable));
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(getContext().getDrawable(resId));
    }
}
