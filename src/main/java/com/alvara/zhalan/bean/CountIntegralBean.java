/*
 * Wraps a list of title and value pairs, both Strings, with no meta block; value stays text, so
 * any arithmetic needs parsing first.
 */
package com.alvara.zhalan.bean;

import java.util.List;

public class CountIntegralBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One title and value pair; either may be null when unset.
     */
    public static class DataBean {

        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
