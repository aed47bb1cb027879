/*
 * Wraps a data list of release rows, each with build, version, content and url strings.
 */
package com.alvara.zhalan.bean;

import java.util.List;

public class VersionBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * build and version are Strings, so comparing them as text misorders numbers: "10" sorts
         * before "9". Parse them before comparing.
         */
        private String build;
        private String version;
        private String content;
        /**
         * url is stored as given, with no check on its form.
         */
        private String url;

        public String getBuild() {
            return build;
        }

        public void setBuild(String build) {
            this.build = build;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
