/*
 * Wraps one data object rather than a list; its only field is price, held as a String, and getData
 * returns null until set.
 */
package com.alvara.zhalan.bean;

public class PartyFeeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String price;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
