package com.alvara.zhalan.bean;

import java.util.List;

public class ActivityIndexBean {

    private List<DataBean> data;
    private MetaBean meta;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public static class DataBean {

        private int id;
        private String title;
        private long time_activity;
        private long time_join_end;
        private int peo_number;
        private int count_join;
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

    public static class MetaBean {

        private PaginationBean pagination;

        public PaginationBean getPagination() {
            return pagination;
        }

        public void setPagination(PaginationBean pagination) {
            this.pagination = pagination;
        }

        public static class PaginationBean {

            private int current_page;
            private int total_pages;

            public int getCurrent_page() {
                return current_page;
            }

            public void setCurrent_page(int current_page) {
                this.current_page = current_page;
            }

            public int getTotal_pages() {
                return total_pages;
            }

            public void setTotal_pages(int total_pages) {
                this.total_pages = total_pages;
            }
        }
    }
}
