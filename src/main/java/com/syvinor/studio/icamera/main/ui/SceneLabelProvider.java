/*
 * Builds the tick labels for an exposure seek bar. For each of the maxIndex + 1 positions it
 * multiplies (baseIndex + i) by the controller's exposure step and keeps a label only when the
 * product is within 0.01 of a whole number. For example, with base -6 and step 0.5, position 0
 * gives -3.0 and is labelled, while position 1 gives -2.5 and is skipped.
 */
package com.syvinor.studio.icamera.main.ui;

import android.util.SparseArray;

import com.syvinor.studio.icamera.main.ui.seekbar.BubbleSeekBar;

final class SceneLabelProvider implements BubbleSeekBar.SectionTextProvider {
    final iCameraMainActivity activity;
    final int maxIndex;
    final int baseIndex;

    SceneLabelProvider(iCameraMainActivity iCMA, int max, int base) {
        activity = iCMA;
        maxIndex = max;
        baseIndex = base;
    }

    @Override
    public final SparseArray<String> getSectionTexts() {
        SparseArray<String> sectionArray = new SparseArray();
        for (int i = 0; i <= maxIndex; i++) {
            float section = ((float) (baseIndex + i)) * activity.cameraController.cameraManager.getCameraCapabilities().exposureStep;
            // only label steps that land on a whole number
            if (Math.abs(section - ((float) ((int) section))) < 0.01f) {
                sectionArray.put(i, String.valueOf(iCameraMainActivity.roundValue(section)));
            }
        }
        return sectionArray;
    }
}
