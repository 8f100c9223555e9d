package com.syvinor.studio.icamera.main.filter.gl.face.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.effect.face.render.util.TextureHelper;
import com.syvinor.studio.icamera.main.filter.base.BaseFilter;
import com.syvinor.studio.icamera.main.ui.iCameraApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter drawn over tracked faces: the whole frame first (drawMask 0), then subclasses draw
 * each face's triangles (drawMask k + 1 for face k) with that face's overlay texture, which this
 * class binds to texture unit k + 1 as inputImageTexture(k + 2). Overlay textures are the PNG files
 * named by their key in the effect folder; a missing one is transparent.
 */
public abstract class BaseFaceFilter extends BaseFilter {
    /** The last face points passed to updateFacePoints. */
    public static final class FaceData {
        public int faceCount;
        public PointF[][] facePoints;
    }

    protected final String name;
    protected boolean mirrorEnabled;
    protected final FaceData faceData = new FaceData();
    protected boolean flipVertical;
    protected boolean skipVertexFlip;
    protected int frameWidth = 1;
    protected int frameHeight = 1;
    protected int imageWidth = 1;
    protected int imageHeight = 1;
    private final List<String> textureKeys = new ArrayList<>();
    private final List<Integer> textures = new ArrayList<>();

    public BaseFaceFilter(String name, String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        this.name = name;
    }

    protected void addTexture(String key) {
        textureKeys.add(key);
    }

    @Override
    protected void onInit() {
        textures.clear();
        for (String key : textureKeys) {
            Bitmap bitmap = null;
            if (iCameraApplication.getContext() != null) {
                File file = new File(iCameraApplication.getContext().getFilesDir(),
                        "effect" + File.separator + key + ".png");
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            textures.add(TextureHelper.loadTexture(bitmap, -1, true));
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        imageWidth = width;
        imageHeight = height;
    }

    /** Keeps the points for the next draw and returns them for the next face filter. */
    public PointF[][] updateFacePoints(int count, PointF[][] points, int width, int height) {
        faceData.faceCount = count;
        faceData.facePoints = points;
        frameWidth = width;
        frameHeight = height;
        return points;
    }

    /** Runs with the program in use, before the frame is drawn: binds the overlay textures. */
    public void beforeDraw(int pointCount) {
        for (int i = 0; i < textures.size(); i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(i));
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture" + (i + 2)), i + 1);
        }
    }

    @Override
    public void draw(int textureId) {
        runPendingOnDrawTasks();
        if (!initialized) {
            init();
        }
        GLES20.glUseProgram(program);
        beforeDraw(faceData.faceCount);
        onDraw(textureId);
    }

    /** Frame pixels to normalised device coordinates. */
    protected PointF toVertex(float x, float y) {
        return new PointF(2.0f * x / frameWidth - 1.0f, 2.0f * y / frameHeight - 1.0f);
    }

    protected static double distance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    @Override
    public void destroy() {
        super.destroy();
        for (int texture : textures) {
            GLES20.glDeleteTextures(1, new int[] {texture}, 0);
        }
        textures.clear();
    }
}
