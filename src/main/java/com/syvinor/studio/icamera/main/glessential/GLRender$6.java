package com.syvinor.studio.icamera.main.glessential;

/**
 * Runs on the GL thread before the preview restarts after a rendered capture: the face tracker's
 * state belongs to the stopped preview, so it is reset.
 */
public final class GLRender$6 implements Runnable {
    final GLRender render;

    public GLRender$6(GLRender render) {
        this.render = render;
    }

    @Override
    public void run() {
        render.stopProcessor();
    }
}
