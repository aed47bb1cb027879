/*
 * Holds one record with a body, creation time, a numeric state paired with a display string, three
 * type strings, accept and request contact details, a list of photos and a list of process steps.
 * It extends Entity, so it also carries whatever Entity declares, while the nested PhotoBean and
 * ProcessBean implement Serializable themselves. Every field is set and read through plain
 * accessors that store and return references unchanged, with no validation.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.Entity;
import java.io.Serializable;
import java.util.List;

public class DeclareRecordBean extends Entity {

    private int id;
    private String body;
    private String create_time;
    /**
     * state is an int and state_str is a separate String; setting one never updates the other, so
     * the two can disagree.
     */
    private int state;
    private String state_str;
    /**
     * type, type1 and type2 are three separate Strings with no link enforced between them, and
     * each may be null on its own.
     */
    private String type;
    private String type1;
    private String type2;
    /**
     * The accept_ and request_ groups each hold a name and phone plus a time or address, all as
     * plain Strings; accept_time is text and needs parsing before any date arithmetic.
     */
    private String accept_name;
    private String accept_phone;
    private String accept_time;
    private String request_name;
    private String request_address;
    private String request_phone;
    /**
     * photo holds PhotoBean objects wrapping a url, unlike DataBean, whose photos are bare
     * Strings.
     */
    private List<PhotoBean> photo;
    /**
     * process keeps steps in the order the list was set; nothing here sorts them, so any ordering
     * by time comes from whoever fills the list.
     */
    private List<ProcessBean> process;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getState_str() {
        return state_str;
    }

    public void setState_str(String state_str) {
        this.state_str = state_str;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getAccept_name() {
        return accept_name;
    }

    public void setAccept_name(String accept_name) {
        this.accept_name = accept_name;
    }

    public String getAccept_phone() {
        return accept_phone;
    }

    public void setAccept_phone(String accept_phone) {
        this.accept_phone = accept_phone;
    }

    public String getAccept_time() {
        return accept_time;
    }

    public void setAccept_time(String accept_time) {
        this.accept_time = accept_time;
    }

    public String getRequest_name() {
        return request_name;
    }

    public void setRequest_name(String request_name) {
        this.request_name = request_name;
    }

    public String getRequest_address() {
        return request_address;
    }

    public void setRequest_address(String request_address) {
        this.request_address = request_address;
    }

    public String getRequest_phone() {
        return request_phone;
    }

    public void setRequest_phone(String request_phone) {
        this.request_phone = request_phone;
    }

    public List<PhotoBean> getPhoto() {
        return photo;
    }

    public void setPhoto(List<PhotoBean> photo) {
        this.photo = photo;
    }

    public List<ProcessBean> getProcess() {
        return process;
    }

    public void setProcess(List<ProcessBean> process) {
        this.process = process;
    }

    /**
     * A single photo, holding just its url String.
     */
    public static class PhotoBean implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One step of process; like the outer class it pairs an int state with a separate state_str
     * String, and its time fields are Strings.
     */
    public static class ProcessBean implements Serializable {

        private String level_str;
        private String time;
        private int state;
        private String state_str;
        /**
         * closed_name, transfer_name and transfer_result are independent Strings that stay null
         * unless set.
         */
        private String closed_name;
        private String transfer_name;
        private String transfer_result;
        private String body;
        /**
         * The zn_ fields form a separate group of body, name, phone and time, independent of body
         * and the transfer fields.
         */
        private String zn_body;
        private String zn_name;
        private String zn_phone;
        private String zn_time;

        public String getLevel_str() {
            return level_str;
        }

        public void setLevel_str(String level_str) {
            this.level_str = level_str;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getState_str() {
            return state_str;
        }

        public void setState_str(String state_str) {
            this.state_str = state_str;
        }

        public String getClosed_name() {
            return closed_name;
        }

        public void setClosed_name(String closed_name) {
            this.closed_name = closed_name;
        }

        public String getTransfer_name() {
            return transfer_name;
        }

        public void setTransfer_name(String transfer_name) {
            this.transfer_name = transfer_name;
        }

        public String getTransfer_result() {
            return transfer_result;
        }

        public void setTransfer_result(String transfer_result) {
            this.transfer_result = transfer_result;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getZn_body() {
            return zn_body;
        }

        public void setZn_body(String zn_body) {
            this.zn_body = zn_body;
        }

        public String getZn_name() {
            return zn_name;
        }

        public void setZn_name(String zn_name) {
            this.zn_name = zn_name;
        }

        public String getZn_phone() {
            return zn_phone;
        }

        public void setZn_phone(String zn_phone) {
            this.zn_phone = zn_phone;
        }

        public String getZn_time() {
            return zn_time;
        }

        public void setZn_time(String zn_time) {
            this.zn_time = zn_time;
        }
    }
}
