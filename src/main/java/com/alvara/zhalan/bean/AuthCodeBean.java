/*
 * Gson shape for a reply carrying a single code string under data.code; data is null if absent.
 */
package com.alvara.zhalan.bean;

public class AuthCodeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
