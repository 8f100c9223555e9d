/*
 * Turns SeekBar progress into a vignette strength, stores it on the renderer and swaps the updated
 * filter into the renderer's filter chain.
 */
package com.syvinor.studio.icamera.main.ui;

import android.widget.SeekBar;

import com.syvinor.studio.icamera.main.filter.preset.basic.VignetteFilter;
import com.syvinor.studio.icamera.main.filter.helper.FilterFactory;
import com.syvinor.studio.icamera.main.filter.helper.FilterType;
import com.syvinor.studio.icamera.main.glessential.GLRender;

final class iCameraMainActivity$83 implements SeekBar.OnSeekBarChangeListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$83(iCameraMainActivity activity) {
        this.activity = activity;
    }

    /**
     * activity$83这个类是实现SeekBar的监听，拖动时更新暗角强度
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        GLRender render = this.activity.glRender; // 获取renderer
        // fromUser is ignored, so progress set from code updates the filter too.
        int level = progress + 1;
        // Strength is (progress + 1) / 10: progress 0 gives 0.1 and progress 9 gives 1.0, so it
        // never reaches 0.
        float strength = (float) level / 10.0F;
        VignetteFilter filter = (VignetteFilter) FilterFactory.getFilter(FilterType.VIGNETTE_FILTER);
        filter.strength = strength;
        render.vignetteStrength = strength;
        // progress is reused as the group index; if the vignette tag is absent (-1), only the
        // stored strengths change.
        progress = render.groupTags.indexOf(render.vignetteGroupTag);
        if (progress != -1) {
            render.filterChain.setFilter(filter, progress);
        }

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
