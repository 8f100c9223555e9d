// Stand-in for OkGo 3's GetRequest: runs the GET on a background thread, reports on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GetRequest<T> {

    private static final List<GetRequest<?>> RUNNING = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private Object tag;
    private volatile boolean cancelled;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public static void cancel(Object tag) {
        for (GetRequest<?> r : RUNNING) {
            if (r.tag != null && r.tag.equals(tag)) {
                r.cancelled = true;
                RUNNING.remove(r);
            }
        }
    }

    public void execute(final Callback<T> callback) {
        RUNNING.add(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response<T> response = new Response<>();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Times out after 15 and 30 seconds, where OkGo's default client waits 60
                    // seconds for each.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    int code = conn.getResponseCode();
                    if (code / 100 != 2) throw new java.io.IOException("HTTP " + code);
                    final Progress progress = new Progress();
                    progress.totalSize = conn.getContentLengthLong();
                    try (InputStream in = conn.getInputStream()) {
                        response.setBody(callback.convertResponse(in, new Callback.ProgressSink() {
                            @Override
                            public void onBytes(long count) {
                                progress.currentSize += count;
                                final Progress snapshot = progress.copy();
                                // Posts a report for each chunk read, without OkGo's time-based
                                // throttling of progress updates.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.downloadProgress(snapshot);
                                    }
                                });
                            }

                            @Override
                            public boolean isCancelled() {
                                return cancelled;
                            }
                        }));
                    }
                } catch (Exception e) {
                    response.setException(e);
                }
                RUNNING.remove(GetRequest.this);
                final Response<T> result = response;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccessful()) callback.onSuccess(result);
                        else callback.onError(result);
                    }
                });
            }
        }).start();
    }

    private void post(final Runnable r) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) r.run();
            }
        });
    }
}
