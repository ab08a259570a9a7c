/*
 * Holds remote feature switches and settings, mostly strings that start from the defaults set here
 * until a setter or other assignment replaces them. Two substring checks decide whether a city is
 * enabled, each letting a "全部" entry match every city. getFirstCouponTime turns its string into a
 * long and falls back to a fixed number when parsing fails. The nested SwBean carries per-region
 * string flags, each starting at "2".
 */
package com.example.soundtransformer.bean;

public class VersionStat {
    private String is_free;
    private SwBean sw;
    private String new_user_video;
    private String pay_user_video;
    private String service_info;
    /**
     * These three experience values and the fields below start from literal defaults, so their
     * getters return them even if nothing ever sets the field.
     */
    private String VRFreeExperience = "30";
    private String SJJJFreeExperience = "30";
    private String JDFreeExperience = "30";
    private String service = "gps205";
    private String kpTime = "5000";
    /**
     * Kept as a string and only converted in getFirstCouponTime; it has no setter, so assigning it
     * takes something other than this class's methods.
     */
    private String firstCouponTime = "9999999999";
    private String puwdst = "5";
    /**
     * The city lists start empty and have no setters; cityCheck and cityBarCheck search them as
     * plain text.
     */
    private String b_city_content = "";
    private String a_city_bar = "";
    /**
     * Public, unlike its neighbours, so it can be read or written directly as well as through its
     * getter and setter.
     */
    public String xiansuo_login = "3";
    private String online_service;
    private String online_service_info;


    public String getOnline_service() {
        return online_service;
    }

    public void setOnline_service(String online_service) {
        this.online_service = online_service;
    }

    public String getXiansuo_login() {
        return xiansuo_login;
    }

    public void setXiansuo_login(String xiansuo_login) {
        this.xiansuo_login = xiansuo_login;
    }

    public String getNew_user_video() {
        return new_user_video;
    }

    public void setNew_user_video(String new_user_video) {
        this.new_user_video = new_user_video;
    }

    public String getPay_user_video() {
        return pay_user_video;
    }

    public void setPay_user_video(String pay_user_video) {
        this.pay_user_video = pay_user_video;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getService_info() {
        return service_info;
    }

    public void setService_info(String service_info) {
        this.service_info = service_info;
    }

    public String getOnline_service_info() {
        return online_service_info;
    }

    public void setOnline_service_info(String online_service_info) {
        this.online_service_info = online_service_info;
    }

    /**
     * Substring test on a_city_bar: true if the text contains "全部" anywhere, otherwise true if it
     * contains city. For a_city_bar "北京,上海" and city "上海" this returns true; because it matches
     * substrings, a partial name such as "上" also returns true.
     */
    public boolean cityBarCheck(String city) {
        // The "全部" check comes first, so a list holding that entry matches any city, including
        // ones that never appear in the text.
        if (a_city_bar.contains("全部")) {
            return true;
        }
        return a_city_bar.contains(city);
    }

    /**
     * Same rule as cityBarCheck, applied to b_city_content instead of a_city_bar.
     */
    public boolean cityCheck(String city) {
        if (b_city_content.contains("全部")) {
            return true;
        }
        return b_city_content.contains(city);
    }

    public SwBean getSw() {
        return sw;
    }

    public void setSw(SwBean sw) {
        this.sw = sw;
    }

    public String getVRFreeExperience() {
        return VRFreeExperience;
    }

    public void setVRFreeExperience(String VRFreeExperience) {
        this.VRFreeExperience = VRFreeExperience;
    }

    public String getSJJJFreeExperience() {
        return SJJJFreeExperience;
    }

    public void setSJJJFreeExperience(String SJJJFreeExperience) {
        this.SJJJFreeExperience = SJJJFreeExperience;
    }

    public String getJDFreeExperience() {
        return JDFreeExperience;
    }

    public void setJDFreeExperience(String JDFreeExperience) {
        this.JDFreeExperience = JDFreeExperience;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getKpTime() {
        return kpTime;
    }

    public void setKpTime(String kpTime) {
        this.kpTime = kpTime;
    }

    public String getPuwdst() {
        return puwdst;
    }

    public void setPuwdst(String puwdst) {
        this.puwdst = puwdst;
    }

    /**
     * Parses firstCouponTime with Long.parseLong; the default "9999999999" yields 9999999999.
     */
    public long getFirstCouponTime() {
        // Returned unchanged when parsing fails, so "abc", an empty string or null all give
        // 999999999999.
        long time = 999999999999l;
        try {
            time = Long.parseLong(firstCouponTime);
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * Per-region switch strings, each starting at "2" and each with a plain getter and setter; the
     * Javadoc above the fields lists those defaults.
     */
    public static class SwBean {
        /**
         * Beijing : 2
         * Shanghai : 2
         * Guangzhou : 2
         * Shenzhen : 2
         * Hangzhou : 2
         * Chongqing : 2
         * Chengdu : 2
         * Other : 2
         * Vippb : 2
         */
        private String Beijing = "2"; // 北京
        private String Shanghai = "2"; //上海
        private String Guangzhou = "2";
        private String Shenzhen = "2";
        private String Hangzhou = "2";
        private String Chongqing = "2";
        private String Chengdu = "2";// 成都
        private String Other = "2"; // 其他
        private String Vippb = "2";
        /**
         * Not in the Javadoc list above, but it starts at "2" like the other fields.
         */
        private String abroad_is_show = "2";


        public String getBeijing() {
            return Beijing;
        }

        public void setBeijing(String Beijing) {
            this.Beijing = Beijing;
        }

        public String getShanghai() {
            return Shanghai;
        }

        public void setShanghai(String Shanghai) {
            this.Shanghai = Shanghai;
        }

        public String getGuangzhou() {
            return Guangzhou;
        }

        public void setGuangzhou(String Guangzhou) {
            this.Guangzhou = Guangzhou;
        }

        public String getShenzhen() {
            return Shenzhen;
        }

        public void setShenzhen(String Shenzhen) {
            this.Shenzhen = Shenzhen;
        }

        public String getHangzhou() {
            return Hangzhou;
        }

        public void setHangzhou(String Hangzhou) {
            this.Hangzhou = Hangzhou;
        }

        public String getChongqing() {
            return Chongqing;
        }

        public void setChongqing(String Chongqing) {
            this.Chongqing = Chongqing;
        }

        public String getChengdu() {
            return Chengdu;
        }

        public void setChengdu(String Chengdu) {
            this.Chengdu = Chengdu;
        }

        public String getOther() {
            return Other;
        }

        public void setOther(String Other) {
            this.Other = Other;
        }

        public String getVippb() {
            return Vippb;
        }

        public void setVippb(String Vippb) {
            this.Vippb = Vippb;
        }

        public String getAbroad_is_show() {
            return abroad_is_show;
        }

        public void setAbroad_is_show(String abroad_is_show) {
            this.abroad_is_show = abroad_is_show;
        }
    }
}
