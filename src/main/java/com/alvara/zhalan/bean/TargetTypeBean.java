/*
 * Wraps a data list of id and title pairs; each row is built with both values.
 */
package com.alvara.zhalan.bean;

import java.util.List;

public class TargetTypeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String title;

        /**
         * This is the only constructor, so Java adds no no-argument one; code creating a DataBean
         * must supply both id and title.
         */
        public DataBean(int id, String title) {
            this.id = id;
            this.title = title;
        }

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
    }
}
