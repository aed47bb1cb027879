/*
 * Holds a ListResponse.MetaBean and a list of DataBean records, each with a title, place, time,
 * comment, score, host and writer names, admin and head-count values, result, proposal, content,
 * summary, a list of named files and a list of photo Strings. The nested DataBean and FilesBean
 * implement Serializable while the outer wrapper does not, so single records can be serialized on
 * their own. All values are stored as given, with no checks.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.io.Serializable;
import java.util.List;

public class JcdjPartyBean {

    /**
     * meta holds a ListResponse.MetaBean whose content is defined in ListResponse; it stays null
     * until setMeta is called.
     */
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

    public static class DataBean implements Serializable {
        private String title;
        private String place;
        /**
         * time is text; no date parsing happens here.
         */
        private String time;
        private String comment;
        /**
         * score is a String, as in CommentIndexBean, so numeric use needs parsing and fails on
         * null or non-numeric text.
         */
        private String score;
        private String name_host;
        private String name_writer;
        private String peo_admin;
        /**
         * peo_number_limit and peo_number_fact are both Strings, so compare them as counts only
         * after parsing: "30" and "28" give 30 and 28, but compared as Strings "9" sorts after
         * "10".
         */
        private String peo_number_limit;
        private String peo_number_fact;
        private String result;
        private String proposal;
        private String content;
        private String summary;
        /**
         * files holds FilesBean name and url pairs while photos holds bare Strings; the two lists
         * are independent and either may be null.
         */
        private List<FilesBean> files;
        private List<String> photos;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getName_host() {
            return name_host;
        }

        public void setName_host(String name_host) {
            this.name_host = name_host;
        }

        public String getName_writer() {
            return name_writer;
        }

        public void setName_writer(String name_writer) {
            this.name_writer = name_writer;
        }

        public String getPeo_admin() {
            return peo_admin;
        }

        public void setPeo_admin(String peo_admin) {
            this.peo_admin = peo_admin;
        }

        public String getPeo_number_limit() {
            return peo_number_limit;
        }

        public void setPeo_number_limit(String peo_number_limit) {
            this.peo_number_limit = peo_number_limit;
        }

        public String getPeo_number_fact() {
            return peo_number_fact;
        }

        public void setPeo_number_fact(String peo_number_fact) {
            this.peo_number_fact = peo_number_fact;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getProposal() {
            return proposal;
        }

        public void setProposal(String proposal) {
            this.proposal = proposal;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public List<FilesBean> getFiles() {
            return files;
        }

        public void setFiles(List<FilesBean> files) {
            this.files = files;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        /**
         * A named file, holding a display name and a url String; outside code refers to it as
         * JcdjPartyBean.DataBean.FilesBean.
         */
        public static class FilesBean implements Serializable {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
