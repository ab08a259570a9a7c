/*
 * Grid adapter for collected voice packages, plus the JSON model of the collection-list response.
 * convert draws each MaterialListBean cell and treats id -1 as the add placeholder that
 * CollectionActivity appends. VoiceListBean is Parcelable so the single-voice list can travel to
 * CollectionSingleActivity in an Intent.
 */
package ps.center.control.ui.collection;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;

public class VoicePackageCollectionAdapter extends BaseQuickAdapter<VoicePackageCollectionAdapter.CollectionBean.DataBean.MaterialListBean, BaseViewHolder> {
    public VoicePackageCollectionAdapter() {
        super(R.layout.item_collection_voice_package);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, CollectionBean.DataBean.MaterialListBean item) {
        TextView name = helper.getView(R.id.name);
        ImageView icon = helper.getView(R.id.icon);
        // id -1 gets the fixed "添加" label and a local icon instead of the item's title and image
        // URL.
        if (item.id == -1) {
            name.setText("添加");
            icon.setImageResource(R.mipmap.voice_package_add_icon);
        } else {
            name.setText(item.title);
            // Glide loads the item.image URL into the icon using the adapter's context.
            Glide.with(mContext).load(item.image).into(icon);
        }
    }

    public static class CollectionBean {
        public int code;
        public String message;
        public DataBean data;

        public static class DataBean {
            public String count;
            public List<MaterialListBean> material_list;
            /**
             * Declared as ArrayList rather than List because putParcelableArrayListExtra and
             * getParcelableArrayListExtra work with ArrayList.
             */
            public ArrayList<VoiceListBean> voice_list;

            public static class MaterialListBean {
                public int id;
                public String title;
                public int num;
                public int count;
                public String image;
                public boolean select = false;
            }

            public static class VoiceListBean implements Parcelable {
                public int id;
                public String title;
                public int time;
                public String url;

                /**
                 * Reads fields in the same order that writeToParcel writes them: id, title, time,
                 * url. Changing one order without the other shifts every value; for example, title
                 * would then be read from another field's slot.
                 */
                protected VoiceListBean(Parcel in) {
                    this.id = in.readInt();
                    this.title = in.readString();
                    this.time = in.readInt();
                    this.url = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.id);
                    dest.writeString(this.title);
                    dest.writeInt(this.time);
                    dest.writeString(this.url);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * CREATOR is the static field Android looks up to rebuild beans from a Parcel, as
                 * getParcelableArrayListExtra does.
                 */
                public static final Creator<VoiceListBean> CREATOR = new Creator<VoiceListBean>() {
                    @Override
                    public VoiceListBean createFromParcel(Parcel in) {
                        return new VoiceListBean(in);
                    }

                    @Override
                    public VoiceListBean[] newArray(int size) {
                        return new VoiceListBean[size];
                    }
                };
            }
        }
    }
}
