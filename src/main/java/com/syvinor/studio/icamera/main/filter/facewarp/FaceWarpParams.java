/*
 * Holds what a face-warp filter reads: how many faces to warp, whether to mirror, and one region
 * per face with mesh indices, base points, and anchors that pull a target landmark toward two
 * others.
 */
package com.syvinor.studio.icamera.main.filter.facewarp;

import android.graphics.PointF;

import java.util.List;

public final class FaceWarpParams {
    public int count;
    public String name;
    public int mirrorMode;
    public List<FaceRegion> regions;

    public static final class FaceRegion {
        public String name;
        public boolean mirrored;   // true for mirrored face
        public int pointIndices [];
        public PointF points [];
        public PointF extraPoints [];
        public WarpAnchor anchors[];
    }

    public static final class WarpAnchor {
        public int targetIndex;
        public int sourceIndex1;
        public float weight1;
        public int sourceIndex2;
        public float weight2;
    }
}
