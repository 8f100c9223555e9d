/*
 * Checks that every filter's shader program compiles and links as GLSL ES 1.00 under the external
 * glslangValidator tool. The test builds each filter class directly, then one more per FilterType
 * value through FilterFactory, and the two warp filters with empty region lists. It collects each
 * filter's vertex and fragment source as a pair, and adds two pairs read from assets that share
 * one vertex shader. Each pair is written to a temp directory, prefixed with "#version 100", and
 * validated in turn. A non-zero exit fails the test with the program's index, its fragment source
 * and the tool's output.
 */
package com.syvinor.studio.icamera.main.filter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.syvinor.studio.icamera.main.filter.beauty.BeautyLevel1Filter;
import com.syvinor.studio.icamera.main.filter.beauty.BeautyLevel5Filter;
import com.syvinor.studio.icamera.main.filter.beauty.ToneFilter;
import com.syvinor.studio.icamera.main.filter.custom.CustomFilter;
import com.syvinor.studio.icamera.main.filter.facewarp.FaceWarpFilter;
import com.syvinor.studio.icamera.main.filter.facewarp.FaceWarpParams;
import com.syvinor.studio.icamera.main.filter.helper.FilterFactory;
import com.syvinor.studio.icamera.main.filter.helper.FilterType;
import com.syvinor.studio.icamera.main.filter.tiltshift.CircleTiltShiftFilter;
import com.syvinor.studio.icamera.main.filter.tiltshift.LineTiltShiftFilter;
import com.syvinor.studio.icamera.main.filter.trianglewarp.TriangleWarpFilter;
import com.syvinor.studio.icamera.main.filter.trianglewarp.TriangleWarpParams;
import com.syvinor.studio.icamera.main.filter.whitebalance.WhiteBalanceFilter;
import com.syvinor.studio.icamera.main.util.ShaderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Every shader program the code holds compiles and links as GLSL ES 1.00 under glslangValidator. */
@RunWith(RobolectricTestRunner.class)
public class CameraGlShaderTest {

    @Test
    public void everyShaderCompilesAndLinks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // CustomFilter needs a lookup-table path, so an empty temp file supplies one; only the
        // shader sources built from the filter are used afterwards.
        File lut = File.createTempFile("lut", ".png");
        List<BaseFilter> filters = new ArrayList<>();
        filters.add(new BaseFilter());
        filters.add(new OesInputFilter(context));
        filters.add(new BeautyLevel1Filter(context));
        filters.add(new BeautyLevel5Filter(context));
        filters.add(new ToneFilter(context));
        filters.add(new WhiteBalanceFilter(context));
        filters.add(new CircleTiltShiftFilter(context));
        filters.add(new LineTiltShiftFilter(context));
        filters.add(new CustomFilter(context, lut.getAbsolutePath()));
        // Adds one factory-built filter per enum constant, so a new FilterType is covered here
        // without editing this list.
        for (FilterType type : FilterType.values()) {
            filters.add(FilterFactory.create(type));
        }
        FaceWarpParams faceParams = new FaceWarpParams();
        // Both warp filters get an empty, non-null region list before they are constructed.
        faceParams.regions = new ArrayList<>();
        TriangleWarpParams triangleParams = new TriangleWarpParams();
        triangleParams.regions = new ArrayList<>();
        filters.add(new FaceWarpFilter("face", faceParams));
        filters.add(new TriangleWarpFilter("triangle", triangleParams));
        List<String[]> programs = new ArrayList<>();
        for (BaseFilter filter : filters) {
            programs.add(new String[] {filter.vertexShader, filter.fragmentShader});
        }
        // The make-up and multi-triangle fragment shaders are both linked against this one vertex
        // asset; the null check catches a missing asset path before it is written out as the text
        // "null".
        String faceVertex = ShaderUtils.readAsset(context, "filter/blur/fu/two_texture_filter.glsl");
        assertNotNull(faceVertex);
        programs.add(new String[] {faceVertex, ShaderUtils.readAsset(context, "filter/complex/fu/MakeUpFilter.glsl")});
        programs.add(new String[] {faceVertex,
                ShaderUtils.readAsset(context, "filter/complex/fu/DrawMultiTriangleFilter.glsl")});

        File dir = Files.createTempDirectory("shaders").toFile();
        for (int i = 0; i < programs.size(); i++) {
            File vertex = new File(dir, i + ".vert");
            File fragment = new File(dir, i + ".frag");
            // The version line must come first in the source, so the asset and filter sources must
            // not carry their own #version directive; a second one would fail validation.
            Files.write(vertex.toPath(), ("#version 100\n" + programs.get(i)[0]).getBytes(StandardCharsets.UTF_8));
            Files.write(fragment.toPath(), ("#version 100\n" + programs.get(i)[1]).getBytes(StandardCharsets.UTF_8));
            // The tool picks each stage from the .vert and .frag extensions, and -l links the two
            // stages as one program; glslangValidator has to be on the PATH or start() throws.
            Process process = new ProcessBuilder("glslangValidator", "-l", vertex.getPath(), fragment.getPath())
                    .redirectErrorStream(true).start();
            // The merged output is read to the end before waitFor, so a large error log cannot
            // fill the pipe and block the process.
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals("program " + i + ":\n" + programs.get(i)[1] + "\n" + output, 0, process.waitFor());
        }
    }
}
