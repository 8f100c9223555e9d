package com.syvinor.studio.icamera.main.filter.base;

import android.content.Context;
import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.util.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * A GL program drawing its input texture over a full-screen quad into whatever framebuffer is
 * bound. Filters are made on the UI thread and set up on the GL thread at their first draw.
 */
public class BaseFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    /** Quad as a triangle strip: left bottom, right bottom, left top, right top. */
    static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    static final float[] TEXTURE = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    protected final String vertexShader;
    protected final String fragmentShader;
    protected Context context;
    protected int program;
    protected int positionAttribute;
    protected int textureCoordinateAttribute;
    protected int inputTextureUniform;
    protected int textureTarget = GLES20.GL_TEXTURE_2D;
    protected int outputWidth;
    protected int outputHeight;
    protected boolean initialized;
    protected final FloatBuffer cubeBuffer;
    protected final FloatBuffer textureBuffer;

    public BaseFilter() {
        this(null, NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public BaseFilter(Context context) {
        this(context, NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public BaseFilter(String vertexShader, String fragmentShader) {
        this(null, vertexShader, fragmentShader);
    }

    public BaseFilter(Context context, String vertexShader, String fragmentShader) {
        this.context = context;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        cubeBuffer = floatBuffer(CUBE);
        textureBuffer = floatBuffer(TEXTURE);
    }

    static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Builds the program on the GL thread. */
    public void init() {
        program = loadProgram();
        positionAttribute = GLES20.glGetAttribLocation(program, "position");
        textureCoordinateAttribute = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        inputTextureUniform = GLES20.glGetUniformLocation(program, "inputImageTexture");
        initialized = true;
        onInit();
    }

    /** Runs after the program is linked; subclasses look up their uniforms here. */
    protected void onInit() {
    }

    public int loadProgram() {
        return ShaderUtils.createProgram(vertexShader, fragmentShader);
    }

    public int getProgram() {
        return program;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Queues a task for the GL thread; queued tasks run in order at the start of the next draw. */
    public void runOnDraw(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(runnable);
        }
    }

    protected final void runPendingOnDrawTasks() {
        while (true) {
            Runnable task;
            synchronized (pendingTasks) {
                task = pendingTasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    public void draw(int textureId) {
        runPendingOnDrawTasks();
        if (!initialized) {
            init();
        }
        GLES20.glUseProgram(program);
        onDraw(textureId);
    }

    /** Draws the quad with the program in use; subclasses set their uniforms first. */
    protected void onDraw(int textureId) {
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(textureTarget, textureId);
            GLES20.glUniform1i(inputTextureUniform, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);
        GLES20.glBindTexture(textureTarget, 0);
    }

    /** Deletes the program; the next draw builds it again. */
    public void destroy() {
        if (initialized) {
            GLES20.glDeleteProgram(program);
        }
        initialized = false;
    }
}
