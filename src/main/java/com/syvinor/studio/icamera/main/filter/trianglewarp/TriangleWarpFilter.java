/*
 * Warps a face by moving chosen landmarks along offsets measured in the face's own upright frame,
 * then drawing triangle meshes over the result. The constructor sorts each region's base points
 * into two tables, one for landmark indices below 200 and one for extra indices from 200 on. It
 * also sizes the shared vertex buffers and a scratch array of warped points. For each face, onDraw
 * derives the tilt from landmarks 43 and 46, rotates the warp points upright, adds scaled offsets
 * and rotates them back. It then feeds positions, texture coordinates and base-point coordinates
 * to one triangle draw.
 */
package com.syvinor.studio.icamera.main.filter.trianglewarp;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.filter.gl.face.base.BaseFaceFilter;
import com.syvinor.studio.icamera.main.filter.trianglewarp.TriangleWarpParams.TriangleRegion;
import com.syvinor.studio.icamera.main.ui.iCameraApplication;
import com.syvinor.studio.icamera.main.util.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class TriangleWarpFilter extends BaseFaceFilter {
    TriangleWarpParams params;
    String name;
    FloatBuffer positionBuffer;
    FloatBuffer texCoordBuffer;
    FloatBuffer extraCoordBuffer;
    int textureCoordinate2Loc;
    int drawMaskLoc;

    public TriangleWarpFilter(String name, TriangleWarpParams params) {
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
        this.params = params;
        this.name = name;

        // init vbo
        int maxCount = 0;
        for (TriangleRegion region : this.params.regions) {
            if (region.indices.length > maxCount) {
                maxCount = region.indices.length;
            }
        }
        int fsize = 4; // sizeof(float)
        this.positionBuffer = ByteBuffer.allocateDirect(fsize * 2 * maxCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer = ByteBuffer.allocateDirect(fsize * 2 * maxCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.extraCoordBuffer = ByteBuffer.allocateDirect(fsize * 2 * maxCount).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // caculate points
        this.basePoints = new PointF[this.params.regions.size()][];
        this.extraBasePoints = new PointF[this.params.regions.size()][];
        int maxExtraIndex = 200;
        for (int i = 0; i < this.params.regions.size(); i++) {
            TriangleRegion region = this.params.regions.get(i);
            this.basePoints[i] = new PointF[106];

            // indices from 200 on are extra points
            int extraCount = 200;
            for (int j = 0; j < region.sourceIndices.length; j++) {
                if (extraCount < region.sourceIndices[j]) {
                    extraCount = region.sourceIndices[j];
                }
            }
            this.extraBasePoints[i] = new PointF[extraCount - 200 + 1];

            // save base points
            for (int j = 0; j < region.sourceIndices.length; j++) {
                int sourceIndex = region.sourceIndices[j];
                if (sourceIndex >= 200) {
                    this.extraBasePoints[i][sourceIndex - 200] = region.basePoints[j];
                } else {
                    this.basePoints[i][sourceIndex] = region.basePoints[j];
                }
            }
            if (extraCount > maxExtraIndex) {
                maxExtraIndex = extraCount;
            }
        }
        // Sized for the largest extra index of any region, so one scratch array serves every face.
        // onDraw replaces its entries, and these placeholders only keep the slots non-null.
        this.warpedPoints = new PointF[maxExtraIndex - 200 + 1];
        for (int i = 0; i < this.warpedPoints.length; i++) // these warpped poins will be recalculated, just reserve the place here
        {
            this.warpedPoints[i] = new PointF();
        }

        // add one texture per region
        for (int i = 0; i < this.params.regions.size(); i++) {
            addTexture(this.name + "" + this.params.regions.get(i).name);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        textureCoordinate2Loc = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        drawMaskLoc = GLES20.glGetUniformLocation(getProgram(), "drawMask");
    }

    @Override
    public void beforeDraw(int pointCount) {
        super.beforeDraw(pointCount);
        GLES20.glUniform1i(drawMaskLoc, 0);
    }

    /**
     * Scratch 3x3 matrices in Android Matrix row-major order, refilled for each face in onDraw.
     * Only the first six values, the affine part, are used.
     */
    float // matrixs
            forwardMatrix[] = new float[9],
            inverseMatrix[] = new float[9];

    PointF[][] basePoints;
    PointF[][] extraBasePoints;
    PointF[] warpedPoints;

    /**
     * Applies the affine part of a row-major 3x3 matrix, x' = m0*x + m1*y + m2 and y' = m3*x +
     * m4*y + m5, and returns a new point.
     */
    private static PointF transformPoint(float x, float y, float matrix[]) {
        PointF result = new PointF();
        result.x = x * matrix[0] + y * matrix[1] + matrix[2];
        result.y = x * matrix[3] + y * matrix[4] + matrix[5];
        return result;
    }

    @Override
    public void onDraw(int texture) {
        super.onDraw(texture);
        if (faceData.faceCount == 0) {
            return;
        }
        // Faces beyond the region count are not drawn. Face k uses region k and its base-point
        // tables.
        int count = Math.min(faceData.faceCount, params.regions.size());
        for (int k = 0; k < count; k++) {
            GLES20.glUniform1i(drawMaskLoc, k + 1);

            // update vbos
            PointF[] data = faceData.facePoints[k];
            TriangleRegion region = params.regions.get(k);
            this.positionBuffer.position(0);
            this.texCoordBuffer.position(0);
            this.extraCoordBuffer.position(0);
            // initialize matrix
            float dx = (float) faceData.facePoints[k][43].x - faceData.facePoints[k][46].x;
            float dy = (float) faceData.facePoints[k][43].y - faceData.facePoints[k][46].y;
            float a_x = 0.0f;
            float a_y = -1.0f;
            double a_mod = Math.sqrt(1.0);
            double b_mod = Math.sqrt((double) (dx * dx + dy * dy));
            double cosval = ((a_x * dx + a_y * dy) / a_mod) / b_mod;
            float rotation = (float) Math.acos(cosval);
            if (0.0f > dx) { // is on the left
                rotation = -rotation;
            }
            float centerX = faceData.facePoints[k][46].x;
            float centerY = faceData.facePoints[k][46].y;
            //calc forward matrix
            Matrix cv_forward_matrix = new Matrix();
            float[] forwardRawMatrix = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
            cv_forward_matrix.setValues(forwardRawMatrix);
            if (!flipVertical) {
                cv_forward_matrix.setRotate((float) ((-rotation) * 180 / Math.PI), centerX, centerY);
            } else {
                cv_forward_matrix.setRotate((float) ((rotation) * 180 / Math.PI), centerX, centerY);
            }
            cv_forward_matrix.getValues(forwardMatrix);
            //calc inverse matrix
            Matrix cv_inverse_matrix = new Matrix();
            float[] rawMatrix2 = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
            cv_inverse_matrix.setValues(rawMatrix2);
            if (!flipVertical) {
                cv_inverse_matrix.setRotate((float) ((rotation) * 180 / Math.PI), centerX, centerY);
            } else {
                cv_inverse_matrix.setRotate((float) ((-rotation) * 180 / Math.PI), centerX, centerY);
            }
            cv_inverse_matrix.getValues(inverseMatrix);
            // end of initialize matrix
            float scale = (float) distance(data[region.anglePair[0]].x, data[region.anglePair[0]].y, data[region.anglePair[1]].x, data[region.anglePair[1]].y);
            // rotate and scale facepoints
            for (int i = 0; i < region.warpIndices.length; i++) {
                PointF warppedPoint = transformPoint(data[region.warpIndices[i]].x, data[region.warpIndices[i]].y, inverseMatrix);
                warppedPoint.x += region.offsets[i].x * scale;
                warppedPoint.y += region.offsets[i].y * scale;
                warppedPoint = transformPoint(warppedPoint.x, warppedPoint.y, forwardMatrix);
                this.warpedPoints[i] = warppedPoint;
            }

            // Indices from 200 on take their position and texture coordinate from warpedPoints and
            // their second coordinate from extraBasePoints. Lower indices use the tracked landmark
            // and basePoints.
            for (int i = 0; i < region.indices.length; i++) {
                int idx = region.indices[i];
                if (idx >= 200) {
                    idx -= 200;
                    this.extraCoordBuffer.put(extraBasePoints[k][idx].x).put(extraBasePoints[k][idx].y);
                    PointF p;
                    if (flipVertical && !skipVertexFlip) {
                        p = toVertex(warpedPoints[idx].x, frameHeight - warpedPoints[idx].y);
                    } else {
                        p = toVertex(warpedPoints[idx].x, warpedPoints[idx].y);
                    }
                    this.positionBuffer.put(p.x).put(p.y);
                    // Texture coordinates divide by the image size, and with flipVertical v is 1
                    // minus that value.
                    if (flipVertical) {
                        this.texCoordBuffer.put(warpedPoints[idx].x / imageWidth).put(1.0f - warpedPoints[idx].y / imageHeight);
                    } else {
                        this.texCoordBuffer.put(warpedPoints[idx].x / imageWidth).put((warpedPoints[idx].y) / imageHeight);
                    }
                } else {
                    this.extraCoordBuffer.put(basePoints[k][idx].x).put(basePoints[k][idx].y);
                    PointF p;
                    if (flipVertical && !skipVertexFlip) {
                        p = toVertex(data[idx].x, frameHeight - data[idx].y);
                    } else {
                        p = toVertex(data[idx].x, data[idx].y);
                    }
                    this.positionBuffer.put(p.x).put(p.y);
                    if (flipVertical) {
                        this.texCoordBuffer.put(data[idx].x / imageWidth).put(1.0f - data[idx].y / imageHeight);
                    } else {
                        this.texCoordBuffer.put(data[idx].x / imageWidth).put(data[idx].y / imageHeight);
                    }
                }
            }
            // Each buffer is rewound before glVertexAttribPointer, because the pointer starts at
            // the buffer's current position and the fill loop left it at the end.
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
            // Every three indices form one triangle; buffer space past indices.length is not read.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, region.indices.length);
            GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);
            GLES20.glDisableVertexAttribArray(positionAttribute);
            GLES20.glDisableVertexAttribArray(textureCoordinate2Loc);
        }
        // Runs once after all face passes, leaving no texture bound to GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0); // unbind the texture
    }

    @Override
    public int loadProgram() {
        // Without an application context no shader source can be read, so 0 is returned in place
        // of a program id.
        if (iCameraApplication.getContext() != null) {
            return ShaderUtils.createProgram(ShaderUtils.readAsset(iCameraApplication.getContext(), "filter/blur/fu/two_texture_filter.glsl"),
                    ShaderUtils.readAsset(iCameraApplication.getContext(), "filter/complex/fu/DrawMultiTriangleFilter.glsl"));
        }
        return 0;
    }

}
