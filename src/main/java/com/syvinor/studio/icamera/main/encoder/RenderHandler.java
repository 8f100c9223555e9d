/*
 * Runs a GL thread that turns requests into EGL and drawing work. The public fields are shared
 * under sync: the caller fills in sharedContext, surface, textureId and drawer, then raises
 * request flags and notifies. The loop picks up those requests one at a time, with release first,
 * then context setup, then a single draw.
 */
package com.syvinor.studio.icamera.main.encoder;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.gles.record.RecordDrawer;

/**
 * Draws the record texture into the video encoder's input surface on a thread of its own, with an
 * EGL context shared with the renderer's. The renderer hands over sharedContext, textureId and
 * surface under sync and sets requestSetEglContext; this thread makes its context, then notifies
 * sync, which the renderer waits on. Each requestDraw draws one frame.
 */
public class RenderHandler implements Runnable {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public RecordDrawer drawer;
    public final Object sync = new Object();
    public boolean released;
    public EGLContext sharedContext;
    public int textureId = -1;
    public Object surface;
    public boolean requestSetEglContext;
    public boolean requestDraw;
    private boolean requestRelease;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    /**
     * The handler is returned only after its thread has reset the request flags and notified, so a
     * draw or release sent right away is not lost.
     */
    public static RenderHandler createHandler(String name) {
        RenderHandler handler = new RenderHandler();
        synchronized (handler.sync) {
            new Thread(handler, name).start();
            try {
                handler.sync.wait();
            } catch (InterruptedException ignored) {
            }
        }
        return handler;
    }

    public void draw() {
        synchronized (sync) {
            if (released) {
                return;
            }
            requestDraw = true;
            sync.notifyAll();
        }
    }

    public void release() {
        synchronized (sync) {
            if (released) {
                return;
            }
            requestRelease = true;
            sync.notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (sync) {
            // Requests made before the thread started are thrown away.
            requestSetEglContext = requestRelease = requestDraw = false;
            sync.notifyAll();
        }
        while (true) {
            boolean localRequestDraw;
            synchronized (sync) {
                // Release is checked before anything else, so a draw still pending at release time
                // is never done.
                if (requestRelease) {
                    break;
                }
                if (requestSetEglContext) {
                    requestSetEglContext = false;
                    // The context is built while sync is held and then notify is called, so a
                    // caller waiting on sync after raising requestSetEglContext wakes with the
                    // surface ready.
                    prepareEgl();
                    sync.notifyAll();
                }
                // A flag, not a count: several draw calls before this thread wakes give only one
                // frame.
                localRequestDraw = requestDraw;
                requestDraw = false;
                if (!localRequestDraw) {
                    try {
                        sync.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                    // After waking, the loop goes back to check release and context requests
                    // before it draws.
                    continue;
                }
            }
            // With no surface, no drawer, or textureId still at -1, the frame is skipped.
            if (eglSurface != EGL14.EGL_NO_SURFACE && drawer != null && textureId >= 0) {
                EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                drawer.draw(textureId);
                // The frame is stamped with the current monotonic time in nanoseconds, which the
                // encoder receives with the frame.
                EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, System.nanoTime());
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            }
        }
        synchronized (sync) {
            releaseEgl();
            // Once released is set, draw and release return at once.
            released = true;
            sync.notifyAll();
        }
    }

    private void prepareEgl() {
        // Any earlier context is torn down first, so a new surface replaces the old one. A null
        // surface leaves no EGL state at all.
        releaseEgl();
        if (surface == null) {
            return;
        }
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0);
        // Sharing the renderer's context is what makes the renderer's textureId valid on this
        // thread.
        EGLContext shared = sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT;
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], shared,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, new int[] {EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    private void releaseEgl() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (drawer != null) {
                drawer.release();
            }
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
        }
        // Resetting the handles makes a second call a no-op.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }
}
