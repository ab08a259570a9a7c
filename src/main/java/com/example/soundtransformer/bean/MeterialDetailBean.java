/*
 * Material detail response: one material_info header plus a list of ListBean items, each carrying
 * a local play flag.
 */
package com.example.soundtransformer.bean;

import java.util.List;

public class MeterialDetailBean {
    public MaterialInfoBean material_info;

    public List<ListBean> list;

    public static class MaterialInfoBean {
        /**
         * Boxed Integer fields stay null when no value is assigned, so unboxing them needs a null
         * check.
         */
        public Integer id;
        public String title;
        public Integer count;
        public Integer is_collect;
        public Integer is_praise;
        public String nickname;
        public String image;

        public String trial_url;
    }
    public static class ListBean {
        public String id;
        public String title;
        public String url;
        public String material_id;
        public String time;
        public String status;

        /**
         * Not part of the item's data fields; starts false and is only a per-item play state.
         */
        public boolean isPlay = false;
    }
}
