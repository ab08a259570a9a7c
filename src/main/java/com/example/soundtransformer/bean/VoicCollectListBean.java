/*
 * Collection list response: a count string plus two lists, one of material items and one of voice
 * items.
 */
package com.example.soundtransformer.bean;

import java.util.List;

public class VoicCollectListBean {
    /**
     * Count is kept as a String, so callers must parse it before doing arithmetic.
     */
    public String count;
    public List<MaterialListItemBean> material_list;
    public List<VoiceListBean> voice_list;

    /**
     * Declared as a non-static inner class, so each instance belongs to an enclosing
     * VoicCollectListBean and cannot be created with new without one.
     */
    public class VoiceListBean {
        public int id;
        public String title;
        public String url;
        public int time;
        /**
         * Play flag for this item only, starting false and changed by whoever toggles playback.
         */
        public boolean isPlay = false;

    }

    /**
     * Also a non-static inner class, with the same need for an enclosing instance.
     */
    public class MaterialListItemBean {
        public int id;
        public String title;
        public String image;
        public int count;
        public int num;
    }
}
