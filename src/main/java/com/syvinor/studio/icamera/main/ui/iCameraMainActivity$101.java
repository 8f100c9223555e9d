/*
 * Click handler for the filters button that toggles the filter panel. It logs an analytics event
 * and stops early on a permission-check hit or while the activity is busy. Otherwise it closes and
 * resets any open panel, then either shows the filter panel with the other bars hidden or hides
 * the overlay if filters are already shown. On the first filter opening it also shows a one-time
 * hint dialog and persists a flag so the hint never appears again.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

// OnClickListener

final class iCameraMainActivity$101 implements View.OnClickListener
{
	final iCameraMainActivity mainActivity;

	iCameraMainActivity$101(iCameraMainActivity activity)
	{
		mainActivity = activity;
	}

	@Override
	public void onClick(View view)
	{
		MobclickAgent.onEvent(mainActivity, "main_click_filters");
		// When PermissionUtil.checkPermission returns true, the click ends here and no panel state
		// changes.
		if(PermissionUtil.checkPermission(iCameraApplication.appContext))
			return;
		// While busy, a click only dismisses the overlay and does not open filters.
		if (mainActivity.isBusy)
		{
			mainActivity.hideOverlay();
			return;
		}
		// Any open panel is closed and all panels are reset first, so the filter panel is never
		// shown on top of another panel.
		if (mainActivity.isPanelOpen())
			mainActivity.closePanel();
		mainActivity.resetPanels();
		// The button acts as a toggle: with filters not shown it builds and reveals the filter
		// panel, and otherwise the else branch hides the overlay.
		if (!mainActivity.isFilterShown) 
		{
			mainActivity.prepareFilterPanel();
			mainActivity.modeBar.setVisibility(View.INVISIBLE);
			mainActivity.shutterBar.setVisibility(View.INVISIBLE);
			mainActivity.zoomBar.setVisibility(View.INVISIBLE);
			mainActivity.filterPanel.setVisibility(View.VISIBLE);
			mainActivity.stickerPanel.setVisibility(View.INVISIBLE);
			mainActivity.sealPanel.setVisibility(View.INVISIBLE);
			mainActivity.effectBar.setVisibility(View.INVISIBLE);
			mainActivity.filterContainer.setVisibility(View.VISIBLE);
			mainActivity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
			mainActivity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
			mainActivity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
			mainActivity.refreshFilterState();
			// Favorite mode shows the favorite tab and hides the seal tab; seal mode shows the seal
			// tab and hides the favorite tab, and neither mode leaves both tab visibilities unchanged.
			if (mainActivity.isFavoriteMode) 
			{
				mainActivity.favoriteTab.setVisibility(View.VISIBLE);
				mainActivity.sealTab.setVisibility(View.INVISIBLE);
			} 
			else if (mainActivity.isSealMode) 
			{
				mainActivity.sealTab.setVisibility(View.VISIBLE);
				mainActivity.favoriteTab.setVisibility(View.INVISIBLE);
			}
			// The flag defaults to true, so the hint appears on the first opening. It is set to
			// false after the show attempt, which keeps the hint to a single appearance.
			if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getBoolean("preference_first_open_filter", true)) 
			{
				// The dialog is built from three string resources: a title, a message and the
				// positive button label.
				final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mainActivity);
				builder.setTitle(mainActivity.getResources().getString(R.string.filter_favorite_title));
				builder.setMessage(mainActivity.getResources().getString(R.string.filter_favorite_msg));
				builder.setPositiveButton(mainActivity.getResources().getString(R.string.hdr_dialog_positive), null);
				final android.support.v7.app.AlertDialog dialog = builder.create();
				// The positive button is looked up only when the dialog is shown. It is recolored
				// then, and its click just dismisses the dialog.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() 
				{
					@Override
					public void onShow(DialogInterface dialog2) 
					{
						Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
						button.setTextColor(0xfff7b935);
						button.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View view) 
							{
								dialog.dismiss();
							}
						});
					}
				});
				// Back press may cancel the dialog, but a touch outside it does not.
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				// Any exception from show is swallowed, and the first-open flag below is still
				// cleared, so a failed show is not retried.
				try 
				{
					dialog.show();
				} 
				catch (Exception e) 
				{
				}
				PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putBoolean("preference_first_open_filter", false).apply();
			}
		} 
		else
		{
			mainActivity.hideOverlay();
		}
	}
}
