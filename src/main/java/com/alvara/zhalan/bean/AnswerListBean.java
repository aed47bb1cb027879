/*
 * Gson shape for a page of answers, each with an id, author name, creation time text, an int
 * status and content, plus the shared paging meta.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.util.List;

public class AnswerListBean {

    private List<DataBean> data;
    /**
     * Same MetaBean as ListResponse, read as meta.pagination.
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

        /**
         * Row id, left 0 if absent.
         */
        private int id;
        private String users_name;
        /**
         * A string, unlike the second-count longs in the activity beans, so it is kept as the
         * server formats it.
         */
        private String create_time;
        /**
         * Plain int; no status codes are defined in this class.
         */
        private int status;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUsers_name() {
            return users_name;
        }

        public void setUsers_name(String users_name) {
            this.users_name = users_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
