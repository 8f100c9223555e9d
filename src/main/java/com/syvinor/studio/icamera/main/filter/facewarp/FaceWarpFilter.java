/*
 * Warps a face by drawing a triangle mesh for each tracked face, up to the configured count, with
 * vertices taken from the tracked landmarks and a second coordinate set taken from the region's
 * fixed base points. updateFacePoints runs first: it copies the tracked points, pulls anchor
 * points toward pairs of other points and hands the result to the base class. onDraw later reads
 * those points back through faceData. For each face it refills three shared float buffers and
 * issues one triangle draw, with drawMask telling the shader which face pass is running.
 */
package com.syvinor.studio.icamera.main.filter.facewarp;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.filter.gl.face.base.BaseFaceFilter;
import com.syvinor.studio.icamera.main.filter.facewarp.FaceWarpParams.FaceRegion;
import com.syvinor.studio.icamera.main.filter.facewarp.FaceWarpParams.WarpAnchor;
import com.syvinor.studio.icamera.main.ui.iCameraApplication;
import com.syvinor.studio.icamera.main.util.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class FaceWarpFilter extends BaseFaceFilter {
    FaceWarpParams params;
    String name;
    /**
     * Direct native-order buffers shared by every face pass, each holding two floats per vertex of
     * the largest region. A region with 90 vertices needs 720 bytes, and smaller regions use only
     * the prefix.
     */
    FloatBuffer positionBuffer;
    FloatBuffer texCoordBuffer;
    FloatBuffer extraCoordBuffer;
    int textureCoordinate2Loc;
    int drawMaskLoc;
    /**
     * Landmark indices from which points appended after the 106 tracked ones are derived. Because
     * the array is empty, no such points are appended.
     */
    static final int[] extraIndices = {};

    public FaceWarpFilter(String name, FaceWarpParams params) {
        super(name, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
        this.name = name;
        this.params = params;

        // Only mirrorMode 1 turns the inherited mirror flag on; other values leave it as the base
        // class set it.
        if (this.params.mirrorMode == 1) {
            mirrorEnabled = true;
        }

        // init vbo
        int maxCount = 0;
        for (FaceRegion region : this.params.regions) {
            if (region.pointIndices.length > maxCount) {
                maxCount = region.pointIndices.length;
            }
        }
        int fsize = 4; //sizeof(float)
        this.positionBuffer = ByteBuffer.allocateDirect(fsize * 2 * maxCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer = ByteBuffer.allocateDirect(fsize * 2 * maxCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.extraCoordBuffer = ByteBuffer.allocateDirect(fsize * 2 * maxCount).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // add one texture per region
        for (FaceRegion region : this.params.regions) {
            // Texture names join the filter name and the region name directly, giving one texture
            // per region in list order.
            addTexture(this.name + "" + region.name);
        }

        // extra points, scaled away from point 46
        for (FaceRegion region : this.params.regions) {
            // Each extra point is its landmark scaled away from point 46 by 2, or by 3 for the
            // last one, so center (100,100) and point (110,95) give (120,90). With extraIndices
            // empty the array has length zero and the loop body does not run.
            region.extraPoints = new PointF[extraIndices.length];
            PointF center = region.points[46];
            for (int i = 0; i < extraIndices.length; i++) {
                PointF p = region.points[extraIndices[i]];
                float scale = 2;
                if (i == extraIndices.length - 1) {
                    scale = 3;
                }

                float dx = scale * (p.x - center.x);
                float dy = scale * (p.y - center.y);
                region.extraPoints[i] = new PointF(center.x + dx, center.y + dy);
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        textureCoordinate2Loc = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        drawMaskLoc = GLES20.glGetUniformLocation(getProgram(), "drawMask");
    }

    @Override
    public PointF[][] updateFacePoints(int count, PointF[][] points, int width, int height) {
        PointF[][] currentPoints = points;
        if (count != 0) {
            // Builds a fresh five-face, 114-slot array, so the caller's points are not modified.
            // Each of the first five rows of points must hold at least 106 landmarks, and slots
            // from 106 plus extraIndices.length up stay null.
            PointF[][] extra = new PointF[5][114];
            int faceCount = Math.min(count, params.count);
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 106; j++) {
                    extra[i][j] = new PointF(points[i][j].x, points[i][j].y);
                }
                for (int j = 0; j < extraIndices.length; j++) {
                    extra[i][j + 106] = new PointF(0, 0);
                }
            }
            // Only the first min(count, params.count) faces are warped, and face i uses region i,
            // so regions needs at least that many entries.
            for (int i = 0; i < faceCount; i++) {
                FaceRegion region = this.params.regions.get(i);
                for (WarpAnchor anchor : region.anchors) {
                    // move the target point towards two source points
                    extra[i][anchor.targetIndex] = new PointF(points[i][anchor.targetIndex].x, points[i][anchor.targetIndex].y);
                    extra[i][anchor.targetIndex].x += (points[i][anchor.sourceIndex1].x - extra[i][anchor.targetIndex].x) * anchor.weight1;
                    extra[i][anchor.targetIndex].y += (points[i][anchor.sourceIndex1].y - extra[i][anchor.targetIndex].y) * anchor.weight1;
                    extra[i][anchor.targetIndex].x += (points[i][anchor.sourceIndex2].x - extra[i][anchor.targetIndex].x) * anchor.weight2;
                    extra[i][anchor.targetIndex].y += (points[i][anchor.sourceIndex2].y - extra[i][anchor.targetIndex].y) * anchor.weight2;
                }
                PointF center = points[i][46];

                for (int j = 0; j < extraIndices.length; j++) {
                    PointF p = points[i][extraIndices[j]];
                    float scale = 2;
                    if (faceCount == extraIndices.length - 1) {
                        scale = 3;
                    }
                    float dx = scale * (p.x - center.x);
                    float dy = scale * (p.y - center.y);
                    extra[i][j + 106].x = center.x + dx;
                    extra[i][j + 106].y = center.y + dy;
                }
            }

            currentPoints = extra;
            // The base class always receives the warped set, whatever the mirror flags decide
            // about the returned array.
            super.updateFacePoints(count, currentPoints, width, height);
            // check if all face's type are mirror image.
            // 0: not mirrored, 1: mirrored, 2: mixed
            int mirrored = params.regions.get(0).mirrored ? 1 : 0;
            for (int i = 1; i < params.regions.size(); i++) {
                if (mirrored != (params.regions.get(i).mirrored ? 1 : 0)) {
                    mirrored = 2;
                }
            }
            // When every region is mirrored, the warped set is returned as is. When none is, the
            // caller gets its own unwarped points back.
            if (mirrored != 0) {
                if (1 != mirrored) {   // process mixed case
                    // In the mixed case, rows whose region exists and is mirrored take the warped
                    // points, and the rest take copies of the tracked points. A face with no
                    // region therefore gets its original landmarks.
                    PointF[][] faces = new PointF[5][114];
                    for (int faceIdx = 0; faceIdx < 5; faceIdx++) {
                        PointF[] original = points[faceIdx];
                        PointF[] processed = currentPoints[faceIdx];
                        boolean isProcessed = params.regions.size() > faceIdx && params.regions.get(faceIdx).mirrored;
                        for (int i = 0; i < points[faceIdx].length; i++) {
                            if (!isProcessed) {
                                faces[faceIdx][i] = new PointF(original[i].x, original[i].y);
                            } else {
                                faces[faceIdx][i] = new PointF(processed[i].x, processed[i].y);
                            }
                        }
                    }
                    currentPoints = faces;
                }
            } else {
                currentPoints = points;
            }
        } else {
            super.updateFacePoints(count, points, width, height);
        }
        return currentPoints;
    }

    @Override
    public void beforeDraw(int pointCount) {
        super.beforeDraw(pointCount);
        // Sets drawMask to 0 for the shared setup. onDraw switches it to k + 1 for each face pass,
        // so face 0 draws with 1.
        GLES20.glUniform1i(drawMaskLoc, 0);
    }

    @Override
    public void onDraw(int texture) {
        super.onDraw(texture);
        if (faceData.faceCount == 0) {
            return;
        }

        int count = Math.min(faceData.faceCount, params.count);
        for (int k = 0; k < count; k++) {
            GLES20.glUniform1i(drawMaskLoc, k + 1);
            PointF[] data = faceData.facePoints[k];
            FaceRegion region = params.regions.get(k);
            int[] indices = region.pointIndices;

            // update vbos
            this.positionBuffer.position(0);
            // Positions come from the stored landmarks through toVertex, with y mirrored as
            // frameHeight - y only when flipVertical is set and skipVertexFlip is not.
            for (int i = 0; i < indices.length; i++) {
                PointF p;
                if (flipVertical && !skipVertexFlip) {
                    p = toVertex(data[indices[i]].x, frameHeight - data[indices[i]].y);
                } else {
                    p = toVertex(data[indices[i]].x, data[indices[i]].y);
                }
                this.positionBuffer.put(p.x).put(p.y);
            }
            this.texCoordBuffer.position(0);
            this.extraCoordBuffer.position(0);
            for (int i = 0; i < indices.length; i++) {
                int idx = indices[i];
                // Texture coordinates are landmarks divided by the frame size, so x 360 in a
                // 720-wide frame maps to 0.5. With flipVertical, v becomes 1 minus that value, so
                // y 0 maps to 1.
                if (!flipVertical) {
                    this.texCoordBuffer.put(data[idx].x / frameWidth).put(data[idx].y / frameHeight);
                } else {
                    this.texCoordBuffer.put(data[idx].x / frameWidth).put(1.0f - data[idx].y / frameHeight);
                }
                // Indices 106 and up read the region's extra points, offset by 106. Lower indices
                // read its base points, which form the second coordinate set bound to
                // inputTextureCoordinate2.
                if (idx >= 106) {
                    this.extraCoordBuffer.put(region.extraPoints[idx - 106].x).put(region.extraPoints[idx - 106].y);
                } else {
                    this.extraCoordBuffer.put(region.points[idx].x).put(region.points[idx].y);
                }
            }

            this.texCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);
            if (texture != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glUniform1i(inputTextureUniform, 0);
            }
            this.positionBuffer.position(0);
            GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, this.positionBuffer);
            GLES20.glEnableVertexAttribArray(positionAttribute);
            this.extraCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(textureCoordinate2Loc, 2, GLES20.GL_FLOAT, false, 0, this.extraCoordBuffer);
            GLES20.glEnableVertexAttribArray(textureCoordinate2Loc);
            // Every three indices make one triangle. The three attribute arrays are disabled
            // afterwards so later draws do not read these buffers.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, indices.length);
            GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);
            GLES20.glDisableVertexAttribArray(positionAttribute);
            GLES20.glDisableVertexAttribArray(textureCoordinate2Loc);
        }
    }

    @Override
    public int loadProgram() {
        // Without an application context no shader source can be read, so 0 is returned in place
        // of a program id.
        if (iCameraApplication.getContext() != null) {
            return ShaderUtils.createProgram(ShaderUtils.readAsset(iCameraApplication.getContext(), "filter/blur/fu/two_texture_filter.glsl"),
                    ShaderUtils.readAsset(iCameraApplication.getContext(), "filter/complex/fu/MakeUpFilter.glsl"));
        }
        return 0;
    }

}
