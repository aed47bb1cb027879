/*
 * Gson shape for one activity's detail under "data": title, time, sign-up counts, cost, sponsoring
 * unit, a join flag and the list of joined users. Numbers missing from the JSON stay 0 while
 * strings and lists stay null, so readers must allow for null text and a null users_join.
 */
package com.alvara.zhalan.bean;

import java.util.List;

public class ActivityDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * url is held as text only; nothing here opens or checks it.
         */
        private String url;
        private String title;
        /**
         * A long like time_activity in ActivityIndexBean, which ActivityIndexAdapter multiplies by
         * 1000 as seconds.
         */
        private long time_activity;
        /**
         * peo_number and sy_number sit beside this count; this class only carries them and works
         * out nothing from them.
         */
        private int count_join;
        private int number_comments;
        /**
         * category is a plain int; no codes are defined here.
         */
        private int category;
        /**
         * money and fix_number are kept as strings, so any number in them must be parsed by the
         * reader.
         */
        private String money;
        private String fix_number;
        private String unit;
        private int peo_number;
        private int sy_number;
        /**
         * An int flag, like is_join in ActivityJoinBean; this class gives no meaning to its
         * values.
         */
        private int is_join;
        /**
         * Null when the key is absent; each entry carries only a user name.
         */
        private List<UsersJoinBean> users_join;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getTime_activity() {
            return time_activity;
        }

        public void setTime_activity(long time_activity) {
            this.time_activity = time_activity;
        }

        public int getCount_join() {
            return count_join;
        }

        public void setCount_join(int count_join) {
            this.count_join = count_join;
        }

        public int getNumber_comments() {
            return number_comments;
        }

        public void setNumber_comments(int number_comments) {
            this.number_comments = number_comments;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getFix_number() {
            return fix_number;
        }

        public void setFix_number(String fix_number) {
            this.fix_number = fix_number;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public int getPeo_number() {
            return peo_number;
        }

        public void setPeo_number(int peo_number) {
            this.peo_number = peo_number;
        }

        public int getSy_number() {
            return sy_number;
        }

        public void setSy_number(int sy_number) {
            this.sy_number = sy_number;
        }

        public int getIs_join() {
            return is_join;
        }

        public void setIs_join(int is_join) {
            this.is_join = is_join;
        }

        public List<UsersJoinBean> getUsers_join() {
            return users_join;
        }

        public void setUsers_join(List<UsersJoinBean> users_join) {
            this.users_join = users_join;
        }

        public static class UsersJoinBean {

            private String username;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }
    }
}
