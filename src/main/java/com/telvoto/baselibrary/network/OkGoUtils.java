package com.telvoto.baselibrary.network;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.telvoto.baselibrary.config.Urls;
import com.telvoto.baselibrary.network.callback.CommonStringCallback;

import java.io.File;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Every HTTP call of the app passes here. The Java system property teachingaids.http (a base such
 * as http://127.0.0.1:8080) replaces the scheme, host and port of each request URL, keeping its
 * path and query; unset, the URLs stay as the code has them.
 */
public class OkGoUtils {
    public static final String HTTP_PROPERTY = "teachingaids.http";

    public static String address(String url) {
        String base = System.getProperty(HTTP_PROPERTY);
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl server = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (target == null || server == null) {
            return url;
        }
        return target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port())
                .build().toString();
    }

    /** Posts the JSON text as the request body (application/json). */
    public static void post(String url, String json, CommonStringCallback callback) {
        OkGo.<String>post(address(url)).tag(url).upJson(json).execute(callback);
    }

    /**
     * Uploads files as multipart/form-data to Urls.UPLOAD_FILES: the field "param" holds the JSON
     * text, and the files go as key + index (key0, key1, ...).
     */
    public static void uploadFiles(String param, String key, List<File> files, CommonStringCallback callback) {
        PostRequest<String> request = OkGo.<String>post(address(Urls.UPLOAD_FILES)).params("param", param);
        for (int i = 0; i < files.size(); i++) {
            request.params(key + i, files.get(i));
        }
        request.execute(callback);
    }
}
