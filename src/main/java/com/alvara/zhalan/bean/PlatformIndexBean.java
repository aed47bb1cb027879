/*
 * Holds one page of posts with the shared ListResponse.MetaBean block. Each DataBean row has an
 * id, type, title, time, content, a reply count and lists of photo and video strings.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.ListResponse;

import java.io.Serializable;
import java.util.List;

public class PlatformIndexBean {

    private ListResponse.MetaBean meta;
    private List<DataBean> data;

    public ListResponse.MetaBean getMeta() {
        return meta;
    }

    public void setMeta(ListResponse.MetaBean meta) {
        this.meta = meta;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable, so a row can be passed whole. The two List fields serialize only if their
     * concrete list types do: an ArrayList works, and a non-serializable list throws
     * NotSerializableException when written.
     */
    public static class DataBean implements Serializable {
        private int id;
        /**
         * type is an int stored as given; this class does not check it against any set of values.
         */
        private int type;
        private String title;
        private String time;
        private String content;
        private int count_reply;
        /**
         * Both lists may be null when not set, so callers check before reading size or items.
         */
        private List<String> photos;
        private List<String> video;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCount_reply() {
            return count_reply;
        }

        public void setCount_reply(int count_reply) {
            this.count_reply = count_reply;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        public List<String> getVideo() {
            return video;
        }

        public void setVideo(List<String> video) {
            this.video = video;
        }
    }
}
