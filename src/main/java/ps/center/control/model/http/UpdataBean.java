/*
 * Holds an update notice: message lines, title, a url, and is_force and state values, all as text.
 * DataBean is a non-static inner class, so it needs an enclosing UpdataBean.
 */
package ps.center.control.model.http;

import java.util.List;

public class UpdataBean {

    /**
     * data : {"list":["这是更新消息描述----这是更新消息描述----后台返回后，最好能去掉代码注释"],"title":"应用更新","url":"http://www.baidu.com","is_force":"2","state":"0"}
     */

    public DataBean data;


    public class DataBean {
        /**
         * list : ["这是更新消息描述----这是更新消息描述----后台返回后，最好能去掉代码注释"]
         * title : 应用更新
         * url : http://www.baidu.com
         * is_force : 2
         * state : 0
         */

        public List<String> list;
        public String title;
        public String url;
        public String is_force;
        public String state;


    }
}
