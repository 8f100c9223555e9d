/*
 * One slot for a copied NV21 preview frame.
 */
package com.syvinor.studio.icamera.main.callback;

public final class FrameBuffer {
    public byte[] data;

    /** Makes data hold size bytes, keeping the array when it already has that size. */
    public void allocate(int size) {
        if (data == null || data.length != size) {
            data = new byte[size];
        }
    }
}
