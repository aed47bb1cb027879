/*
 * Wraps a data list of title and score pairs with plain accessors.
 */
package com.alvara.zhalan.bean;

import java.util.List;

public class PartyCommentBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        /**
         * score is a String, so a caller doing arithmetic must parse it and handle a null or
         * non-numeric value.
         */
        private String score;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
