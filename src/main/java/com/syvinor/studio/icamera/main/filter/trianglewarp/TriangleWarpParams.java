/*
 * Configures a triangle-warp filter with one region per face: mesh indices, the landmark pair that
 * sets the offset scale, base points keyed by source index, and the points to move with their
 * offsets.
 */
package com.syvinor.studio.icamera.main.filter.trianglewarp;

import android.graphics.PointF;

import com.syvinor.studio.icamera.main.filter.gl.face.base.FilterParams;

import java.util.List;

public final class TriangleWarpParams extends FilterParams {
    public String name;
    public static final class TriangleRegion {
        public String name;
        public int indices[];
        public int anglePair[];
        public int sourceIndices [];
        public PointF basePoints [];
        public int warpIndices[];
        public PointF offsets [];
    }
    public List<TriangleRegion> regions;
}
