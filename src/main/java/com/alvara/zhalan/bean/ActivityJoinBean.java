/*
 * Gson shape for a reply whose data holds one int is_join flag, the same field name
 * ActivityDetailBean carries.
 */
package com.alvara.zhalan.bean;

public class ActivityJoinBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int is_join;

        public int getIs_join() {
            return is_join;
        }

        public void setIs_join(int is_join) {
            this.is_join = is_join;
        }
    }
}
