/*
 * Holds one page of question rows with the shared ListResponse.MetaBean block. Each row carries an
 * id, title, content, answer count, an int status and a creation time string.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.io.Serializable;
import java.util.List;

public class QuestionIndexBean {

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
     * Serializable, and every field is an int or a String, so a whole row can be written out or
     * sent as an extra without extra work.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String title;
        private String content;
        private int count_answer;
        /**
         * status is an int stored as given, with no check against any set of values.
         */
        private int status;
        /**
         * Named create_time here, while NewsListBean uses time_create; keep each spelling as it
         * stands.
         */
        private String create_time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCount_answer() {
            return count_answer;
        }

        public void setCount_answer(int count_answer) {
            this.count_answer = count_answer;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
