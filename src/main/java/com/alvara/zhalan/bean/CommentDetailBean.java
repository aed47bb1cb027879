/*
 * Gson shape for a list of questions under data.question, each with a title, a q_score from the
 * server and a local score field.
 */
package com.alvara.zhalan.bean;

import java.util.List;

public class CommentDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<QuestionBean> question;

        public List<QuestionBean> getQuestion() {
            return question;
        }

        public void setQuestion(List<QuestionBean> question) {
            this.question = question;
        }

        public static class QuestionBean {

            private String q_title;
            /**
             * From the server; a missing key leaves 0.
             */
            private int q_score;
            /**
             * Gson builds QuestionBean with its implicit no-arg constructor, so this starting
             * value stays unless the JSON has a score key.
             */
            private int score = 10000; // client side: 10000 = not scored yet

            public String getQ_title() {
                return q_title;
            }

            public void setQ_title(String q_title) {
                this.q_title = q_title;
            }

            public int getQ_score() {
                return q_score;
            }

            public void setQ_score(int q_score) {
                this.q_score = q_score;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }
    }
}
