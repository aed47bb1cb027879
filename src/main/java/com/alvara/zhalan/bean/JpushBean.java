/*
 * Wraps a DataBean with an action String, an int type and id, and an inner DataBeanX that carries
 * its own ext, is_reply, id and type. The inner fields match those of MessageBean.DataBean by name
 * and type. Reading the inner values takes two hops, getData().getData(), and either hop may
 * return null.
 */
package com.alvara.zhalan.bean;

public class JpushBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String action;
        private int type;
        private int id;
        /**
         * Named DataBeanX because Java forbids a nested class sharing the simple name of an
         * enclosing class; its id and type are separate from the id and type on this level.
         */
        private DataBeanX data;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public DataBeanX getData() {
            return data;
        }

        public void setData(DataBeanX data) {
            this.data = data;
        }

        public static class DataBeanX {
            private String ext;
            private int is_reply;
            private int id;
            private int type;

            public String getExt() {
                return ext;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public int getIs_reply() {
                return is_reply;
            }

            public void setIs_reply(int is_reply) {
                this.is_reply = is_reply;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
