/*
 * Models the payment page response: a code, a message and a data block with page URLs, a price
 * list, a pay type and a template number. The whole tree is Parcelable, so it can be put into an
 * Intent or Bundle. Gson fills it from JSON, with three price-list flags going through the Flag
 * adapter and two upper-case keys renamed. Each Parcelable type writes its fields in a fixed
 * order, and its Parcel constructor reads them back in exactly that order. DataBean nests inside
 * PayPage and PriceListBean inside DataBean. Nullable Integer and Boolean fields carry a marker
 * byte so that null survives the trip.
 */
package ps.center.control.model.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

public class PayPage implements Parcelable {

    /**
     * Android finds this field by the name CREATOR, so renaming it or making it non-public breaks
     * unparcelling.
     */
    public static final Parcelable.Creator<PayPage> CREATOR = new Creator<PayPage>() {
        @Override
        public PayPage createFromParcel(Parcel source) {
            return new PayPage(source);
        }

        @Override
        public PayPage[] newArray(int size) {
            return new PayPage[size];
        }
    };

    public Integer code;
    public String message;
    public DataBean data;

    /**
     * Reads in the order writeToParcel writes: marker byte and code, then message, then data. Any
     * change on one side must be mirrored on the other.
     */
    protected PayPage(Parcel in) {
        // Marker 0 means code was null and no int follows; any other byte is followed by the int.
        if (in.readByte() == 0) {
            code = null;
        } else {
            code = in.readInt();
        }
        message = in.readString();
        // Uses DataBean's class loader so that the nested Parcelable's CREATOR can be found.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(code);
        }
        dest.writeString(message);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class DataBean implements Parcelable {

        public static final Parcelable.Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String url;
        public String p_url;
        public String referer;
        public List<PriceListBean> price_list;
        public Integer pay_type;
        public Integer tpl_num;

        /**
         * Order must match writeToParcel: three strings, then the typed price list, then pay_type
         * and tpl_num, each as a marker byte plus an optional int.
         */
        protected DataBean(Parcel in) {
            url = in.readString();
            p_url = in.readString();
            referer = in.readString();
            // A null list written by writeTypedList comes back as null here, not as an empty list.
            price_list = in.createTypedArrayList(PriceListBean.CREATOR);
            if (in.readByte() == 0) {
                pay_type = null;
            } else {
                pay_type = in.readInt();
            }
            if (in.readByte() == 0) {
                tpl_num = null;
            } else {
                tpl_num = in.readInt();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(p_url);
            dest.writeString(referer);
            dest.writeTypedList(price_list);
            if (pay_type == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(pay_type);
            }
            if (tpl_num == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(tpl_num);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * One price option. Its JSON flags use the Flag adapter. In a Parcel each Boolean takes
         * one byte: 0 for null, 1 for true, 2 for false.
         */
        public static class PriceListBean implements Parcelable {

            public static final Parcelable.Creator<PriceListBean> CREATOR = new Creator<PriceListBean>() {
                @Override
                public PriceListBean createFromParcel(Parcel source) {
                    return new PriceListBean(source);
                }

                @Override
                public PriceListBean[] newArray(int size) {
                    return new PriceListBean[size];
                }
            };
            /**
             * id : 22
             * top_label : 限时直降
             * bottom_label : 省104元
             * type_name : vip
             * vip_name : 套餐五(开通代码)
             * vip_time_sec : 0
             * price : 30.00 元
             * create_at : 1660470886
             * update_at : 1671790798
             * is_show : 1
             * is_del : 0
             * sort : 0
             * button : 领优惠块
             * free_day :
             * product_id : df_pro_5
             * sort_1 : 0
             * is_top : 1
             * is_show_1 : true
             * LAY_TABLE_INDEX : 1
             * LAY_CHECKED : true
             */

            public String id;
            public String top_label;
            public String bottom_label;
            public String type_name;
            public String vip_name;
            public String vip_time_sec;
            public String price;
            public String create_at;
            public String update_at;
            /**
             * Flag turns the server's 1 or 0 into true or false; is_del and is_top below work the
             * same way.
             */
            @JsonAdapter(Flag.class)
            public Boolean is_show;
            @JsonAdapter(Flag.class)
            public Boolean is_del;
            public String sort;
            public String button;
            public String free_day;
            public String product_id;
            public String sort_1;
            @JsonAdapter(Flag.class)
            public Boolean is_top;
            public String is_show_1;
            /**
             * Maps the JSON key LAY_TABLE_INDEX onto this camel-case field; LAY_CHECKED below
             * works the same way.
             */
            @SerializedName("LAY_TABLE_INDEX")
            public String layTableIndex;
            @SerializedName("LAY_CHECKED")
            public String layChecked;

            /**
             * Fields are read in writeToParcel order, not declaration order: id, price, button,
             * the three flag bytes, then the remaining strings.
             */
            protected PriceListBean(Parcel in) {
                id = in.readString();
                price = in.readString();
                button = in.readString();
                byte tmpIs_del = in.readByte();
                // Worked example: is_del false was written as 2, so tmp is 2, which is not 0, and
                // 2 == 1 gives false. A 0 byte restores null.
                is_del = tmpIs_del == 0 ? null : tmpIs_del == 1;
                byte tmpIs_top = in.readByte();
                is_top = tmpIs_top == 0 ? null : tmpIs_top == 1;
                byte tmpIs_show = in.readByte();
                is_show = tmpIs_show == 0 ? null : tmpIs_show == 1;
                vip_name = in.readString();
                create_at = in.readString();
                is_show_1 = in.readString();
                sort = in.readString();
                sort_1 = in.readString();
                top_label = in.readString();
                type_name = in.readString();
                update_at = in.readString();
                free_day = in.readString();
                layChecked = in.readString();
                bottom_label = in.readString();
                vip_time_sec = in.readString();
                layTableIndex = in.readString();
                product_id = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(price);
                dest.writeString(button);
                // The nested ternary keeps three states in one byte. The order is is_del, is_top,
                // is_show, and it must match the constructor.
                dest.writeByte((byte) (is_del == null ? 0 : is_del ? 1 : 2));
                dest.writeByte((byte) (is_top == null ? 0 : is_top ? 1 : 2));
                dest.writeByte((byte) (is_show == null ? 0 : is_show ? 1 : 2));
                dest.writeString(vip_name);
                dest.writeString(create_at);
                dest.writeString(is_show_1);
                dest.writeString(sort);
                dest.writeString(sort_1);
                dest.writeString(top_label);
                dest.writeString(type_name);
                dest.writeString(update_at);
                dest.writeString(free_day);
                dest.writeString(layChecked);
                dest.writeString(bottom_label);
                dest.writeString(vip_time_sec);
                dest.writeString(layTableIndex);
                dest.writeString(product_id);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }

    /**
     * The server sends the is_show, is_del and is_top flags as 1 or 0 (number or text); true and
     * false are read too.
     */
    static class Flag extends TypeAdapter<Boolean> {
        /**
         * Writes JSON true, false or null, not 1 or 0, so serializing back does not reproduce the
         * server's form.
         */
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            // Peeks first so that null, boolean and other tokens can each be handled without
            // consuming the wrong type.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BOOLEAN) {
                return in.nextBoolean();
            }
            // nextString also accepts a number token, so 1 and "1" both give true, while 0, "0",
            // "2" or any other text give false. An object or array token makes nextString throw.
            String value = in.nextString();
            return value.equals("1") || value.equalsIgnoreCase("true");
        }
    }
}
