/*
 * Holds one page of target rows with the shared ListResponse.MetaBean block; each row has an int
 * id plus title, unit and progress as Strings.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.util.List;

public class TargetIndexBean {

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
     * Not Serializable, unlike TargetDetailBean.DataBean, so a row cannot be sent whole as a
     * Serializable extra; fields such as id are passed one by one.
     */
    public static class DataBean {
        private int id;
        private String title;
        /**
         * unit is a String here, whereas TargetDetailBean keeps an int unit_id.
         */
        private String unit;
        private String progress;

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

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }
    }
}
