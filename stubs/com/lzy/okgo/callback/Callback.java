// Stand-in for OkGo 3's Callback: what a request reports, on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.InputStream;

public interface Callback<T> {

    /** Where a converter reports the bytes it has read, and learns of a cancel. */
    interface ProgressSink {
        void onBytes(long count);

        boolean isCancelled();
    }

    T convertResponse(InputStream body, ProgressSink sink) throws Exception;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void downloadProgress(Progress progress);
}
