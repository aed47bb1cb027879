/*
 * Gson shape for a check-in reply whose data holds only a title string; data stays null when
 * absent.
 */
package com.alvara.zhalan.bean;

public class CheckInBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
