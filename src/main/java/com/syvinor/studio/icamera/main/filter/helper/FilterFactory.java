/*
 * Turns a FilterType into a GL filter: the vignette type gets its own class, types whose ordinals
 * lie from WARM_1 to POP get a seven-number grade that gradeShader writes into a fragment shader
 * for CustomFilter, and every other type gets a plain BaseFilter. create builds a new filter on
 * each call, while getFilter keeps one per type in a map under the class lock, so all callers of
 * getFilter share that instance and its GL state.
 */
package com.syvinor.studio.icamera.main.filter.helper;

import com.syvinor.studio.icamera.main.filter.base.BaseFilter;
import com.syvinor.studio.icamera.main.filter.custom.CustomFilter;
import com.syvinor.studio.icamera.main.filter.preset.basic.VignetteFilter;

import java.util.EnumMap;
import java.util.Locale;

/**
 * Makes the filter of a type. Presets are colour grades (saturation, tint, contrast, brightness,
 * faded blacks) whose strength grows with the number in their name; NONE, STORE and pack types
 * (drawn from their file by CustomFilter instead) pass the image through.
 */
public final class FilterFactory {
    /**
     * Filled lazily by getFilter and never emptied, so a cached filter lives as long as the class.
     */
    private static final EnumMap<FilterType, BaseFilter> shared = new EnumMap<>(FilterType.class);

    /** A new filter for the type. */
    public static BaseFilter create(FilterType type) {
        if (type == FilterType.VIGNETTE_FILTER) {
            return new VignetteFilter();
        }
        float[] grade = grade(type);
        if (grade == null) {
            return new BaseFilter();
        }
        return new CustomFilter(null, gradeShader(grade));
    }

    /** One filter per type, shared by every caller. */
    public static synchronized BaseFilter getFilter(FilterType type) {
        BaseFilter filter = shared.get(type);
        if (filter == null) {
            filter = create(type);
            shared.put(type, filter);
        }
        return filter;
    }

    /** {saturation, tint r, g, b, contrast, brightness, fade}, or null when the type has no grade. */
    static float[] grade(FilterType type) {
        // The range test goes by declaration order: only constants declared between WARM_1 and
        // POP, inclusive, get a grade.
        if (type == null || type.ordinal() < FilterType.WARM_1.ordinal()
                || type.ordinal() > FilterType.POP.ordinal()) {
            return null;
        }
        String name = type.name();
        int cut = name.lastIndexOf('_');
        // A name with no underscore is one of the fixed presets, and any such name not listed
        // takes the POP grade.
        if (cut < 0) {
            switch (name) {
                case "NOIR":
                    return new float[] {0f, 1f, 1f, 1f, 1.5f, -0.05f, 0f};
                case "GOLD":
                    return new float[] {1.1f, 1.15f, 1.05f, 0.8f, 1.05f, 0.02f, 0f};
                case "OCEAN":
                    return new float[] {1.05f, 0.85f, 1f, 1.2f, 1f, 0f, 0f};
                case "DUSK":
                    return new float[] {0.9f, 1.1f, 0.9f, 1.05f, 0.95f, 0f, 0.08f};
                default: // POP
                    return new float[] {1.8f, 1f, 1f, 1f, 1.25f, 0f, 0f};
            }
        }
        // The number after the last underscore sets the strength in eighths: WARM_4 gives t = 0.5,
        // so red is tinted by 1.06, green by 1.015 and blue by 0.925. The suffix must parse as an
        // integer, or parseInt throws NumberFormatException.
        float t = Integer.parseInt(name.substring(cut + 1)) / 8f;
        switch (name.substring(0, cut)) {
            case "WARM":
                return new float[] {1f, 1 + 0.12f * t, 1 + 0.03f * t, 1 - 0.15f * t, 1f, 0f, 0f};
            case "COOL":
                return new float[] {1f, 1 - 0.12f * t, 1 + 0.02f * t, 1 + 0.15f * t, 1f, 0f, 0f};
            case "VIVID":
                return new float[] {1 + 0.6f * t, 1f, 1f, 1f, 1 + 0.2f * t, 0f, 0f};
            case "FADE":
                return new float[] {1 - 0.3f * t, 1f, 1f, 1f, 1 - 0.1f * t, 0f, 0.15f * t};
            case "MONO":
                return new float[] {0f, 1f, 1f, 1f, 0.9f + 0.3f * t, 0f, 0f};
            case "SEPIA":
                return new float[] {0.1f, 1 + 0.15f * t, 1 - 0.05f * t, 1 - 0.3f * t, 1f, 0f, 0f};
            case "FILM":
                return new float[] {0.9f, 1f, 1 + 0.04f * t, 1 - 0.04f * t, 1.15f, 0f, 0.02f + 0.05f * t};
            case "ROSE":
                return new float[] {1f, 1 + 0.1f * t, 1 - 0.05f * t, 1 + 0.06f * t, 1f, 0f, 0f};
            case "FRESH":
                return new float[] {1.1f, 1 - 0.04f * t, 1 + 0.1f * t, 1 - 0.02f * t, 1f, 0f, 0f};
            case "BRIGHT":
                return new float[] {1f, 1f, 1f, 1f, 1 - 0.05f * t, 0.08f * t, 0f};
            default: // DRAMA
                return new float[] {1 - 0.4f * t, 1f, 1f, 1f, 1 + 0.35f * t, 0f, 0f};
        }
    }

    /**
     * For each pixel the shader mixes grey with the colour by the saturation (0 gives greyscale,
     * above 1 gives stronger colour), multiplies by the tint, scales contrast about 0.5 and adds
     * brightness, then lifts the blacks: with fade 0.15 black becomes 0.15 while white stays 1.
     * Locale.US keeps the decimal point that GLSL needs, each value is rounded to three places,
     * and fade fills two placeholders, so g[6] is passed twice.
     */
    static String gradeShader(float[] g) {
        return String.format(Locale.US, "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "    vec3 c = mix(vec3(luma), color.rgb, %.3f) * vec3(%.3f, %.3f, %.3f);\n"
                + "    c = (c - 0.5) * %.3f + 0.5 + %.3f;\n"
                + "    c = %.3f + c * (1.0 - %.3f);\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
                + "}", g[0], g[1], g[2], g[3], g[4], g[5], g[6], g[6]);
    }
}
