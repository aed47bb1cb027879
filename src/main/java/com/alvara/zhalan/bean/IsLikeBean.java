/*
 * Wraps one DataBean carrying only an int is_like, the same name and type as the is_like field of
 * the top-level DataBean.
 */
package com.alvara.zhalan.bean;

public class IsLikeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int is_like;

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }
    }
}
