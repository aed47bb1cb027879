/*
 * Helpers that wrap strings and files as OkHttp request bodies or multipart parts for upload.
 */
package com.alvara.zhalan.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestUtils {

    private static final String TAG = "RequestUtils";

    public static RequestBody toRequestBody (String value) {
        // TextUtils.isEmpty is true for both null and "", so either one yields null instead of an
        // empty body.
        if (TextUtils.isEmpty(value)) return null;
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public static Map<String, RequestBody> getPartMap(List<File> files,String name) {
        Log.e(TAG, "getPartMap: " + files.size() );
       //  创建一个上传请求的参数集合
        Map<String, RequestBody> map = new HashMap<>();
        for (int i = 0; i < files.size(); i++) {
            map.put(name+ "\"; filename=\"" + files.get(i).getName(), (RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i))));
        }

        return map;
    }

    public static MultipartBody.Part getMultipartBody(File file, String key) {
        if (file == null) {
            return null;
        }
        RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(key, file.getName(), photo);
    }





}
