// Stand-in for OkGo 3's Response: the converted body, or the failure.
package com.lzy.okgo.model;

public final class Response<T> {

    private T body;
    private Throwable exception;

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
