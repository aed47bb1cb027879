/*
 * Keeps the token and user data in static fields shared app-wide, and builds a table's HTML
 * address from an id.
 */
package com.alvara.zhalan.bean;

import com.alvara.library.utils.AppClient;

public class ContentsBean {
    public static String token = "";
    public static UserBean.DataBean userData;

    public static String getTableHtml(int id) {
        return AppClient.BASE_URL + "api/table/" + id + "/html";
    }
}
