package com.brinelin.imageeditlibrary.editimage.download.filter;

/** Progress of a FilterDownloader download, reported on the main thread. */
public interface DownloadCallback {

    void onStart();

    void onSuccess();

    void onError();
}
