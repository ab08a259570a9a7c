/*
 * Draws each bottom tab from a MainBottomBarBean and picks its icon and title colour from the
 * bean's isSelect flag. MainActivity flips those flags and resubmits the list to move the
 * highlight.
 */
package ps.center.control.ui.main;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ps.center.control.R;

public class MainBottomBarAdapter extends BaseQuickAdapter<MainBottomBarBean, BaseViewHolder> {

    public MainBottomBarAdapter() {
        super(R.layout.item_main_bottom_bar);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBottomBarBean item) {
        TextView title = helper.getView(R.id.title);
        ImageView icon = helper.getView(R.id.icon);
        title.setText(item.title);
        // Selected tabs get the select icon and white text, the others the plain icon and grey
        // text; both branches set the colour because item views are recycled.
        if (item.isSelect) {
            icon.setImageResource(item.mipmapIdSelect);
            title.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            icon.setImageResource(item.mipmapId);
            title.setTextColor(Color.parseColor("#6B717D"));
        }
    }
}
