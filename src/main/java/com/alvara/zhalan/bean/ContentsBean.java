package com.alvara.zhalan.bean;

/**
 * Shared static session state; token is empty until set elsewhere, and every request in this file
 * passes it as is.
 */
public class ContentsBean {
    public static String token = "";
    public static UserBean.DataBean userData;

    public static String getTableHtml(int id) {
        return "http://www.party-portal.example/api/table/" + id + "/html";
    }
}
