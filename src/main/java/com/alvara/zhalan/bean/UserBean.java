/*
 * Holds one user record under data: identity and unit fields, dictionary-linked id and text pairs,
 * and several int flags. MineFragment stores this DataBean in ContentsBean.userData and reads its
 * username, unit, icon and id.
 */
package com.alvara.zhalan.bean;

public class UserBean {

    /**
     * A single object, not a list, and null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Serializable, so it cannot be put into an Intent whole. MineFragment keeps it in
     * ContentsBean.userData, and toMine sends only the id, as a String.
     */
    public static class DataBean {
        /**
         * MineFragment turns this int into a String for the userId extra, so 42 is sent as "42".
         */
        private int id;
        private String username;
        /**
         * MineFragment passes icon to Glide's load; if loading fails there, the icon_user drawable
         * is shown.
         */
        private String icon;
        private String peo_card;
        /**
         * sex is an int stored as given, with no check against any set of allowed values.
         */
        private int sex;
        private String birthday;
        /**
         * is_party is an int, not a boolean, as is is_masses_leader; callers compare both to
         * numbers themselves.
         */
        private int is_party;
        private int category;
        /**
         * roles is a single String, not a list; any splitting into separate roles happens outside
         * this class.
         */
        private String roles;
        /**
         * unit_id and unit are set independently, and nothing here keeps the two in step.
         */
        private int unit_id;
        private String unit;
        private String unit_alias;
        /**
         * Each dic_ pair holds an int id beside its String text. Both are set separately, so they
         * can disagree if only one is updated.
         */
        private int dic_edu_id;
        private String dic_edu_str;
        private int dic_group_id;
        private String dic_group_str;
        private int masses_user_id;
        private int is_masses_leader;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPeo_card() {
            return peo_card;
        }

        public void setPeo_card(String peo_card) {
            this.peo_card = peo_card;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getIs_party() {
            return is_party;
        }

        public void setIs_party(int is_party) {
            this.is_party = is_party;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getRoles() {
            return roles;
        }

        public void setRoles(String roles) {
            this.roles = roles;
        }

        public int getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(int unit_id) {
            this.unit_id = unit_id;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getUnit_alias() {
            return unit_alias;
        }

        public void setUnit_alias(String unit_alias) {
            this.unit_alias = unit_alias;
        }

        public int getDic_edu_id() {
            return dic_edu_id;
        }

        public void setDic_edu_id(int dic_edu_id) {
            this.dic_edu_id = dic_edu_id;
        }

        public String getDic_edu_str() {
            return dic_edu_str;
        }

        public void setDic_edu_str(String dic_edu_str) {
            this.dic_edu_str = dic_edu_str;
        }

        public int getDic_group_id() {
            return dic_group_id;
        }

        public void setDic_group_id(int dic_group_id) {
            this.dic_group_id = dic_group_id;
        }

        public String getDic_group_str() {
            return dic_group_str;
        }

        public void setDic_group_str(String dic_group_str) {
            this.dic_group_str = dic_group_str;
        }

        public int getMasses_user_id() {
            return masses_user_id;
        }

        public void setMasses_user_id(int masses_user_id) {
            this.masses_user_id = masses_user_id;
        }

        public int getIs_masses_leader() {
            return is_masses_leader;
        }

        public void setIs_masses_leader(int is_masses_leader) {
            this.is_masses_leader = is_masses_leader;
        }
    }
}
