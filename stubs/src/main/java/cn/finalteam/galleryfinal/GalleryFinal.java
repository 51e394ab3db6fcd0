/** Stand-in for GalleryFinal (cn.finalteam.galleryfinal), written for this app's callers: the photo picker. There is no
 * gallery to browse here: what the user picks is named by the run beforehand with queuePick(paths),
 * one queued pick per opening. An opening hands back the preselected photos whose files exist plus
 * the picked paths (no path twice, at most the config's maximum); with no pick queued the user
 * backed out and the callback hears nothing. Without init the gallery fails as not set up.
 */
package cn.finalteam.galleryfinal;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
    private static final Deque<List<String>> PICKS = new ArrayDeque<>();
    private static CoreConfig coreConfig;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    /** Names the files the next opening of the gallery hands back. */
    public static synchronized void queuePick(String... paths) {
        PICKS.addLast(new ArrayList<>(Arrays.asList(paths)));
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (coreConfig == null) {
            if (callback != null) callback.onHanlderFailure(requestCode, "请初始化GalleryFinal");
            return;
        }
        List<String> pick;
        synchronized (GalleryFinal.class) {
            pick = PICKS.pollFirst();
        }
        if (pick == null || callback == null) return;
        List<String> paths = new ArrayList<>();
        for (PhotoInfo info : config.getSelectedList()) {
            if (info.getPhotoPath() != null && new File(info.getPhotoPath()).isFile()) paths.add(info.getPhotoPath());
        }
        for (String path : pick) {
            if (!paths.contains(path)) paths.add(path);
        }
        List<PhotoInfo> result = new ArrayList<>();
        for (String path : paths) {
            if (result.size() >= config.getMaxSize()) break;
            PhotoInfo info = new PhotoInfo();
            info.setPhotoPath(path);
            result.add(info);
        }
        callback.onHanlderSuccess(requestCode, result);
    }
}
