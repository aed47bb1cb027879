/*
 * Wraps a data list of rows, each holding a title, url, pic_slide image string and
 * article_category_id, with no meta block.
 */
package com.alvara.zhalan.bean;

import java.util.List;

public class ToutiaoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Not Serializable, unlike NewsListBean.DataBean, which also carries title, url and
     * article_category_id.
     */
    public static class DataBean {
        private String title;
        private String url;
        /**
         * Named pic_slide, not pic as in NewsListBean.DataBean; the getters follow the field name,
         * as in getPic_slide.
         */
        private String pic_slide;
        private int article_category_id;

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

        public String getPic_slide() {
            return pic_slide;
        }

        public void setPic_slide(String pic_slide) {
            this.pic_slide = pic_slide;
        }

        public int getArticle_category_id() {
            return article_category_id;
        }

        public void setArticle_category_id(int article_category_id) {
            this.article_category_id = article_category_id;
        }
    }
}
