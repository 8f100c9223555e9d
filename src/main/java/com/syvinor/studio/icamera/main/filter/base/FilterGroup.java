/*
 * Chains filters on the GL thread. draw copies the list under its lock and makes sure there are
 * size minus one framebuffers at the group's own output size. It then passes each filter's output
 * texture to the next, and the last filter draws into whatever framebuffer was bound when draw
 * began. setFilter and removeFilter change the list under the lock and queue the old filter's
 * destroy with runOnDraw, so its GL objects are freed at the next draw. onSizeChanged deletes the
 * framebuffers, so the next draw recreates them at the new size.
 */
package com.syvinor.studio.icamera.main.filter.base;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its filters in order: each one but the last renders into a framebuffer of the group whose
 * texture is the next one's input, and the last renders into the framebuffer bound by the caller.
 * Filters may be added, replaced or removed from any thread; indexes shift like a list's.
 */
public class FilterGroup extends BaseFilter {
    public final List<BaseFilter> filters = new ArrayList<>();
    private final List<FrameBuffer> frameBuffers = new ArrayList<>();

    public FilterGroup() {
        super();
    }

    public void addFilter(BaseFilter filter) {
        if (filter == null) {
            return;
        }
        synchronized (filters) {
            filters.add(filter);
        }
    }

    /** Replaces the filter at index; the old one is freed on the GL thread. */
    public void setFilter(BaseFilter filter, int index) {
        if (filter == null) {
            return;
        }
        final BaseFilter old;
        synchronized (filters) {
            if (index < 0 || index >= filters.size()) {
                return;
            }
            old = filters.set(index, filter);
        }
        // Setting the same instance again skips the destroy, which would otherwise delete the
        // program of a filter still in the list.
        if (old != filter) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    old.destroy();
                }
            });
        }
    }

    public void removeFilter(int index) {
        final BaseFilter old;
        synchronized (filters) {
            if (index < 0 || index >= filters.size()) {
                return;
            }
            old = filters.remove(index);
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                old.destroy();
            }
        });
    }

    /**
     * Copying under the lock lets init, draw and destroy iterate without holding it while other
     * threads edit the list.
     */
    private List<BaseFilter> snapshot() {
        synchronized (filters) {
            return new ArrayList<>(filters);
        }
    }

    @Override
    public void init() {
        for (BaseFilter filter : snapshot()) {
            filter.init();
        }
        initialized = true;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        for (BaseFilter filter : snapshot()) {
            filter.onSizeChanged(width, height);
        }
        // Deletes GL objects, so this must run on the GL thread.
        for (FrameBuffer frameBuffer : frameBuffers) {
            frameBuffer.destroy();
        }
        frameBuffers.clear();
    }

    @Override
    public void draw(int textureId) {
        runPendingOnDrawTasks();
        List<BaseFilter> current = snapshot();
        int size = current.size();
        // An empty group draws nothing and leaves the caller's framebuffer untouched.
        if (size == 0) {
            return;
        }
        int[] bound = new int[1];
        // Reads the caller's framebuffer before any intermediate bind replaces it, so the last
        // filter can draw there.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        // Framebuffers only grow. Three filters need two; if one is later removed, the extra
        // framebuffer stays until onSizeChanged or destroy clears the list.
        while (frameBuffers.size() < size - 1) {
            frameBuffers.add(new FrameBuffer().create(outputWidth, outputHeight));
        }
        int input = textureId;
        for (int i = 0; i < size; i++) {
            BaseFilter filter = current.get(i);
            // A filter added after the last onSizeChanged gets the group's size here, before it
            // draws.
            if (filter.outputWidth != outputWidth || filter.outputHeight != outputHeight) {
                filter.onSizeChanged(outputWidth, outputHeight);
            }
            if (i < size - 1) {
                FrameBuffer frameBuffer = frameBuffers.get(i);
                frameBuffer.bind();
                filter.draw(input);
                // The next filter samples this framebuffer's colour texture as its input.
                input = frameBuffer.textureId;
            } else {
                // Rebinding the saved framebuffer and resetting the viewport undoes what the
                // intermediate framebuffers set.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
                GLES20.glViewport(0, 0, outputWidth, outputHeight);
                filter.draw(input);
            }
        }
    }

    @Override
    public void destroy() {
        for (BaseFilter filter : snapshot()) {
            filter.destroy();
        }
        for (FrameBuffer frameBuffer : frameBuffers) {
            frameBuffer.destroy();
        }
        frameBuffers.clear();
        initialized = false;
    }
}
