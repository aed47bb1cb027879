/*
 * Holds one list response: a data list of DataBean items from this package and the shared
 * ListResponse.MetaBean block, with plain accessors and no logic.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.util.List;

public class MomentsIndexBean {

    private List<DataBean> data;
    private ListResponse.MetaBean meta;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public ListResponse.MetaBean getMeta() {
        return meta;
    }

    public void setMeta(ListResponse.MetaBean meta) {
        this.meta = meta;
    }
}
