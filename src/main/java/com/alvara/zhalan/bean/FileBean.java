/*
 * Wraps a single DataBean holding a file id and url.
 */
package com.alvara.zhalan.bean;

public class FileBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String url;

        /**
         * The only constructor takes both values, so no no-arg constructor exists and new
         * DataBean() does not compile; code that builds one must supply the id and url.
         */
        public DataBean(int id, String url) {
            this.id = id;
            this.url = url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
