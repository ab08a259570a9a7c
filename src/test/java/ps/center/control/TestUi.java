package ps.center.control;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowToast;

/**
 * What a user sees and taps: the text of the app's last toast (ToastUtils draws its own view), and
 * a list row.
 */
public final class TestUi {

    public static String toastText() {
        shadowOf(Looper.getMainLooper()).idle();
        View view = ShadowToast.getLatestToast().getView();
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
    }

    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
