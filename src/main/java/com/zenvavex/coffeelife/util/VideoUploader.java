/*
 * Uploads a video file as a multipart form POST through one shared OkHttpClient with 10-second
 * connect, read and write timeouts. The body is wrapped in a ProgressRequestBody with the caller's
 * listener. The call is enqueued, so OkHttp delivers the result to the given Callback off the
 * calling thread.
 */
package com.zenvavex.coffeelife.util;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class VideoUploader {

    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10000L, TimeUnit.MILLISECONDS)
            .readTimeout(10000L, TimeUnit.MILLISECONDS)
            .writeTimeout(10000L, TimeUnit.MILLISECONDS)
            .build();

    public static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    public static final MediaType markdownType = MediaType.parse("text/x-markdown; charset=utf-8");

    public static void uploadVideo(String url, ProgressListener listener, Callback callback, File target, String videoTitle){

        MultipartBody.Builder uploadBuilder = new MultipartBody.Builder();
        uploadBuilder.setType(MultipartBody.FORM);
        // OkHttp streams the file from disk when it writes the body, under form field videoFile
        // with the file's own name.
        RequestBody fileContent = RequestBody.create(MediaType.parse("application/octet-stream"), target);
        uploadBuilder.addFormDataPart("videoFile", target.getName(), fileContent);
        uploadBuilder.addFormDataPart("userTicket", AppUtils.getUserId());
        uploadBuilder.addFormDataPart("videoTitle", videoTitle);
        uploadBuilder.addFormDataPart("deviceID", AppUtils.getDeviceId());
        MultipartBody uploadBody = uploadBuilder.build();

        ProgressRequestBody uploadBodyWithProgress = new ProgressRequestBody(uploadBody, listener);
        // The same cacheText value goes into both the X-CSRFToken header and the csrftoken cookie,
        // so both carry one token.
        Request   request = new Request.Builder().url(url).header("X-CSRFToken", AppUtils.cacheText).header("Cookie", "csrftoken="+AppUtils.cacheText).post(uploadBodyWithProgress).build();
        httpClient.newCall(request).enqueue(callback);

    }

}
