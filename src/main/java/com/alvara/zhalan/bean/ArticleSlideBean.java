package com.alvara.zhalan.bean;

import java.util.List;

public class ArticleSlideBean {

    /**
     * No meta, so slides come as one unpaged list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** A slide is an article, with the same fields as a row of the news list. */
    public static class DataBean extends NewsListBean.DataBean {
    }
}
