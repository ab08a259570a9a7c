/*
 * Binds each feature tile's title and icon resource from a MainFunctionBean. MainFragment maps
 * tile positions 0 to 3 to screens, so list order decides which screen a tile opens.
 */
package ps.center.control.ui.main;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ps.center.control.R;

public class MainFunctionAdapter extends BaseQuickAdapter<MainFunctionAdapter.MainFunctionBean, BaseViewHolder> {

    public MainFunctionAdapter() {
        super(R.layout.item_main_function_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainFunctionBean item) {
        TextView title = helper.getView(R.id.title);
        ImageView icon = helper.getView(R.id.icon);
        title.setText(item.title);
        icon.setImageResource(item.imageId);
    }

    /**
     * imageId is a resource id passed straight to setImageResource.
     */
    public static class MainFunctionBean {
        public int imageId;
        public String title;

        public MainFunctionBean(int imageId, String title) {
            this.imageId = imageId;
            this.title = title;
        }
    }
}
