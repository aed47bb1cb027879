/*
 * Holds one page of questionnaire rows with the shared ListResponse.MetaBean block; each row has a
 * title, an int status, a url and an expiry time string.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.util.List;

public class QuestionnaireBean {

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

    /**
     * Not Serializable, so a row cannot be put into an Intent as a Serializable extra; its fields
     * must be passed one by one.
     */
    public static class DataBean {
        private String title;
        private int status;
        private String url;
        /**
         * time_expire stays a String, so comparing it to the current time means parsing it first.
         */
        private String time_expire;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTime_expire() {
            return time_expire;
        }

        public void setTime_expire(String time_expire) {
            this.time_expire = time_expire;
        }
    }
}
