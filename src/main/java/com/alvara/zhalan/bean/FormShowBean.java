/*
 * Wraps a single DataBean carrying one form's full detail: status and reply text, personal
 * details, addresses, contact numbers, company details, free content, several photo strings, a
 * unit and a set of time, destination, payment and result values. Every field is a String,
 * including status, so values arrive and leave as text with no conversion or validation, and unset
 * fields stay null. Only accessors are declared, each storing or returning the exact reference it
 * was given.
 */
package com.alvara.zhalan.bean;

public class FormShowBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * status is a String here, whereas FormIndexBean.DataBean.status is an int; matching a
         * list row to this detail means converting one side, and Integer.parseInt throws
         * NumberFormatException on a null, empty or non-numeric value.
         */
        private String status;
        /**
         * content_reply is independent of content below; setting one leaves the other unchanged.
         */
        private String content_reply;
        private String name;
        private String sex;
        /**
         * birthday is text, not a date type, so it keeps whatever format was stored and must be
         * parsed before any comparison.
         */
        private String birthday;
        private String group;
        private String party;
        private String study;
        private String discipline;
        private String school;
        private String census;
        /**
         * peo_card is held as a String, which keeps leading zeros or letters that a numeric type
         * would lose.
         */
        private String peo_card;
        private String address;
        /**
         * address_from and address_to are separate from address; any of the three can be null
         * while the others are set.
         */
        private String address_from;
        private String address_to;
        /**
         * telephone and phone are two distinct fields; nothing here copies one into the other when
         * only one is present.
         */
        private String telephone;
        private String phone;
        private String company;
        /**
         * company_code is a String, so codes with leading zeros or letters survive unchanged.
         */
        private String company_code;
        private String content;
        /**
         * Each photo_*_str field holds a single String rather than a list; the seven of them are
         * independent and any may be null.
         */
        private String photo_jsx_1_str;
        private String photo_jsx_2_str;
        private String photo_jsx_3_str;
        private String photo_hkb_str;
        private String photo_user_str;
        private String photo_finger_str;
        private String photo_other_str;
        private String unit;
        /**
         * The four time_ fields are Strings, so comparing, for example, time_passport_apply with
         * time_passport_get needs parsing first; nothing here enforces any order between them.
         */
        private String time_passport_apply;
        private String time_passport_get;
        private String time_country_out;
        private String time_country_in;
        private String country_to;
        /**
         * money_pay is text; summing or comparing amounts needs parsing, and a null or non-numeric
         * value makes Double.parseDouble or new BigDecimal throw.
         */
        private String money_pay;
        /**
         * result is separate from status and content_reply; nothing keeps the three consistent.
         */
        private String result;

        public String getStatus() {
            return status;
        }

        /**
         * Stores the given text as is, with no check that it belongs to any known set of status
         * values.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getContent_reply() {
            return content_reply;
        }

        public void setContent_reply(String content_reply) {
            this.content_reply = content_reply;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getParty() {
            return party;
        }

        public void setParty(String party) {
            this.party = party;
        }

        public String getStudy() {
            return study;
        }

        public void setStudy(String study) {
            this.study = study;
        }

        public String getDiscipline() {
            return discipline;
        }

        public void setDiscipline(String discipline) {
            this.discipline = discipline;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getCensus() {
            return census;
        }

        public void setCensus(String census) {
            this.census = census;
        }

        public String getPeo_card() {
            return peo_card;
        }

        public void setPeo_card(String peo_card) {
            this.peo_card = peo_card;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress_from() {
            return address_from;
        }

        public void setAddress_from(String address_from) {
            this.address_from = address_from;
        }

        public String getAddress_to() {
            return address_to;
        }

        public void setAddress_to(String address_to) {
            this.address_to = address_to;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getCompany_code() {
            return company_code;
        }

        public void setCompany_code(String company_code) {
            this.company_code = company_code;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPhoto_jsx_1_str() {
            return photo_jsx_1_str;
        }

        public void setPhoto_jsx_1_str(String photo_jsx_1_str) {
            this.photo_jsx_1_str = photo_jsx_1_str;
        }

        public String getPhoto_jsx_2_str() {
            return photo_jsx_2_str;
        }

        public void setPhoto_jsx_2_str(String photo_jsx_2_str) {
            this.photo_jsx_2_str = photo_jsx_2_str;
        }

        public String getPhoto_jsx_3_str() {
            return photo_jsx_3_str;
        }

        public void setPhoto_jsx_3_str(String photo_jsx_3_str) {
            this.photo_jsx_3_str = photo_jsx_3_str;
        }

        public String getPhoto_hkb_str() {
            return photo_hkb_str;
        }

        public void setPhoto_hkb_str(String photo_hkb_str) {
            this.photo_hkb_str = photo_hkb_str;
        }

        public String getPhoto_user_str() {
            return photo_user_str;
        }

        public void setPhoto_user_str(String photo_user_str) {
            this.photo_user_str = photo_user_str;
        }

        public String getPhoto_finger_str() {
            return photo_finger_str;
        }

        public void setPhoto_finger_str(String photo_finger_str) {
            this.photo_finger_str = photo_finger_str;
        }

        public String getPhoto_other_str() {
            return photo_other_str;
        }

        public void setPhoto_other_str(String photo_other_str) {
            this.photo_other_str = photo_other_str;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getTime_passport_apply() {
            return time_passport_apply;
        }

        public void setTime_passport_apply(String time_passport_apply) {
            this.time_passport_apply = time_passport_apply;
        }

        public String getTime_passport_get() {
            return time_passport_get;
        }

        public void setTime_passport_get(String time_passport_get) {
            this.time_passport_get = time_passport_get;
        }

        public String getTime_country_out() {
            return time_country_out;
        }

        public void setTime_country_out(String time_country_out) {
            this.time_country_out = time_country_out;
        }

        public String getTime_country_in() {
            return time_country_in;
        }

        public void setTime_country_in(String time_country_in) {
            this.time_country_in = time_country_in;
        }

        public String getCountry_to() {
            return country_to;
        }

        public void setCountry_to(String country_to) {
            this.country_to = country_to;
        }

        public String getMoney_pay() {
            return money_pay;
        }

        public void setMoney_pay(String money_pay) {
            this.money_pay = money_pay;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
