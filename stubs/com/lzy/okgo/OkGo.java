// Stand-in for OkGo 3 (not served by the registries here): GET requests that download to a file.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public final class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** Stops every running request with this tag; its callback hears nothing more. */
    public void cancelTag(Object tag) {
        GetRequest.cancel(tag);
    }
}
