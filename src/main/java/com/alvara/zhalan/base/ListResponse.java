/*
 * Generic Gson shape for one page of a list: the items under "data" and the paging numbers nested
 * under meta.pagination.
 */
package com.alvara.zhalan.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of a list: {"data":[...], "meta":{"pagination":{...}}}.
 */
public class ListResponse<T> {
    /**
     * Null when the JSON has no "data" key.
     */
    private List<T> data;
    /**
     * Maps the JSON key "meta" onto the field named metaBean.
     */
    @SerializedName("meta")
    private MetaBean metaBean;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public MetaBean getMetaBean() {
        return metaBean;
    }

    public void setMetaBean(MetaBean metaBean) {
        this.metaBean = metaBean;
    }

    /**
     * The bean classes reuse this type for their own meta field.
     */
    public static class MetaBean {
        private PaginationBean pagination;

        public PaginationBean getPagination() {
            return pagination;
        }

        public void setPagination(PaginationBean pagination) {
            this.pagination = pagination;
        }

        /**
         * Any number missing from the JSON stays 0; a response with no pagination object leaves
         * pagination itself null.
         */
        public static class PaginationBean {
            private int total;
            private int current_page;
            private int total_pages;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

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
