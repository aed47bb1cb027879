/*
 * Holds one record with author name and unit, text content, a topic with its id, a like flag and
 * like count, a creation time string, mentioned users, comments and photo strings. The class and
 * both nested types implement Serializable, so a whole record with its lists can go through Java
 * serialization when the list implementations are serializable too. Values are stored and returned
 * as given, with no checks.
 */
package com.alvara.zhalan.bean;

import java.io.Serializable;
import java.util.List;

public class DataBean implements Serializable {

    private int id;
    private String users_name;
    private String users_unit;
    private String content;
    private String topic;
    private int topic_id;
    /**
     * is_like is an int rather than a boolean; an unset value reads as 0, the same as an explicit
     * 0.
     */
    private int is_like;
    private int count_likes;
    private String create_time;
    private List<UsersAtBean> users_at;
    /**
     * CommentsBean here resolves to the nested DataBean.CommentsBean below, which shadows the
     * top-level CommentsBean of this package; renaming or removing the nested class would silently
     * switch the element type to the empty top-level one.
     */
    private List<CommentsBean> comments;
    /**
     * Photos are bare Strings, not wrapper objects, and the list is null until set.
     */
    private List<String> photos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsers_name() {
        return users_name;
    }

    public void setUsers_name(String users_name) {
        this.users_name = users_name;
    }

    public String getUsers_unit() {
        return users_unit;
    }

    public void setUsers_unit(String users_unit) {
        this.users_unit = users_unit;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getCount_likes() {
        return count_likes;
    }

    public void setCount_likes(int count_likes) {
        this.count_likes = count_likes;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<UsersAtBean> getUsers_at() {
        return users_at;
    }

    public void setUsers_at(List<UsersAtBean> users_at) {
        this.users_at = users_at;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    /**
     * One mentioned user, holding only a username.
     */
    public static class UsersAtBean implements Serializable {

        private String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * A comment with the commenter's name and text; this nested class is the element type of
     * comments.
     */
    public static class CommentsBean implements Serializable {

        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
