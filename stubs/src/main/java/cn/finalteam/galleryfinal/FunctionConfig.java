/** Stand-in for GalleryFinal (cn.finalteam.galleryfinal), written for this app's callers: one opening of the gallery: the photos already selected, the most that may be selected, and whether the camera is offered. */
package cn.finalteam.galleryfinal;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class FunctionConfig {
    private final List<PhotoInfo> selected;
    private final int maxSize;
    private final boolean enableCamera;

    private FunctionConfig(Builder builder) {
        selected = new ArrayList<>(builder.selected);
        maxSize = builder.maxSize;
        enableCamera = builder.enableCamera;
    }

    public List<PhotoInfo> getSelectedList() {
        return selected;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isCamera() {
        return enableCamera;
    }

    public static class Builder {
        private final List<PhotoInfo> selected = new ArrayList<>();
        private int maxSize = 9;
        private boolean enableCamera = true;

        public Builder setSelected(List<PhotoInfo> list) {
            selected.clear();
            if (list != null) selected.addAll(list);
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnableCamera(boolean enableCamera) {
            this.enableCamera = enableCamera;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
