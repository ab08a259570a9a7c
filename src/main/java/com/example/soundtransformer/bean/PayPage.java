/*
 * Payment page data that Android can pass between components as a Parcel: a URL, a referer, two
 * int settings and a list of PriceListBean price options. Both classes write their fields in
 * writeToParcel and read them back in the Parcel constructor in exactly the same order, and each
 * exposes a CREATOR that the platform calls to rebuild instances. PayPage nests its price list
 * with the typed-list calls, which delegate each element to PriceListBean's own CREATOR and
 * writeToParcel.
 */
package com.example.soundtransformer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayPage implements Parcelable {

    public String url;
    public String referer;
    public int pay_type;
    public int tpl_num;
    public List<PriceListBean> price_list;


    public static class PriceListBean implements Parcelable {

        public String id;
        public String price;
        public String button;
        public boolean is_del;
        public boolean is_top;
        public String vip_name;
        public String create_at;
        public String top_label;
        public String type_name;
        public String update_at;
        /**
         * Gson maps the JSON key LAY_CHECKED onto this lowercase field instead of using the field
         * name.
         */
        @SerializedName("LAY_CHECKED")
        public String lay_checked;
        public String bottom_label;
        public String vip_time_sec;
        /**
         * Gson maps the JSON key LAY_TABLE_INDEX onto this field the same way.
         */
        @SerializedName("LAY_TABLE_INDEX")
        public String lay_table_index;

        /**
         * Reads must follow writeToParcel's order field for field: swapping two readString calls
         * here would silently put one string into the other's field, and misplacing a readByte
         * would misalign every later read.
         */
        protected PriceListBean(Parcel in) {
            id = in.readString();
            price = in.readString();
            button = in.readString();
            // Parcel has no boolean read here, so each flag travels as one byte: any nonzero byte
            // reads back as true, and writeToParcel sends 1 for true and 0 for false.
            is_del = in.readByte() != 0;
            is_top = in.readByte() != 0;
            vip_name = in.readString();
            create_at = in.readString();
            top_label = in.readString();
            type_name = in.readString();
            update_at = in.readString();
            lay_checked = in.readString();
            bottom_label = in.readString();
            vip_time_sec = in.readString();
            lay_table_index = in.readString();
        }

        /**
         * The platform finds this static field by name to rebuild a PriceListBean from a Parcel or
         * to allocate typed arrays of it.
         */
        public static final Creator<PriceListBean> CREATOR = new Creator<PriceListBean>() {
            @Override
            public PriceListBean createFromParcel(Parcel in) {
                return new PriceListBean(in);
            }

            @Override
            public PriceListBean[] newArray(int size) {
                return new PriceListBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(price);
            dest.writeString(button);
            // The two booleans are written as bytes in the same position the constructor reads
            // them with readByte.
            dest.writeByte((byte) (is_del ? 1 : 0));
            dest.writeByte((byte) (is_top ? 1 : 0));
            dest.writeString(vip_name);
            dest.writeString(create_at);
            dest.writeString(top_label);
            dest.writeString(type_name);
            dest.writeString(update_at);
            dest.writeString(lay_checked);
            dest.writeString(bottom_label);
            dest.writeString(vip_time_sec);
            dest.writeString(lay_table_index);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors or other special objects are written.
            return 0;
        }
    }

    /**
     * Mirrors PayPage.writeToParcel: two strings, two ints, then the typed list, in that order.
     */
    protected PayPage(Parcel in) {
        url = in.readString();
        referer = in.readString();
        pay_type = in.readInt();
        tpl_num = in.readInt();
        // Builds a fresh ArrayList by calling PriceListBean.CREATOR for each element that
        // writeTypedList wrote.
        price_list = in.createTypedArrayList(PriceListBean.CREATOR);
    }

    /**
     * Used by the platform to turn a Parcel back into a PayPage, for example when one is read out
     * of an Intent extra.
     */
    public static final Creator<PayPage> CREATOR = new Creator<PayPage>() {
        @Override
        public PayPage createFromParcel(Parcel in) {
            return new PayPage(in);
        }

        @Override
        public PayPage[] newArray(int size) {
            return new PayPage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(referer);
        dest.writeInt(pay_type);
        dest.writeInt(tpl_num);
        // Writes the element count followed by each element's own writeToParcel output, so
        // PriceListBean must keep its read and write order aligned for this to round-trip.
        dest.writeTypedList(price_list);
    }
}
