/*
 * Gson holder whose one field is the list under the "data" key.
 */
package com.alvara.zhalan.bean;

import java.util.List;

public class AtListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }
}
