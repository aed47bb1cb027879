/*
 * Holds a photo String and a name String on top of whatever Entity declares, with plain accessors
 * and no checks.
 */
package com.alvara.zhalan.bean;

import com.alvara.zhalan.base.Entity;

public class GeniusDataBean extends Entity {

    private String photo;
    private String name;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
