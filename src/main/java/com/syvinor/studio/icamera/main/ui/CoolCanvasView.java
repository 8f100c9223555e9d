/*
 * Draws a camera preview overlay and keeps it redrawing every 100 ms through a runnable that
 * reposts itself on a Handler. Each frame reads shared state from the CameraController, its
 * focusIndicator overlay and the owning activity, plus several shared preferences. From these it
 * paints focus animations, a face-detection prompt, grid lines, timer and countdown text, face
 * boxes and a level indicator, and it updates the recording-time views. The constructor only
 * builds the runnable, so the loop starts once it is posted to handler. onMeasure makes the view's
 * height follow aspectRatio when a ratio is set.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.briravo.image.singleselector.util.DensityUtil;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.glessential.CameraController;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.util.ShareGate;

import java.util.Locale;

public class CoolCanvasView extends View{

	private final CameraController cameraState;
	public CoolCanvasView(Context context, CameraController cameraController) {
		super(context);
		this.cameraState = cameraController;
		// Each run invalidates, which schedules onDraw, and then reposts itself 100 ms later, so
		// about ten frames a second are drawn until the runnable is removed from handler.
		runnable = new Runnable() {
			@Override
			public void run() {
				invalidate();
				handler.postDelayed(this, 100);
			}
		};
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, so the
	 * runnable and invalidate run on that thread.
	 */
	public final Handler handler = new Handler();
	public final Runnable runnable;
	public int ratioWidth;
	public int ratioHeight;
	/**
	 * Read as width divided by height in onMeasure, where it is used only when ratioWidth and
	 * ratioHeight are both nonzero.
	 */
	public double aspectRatio;
	private final int[] viewLocation = new int[2];
	@Override
	public void onDraw(Canvas canvas) {
		try {
			// When cameraState.isEnabled is true, nothing is drawn at all.
			if (!cameraState.isEnabled) {
				// focusState 3 counts as settled. A focusStartTime of -1 means no focus is
				// running. The timeout is 3000 ms in photo mode with focus-shoot on (its default
				// is true) and no burst, and 1000 ms otherwise. For example, focus started at
				// 10000 in photo mode settles after 13000.
				if( cameraState.focusState != 3 ) {

					/*******
					 *		对焦超时后更新对焦状态
					 *********/
					long delay = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getAppContext()).getBoolean("preference_photo_focus_shoot",true) && !cameraState.activity.videoMode && !iCameraApplication.burstShooting ? 3000 :1000;


					if( cameraState.focusStartTime != -1 && System.currentTimeMillis() > cameraState.focusStartTime + delay ) {
						cameraState.focusState = 3;
					}
				}
				FocusOverlay focusOverlay = this.cameraState.focusIndicator;

				/******
				 *
				 *  显示视频长度
				 *
				 */

				View videobtn = focusOverlay.activity.findViewById(R.id.ll_video_time);
				// The elapsed time is shown in whole seconds since recordStartTime, so 125 s
				// passes 125 to formatDuration. While recording is paused the text is left as it
				// was, but the container stays visible.
				if (focusOverlay.activity.isRecording) {
					CameraController cameraController = focusOverlay.activity.cameraController;
					if (!iCameraMainActivity.isRecordingPaused) {
						long videoTime = (System.currentTimeMillis() - cameraController.recordStartTime) / 1000;
						String video_time_str = ShareGate.formatDuration(videoTime);
						TextView tv = focusOverlay.activity.findViewById(R.id.tv_video_time);
						tv.setText(video_time_str);

					}
					videobtn.setVisibility(View.VISIBLE);
				} else
					videobtn.setVisibility(View.GONE);
				/*添加时间显示*/
				if (focusOverlay.activity.videoMode && (iCameraMainActivity.isRecording || iCameraMainActivity.isRecordingPaused)) {
					View recodviewgroup = focusOverlay.activity.findViewById(R.id.ll_video_time);
					TextView recordTime = focusOverlay.activity.findViewById(R.id.tv_video_time);
					recodviewgroup.setVisibility(View.VISIBLE);
					if (System.currentTimeMillis() - focusOverlay.focusDelay > 1000) {
						recordTime.setText(ShareGate.formatDuration(focusOverlay.faceTimeout / 1000));
						focusOverlay.focusDelay = System.currentTimeMillis();
						focusOverlay.faceTimeout -= 1000;
					}
				} else
					focusOverlay.faceTimeout = 10000;

				/******
				 *  触摸对焦动效
				 */
				if (!focusOverlay.activity.isTapFocusActive()) {
					focusOverlay.drawFocusRing(canvas);

                    focusOverlay.drawTapFocus(canvas);
				}

				/*********
				 * 人脸对焦动效
				 *************/
				if (!focusOverlay.activity.isFaceFocusActive()) {
					focusOverlay.drawFocusRing(canvas);

					focusOverlay.drawTapFocus(canvas);
				}

				/**********
				 *  人脸识别失败提示
				 */
				int faceLiftLevel = PreferenceManager.getDefaultSharedPreferences(focusOverlay.activity).getInt("preference_beauty_facelift_level", 0);
				int bigEyeLevel = PreferenceManager.getDefaultSharedPreferences(focusOverlay.activity).getInt("preference_beauty_bigeyes_level", 0);
				// The prompt appears only when face detection is on and face features are not
				// blocked, both beauty levels are 0, exposure bracketing is off, and the renderer
				// reports zero faces. It hides again once a face is found.
				if (focusOverlay.activity.faceDetectionActive &&
						!iCameraApplication.isFaceFeatureBlocked
						&& faceLiftLevel == 0 && bigEyeLevel == 0//美型人脸识别提示
						&& !focusOverlay.activity.isExposureBracketing()//Hdr 开启的时候不提示
						&& focusOverlay.activity.glRender.faceCount == 0)//未识别到人脸时弹出提示框，识别到人脸后自动隐藏
				{
					int res = R.string.face_recognition_failed_1;
					float density = focusOverlay.activity.getResources().getDisplayMetrics().density;
					focusOverlay.paint.setTextSize(13 * density + 0.5f);
					focusOverlay.paint.setColor(Color.WHITE);
					String watermarkTextUI = focusOverlay.activity.getResources().getString(res);
					Rect bounds = new Rect();
					focusOverlay.paint.getTextBounds(watermarkTextUI, 0, watermarkTextUI.length(), bounds);
					focusOverlay.paint.setTextAlign(Paint.Align.CENTER);
					canvas.save();
					// The smile bitmap sits above the text with a 10 px gap, and the text baseline
					// is 13 dp above center. The clip runs from the bitmap's top to 10 px below
					// the baseline. For example, at density 3 with center 1000, text height 40 and
					// bitmap height 100, the clip spans 811 to 971.
					canvas.clipRect(0.0f, canvas.getHeight() / 2 - bounds.height() - focusOverlay.smileBitmap.getHeight() - 10 - DensityUtil.dpToPx((iCameraApplication.getAppContext()), 13.0f),
							canvas.getWidth(), canvas.getHeight() / 2 + 10 - DensityUtil.dpToPx((iCameraApplication.getAppContext()), 13.0f));
					canvas.drawText(watermarkTextUI, canvas.getWidth() / 2, canvas.getHeight() / 2 - DensityUtil.dpToPx((iCameraApplication.getAppContext()), 13.0f), focusOverlay.paint);
					canvas.drawBitmap(focusOverlay.smileBitmap, ((canvas.getWidth() - focusOverlay.smileBitmap.getWidth()) / 2),
							canvas.getHeight() / 2 - bounds.height() - focusOverlay.smileBitmap.getHeight() - 10 - DensityUtil.dpToPx((iCameraApplication.getAppContext()), 13.0f), focusOverlay.paint);
					canvas.restore();
				}


				/*****************
				 * 显示网格
				 *****************/
				String preference_grid = PreferenceManager.getDefaultSharedPreferences(focusOverlay.activity).getString("preference_grid", "preference_grid_none");
				int preference_grid_w = canvas.getWidth();
				int preference_grid_h = canvas.getHeight();

				// With 3x3 chosen in mode 3, a camera with a 1x1 size gets even thirds. Otherwise
				// the two horizontal lines move up 50 dp and 90 dp. At height 2000 and density 3,
				// they land near 516.7 and 1063.3.
				if (CameraModeIndicator.getMode() == 3) {//显示1x1和3x3比例的矩形辅助线
					if (preference_grid.equals("preference_grid_3x3")) {
						// Half-transparent white; the alpha byte is 0x80.
						focusOverlay.paint.setColor(0x80FFFFFF);
						if (focusOverlay.activity.cameraController.hasSizeForRatio("1x1")) {
							canvas.drawLine(preference_grid_w / 3.0f, 0.0f, preference_grid_w / 3.0f, preference_grid_h, focusOverlay.paint);
							canvas.drawLine(preference_grid_w / 3.0f * 2.0f, 0.0f, preference_grid_w / 3.0f * 2.0f, preference_grid_h, focusOverlay.paint);
							canvas.drawLine(0.0f, preference_grid_h / 3.0f, preference_grid_w, preference_grid_h / 3.0f, focusOverlay.paint);
							canvas.drawLine(0.0f, preference_grid_h / 3.0f * 2.0f, preference_grid_w, preference_grid_h / 3.0f * 2.0f, focusOverlay.paint);
						} else {
							canvas.drawLine(preference_grid_w / 3.0f, 0.0f, preference_grid_w / 3.0f, preference_grid_h, focusOverlay.paint);
							canvas.drawLine(preference_grid_w / 3.0f * 2.0f, 0.0f, preference_grid_w / 3.0f * 2.0f, preference_grid_h, focusOverlay.paint);
							canvas.drawLine(0.0f, preference_grid_h / 3.0f - com.blankj.utilcode.util.ConvertUtils.dp2px(50.0f), preference_grid_w, preference_grid_h / 3.0f - com.blankj.utilcode.util.ConvertUtils.dp2px(50.0f), focusOverlay.paint);
							canvas.drawLine(0.0f, preference_grid_h / 3.0f * 2.0f - com.blankj.utilcode.util.ConvertUtils.dp2px(90.0f), preference_grid_w, preference_grid_h / 3.0f * 2.0f - com.blankj.utilcode.util.ConvertUtils.dp2px(90.0f), focusOverlay.paint);
						}
					}
				} else {
					if (preference_grid.equals("preference_grid_3x3")) {
						focusOverlay.paint.setColor(0x80FFFFFF);
						canvas.drawLine(preference_grid_w / 3.0f, 0.0f, preference_grid_w / 3.0f, preference_grid_h, focusOverlay.paint);
						canvas.drawLine(preference_grid_w / 3.0f * 2.0f, 0.0f, preference_grid_w / 3.0f * 2.0f, preference_grid_h, focusOverlay.paint);
						canvas.drawLine(0.0f, preference_grid_h / 3.0f, preference_grid_w, preference_grid_h / 3.0f, focusOverlay.paint);
						canvas.drawLine(0.0f, preference_grid_h / 3.0f * 2.0f, preference_grid_w, preference_grid_h / 3.0f * 2.0f, focusOverlay.paint);
					}
				}

				/*******************
				 * 显示倒计时
				 ********************/
				float density = focusOverlay.activity.getResources().getDisplayMetrics().density;
				String timer = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getAppContext()).getString("preference_timer", "0");
				// The hint only appears when idle, meaning not recording and not counting down,
				// and a nonzero timer is chosen. It draws the preference string itself, with its
				// baseline 50 dp above center and a clip of 10 px around the text.
				if( !focusOverlay.activity.isRecording && !focusOverlay.activity.isCountingDown() && !timer.equals("0") ) {
					focusOverlay.paint.setColor(0x80FFFF00);
					focusOverlay.paint.setTextSize(60 * density + 0.5f); // convert dp to pixels
					focusOverlay.paint.setTextAlign(Paint.Align.CENTER);
					Rect bounds = new Rect();
					focusOverlay.paint.getTextBounds(timer, 0, timer.length(), bounds);
					canvas.save();
					canvas.clipRect(0, canvas.getHeight()/2 - com.blankj.utilcode.util.ConvertUtils.dp2px(50.0f) - bounds.height() -10, canvas.getWidth(), canvas.getHeight()/2 - com.blankj.utilcode.util.ConvertUtils.dp2px(50.0f) + 10);
					canvas.drawText(timer, canvas.getWidth()/2, canvas.getHeight()/2 - com.blankj.utilcode.util.ConvertUtils.dp2px(50.0f) , focusOverlay.paint);
					canvas.restore();
				}

				if( focusOverlay.activity.isCountingDown() ) {
					// Adding 999 rounds the remaining milliseconds up to whole seconds, so 2001 ms
					// left shows 3. At 0 ms or less the result is 0 or below, and nothing is
					// drawn.
					long countdownSeconds = (focusOverlay.activity.countdownEndTime - System.currentTimeMillis()+999)/1000;
					if( countdownSeconds >  0 ) {
						focusOverlay.paint.setColor(focusOverlay.activity.getResources().getColor(R.color.primary_color));
						focusOverlay.paint.setTextSize(60 * density + 0.5f);
						focusOverlay.paint.setTextAlign(Paint.Align.CENTER);
						String text;
						if( countdownSeconds < 60 )
							text = "" + countdownSeconds;
						else {
							// Anything of 60 s or more is split into h:mm:ss, so 3725 s becomes
							// 1:02:05.
							int seconds = (int)( countdownSeconds % 60);
							countdownSeconds /= 60;
							int minutes = (int)( countdownSeconds % 60 );
							countdownSeconds /= 60;
							long hours = countdownSeconds;
							text = hours + ":" + String.format(Locale.getDefault(), "%02d", minutes) + ":" + String.format(Locale.getDefault(),"%02d", seconds);
						}
						Rect bounds = new Rect();
						focusOverlay.paint.getTextBounds(text, 0, text.length(), bounds);
						canvas.save();
						canvas.clipRect(0, canvas.getHeight()/2 - com.blankj.utilcode.util.ConvertUtils.dp2px(50.0f) - bounds.height() -10, canvas.getWidth(), canvas.getHeight()/2 - com.blankj.utilcode.util.ConvertUtils.dp2px(50.0f) + 10);
						canvas.drawText(text, canvas.getWidth()/2, canvas.getHeight()/2 - com.blankj.utilcode.util.ConvertUtils.dp2px(50.0f) , focusOverlay.paint);
						canvas.restore();
					}
				}

				/********************
				 * 显示人脸信息框
				 ***************/
				focusOverlay.drawFaces(canvas);

				// The level indicator turns on only through the straighten preference, whose
				// default is off.
				boolean level_angle = focusOverlay.prefs.getBoolean("preference_straighten", false);
				if( level_angle && focusOverlay.activity != null) {
					float density2 = focusOverlay.activity.getResources().getDisplayMetrics().density;
					double angle = focusOverlay.activity.rollAngle;
					int radius_dp = 50;
					int radius = (int) (radius_dp * density2 + 0.5f); // convert dps to pixels
					/**
					 * 水平仪角度计算逻辑（计算后的角度通过rotateRadians传递给Canvas.rotate())
					 * 1. tiltAngle 取反后作为旋转角度。
					 * 2. 横屏时需要再减去90°
					 */
					double rotateRadians = -focusOverlay.activity.tiltAngle;
					int orientation = focusOverlay.activity.getWindowManager().getDefaultDisplay().getRotation();
					if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
						rotateRadians = rotateRadians - 90d;
					}
					int centerx = canvas.getWidth()/2;
					int centery = canvas.getHeight()/2;
					// The color follows rollAngle while the rotation follows tiltAngle. The marker
					// turns yellow when the roll is within 1 degree of zero.
					boolean level_angle_is_zero = Math.abs(angle) <= 1.0;
					canvas.save();
					canvas.rotate((float) rotateRadians, (float) centerx, (float) centery);

					{
						focusOverlay.paint.setStyle(Paint.Style.STROKE);
						if( level_angle_is_zero )
							focusOverlay.paint.setColor(Color.YELLOW);
						else
							focusOverlay.paint.setColor(Color.WHITE);
						focusOverlay.paint.setStrokeWidth(3);
						if( level_angle ) {
							// For radius r (50 dp, so 150 px at density 3), the horizontal arms
							// run from 2r to r/2 on each side of center. The vertical arms run
							// from r to r/2 above and below, and a circle of radius r/2 sits at
							// the center.
							canvas.drawLine(centerx-2*radius, centery, centerx - (radius/2), centery, focusOverlay.paint);
							canvas.drawLine(centerx, centery-radius, centerx, centery - (radius/2), focusOverlay.paint);
							canvas.drawCircle((float)centerx, (float)centery, radius/2, focusOverlay.paint);

							canvas.drawLine((radius/2)+centerx, centery, centerx+(2*radius), centery, focusOverlay.paint);
							canvas.drawLine(centerx, (radius/2) + centery, centerx, centery+radius, focusOverlay.paint);
						}

					}

					// focusOverlay.paint is shared with every other draw in this frame and the
					// next, so alpha and FILL style are restored here. The stroke width of 3 is
					// left as set.
					focusOverlay.paint.setAlpha(255);
					focusOverlay.paint.setStyle(Paint.Style.FILL);
					canvas.restore();
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no ratio set, the view takes the full measured size. Otherwise the height is width
        // divided by aspectRatio, so width 1080 with aspectRatio 0.75 gives height 1440.
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
			setMeasuredDimension(width, (int) (width/this.aspectRatio));
        }
    }
}
