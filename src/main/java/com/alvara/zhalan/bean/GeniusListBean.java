/*
 * Carries one question-and-answer record as plain data: the ids and names of the asking and
 * answering users, the question and answer texts, and two time strings. Each field has a getter
 * and setter that store or return it unchanged, with no checks.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.Entity;

public class GeniusListBean extends Entity {

    private int id;
    /**
     * The asking and answering user ids are ints, so an unset id reads as 0 rather than null.
     */
    private int question_user_id;
    private String question_name;
    private int answer_user_id;
    private String answer_name;
    private String question;
    private String answer;
    /**
     * Both times are kept as raw strings; nothing here parses or validates them, so any conversion
     * is left to callers.
     */
    private String created_at;
    private String answer_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuestion_user_id() {
        return question_user_id;
    }

    public void setQuestion_user_id(int question_user_id) {
        this.question_user_id = question_user_id;
    }

    public String getQuestion_name() {
        return question_name;
    }

    public void setQuestion_name(String question_name) {
        this.question_name = question_name;
    }

    public int getAnswer_user_id() {
        return answer_user_id;
    }

    public void setAnswer_user_id(int answer_user_id) {
        this.answer_user_id = answer_user_id;
    }

    public String getAnswer_name() {
        return answer_name;
    }

    public void setAnswer_name(String answer_name) {
        this.answer_name = answer_name;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAnswer_at() {
        return answer_at;
    }

    public void setAnswer_at(String answer_at) {
        this.answer_at = answer_at;
    }
}
