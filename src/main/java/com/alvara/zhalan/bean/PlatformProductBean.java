/*
 * Holds one page of product rows with the shared ListResponse.MetaBean block; each row has title,
 * desc, desc_other and a list of photo strings.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.io.Serializable;
import java.util.List;

public class PlatformProductBean {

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
     * Serializable, so a row can be passed whole, but only while the photos list is itself of a
     * serializable type such as ArrayList.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String desc;
        private String desc_other;
        /**
         * Null until set; an empty list and a null list are both possible states.
         */
        private List<String> photos;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc_other() {
            return desc_other;
        }

        public void setDesc_other(String desc_other) {
            this.desc_other = desc_other;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }
    }
}
