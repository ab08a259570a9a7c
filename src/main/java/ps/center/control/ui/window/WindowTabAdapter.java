/*
 * Binds tab beans to item_window_tab rows for the floating panel's tab strip, drawing the selected
 * tab with white text and a visible indicator, and the other tabs in a muted colour with the
 * indicator hidden.
 */
package ps.center.control.ui.window;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ps.center.control.R;

public class WindowTabAdapter extends BaseQuickAdapter<WindowTabAdapter.WindowTabBean, BaseViewHolder> {
    public WindowTabAdapter() {
        super(R.layout.item_window_tab);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WindowTabBean s) {
        TextView title = baseViewHolder.getView(R.id.title);
        View view = baseViewHolder.getView(R.id.select);
        title.setText(s.title);
        // INVISIBLE rather than GONE keeps each row the same height whether it is selected or not.
        if (s.select) {
            title.setTextColor(Color.parseColor("#FFFFFF"));
            view.setVisibility(View.VISIBLE);
        } else {
            title.setTextColor(Color.parseColor("#8890B7"));
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * select is changed in place by WindowService's tab click handler before it resubmits the
     * list.
     */
    public static class WindowTabBean {
        public String title;

        public boolean select;

        public WindowTabBean(String title, boolean select) {
            this.title = title;
            this.select = select;
        }
    }
}
