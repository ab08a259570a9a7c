/*
 * Renders app shortcut tiles, each holding a title, an icon and a target package name. An entry
 * with an empty package name is always drawn as the fixed more tile with its own icon, whatever
 * title and icon it carries.
 */
package ps.center.control.ui.main;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ps.center.control.R;

public class MainAppsAdapter extends BaseQuickAdapter<MainAppsAdapter.IconBean, BaseViewHolder> {

    public MainAppsAdapter() {
        super(R.layout.item_main_apps);
    }

    @Override
    protected void convert(BaseViewHolder helper, IconBean item) {
        TextView title = helper.getView(R.id.title);
        ImageView icon = helper.getView(R.id.icon);
        // packageName must be non-null; the empty string is what marks the more entry.
        if (!item.packageName.equals("")) {
            title.setText(item.title);
            icon.setImageResource(item.icon);
        } else {
            title.setText("更多");
            icon.setImageResource(R.mipmap.apps_more_icon);
        }
    }

    public static class IconBean {
        public String title;
        public int icon;
        public String packageName;

        public IconBean(String title, String packageName, int icon) {
            this.title = title;
            this.packageName = packageName;
            this.icon = icon;
        }
    }
}
