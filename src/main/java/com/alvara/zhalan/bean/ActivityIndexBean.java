/*
 * Gson shape for a page of activities plus the shared paging meta; ActivityIndexAdapter displays
 * its rows and appends to them.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.util.List;

public class ActivityIndexBean {

    /**
     * ActivityIndexAdapter keeps this list and adds or clears rows in place.
     */
    private List<DataBean> data;
    private ListResponse.MetaBean meta;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public ListResponse.MetaBean getMeta() {
        return meta;
    }

    public void setMeta(ListResponse.MetaBean meta) {
        this.meta = meta;
    }

    public static class DataBean {

        /**
         * Row id; the adapter binds by position and never reads it.
         */
        private int id;
        private String title;
        /**
         * Seconds since the epoch; the adapter multiplies by 1000 for Date and adds 86400 to count
         * the whole day.
         */
        private long time_activity;
        /**
         * Sign-up deadline, also in seconds; getState checks it before time_activity.
         */
        private long time_join_end;
        /**
         * Capacity; the adapter shows it as count_join/peo_number.
         */
        private int peo_number;
        private int count_join;
        /**
         * Shown only by adapters built with showUnit true.
         */
        private String unit;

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

        public long getTime_activity() {
            return time_activity;
        }

        public void setTime_activity(long time_activity) {
            this.time_activity = time_activity;
        }

        public long getTime_join_end() {
            return time_join_end;
        }

        public void setTime_join_end(long time_join_end) {
            this.time_join_end = time_join_end;
        }

        public int getPeo_number() {
            return peo_number;
        }

        public void setPeo_number(int peo_number) {
            this.peo_number = peo_number;
        }

        public int getCount_join() {
            return count_join;
        }

        public void setCount_join(int count_join) {
            this.count_join = count_join;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
