/*
 * Holds a list of DataBean rows, each with an id, a numeric type plus its type_str text, an int
 * status and a created_at String. Unlike CommentIndexBean, the wrapper has no meta block.
 */
package com.alvara.zhalan.bean;

import java.util.List;

public class FormIndexBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        /**
         * type and type_str are stored separately, so changing one does not update the other; an
         * unset type reads as 0.
         */
        private int type;
        private String type_str;
        private int status;
        /**
         * created_at is kept as text, so comparing or sorting by time needs parsing first.
         */
        private String created_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getType_str() {
            return type_str;
        }

        public void setType_str(String type_str) {
            this.type_str = type_str;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
