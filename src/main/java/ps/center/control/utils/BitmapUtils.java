package ps.center.control.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Blur in plain Java (a box blur across, then down), in place of RenderScript's blur.
 */
public class BitmapUtils {

    /**
     * A blurred copy of bitmap; radius in pixels, kept within RenderScript's 1 to 25. A hardware
     * bitmap (which Glide may decode on Android 8+) is read through a software copy.
     */
    public static Bitmap rsBlur(Context context, Bitmap bitmap, int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        int r = Math.max(1, Math.min(25, radius));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] across = new int[w * h];
        blur(pixels, across, w, h, r, 1, w);
        blur(across, pixels, h, w, r, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with its neighbours up to r away along lines of length len; step moves
     * along a line, lineStep from one line to the next.
     */
    private static void blur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    green += (c >> 8) & 0xFF;
                    blue += c & 0xFF;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }
}
