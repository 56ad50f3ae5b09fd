/*
 * Pairs an image id with an image path as two strings, and is Serializable so it can be passed
 * whole.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {

    /**
     * The field names begin with a capital letter, so the setters assign them without this and no
     * local name shadows them.
     */
    private String ImageId;
    private String ImagePath;

    public String getImageId() {
        return ImageId;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }
}
