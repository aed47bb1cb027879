/*
 * Gson shape for a page of accounts, each row an id and user name, with the shared paging meta.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.io.Serializable;
import java.util.List;

public class AccountIndexBean {

    /**
     * AccountAdapter holds this list and changes it in place.
     */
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

    /**
     * Serializable, so a single row can go into an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String username;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
