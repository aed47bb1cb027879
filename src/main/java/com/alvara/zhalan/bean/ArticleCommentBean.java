/*
 * Gson shape for a page of article comments, each with content, author name and creation time,
 * along with the shared paging meta.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.util.List;

public class ArticleCommentBean {

    /**
     * Null when the JSON has no "data" key, so callers must check before iterating.
     */
    private List<DataBean> data;
    /**
     * Its pagination is null when the response has no pagination object.
     */
    private ListResponse.MetaBean meta;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public ListResponse.MetaBean getMeta() {
        return meta;
    }

    public void setMeta(ListResponse.MetaBean meta) {
        this.meta = meta;
    }

    public static class DataBean {

        private String content;
        private String users_name;
        /**
         * Kept as a string, so no date parsing happens on read.
         */
        private String time_create;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUsers_name() {
            return users_name;
        }

        public void setUsers_name(String users_name) {
            this.users_name = users_name;
        }

        public String getTime_create() {
            return time_create;
        }

        public void setTime_create(String time_create) {
            this.time_create = time_create;
        }
    }
}
