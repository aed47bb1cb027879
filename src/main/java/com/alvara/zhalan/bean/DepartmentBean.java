/*
 * Holds a list of DataBean nodes, each with an id, title and a child list of the same type, so the
 * data forms a tree of any depth.
 */
package com.alvara.zhalan.bean;

import java.io.Serializable;
import java.util.List;

public class DepartmentBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * child is null or empty at a leaf, so recursive walks must check for null; a root whose child
     * holds A and B, both with null child, is two levels deep.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String title;
        private List<DataBean> child;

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

        public List<DataBean> getChild() {
            return child;
        }

        public void setChild(List<DataBean> child) {
            this.child = child;
        }
    }
}
