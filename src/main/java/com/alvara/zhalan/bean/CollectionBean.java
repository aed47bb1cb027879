/*
 * Gson shape for a reply with a top-level message and an int is_collection flag under data.
 */
package com.alvara.zhalan.bean;

public class CollectionBean {

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An int flag; its values aren't interpreted here, and it stays 0 when missing.
         */
        private int is_collection;

        public int getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(int is_collection) {
            this.is_collection = is_collection;
        }
    }
}
