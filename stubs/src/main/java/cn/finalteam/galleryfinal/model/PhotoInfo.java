/** Stand-in for GalleryFinal (cn.finalteam.galleryfinal), written for this app's callers: one picked photo, by its file path. */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public String toString() {
        return "PhotoInfo{" + photoPath + "}";
    }
}
