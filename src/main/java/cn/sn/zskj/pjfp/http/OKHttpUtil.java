/*
 * Sends GET, form POST and multipart upload requests asynchronously through one shared
 * OkHttpClient and reports each outcome to a ResultCallback on the main thread. Every public
 * method only builds a Request and hands it to deliverResult, which enqueues it. OkHttp's callback
 * thread then reads the body and passes it to sendSuccessCallback or sendFailedCallback. Both of
 * those post to mDelivery, so callers receive either onResponse with the body text or onError.
 */
package cn.sn.zskj.pjfp.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * OkHttp异步请求封装，所有请求共用一个OkHttpClient
 */
public class OKHttpUtil {

    /**
     * One client serves every request made through this class, so all calls share its connection
     * pool and settings.
     */
    private static OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Callbacks are posted to the main thread, because every caller updates views from them and
     * some requests are started on other threads.
     */
    private static Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * GET请求，url由调用方拼好参数
     */
    public static void getAsyn(String url, ResultCallback<String> callback) {
        Request request = new Request.Builder().url(url).build();
        deliverResult(callback, request);
    }

    /**
     * 表单POST请求
     */
    public static void postAsyn(String url, ResultCallback<String> callback, Param... params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            // FormEncodingBuilder throws on a null value, so such a parameter is not sent at all.
            if (param.value != null) {
                builder.add(param.key, param.value);
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        deliverResult(callback, request);
    }

    /**
     * 上传文件，multipart POST，文件部分的名字为fileKey
     */
    public static void postAsyn(String url, ResultCallback<String> callback, byte[] bytes, String fileKey) throws IOException {
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
        // The bytes go out as a generic binary form part, and the file name sent is fileKey plus
        // ".jpg": for example, fileKey "image" gives "image.jpg".
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart(fileKey, fileKey + ".jpg", fileBody)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        deliverResult(callback, request);
    }

    private static void deliverResult(final ResultCallback<String> callback, Request request) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                // A non-2xx answer is reported as an error, like a failed connection.
                try {
                    // The whole body is read here, on OkHttp's thread, which keeps blocking I/O
                    // off the main thread. A failure while reading lands in the catch below.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        sendSuccessCallback(body, callback);
                    } else {
                        // The error carries only the status code, so a 404 answer gives
                        // IOException "HTTP 404" and the body read above is dropped.
                        sendFailedCallback(response.request(), new IOException("HTTP " + response.code()), callback);
                    }
                } catch (IOException e) {
                    sendFailedCallback(response.request(), e, callback);
                }
            }
        });
    }

    private static void sendFailedCallback(final Request request, final Exception e, final ResultCallback<String> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private static void sendSuccessCallback(final String result, final ResultCallback<String> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }

    /**
     * Implemented by callers, and both methods are invoked on the main thread; every method here
     * uses T as String.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * 请求参数，value可以为null
     */
    public static class Param {
        /**
         * These fields are package-private and are read directly by postAsyn.
         */
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
