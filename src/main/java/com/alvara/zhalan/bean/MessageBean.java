/*
 * Holds a ListResponse.MetaBean and a list of DataBean messages, each with an id, an int type, an
 * int is_reply flag, a title and an ext String. The per-message fields match JpushBean's DataBeanX
 * by name and type.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.util.List;

public class MessageBean {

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

    public static class DataBean {
        private int id;
        private int type;
        /**
         * is_reply is an int, not a boolean; an unset value reads as 0, the same as an explicit 0.
         */
        private int is_reply;
        private String title;
        /**
         * ext is an opaque String; nothing here parses or checks it.
         */
        private String ext;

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

        public int getIs_reply() {
            return is_reply;
        }

        public void setIs_reply(int is_reply) {
            this.is_reply = is_reply;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }
    }
}
