/*
 * Builds a form POST from the given map, sends it on one shared okhttp3 client and posts both
 * outcomes to the main looper. The id passed to callbacks is always 0, because this stub has no id
 * setter, whereas the library's builder passes on the id set on it.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for com.zhy:okhttputils (not on Maven Central), the members this program calls:
 * post().url(..).params(..).build().execute(callback) sends a real form POST through okhttp3,
 * asynchronously, and delivers onResponse/onError on the main thread with id 0. A response code
 * outside 2xx is an error, as in the library.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static class PostFormBuilder {
        private String url;
        private Map<String, String> params;

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (String key : params.keySet()) {
                    body.add(key, params.get(key));
                }
            }
            return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
        }
    }

    public static class RequestCall {
        private static final int ID = 0;
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            final OkHttpUtils utils = getInstance();
            utils.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    utils.sendError(call, e, callback);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            utils.sendError(call, new IOException("request failed, response's code is : " + response.code()), callback);
                            return;
                        }
                        final T result = callback.parseNetworkResponse(response, ID);
                        onMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, ID);
                            }
                        });
                    } catch (Exception e) {
                        utils.sendError(call, e, callback);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void sendError(final Call call, final Exception e, final Callback<?> callback) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, RequestCall.ID);
            }
        });
    }
}
