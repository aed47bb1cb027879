/*
 * Holds a list of DataBean entries, each with an id, title, status and score, together with a
 * ListResponse.MetaBean in meta. Values are set and read only through plain accessors with no
 * checks, so unset lists and strings stay null and unset ints stay 0.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.util.List;

public class CommentIndexBean {

    private List<DataBean> data;
    private ListResponse.MetaBean meta;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public ListResponse.MetaBean getMeta() {
        return meta;
    }

    public void setMeta(ListResponse.MetaBean meta) {
        this.meta = meta;
    }

    /**
     * One entry of the list; score is kept as a String, so numeric use needs parsing, which fails
     * on null or non-numeric text.
     */
    public static class DataBean {

        private int id;
        private String title;
        private int status;
        private String score;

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
