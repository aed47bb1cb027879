/*
 * Wraps a data list of unit rows, each holding an id, title, icon string and pid, all set through
 * a four-argument constructor.
 */
package com.alvara.zhalan.bean;

import java.io.Serializable;
import java.util.List;

public class UnitIndexBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable with only int and String fields, so a row can be passed whole as an extra.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String title;
        private String icon;
        private int pid;

        /**
         * This is the only constructor, so Java adds no no-argument one; every DataBean needs all
         * four values.
         */
        public DataBean(int id, String title, String icon, int pid) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.pid = pid;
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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
