// Stand-in for OkGo 3's Progress: bytes read so far of the total (-1 when unknown).
package com.lzy.okgo.model;

public final class Progress {

    public long currentSize;
    public long totalSize;

    public Progress copy() {
        Progress p = new Progress();
        p.currentSize = currentSize;
        p.totalSize = totalSize;
        return p;
    }
}
