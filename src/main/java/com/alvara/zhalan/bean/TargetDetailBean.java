/*
 * Holds one target record under data: id, unit_id, title, year, type, info, progress and desc
 * fields, a list of NodesBean title entries and a list of photo strings.
 */
package com.alvara.zhalan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the list beans here, the outer wrapper is Serializable too, so the whole response can be
 * written out, not just its data.
 */
public class TargetDetailBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every nested type reachable from here implements Serializable. Serialization still fails
     * with NotSerializableException if the nodes or photos list is of a non-serializable type.
     */
    public static class DataBean implements Serializable {
        private int id;
        private int unit_id;
        private String title;
        private int year;
        private String type;
        private String info;
        /**
         * progress is a String, so it is not checked for range or format here.
         */
        private String progress;
        private String desc;
        private List<NodesBean> nodes;
        private List<String> photos;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(int unit_id) {
            this.unit_id = unit_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<NodesBean> getNodes() {
            return nodes;
        }

        public void setNodes(List<NodesBean> nodes) {
            this.nodes = nodes;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        /**
         * Must stay Serializable: nodes holds these, and one non-serializable element makes
         * writing the DataBean throw.
         */
        public static class NodesBean implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
