/*
 * Holds one page of DataBean entries, each a users_name, time and content string, alongside the
 * shared ListResponse.MetaBean block.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.util.List;

public class PlatformDetailBean {

    private ListResponse.MetaBean meta;
    private List<DataBean> data;

    public ListResponse.MetaBean getMeta() {
        return meta;
    }

    public void setMeta(ListResponse.MetaBean meta) {
        this.meta = meta;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Not Serializable, unlike the rows in PlatformIndexBean, so these rows cannot be passed whole
     * as a Serializable extra.
     */
    public static class DataBean {
        private String users_name;
        /**
         * time is a String stored as given, so any formatting or ordering by time falls to the
         * caller.
         */
        private String time;
        private String content;

        public String getUsers_name() {
            return users_name;
        }

        public void setUsers_name(String users_name) {
            this.users_name = users_name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
