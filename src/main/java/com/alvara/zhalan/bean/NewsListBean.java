/*
 * Models one page of news items: a ListResponse.MetaBean block plus a list of DataBean rows. Each
 * row carries ids, text, image and link strings, a comment count and a collection flag.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.io.Serializable;
import java.util.List;

public class NewsListBean {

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
     * Only the rows implement Serializable, so a single item can travel as an Intent extra but the
     * outer list object cannot. Every field is an int or a String, which keeps that serialization
     * working.
     */
    public static class DataBean implements Serializable {
        private int id;
        /**
         * Field names stay in snake_case and the getters copy them, as in getArticle_category_id;
         * rename a field and its accessors together.
         */
        private int article_category_id;
        private String title;
        private String url;
        private String pic;
        /**
         * Kept as the raw String it was set to; no date parsing happens here.
         */
        private String time_create;
        private String source;
        private int number_comments;
        /**
         * An int, not a boolean, and stored as given, so callers compare it to numbers themselves.
         */
        private int is_collection;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getArticle_category_id() {
            return article_category_id;
        }

        public void setArticle_category_id(int article_category_id) {
            this.article_category_id = article_category_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTime_create() {
            return time_create;
        }

        public void setTime_create(String time_create) {
            this.time_create = time_create;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getNumber_comments() {
            return number_comments;
        }

        public void setNumber_comments(int number_comments) {
            this.number_comments = number_comments;
        }

        public int getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(int is_collection) {
            this.is_collection = is_collection;
        }
    }
}
