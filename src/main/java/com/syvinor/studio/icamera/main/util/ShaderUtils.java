/*
 * Builds OpenGL ES 2.0 programs from GLSL text, which readAsset can load from the app's assets.
 * createProgram compiles each shader through loadShader, links them and returns the program
 * handle, or 0 on any failure. On every path the shader objects it made are deleted, and a program
 * that fails to link is deleted too, so a 0 result leaves nothing behind. The GL calls need a
 * current GL context on the calling thread.
 */
package com.syvinor.studio.icamera.main.util;

import android.content.Context;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Compiles and links GLSL programs and reads shader sources from the assets.
 */
public final class ShaderUtils {

    /** Returns the linked program, or 0 when a shader does not compile or the program does not link. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        if (vertexSource == null || fragmentSource == null) {
            return 0;
        }
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader already compiled, but no program will own it now, so it is freed
            // here.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        // glCreateProgram returns 0 on failure; attaching and linking are then skipped, and 0 is
        // returned after the shaders are freed.
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            // A program that failed to link is deleted, so callers only ever see 0 for it.
            if (status[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // the linked program keeps the shaders
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // 0 here is GL_FALSE: the source did not compile, and the shader is freed before 0 is
        // returned.
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** The asset as UTF-8 text, or null when it cannot be read. */
    public static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; each pass copies only the n bytes it
            // actually read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The text is decoded only after all bytes are collected, so a multi-byte character
            // split across two 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
