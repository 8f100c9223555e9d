/*
 * Runnable that calls refreshUi on the activity it was built with, each time it runs.
 */
package com.syvinor.studio.icamera.main.ui;

final class iCameraMainActivity$10 implements Runnable
{

	iCameraMainActivity$10(iCameraMainActivity activity)
	{
		mainActivity = activity;
	}

	final iCameraMainActivity mainActivity;

	@Override
	public void run()
	{
		mainActivity.refreshUi();
	}
}
