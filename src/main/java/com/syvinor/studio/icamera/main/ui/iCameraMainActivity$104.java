/*
 * Click handler for the seal-sticker button. It logs an event and stops early when
 * ShareGate.isShareDisabled returns true. Otherwise it closes and resets panels, makes the mode bar and
 * seal panel visible with the filter, effect and sticker views hidden, and adjusts the seal and
 * favorite tabs from the current mode flags.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.studio.icamera.main.util.ShareGate;
import com.umeng.analytics.MobclickAgent;

// OnClickListener

final class iCameraMainActivity$104 implements View.OnClickListener
{
	final iCameraMainActivity mainActivity;

	iCameraMainActivity$104(iCameraMainActivity activity)
	{
		mainActivity = activity;
	}

	@Override
	public void onClick(View view)
	{
		MobclickAgent.onEvent(mainActivity, "main_click_sealsticker");
		if (ShareGate.isShareDisabled(iCameraApplication.appContext))
    		return;
		if (mainActivity.isPanelOpen())
			mainActivity.closePanel();
		mainActivity.resetPanels();
		mainActivity.filterPanel.setVisibility(View.INVISIBLE);
		mainActivity.modeBar.setVisibility(View.VISIBLE);
		mainActivity.effectBar.setVisibility(View.INVISIBLE);
		mainActivity.showSealTabs();
		mainActivity.stickerPanel.setVisibility(View.INVISIBLE);
		mainActivity.sealPanel.setVisibility(View.VISIBLE);
		mainActivity.hideSealTabs();
		// Seal mode shows the seal tab and hides the favorite tab. Favorite mode only hides the
		// favorite tab, and with neither flag set both tabs keep their visibility.
		if (mainActivity.isSealMode)
		{
			mainActivity.sealTab.setVisibility(View.VISIBLE);
			mainActivity.favoriteTab.setVisibility(View.INVISIBLE);
		} else
		if (mainActivity.isFavoriteMode)
			mainActivity.favoriteTab.setVisibility(View.INVISIBLE);
	}
}
