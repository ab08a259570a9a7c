/*
 * Response for one material. material_info holds its title, image, count, trial url, nickname, and
 * praise and collect states. list holds entries, each with title, url, time, status and
 * material_id. Counts and states in material_info are ints, while every list field, id included,
 * is a string.
 */
package ps.center.control.model.http;

import java.util.List;

public class VoicePacketDetails {

    public int code;
    public DataBean data;
    public String message;

    public static class DataBean {

        public MaterialInfoBean material_info;
        public List<ListBean> list;

        public static class MaterialInfoBean {
            /**
             * id : 15
             * title : 大原天下人文故事
             * count : 80
             * is_praise : 0
             * is_collect : 0
             */

            public int id;
            public String title;
            public String image;
            public int count;
            public String trial_url;
            public String nickname;
            public int is_praise;
            public int is_collect;
        }

        public static class ListBean {
            /**
             * id : 1
             * title : 第1章
             * time : 2:01:01
             * status : 1
             * material_id : 2
             */

            public String id;
            public String title;
            public String url;
            public String time;
            public String status;
            public String material_id;
        }
    }
}
