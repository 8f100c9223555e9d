/*
 * Runs the camera preview and photo capture through OpenGL. The camera streams into an external
 * texture, and each frame passes through a chain of filter groups into an offscreen frame buffer,
 * where a face drawer adds its pass; the result goes to the screen and to a video encoder. Effects
 * are switched on and off by tag, and the indices in groupTags mirror the filter positions in
 * filterChain. Other threads reach the GL thread through two locked command queues: camera-frame
 * and drawer commands run before a frame is drawn, and postToRender tasks run after it, so they
 * can read the finished frame. Captures arrive as JPEG bytes, burst lists or preview read-backs;
 * they are mirrored, stickered, stamped, watermarked or filtered, then written by ImageSaver and
 * added to the media store.
 */
package com.syvinor.studio.icamera.main.glessential;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.renderscript.RSRuntimeException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.callback.FaceResult;
import com.syvinor.studio.icamera.main.camera.SaveCallback;
import com.syvinor.studio.icamera.main.constant.Rotation;
import com.syvinor.studio.icamera.main.effect.FaceTracker;
import com.syvinor.studio.icamera.main.effect.common.pool.ObjectPool;
import com.syvinor.studio.icamera.main.effect.face.model.FaceConfig;
import com.syvinor.studio.icamera.main.effect.face.render.base.BaseDrawer;
import com.syvinor.studio.icamera.main.effect.face.render.base.FaceDrawer;
import com.syvinor.studio.icamera.main.effect.face.render.impl.DefaultFaceDrawer;
import com.syvinor.studio.icamera.main.effect.face.render.util.TextureHelper;
import com.syvinor.studio.icamera.main.encoder.MediaEncoder;
import com.syvinor.studio.icamera.main.encoder.MediaMuxerWrapper;
import com.syvinor.studio.icamera.main.encoder.RenderHandler;
import com.syvinor.studio.icamera.main.encoder.VideoEncoder;
import com.syvinor.studio.icamera.main.filter.base.BaseFilter;
import com.syvinor.studio.icamera.main.filter.base.CopyFilter;
import com.syvinor.studio.icamera.main.filter.base.FilterGroup;
import com.syvinor.studio.icamera.main.filter.base.FrameBuffer;
import com.syvinor.studio.icamera.main.filter.base.OesInputFilter;
import com.syvinor.studio.icamera.main.filter.base.PassthroughFilter;
import com.syvinor.studio.icamera.main.filter.base.ScreenFilter;
import com.syvinor.studio.icamera.main.filter.beauty.BeautyLevel1Filter;
import com.syvinor.studio.icamera.main.filter.beauty.BeautyLevel2Filter;
import com.syvinor.studio.icamera.main.filter.beauty.BeautyLevel3Filter;
import com.syvinor.studio.icamera.main.filter.beauty.BeautyLevel4Filter;
import com.syvinor.studio.icamera.main.filter.beauty.BeautyLevel5Filter;
import com.syvinor.studio.icamera.main.filter.beauty.ToneFilter;
import com.syvinor.studio.icamera.main.filter.custom.CustomFilter;
import com.syvinor.studio.icamera.main.filter.helper.FilterFactory;
import com.syvinor.studio.icamera.main.filter.helper.FilterHelper;
import com.syvinor.studio.icamera.main.filter.helper.FilterType;
import com.syvinor.studio.icamera.main.filter.preset.basic.VignetteFilter;
import com.syvinor.studio.icamera.main.filter.tiltshift.CircleTiltShiftFilter;
import com.syvinor.studio.icamera.main.filter.tiltshift.LineTiltShiftFilter;
import com.syvinor.studio.icamera.main.filter.whitebalance.WhiteBalanceFilter;
import com.syvinor.studio.icamera.main.gles.record.RecordDrawer;
import com.syvinor.studio.icamera.main.gles.record.RecordFilter;
import com.syvinor.studio.icamera.main.hdr.HDRProcessor;
import com.syvinor.studio.icamera.main.hdr.HDRProcessorException;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.sticker.StickerEffect;
import com.syvinor.studio.icamera.main.sticker.StickerView;
import com.syvinor.studio.icamera.main.ui.iCameraApplication;
import com.syvinor.studio.icamera.main.ui.iCameraMainActivity;
import com.syvinor.studio.icamera.main.ui.iCameraMainActivity$134;
import com.syvinor.studio.icamera.main.util.FileUtil;
import com.syvinor.studio.icamera.main.util.ImageSaver;
import com.syvinor.studio.icamera.main.util.ScreenUtil;
import com.syvinor.studio.icamera.main.util.TextureRotationUtil;
import com.syvinor.studio.icamera.testeffect.effect.GPUImage;
import com.briravo.base.common.toast.ToastUtil;
import com.briravo.image.singleselector.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Serves as the renderer of a GLSurfaceView and as the face tracker's render requester. Most
 * fields are read and written on the GL thread, but capture callbacks and the command queues are
 * reached from other threads.
 */
public final class GLRender
		implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, GLSurfaceView.Renderer,
				FaceTracker.RenderRequester {

	/**
	 * A full-screen quad as a triangle strip, with two floats per vertex, which makes 8 floats in
	 * total. updateTransform either uses it as it is or divides it by the crop ratios.
	 */
	static final float[] quadVertices = new float[] { // Vertex coordinates
			-1.0f, 1.0f, // Left top
			-1.0f, -1.0f, // left bottom
			1.0f, 1.0f, // right top
			1.0f, -1.0f, // right bottom

	};
	/**
	 * A fallback texture that onDrawFrame draws from if drawing the OES texture throws a
	 * RuntimeException.
	 */
	int textureId;
	// tilt shift center and size
	float centerX;
	float centerY;
	float size;
	float lineTiltShiftSize;

	// surface size
	int surfaceWidth;
	int surfaceHeight;

	// frame buffer
	FrameBuffer frameBuffer;
	/** last saved photo */
	File photoFile;

	// video
	public MediaMuxerWrapper videoRecorder;
	/**
	 * The output path that stopRecording reports to videoCallback on success and deletes on
	 * failure.
	 */
	String videoPath;
	public FileUtil.VideoCallback videoCallback;
	/**
	 * Set by attachSurface once the encoder has the shared EGL context; while it is non-null,
	 * onDrawFrame signals the encoder after each frame.
	 */
	private VideoEncoder renderTarget;
	/** media recorder */
	private MediaRecorder mediaRecorder;
	private Bitmap snapshotBitmap;

	/**
	 * Together with the two flip flags, this is the input to TextureRotationUtil.getRotation in
	 * updateTransform; it is changed only through setRotationFlip.
	 */
	Rotation rotation;
	boolean flipHorizontal;
	boolean flipVertical;
	/**
	 * The preview size cached from the camera's parameters; it is refreshed only when a frame
	 * arrives from a different Camera object.
	 */
	Point previewSize;
	public FaceConfig processor;
	public FaceTracker cameraProcessor;

	GLSurfaceView glView;

	int viewWidth = 0, viewHeight = 0;
	/**
	 * Starts at 1 rather than 0, so the divisions in updateTransform stay finite before the first
	 * camera frame reports the real preview size.
	 */
	int imageWidth = 1, imageHeight = 1;
	/**
	 * Computed by updateTransform as the view-fitted size of the rotated image; outputHeight is
	 * handed to the face tracker every frame.
	 */
	int outputWidth = -1, outputHeight = -1;
	// image alignment
	GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;
	Camera camera = null;
	/**
	 * Guards cameraProcessor and faceCount between the GL thread, which reads face points, and the
	 * callers of initProcessor, stopProcessor and setProcessorMode.
	 */
	public final Object lock = new Object();

	// stored values
	public int faceCount = 0;
	int frameRate = 30;
	long lastTimestamp = -1;

	long totalDuration = 0;

	private int beautyLevel = 0;

	private int toneLevel = 0;

	/**
	 * Reused by addDateStamp to measure the stamp text, so no Rect is allocated per photo.
	 */
	private final Rect textBounds = new Rect();
	/**
	 * Created lazily and kept, so turning the circular blur off and on again reuses the same
	 * filter object.
	 */
	CircleTiltShiftFilter blurFilter = null;
	LineTiltShiftFilter lineBlurFilter = null;
	/**
	 * Copied into the vignette filter that processCapture builds for a captured photo.
	 */
	public float vignetteStrength = 0.6f;

	/**
	 * Pool of RenderCommand objects to reduce allocations.
	 */
	ObjectPool<RenderCommand> commandPool = new ObjectPool<RenderCommand>() {
		// Supplies a fresh command when the pool is empty; processCommands pushes used commands
		// back onto commandPool.pool.
		@Override
		public final RenderCommand create() {
			return new RenderCommand();
		}
	};

	// Command type constants
	private static final int CMD_SET_CAMERA_FRAME = 0;
	/**
	 * The command codes are the switch labels in processCommands; any other code makes it throw.
	 */
	private static final int CMD_SET_DRAWER = 2;
	private static final int CMD_RUN_TASK = 5;
	/**
	 * Used by postToRender; such commands go to renderCommands, so they run after the frame has
	 * been drawn.
	 */
	static final int CMD_RUN_ON_RENDER = 6;

	/**
	 * Also read by the capture paths to decide whether a photo needs the GL filter pass and which
	 * filter to rebuild for it.
	 */
	public FilterType currentFilter = FilterType.NONE;
	/**
	 * The shader passed to setFilter, kept so processCapture can rebuild the same CustomFilter for
	 * a full-size photo.
	 */
	private String filterName = "";
	public boolean active = true;
	/** Set once release() has dropped the activity. */
	public boolean released;

	/**
	 * group tags, keep the order of the filters in the chain
	 **/
	private String beautyGroupTag = "group_beauty";
	private String filterGroupTag = "group_filter";
	public String vignetteGroupTag = "group_vignette ";
	private String tiltShiftGroupTag = "group_tilt_shift";
	private String lineTiltShiftGroupTag = "group_line_tilt_shift";
	private String toneGroupTag = "group_tone";
	/** White Balance effect group tag */
	private String whiteBalanceGroupTag = "group_white_balance";
	/**
	 * Holds one tag per filter in filterChain, at the same index. The constructor seeds it with
	 * "none" to match the NONE filter at index 0. Every add or remove on filterChain must be
	 * paired with the same operation here, or later indexOf lookups will hit the wrong filter.
	 */
	public List<String> groupTags = new ArrayList<>();

	/**
	 * Attaches the video encoder once it is prepared and detaches it when it stops.
	 */
	final MediaEncoder.Listener cameraListener = new MediaEncoder.Listener() {
		// Attaches only video encoders; audio or other encoders are ignored, and
		// attachSurface(null) detaches the target again when a video encoder stops.
		@Override
		public final void onPrepared(final MediaEncoder session) {
			if (session instanceof VideoEncoder) {
				attachSurface((VideoEncoder) session);
			}
		}

		@Override
		public final void onStopped(final MediaEncoder session) {
			if (session instanceof VideoEncoder) {
				attachSurface(null);
			}
		}
	};
	private Random random = new Random();
	/**
	 * One entry is chosen at random for each watermarked photo; the random index of 7 in
	 * addWatermark depends on this array having exactly seven entries.
	 */
	private int[] watermarkIcons = { R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, };

	private Context context;

	/** Camera manager */
	public FaceResult cameraManager;

	/**
	 * The same object as context, cast when the object is built; release sets it to null, and most
	 * callbacks check it so that UI work is skipped afterwards.
	 */
	iCameraMainActivity activity;
	/** Root filter: OES input, filter chain and auxiliary filters */
	public FilterGroup rootFilterGroup;
	/**
	 * Holds a ScreenFilter at index 0, which addAuxFilter can replace, followed by the
	 * RecordFilter whose output texture feeds the face drawer.
	 */
	private FilterGroup auxFilterGroup;
	private OesInputFilter oesInputFilter;
	private CopyFilter copyFilter;
	private PassthroughFilter passthroughFilter;
	/** User selected filters */
	public FilterGroup filterChain;
	private WhiteBalanceFilter whiteBalanceFilter;
	/**
	 * Its textureId is the input of the face drawer, and its recordTextureId is set to the
	 * composed frame buffer's texture and handed to the video encoder.
	 */
	private RecordFilter displayFilter;
	/** HDR Process burst capture */
	private HDRProcessor hdrProcessor;
	/**
	 * Built once in the constructor as a vertical flip and reused by flipBitmap.
	 */
	private Matrix flipMatrix;
	/**
	 * Draws the composed frame buffer texture to the default framebuffer at the surface size.
	 */
	private ScreenFilter displayRenderer;
	/** Front face Camera **/
	public boolean frontCamera;
	/** Face drawer */
	FaceDrawer drawer;

	/**
	 * Commands from the camera thread
	 */
	final Queue<RenderCommand> cameraCommands;
	/**
	 * Commands to run after drawing a frame
	 */
	final Queue<RenderCommand> renderCommands;
	/**
	 * Direct buffers in native byte order, as GLES20 vertex attribute pointers need; each is 8
	 * floats, or 32 bytes, and updateTransform rewrites both in place.
	 */
	final FloatBuffer vertexBuffer;
	final FloatBuffer textureBuffer;
	/**
	 * A preallocated array of 5 faces with 106 points each, which is passed to getFacePoints and
	 * to the drawer on every frame.
	 */
	PointF[][] facePoints;

	/**
	 * Builds the whole filter tree and installs the capture callbacks on the camera manager. GL
	 * resources are not created here; they are set up in onSurfaceCreated, on the GL thread.
	 */
	public GLRender(Context context, FaceResult cameraManager) {
		this.context = context;
		this.cameraManager = cameraManager;
		activity = (iCameraMainActivity) context;
		// prepare for root filter
		rootFilterGroup = new FilterGroup();
		auxFilterGroup = new FilterGroup();
		oesInputFilter = new OesInputFilter(context);
		copyFilter = new CopyFilter(context);
		// The OES input filter comes first, so every other filter receives a normal 2D texture
		// instead of the camera's external texture.
		rootFilterGroup.addFilter(oesInputFilter);
		passthroughFilter = new PassthroughFilter(context);
		// group init
		filterChain = new FilterGroup();
		// The NONE filter at index 0 and the "none" tag form the base slot that reset keeps;
		// effects are appended after it.
		filterChain.addFilter(FilterFactory.create(FilterType.NONE));
		groupTags.add("none");
		whiteBalanceFilter = new WhiteBalanceFilter(context);
		// Index 0 of the aux group is the slot that addAuxFilter replaces.
		auxFilterGroup.addFilter(new ScreenFilter(iCameraApplication.getInstance()));
		displayFilter = new RecordFilter(iCameraApplication.getInstance());

		auxFilterGroup.addFilter(displayFilter);
		// Adding the groups in this order sets the draw order: OES conversion, then the user's
		// effects, then the aux filters.
		rootFilterGroup.addFilter(filterChain);
		rootFilterGroup.addFilter(auxFilterGroup);

		// initialize HDR processor
		if (activity != null) {
			hdrProcessor = new HDRProcessor(activity);
		} else {
			hdrProcessor = new HDRProcessor(iCameraApplication.getInstance());
		}

		// initialize flip matrix for bitmap operations
		flipMatrix = new Matrix();
		// Scaling y by -1 flips a bitmap vertically; flipBitmap uses this to turn bottom-up GL
		// read-backs upright.
		flipMatrix.postScale(1f, -1f);

		displayRenderer = new ScreenFilter(context);
		// Picks how a shutter press becomes a file: mode 3 (without native square capture) and the
		// front camera read the rendered preview on the GL thread; mode 1 with live photo saves a
		// preview frame directly; all other cases process the camera's JPEG bytes.
		cameraManager.frameCallback = new PhotoCallback() {
			@Override
			public final void onPhotoData(final byte[] data) {
				try {
					// Square mode takes the photo from the preview frame
					if (CameraModeIndicator.getMode() == 3 && !iCameraApplication.nativeSquareCapture) {
						// Posted as a render command, so takePhoto runs on the GL thread after a
						// full frame is in frameBuffer.
						postToRender(new Runnable() {
							@Override
							public final void run() {
								takePhoto();
							}
						});
						return;
					}

					// Live photo mode saves the current preview frame
					if (CameraModeIndicator.getMode() == 1 && activity.livePhotoEnabled) {
						postToRender(new Runnable() {
							@Override
							public final void run() {
								try {
									// The pixels must be read while the offscreen frame buffer is
									// bound; reading from the default framebuffer would capture
									// the screen surface instead.
									frameBuffer.bind();
									int baseNum = viewWidth * viewHeight;
									IntBuffer ib = IntBuffer.allocate(baseNum);
									GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA,
											GLES20.GL_UNSIGNED_BYTE, ib);
									Bitmap previewBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
											Bitmap.Config.ARGB_8888);
									previewBitmap.copyPixelsFromBuffer(IntBuffer.wrap(ib.array()));
									GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

									if (previewBitmap == null)
										return;

									// The bitmap is first rotated by the device orientation and
									// then flipped vertically below, because glReadPixels fills
									// the rows from the bottom up.
									Bitmap rotatedBitmap = GLRender.rotateBitmap(
											GLRender.this.cameraManager.getDeviceOrientation(), previewBitmap);

									try {
										if (activity == null)
											return;
										photoFile = activity.storage.createImageFile(FileUtil.generateFileName());
									} catch (IOException ignored) {
										return;
									} catch (Exception ignored) {
										return;
									}

									// The GL frameBuffer pixels are read bottom-left origin, so flip the Y-axis
									Matrix flipMatrix = new Matrix();
									flipMatrix.postScale(1f, -1f);
									Bitmap finalBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0,
											rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), flipMatrix, true);

									SharedPreferences sharedPreferences;
									if (activity != null) {
										sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
									} else {
										sharedPreferences = PreferenceManager
												.getDefaultSharedPreferences(iCameraApplication.getInstance());
									}
									// The mirror preference defaults to true when it has never
									// been set.
									boolean isCameraMirrored = sharedPreferences.getBoolean(
											"preference_f_camera_mirror", true);
									String stamp_dateformat = sharedPreferences
											.getString("preference_stamp_dateformat",
													"preference_stamp_dateformat_none");
									String stamp_timeformat = sharedPreferences
											.getString("preference_stamp_timeformat",
													"preference_stamp_timeformat_none");
									// A stamp is needed if either the date format or the time
									// format is anything other than its "none" value.
									boolean needStampDateTime = !stamp_dateformat
											.equals("preference_stamp_dateformat_none")
											|| !stamp_timeformat
											.equals("preference_stamp_timeformat_none");

									// Apply Front mirror if needed
									if (frontCamera && !isCameraMirrored) {
										// In this preview path the image is mirrored when the
										// preference is off; the JPEG path below mirrors when the
										// preference is on.
										finalBitmap = GLRender.decodeAndMirror(null, finalBitmap, null);
									}
									// Apply Stickers
									if (activity != null && activity.hasStickers()) {
										finalBitmap = GLRender.this.applyStickers(null, finalBitmap, null);
									}

									// Apply Date Stamp and Watermark
									if (needStampDateTime) {
										finalBitmap = addDateStamp(null, finalBitmap, null, new Date());
									}

									// Finally save to disk
									ImageSaver.saveBitmap(sharedPreferences.getBoolean("preference_photo_watermark", false)
											? addWatermark(null, finalBitmap, null, needStampDateTime) : finalBitmap,
											photoFile.getAbsolutePath(), null);
									// The file is added to the media store right after the save
									// call, in the same way as the other capture paths.
									scanMediaFile(photoFile);
								} catch (Exception ex) {
								} catch (OutOfMemoryError oome) {
								}
							}
						});
						return;
					}
					// The front camera takes the photo from the preview frame
					if (frontCamera) {
						// The front camera, like mode 3, is captured from the rendered preview
						// rather than from the JPEG bytes.
						postToRender(new Runnable() {
							@Override
							public final void run() {
								takePhoto();
							}
						});
						return;
					}
					if (activity != null) {
						// Marks a capture as in progress; every exit below, including the catch
						// blocks, sets it back to false.
						activity.setSaving(true);

						SharedPreferences sharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(activity);
						boolean isCameraMirrored = sharedPreferences.getBoolean("preference_f_camera_mirror", true);
						// Counts only the filter and the beauty level; vignette and tone are
						// checked separately when choosing between saving now and the GL pass.
						boolean hasPipeline = currentFilter != FilterType.NONE || beautyLevel != 0;
						boolean hasStickers = activity.hasStickers();
						String stamp_dateformat = sharedPreferences
								.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
						String stamp_timeformat = sharedPreferences
								.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
						boolean needStampDateTime = !stamp_dateformat.equals("preference_stamp_dateformat_none")
								|| !stamp_timeformat.equals("preference_stamp_timeformat_none");

						Bitmap resultBitmap = null;
						// temporary copy of the jpeg, used to read its Exif data
						File iExif = null;
						// Before Android N, applyExifOrientation can only read Exif from a file,
						// so the JPEG is copied to a temporary file when a decode will be needed.
						// If creating the file fails, iExif stays null and the orientation is left
						// as decoded.
						if (isCameraMirrored || hasStickers || hasPipeline) {
							try {
								// The temporary file is deleted either on the direct-save path or
								// after processCapture has finished on the GL thread.
								iExif = File.createTempFile("scamera_exif", "");
								try {
									FileOutputStream fos = new FileOutputStream(iExif);
									try {
										fos.write(data);
									} finally {
										fos.flush();
										fos.close();
									}
								} catch (IOException e) {
								}
							} catch (IOException e) {
								iExif = null;
							}
						}

						// Each step decodes the JPEG only if no earlier step has produced a
						// bitmap; after that, the same bitmap is passed along, so each photo is
						// decoded at most once.
						if (frontCamera && isCameraMirrored) {
							resultBitmap = GLRender.decodeAndMirror(data, null, iExif);
						}
						// Apply Stickers
						if (hasStickers) {
							resultBitmap = applyStickers(data, resultBitmap, iExif);
						}

						// Apply Date Stamp
						if (needStampDateTime) {
							resultBitmap = addDateStamp(data, resultBitmap, iExif, new Date());
						}

						// Apply Watermark
						if (sharedPreferences.getBoolean("preference_photo_watermark", false)) {
							// Watermarking runs after date stamping and gets needStampDateTime, so
							// the icon can be lifted above the stamp text.
							resultBitmap = addWatermark(data, resultBitmap, iExif, needStampDateTime);
						}

						// If no pipeline filters are active, save immediately
						if (currentFilter == FilterType.NONE && beautyLevel == 0 && !activity.isVignetteEnabled()
								&& !isToneEnabled()) {
							// With no GL pass needed, the Exif copy has served its purpose, since
							// any decoding has already happened above.
							if (iExif != null) {
								iExif.delete();
							}
							try {
								if (activity == null) {
									return;
								}
								// Each save creates a new image file, and photoFile is a shared
								// field that the save callback reads to show the review picture.
								photoFile = activity.storage.createImageFile(FileUtil.generateFileName());
							} catch (IOException ignored) {
								if (activity != null) {
									activity.setSaving(false);
									activity.resetCaptureState();
								}
								return;
							} catch (Exception ignored) {
								if (activity != null) {
									activity.setSaving(false);
									activity.resetCaptureState();
								}
								return;
							}

							// On success, asks the activity to show the saved file; if the
							// activity is gone, sends a local broadcast instead. On error it does
							// nothing.
							SaveCallback iExifCOP = new SaveCallback() {
								@Override
								public final void onSaved(final Exception error) {
									if (error == null) {
										if (activity != null) {
											activity.showReviewPicture(photoFile.getAbsolutePath());
											return;
										}
										LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
												.sendBroadcast(new Intent("show_review_picture"));
									}
								}
							};
							// Untouched photos are written from the original bytes, so the
							// camera's JPEG and its Exif data are saved as they are.
							if (resultBitmap != null) {
								ImageSaver.saveBitmap(resultBitmap, photoFile.getAbsolutePath(), iExifCOP);
							} else {
								ImageSaver.saveBytes(photoFile.getAbsolutePath(), data, iExifCOP);
							}
							// queue media scan
							scanMediaFile(photoFile);

							BitmapFactory.Options bfo = new BitmapFactory.Options();
							bfo.inMutable = false;
							if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
								bfo.inPurgeable = true;
							}
							// A sample size of 16 decodes every sixteenth pixel in each direction,
							// so a 4000x3000 JPEG yields a thumbnail of about 250x187.
							bfo.inSampleSize = 16;

							// thumbnail, decoded from the processed bitmap if there is one
							byte[] byteArray = data;
							// If the photo was edited, the edited bitmap is compressed to JPEG at
							// quality 60, so that the thumbnail shows the edits.
							if (resultBitmap != null) {
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								resultBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
								byteArray = bos.toByteArray();
							}
							// Rotates the thumbnail by the Exif orientation in the bytes (Android
							// N and later) or in the saved photo file (earlier versions).
							Bitmap bitmapOC = GLRender.applyExifOrientation(
									BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, bfo), byteArray,
									photoFile);
							// Passes the thumbnail to saveImage, which shows it in the UI and may
							// return it to an app that asked for a photo.
							saveImage(photoFile.getAbsolutePath(), bitmapOC);
							if (activity != null) {
								activity.setSaving(false);
								return;
							}
							// Only reached when the activity is gone; the UI is then notified
							// through a local broadcast.
							LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
									.sendBroadcast(new Intent("close_gallery_animation"));
							return;
						}
						// Filters are active: process the photo on the GL thread
						final byte[] dataOC = data;
						// Copied into final locals so that the anonymous Runnable can capture
						// them.
						final Bitmap bitmapOC = resultBitmap;
						final File iExifOC = iExif;
						// queueEvent runs processCapture on the GL thread, where the filter passes
						// and their frame buffers can be created.
						activity.glSurfaceView.queueEvent(new Runnable() {
							@Override
							public final void run() {
								try {
									// The Exif copy is deleted in finally, after processCapture,
									// which may still need it to decode and orient the JPEG.
									processCapture(dataOC, bitmapOC, iExifOC);
								} finally {
									if (iExifOC != null) {
										iExifOC.delete();
									}
								}
							}
						});
					}
				} catch (Exception ignored) {
					// Any failure or out-of-memory error resets the saving flag and the capture
					// state, so the shutter is usable again.
					if (activity != null) {
						activity.setSaving(false);
						activity.resetCaptureState();
					}
				} catch (OutOfMemoryError oome) {
					if (activity != null) {
						activity.setSaving(false);
						activity.resetCaptureState();
					}
				}
			}

			@Override
			public final void onTakePhoto() {
				// Taking a photo from the preview always waits until after the next drawn frame.
				postToRender(new Runnable() {
					@Override
					public final void run() {
						takePhoto();
					}
				});
			}
		};
		// HDR burst capture callback
		cameraManager.burstCallback = new BurstCallback() {
			@Override
			public final void onBurstCaptured(final List<byte[]> burstData) {
				// Merges a burst of JPEGs into one HDR image, then applies mirroring, stamp and
				// watermark, saves it and sends a 100-pixel-wide thumbnail to the UI.
				try {
					boolean needStampDateTime = true;
					if (activity != null) {
						activity.setSaving(true);
					}
					SharedPreferences sharedPreferences;
					if (activity != null) {
						sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
					} else {
						sharedPreferences = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance());
					}
					boolean isCameraMirrored = sharedPreferences.getBoolean("preference_f_camera_mirror", true);
					// copy of the first image, used to read its Exif data
					File file = null;
					// Only the first frame is copied for Exif; its orientation is later applied to
					// the merged result.
					if (isCameraMirrored) {
						boolean written = false;
						try {
							file = File.createTempFile("scamera_exif", "");
							try {
								FileOutputStream fos = new FileOutputStream(file);
								try {
									// An empty burst writes an empty file, and the code carries on
									// to decodeImages.
									if (burstData.size() > 0) {
										fos.write(burstData.get(0));
									}
								} finally {
									fos.flush();
									fos.close();
								}
								written = true;
							} catch (IOException e) {
							}
						} catch (IOException e) {
							file = null;
						}
						if (!written) {
							if (activity != null) {
								activity.setSaving(false);
								activity.resetCaptureState();
							}
						}
					}
					// The middle frame is decoded as mutable: with 3 frames, (3 - 1) / 2 selects
					// index 1. A null result means at least one frame failed to decode.
					List<Bitmap> bitmaps = GLRender.decodeImages(burstData,
							(burstData.size() - 1) / 2);
					if (bitmaps == null) {
						if (file != null) {
							file.delete();
						}
						return;
					}
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							// HDR merging only runs on Lollipop and later; on older devices the
							// first decoded frame is saved as it is.
							hdrProcessor.processHDR(bitmaps, HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);
						}
					} catch (HDRProcessorException e) {
						new StringBuilder("HDRProcessorException from processHDR: ").append(e.getCode());
						// Error code 1 clears the list, so the size check below skips saving;
						// other errors still save bitmaps.get(0).
						if (e.getCode() == 1) {
							bitmaps.clear();
							if (activity != null) {
								activity.setSaving(false);
								activity.resetCaptureState();
							}
						} else if (activity != null) {
							activity.setSaving(false);
							activity.resetCaptureState();
						}
					} catch (RSRuntimeException e) {
						if (activity != null) {
							activity.setSaving(false);
							activity.resetCaptureState();
						}
					}
					// The first bitmap in the list is taken as the result.
					if (bitmaps.size() > 0) {
						Bitmap bitmap = bitmaps.get(0);
						try {
							if (activity == null) {
								return;
							}
							photoFile = activity.storage.createImageFile(FileUtil.generateFileName());
						} catch (IOException ignored) {
							if (activity != null) {
								activity.setSaving(false);
								activity.resetCaptureState();
							}
							return;
						} catch (Exception ignored) {
							if (activity != null) {
								activity.setSaving(false);
								activity.resetCaptureState();
							}
							return;
						}
						final SaveCallback iExifCOP = new SaveCallback() {
							@Override
							public final void onSaved(final Exception error) {
								if (error == null) {
									if (activity != null) {
										activity.showReviewPicture(photoFile.getAbsolutePath());
										return;
									}
									LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
											.sendBroadcast(new Intent("show_review_picture"));
								}
							}
						};

						// Exif is read from the first burst frame's bytes, or from its temporary
						// copy before Android N.
						Bitmap resultBitmap = GLRender.applyExifOrientation(bitmap, burstData.get(0), file);

						String stamp_dateformat = sharedPreferences
								.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
						String stamp_timeformat = sharedPreferences
								.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
						if (stamp_dateformat.equals("preference_stamp_dateformat_none")
								&& stamp_timeformat.equals("preference_stamp_timeformat_none")) {
							needStampDateTime = false;
						}

						// Here the image is mirrored when the preference is on, the same rule as
						// the JPEG path.
						if (frontCamera && isCameraMirrored) {
							resultBitmap = GLRender.decodeAndMirror(null, resultBitmap, file);
						}
						// Apply Date Stamp
						if (needStampDateTime) {
							resultBitmap = addDateStamp(null, resultBitmap, file, new Date());
						}
						// Apply Watermark
						Bitmap finalBitmap = sharedPreferences.getBoolean("preference_photo_watermark", false)
								? addWatermark(null, resultBitmap, file, needStampDateTime) : resultBitmap;
						// Watermarking only happens when its preference is set, and the stamp flag
						// decides where the icon goes.
						ImageSaver.saveBitmap(finalBitmap, photoFile.getAbsolutePath(), iExifCOP);
						scanMediaFile(photoFile);
						// thumbnail, 100 pixels wide
						float scale = 100.0F / finalBitmap.getWidth();
						// The scale is set so that the width becomes 100 pixels: a 4000x3000
						// result gives a factor of 0.025 and a 100x75 thumbnail.
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						Bitmap thumbnail = Bitmap.createBitmap(finalBitmap, 0, 0, finalBitmap.getWidth(),
								finalBitmap.getHeight(), matrix, true);

						// GLRender.this is needed because this code is inside the BurstCallback
						// anonymous class.
						GLRender.this.saveImage(photoFile.getAbsolutePath(), thumbnail);

						if (activity != null) {
							activity.setSaving(false);
							activity.resetCaptureState();
						}
					}
					if (file != null) {
						file.delete();
					}
				} catch (OutOfMemoryError ex) {
					if (activity != null) {
						activity.setSaving(false);
						activity.resetCaptureState();
					}
				} catch (Exception ex) {
					if (activity != null) {
						activity.setSaving(false);
						activity.resetCaptureState();
					}
				}
			}
		};
		// Any stored default camera other than "default_rear_camera", including an unexpected
		// value, starts on the front camera.
		this.frontCamera = !PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance())
				.getString("preference_default_camera", "default_rear_camera")
				.equals("default_rear_camera");
		drawer = new DefaultFaceDrawer();
		cameraCommands = new LinkedList<>();
		renderCommands = new LinkedList<>();
		// Four bytes per float; the vertex buffer is filled now, and the texture buffer is filled
		// by the updateTransform call below.
		vertexBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(quadVertices).position(0);
		textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_COORDS.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		// Sets the initial texture coordinates and output size before any surface or frame exists;
		// the value 1 in imageWidth keeps the ratios finite here.
		setRotationFlip(Rotation.NORMAL, false, false);
		// face points: 5 faces, 106 points each
		facePoints = new PointF[5][106];
		// Each point is created once and then reused, so the face tracker can fill the array frame
		// after frame.
		for (int i = 0; i < 5; i++) {
			PointF[] points = facePoints[i];
			for (int j = 0; j < points.length; j++) {
				points[j] = new PointF(0, 0);
			}
		}
	}

	@Override
	public final void requestRender() {
		// Does nothing until glView is set, so face-tracker render requests before then are
		// dropped.
		if (glView != null) {
			glView.requestRender();
		}
	}

	private void setRotation(Rotation rotation) {
		this.rotation = rotation;
		updateTransform();
	}

	// Recomputes vertex and texture coordinates and the output size
	private void updateTransform() {
		// Works in the rotated frame of the view: for ROTATION_90 or ROTATION_270, the view's
		// width and height are swapped first, so the image is compared to the view as it is
		// oriented.
		try {
			float[] textureCords;
			int width = viewWidth;
			int height = viewHeight;
			if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
				width = viewHeight;
				height = viewWidth;
			}
			// Scales the image so that it covers the view. Example: a 1280x720 image in a
			// 2160x1080 rotated view gives max(1.6875, 1.5) = 1.6875, that is 2160x1215.
			float osRatio = Math.max(width / (float) imageWidth, height / (float) imageHeight);
			int osWidth = Math.round(imageWidth * osRatio);
			int osHeight = Math.round(imageHeight * osRatio);

			// The ratios measure how far the scaled image goes past the view: 2160/2160 = 1 and
			// 1215/1080 = 1.125.
			float ratioWidth = osWidth / (float) width;
			float ratioHeight = osHeight / (float) height;

			float[] byCv = quadVertices;
			float[] texels = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
			// CENTER_CROP trims the texture coordinates and keeps the quad full screen. With a
			// ratio of 1.125, (1 - 1/1.125) / 2 = 0.0556 is cut from each end, so v runs from
			// about 0.056 to 0.944.
			if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
				float destWidth = (1 - 1 / ratioWidth) / 2;
				float destHeight = (1 - 1 / ratioHeight) / 2;
				textureCords = new float[] {
						mirrorCoord(texels[0], destWidth), mirrorCoord(texels[1], destHeight),
						mirrorCoord(texels[2], destWidth), mirrorCoord(texels[3], destHeight),
						mirrorCoord(texels[4], destWidth), mirrorCoord(texels[5], destHeight),
						mirrorCoord(texels[6], destWidth), mirrorCoord(texels[7], destHeight), };
			} else {
				// For any other scale type, the texture is kept whole and the quad shrinks
				// instead: x is divided by ratioHeight and y by ratioWidth, as written.
				byCv = new float[] {
						quadVertices[0] / ratioHeight, quadVertices[1] / ratioWidth,
						quadVertices[2] / ratioHeight, quadVertices[3] / ratioWidth,
						quadVertices[4] / ratioHeight, quadVertices[5] / ratioWidth,
						quadVertices[6] / ratioHeight, quadVertices[7] / ratioWidth, };
				textureCords = texels;
			}
			vertexBuffer.clear();
			vertexBuffer.put(byCv).position(0);
			textureBuffer.clear();
			textureBuffer.put(textureCords).position(0);
			// Here width and height start swapped and swap back for 90 or 270 degrees, so for the
			// 1280x720 example they end up as 1280 and 720.
			width = imageHeight;
			height = imageWidth;
			if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
				width = imageWidth;
				height = imageHeight;
			}
			// Fits the image to the view. For a 1080x2160 view, ratio1 = 2 exceeds 1280/720 =
			// 1.778, so outputHeight = 2160 and outputWidth = 720 * 2160 / 1280 = 1215.
			float ratio1 = viewHeight * 1.0f / viewWidth;
			float ratio2 = width * 1.0f / height;
			if (ratio1 > ratio2) {
				outputHeight = viewHeight;
				outputWidth = (int) (height * 1.0f * outputHeight / width);
			} else {
				outputWidth = viewWidth;
				outputHeight = (int) (width * 1.0f * outputWidth / height);
			}
		} catch (BufferOverflowException boe) {
			// ignore, keep the previous coordinates
		}
	}

	private void setRotationFlip(final Rotation rotation, final boolean flipHorizontal,
			final boolean flipVertical) {
		this.flipHorizontal = flipHorizontal;
		this.flipVertical = flipVertical;
		// The flip flags must be set before setRotation, because it calls updateTransform and that
		// reads them.
		setRotation(rotation);
	}

	@Override
	public final void onDrawFrame(final GL10 gl) {
		try {
			// Camera commands are drained first, so a new preview size updates the transform and
			// the face tracker before this frame is drawn.
			processCommands(cameraCommands);

			// Gets the texture transform matrix for the new camera frame, which the OES input
			// filter uses to sample correctly.
			cameraManager.updateFrame(oesInputFilter.textureMatrix);
			if ((rootFilterGroup != null) && (oesInputFilter != null)) {
				try {
					// Draws the whole chain from the camera's external texture: OES conversion,
					// then user effects, then aux filters.
					rootFilterGroup.draw(oesInputFilter.oesTexture.id);
				} catch (RuntimeException ex) {
					System.arraycopy(oesInputFilter.textureMatrix, 0, copyFilter.textureMatrix, 0,
							oesInputFilter.textureMatrix.length);
					if (rootFilterGroup != null) {
						rootFilterGroup.draw(textureId);
					}
				}
			}
			// video encoder
			if (renderTarget != null) {
				// Notifies the encoder after the draw, once the record texture holds this frame.
				renderTarget.frameAvailableSoon();
			}

			if (activity != null && activity.faceDetectionEnabled) {
				synchronized (lock) {
					// Fills facePoints and returns the number of faces found; holding lock keeps
					// the processor from being reset or reconfigured at the same time.
					faceCount = cameraProcessor.getFacePoints(facePoints, outputHeight, viewWidth, viewHeight);
				}
			}
			drawer.setFaces(faceCount, facePoints, viewWidth, viewHeight);

			// Draws the display filter's texture and the face pass into the offscreen frame
			// buffer, which is what captures and the encoder read.
			drawer.draw(displayFilter.textureId, frameBuffer.frameBufferId, vertexBuffer, textureBuffer);

			// Unbind FBO: switch to the default framebuffer
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			// The encoder records the composed frame buffer texture, so recordings include the
			// face pass.
			displayFilter.recordTextureId = frameBuffer.textureId;
			displayRenderer.onSizeChanged(surfaceWidth, surfaceHeight);
			displayRenderer.draw(frameBuffer.textureId);

			// Render commands run last, so postToRender tasks such as takePhoto read a finished
			// frame. Because the queue monitor is reentrant, a command added by one of these tasks
			// is taken up in the same loop.
			processCommands(renderCommands);
		} catch (final Exception ex) {
		}
	}

	@Override
	public final void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
		// If the camera is disabled, no filter or camera is set up, and the later callbacks must
		// cope with uninitialised state.
		if (FileUtil.isCameraDisabled(ActivityUtils.getTopActivity())) {
			return;
		}
		if (rootFilterGroup != null) {
			rootFilterGroup.init();
		}
		if (displayRenderer != null) {
			displayRenderer.init();
		}
		// A preview from an earlier surface is stopped and the camera released, because the new GL
		// context needs a new SurfaceTexture.
		if (cameraManager.previewing) {
			cameraManager.stopPreview();
			cameraManager.releaseCamera();
		}

		// The SurfaceTexture is bound to the OES filter's texture id, so camera frames land
		// directly in the texture the chain draws from.
		cameraManager.surfaceTexture = new SurfaceTexture(oesInputFilter.oesTexture.id);

		cameraManager.surfaceTexture.setOnFrameAvailableListener(cameraManager);
		// The camera is opened only after the SurfaceTexture and its listener are in place, so the
		// first preview frame can trigger a render.
		cameraManager.openCamera(frontCamera);
		cameraManager.beginPreview();

		// The back camera gets flipHorizontal false and flipVertical true; the front camera gets
		// flipHorizontal true and flipVertical false.
		if (!frontCamera) {
			setRotationFlip(Rotation.fromInt(cameraManager.displayOrientation), frontCamera, true);
			return;
		}
		setRotationFlip(Rotation.fromInt(cameraManager.displayOrientation), frontCamera, false);
	}

	@Override
	public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		GLES20.glViewport(0, 0, width, height);
		// Filters are resized before the frame buffer is recreated; the old FrameBuffer object is
		// replaced, not destroyed, here.
		rootFilterGroup.onSizeChanged(width, height);
		// The offscreen buffer matches the surface size, so every read-back in this class uses
		// viewWidth by viewHeight.
		frameBuffer = new FrameBuffer().create(surfaceWidth, surfaceHeight);
		this.viewWidth = width;
		this.viewHeight = height;
		if (drawer != null) {
			drawer.onSizeChanged(width, height);
		}

		// Recomputes the crop and output size for the new view dimensions.
		updateTransform();
	}

	public final void setFilterType(final FilterType newFilter) {
		if (newFilter == null) {
			return;
		}
		currentFilter = newFilter;

		// NONE removes the filter slot and its tag together, keeping both lists aligned; when no
		// slot exists, nothing is done.
		if (newFilter == FilterType.NONE) {
			// remove old filter
			int index = groupTags.indexOf(filterGroupTag);
			if (index != -1) {
				groupTags.remove(index);
				filterChain.removeFilter(index);
			}
			return;
		}
		// An existing slot is replaced in place, so the filter keeps its position relative to
		// effects enabled earlier; a new slot goes at the end.
		int index = groupTags.indexOf(filterGroupTag);
		if (index != -1) {
			filterChain.setFilter(FilterFactory.create(newFilter), index);
		} else {
			groupTags.add(filterGroupTag);
			filterChain.addFilter(FilterFactory.create(newFilter));
		}
	}

	public final void setFilter(String fShader, final FilterType newFilter) {
		if (newFilter == null) {
			return;
		}
		currentFilter = newFilter;
		filterName = fShader;
		// The custom filter is built from the shader string; filterName keeps that string for
		// processCapture.
		CustomFilter fthis = new CustomFilter(context, fShader);
		if (newFilter == FilterType.NONE) {
			// remove old filter
			int index = groupTags.indexOf(filterGroupTag);
			if (index != -1) {
				groupTags.remove(index);
				filterChain.removeFilter(index);
			}
			return;
		}
		int index = groupTags.indexOf(filterGroupTag);
		if (index != -1) {
			filterChain.setFilter(fthis, index);
		} else {
			groupTags.add(filterGroupTag);
			filterChain.addFilter(fthis);
		}
	}

	public final void setBeautyLevel(Context context, int level) {
		// Accepts levels 0 to 5: 0 removes the beauty slot, and 1 to 5 choose among five filter
		// classes.
		beautyLevel = level;
		if (level == 0) {
			int index = groupTags.indexOf(beautyGroupTag);
			if (index != -1) {
				groupTags.remove(index);
				filterChain.removeFilter(index);
			}
			return;
		}

		int index = groupTags.indexOf(beautyGroupTag);
		if (index != -1) {
			// Replacing at the existing index keeps the beauty filter where it was first added in
			// the chain.
			switch (level) {
				case 1:
					filterChain.setFilter(new BeautyLevel1Filter(context), index);
					break;
				case 2:
					filterChain.setFilter(new BeautyLevel2Filter(context), index);
					break;
				case 3:
					filterChain.setFilter(new BeautyLevel3Filter(context), index);
					break;
				case 4:
					filterChain.setFilter(new BeautyLevel4Filter(context), index);
					break;
				case 5:
					filterChain.setFilter(new BeautyLevel5Filter(context), index);
					break;
			}
		} else {
			// The tag is added before the filter, which is still at the matching index because
			// both lists grow by one.
			groupTags.add(beautyGroupTag);
			switch (level) {
				case 1:
					filterChain.addFilter(new BeautyLevel1Filter(context));
					break;
				case 2:
					filterChain.addFilter(new BeautyLevel2Filter(context));
					break;
				case 3:
					filterChain.addFilter(new BeautyLevel3Filter(context));
					break;
				case 4:
					filterChain.addFilter(new BeautyLevel4Filter(context));
					break;
				case 5:
					filterChain.addFilter(new BeautyLevel5Filter(context));
					break;
			}
		}
	}

	public final void setToneLevel(int level) {
		// A new ToneFilter is built on each call; in the preview its strength runs from 0.2 at
		// level 1 up to 0.6 at level 5.
		ToneFilter toneEffect = new ToneFilter(context);

		toneLevel = level;
		if (level == 0) {
			int index = groupTags.indexOf(toneGroupTag);
			if (index != -1) {
				groupTags.remove(index);
				filterChain.removeFilter(index);
			}
			return;
		}

		int index = groupTags.indexOf(toneGroupTag);
		if (index != -1) {
			// Levels 1 to 5 set the strength in steps of 0.1 before the filter is placed in the
			// existing slot.
			switch (level) {
				case 1:
					toneEffect.strength = 0.2f;
					filterChain.setFilter(toneEffect, index);
					break;
				case 2:
					toneEffect.strength = 0.3f;
					filterChain.setFilter(toneEffect, index);
					break;
				case 3:
					toneEffect.strength = 0.4f;
					filterChain.setFilter(toneEffect, index);
					break;

				case 4:
					toneEffect.strength = 0.5f;
					filterChain.setFilter(toneEffect, index);
					break;
				case 5:
					toneEffect.strength = 0.6f;
					filterChain.setFilter(toneEffect, index);
					break;
			}
		} else {
			groupTags.add(toneGroupTag);
			switch (level) {
				case 1:
					toneEffect.strength = 0.2f;
					filterChain.addFilter(toneEffect);
					break;
				case 2:
					toneEffect.strength = 0.3f;
					filterChain.addFilter(toneEffect);
					break;
				case 3:
					toneEffect.strength = 0.4f;
					filterChain.addFilter(toneEffect);
					break;

				case 4:
					toneEffect.strength = 0.5f;
					filterChain.addFilter(toneEffect);
					break;
				case 5:
					toneEffect.strength = 0.6f;
					filterChain.addFilter(toneEffect);
					break;
			}
		}
	}

	/**
	 * Takes every effect out of the chain, leaving the NONE filter.
	 */
	public final void reset() {
		currentFilter = FilterType.NONE;
		beautyLevel = 0;
		toneLevel = 0;
		// Removes from the end until only the base "none" tag remains, taking the filter at the
		// same index each time, so both lists stay aligned.
		while (groupTags.size() > 1) {
			int index = groupTags.size() - 1;
			groupTags.remove(index);
			filterChain.removeFilter(index);
		}
	}

	public final boolean isToneEnabled() {
		// Reflects the last level passed to setToneLevel; reset sets it back to 0.
		return toneLevel != 0;
	}

	public final void setVignetteEnabled(boolean isEnable) {
		// Enabling twice replaces the vignette in its slot with a new instance; it does not add a
		// second one.
		if (isEnable) {
			int index = groupTags.indexOf(vignetteGroupTag);
			if (index != -1) {
				filterChain.setFilter(FilterFactory.create(FilterType.VIGNETTE_FILTER), index);
			} else {
				groupTags.add(vignetteGroupTag);
				filterChain.addFilter(FilterFactory.create(FilterType.VIGNETTE_FILTER));
			}
		} else {
			int index = groupTags.indexOf(vignetteGroupTag);
			if (index != -1) {
				groupTags.remove(index);
				filterChain.removeFilter(index);
			}
		}
	}

	/**
	 * Adds or removes a blur effect centered in the frame.
	 */
	public final void setTiltShiftEnabled(boolean isEnable) {
		if (isEnable) {
			// The center and size are set back to 0.5, 0.5 and 0.4 every time the effect is
			// enabled.
			if (blurFilter == null) {
				blurFilter = new CircleTiltShiftFilter(iCameraApplication.getInstance());
			}

			centerX = 0.5f;
			centerY = 0.5f;
			size = 0.4f;
			blurFilter.setCenter(centerX, centerY);
			blurFilter.blurSize = size;
			// The circular and linear blurs share tiltShiftGroupTag, so enabling one replaces the
			// other in the same slot.
			int index = groupTags.indexOf(tiltShiftGroupTag);
			if (index != -1) {
				filterChain.setFilter(blurFilter, index);
			} else {
				groupTags.add(tiltShiftGroupTag);
				filterChain.addFilter(blurFilter);
			}
		} else {
			int index = groupTags.indexOf(tiltShiftGroupTag);
			if (index != -1) {
				groupTags.remove(index);
				filterChain.removeFilter(index);
			}
		}
	}

	/**
	 * Adds or removes a linear blur effect; shares the tilt shift slot in the chain.
	 */
	public final void setLineTiltShiftEnabled(boolean isEnable) {
		if (isEnable) {
			if (lineBlurFilter == null) {
				lineBlurFilter = new LineTiltShiftFilter(iCameraApplication.getInstance());
			}
			centerX = 0.5f;
			centerY = 0.5f;
			lineTiltShiftSize = 0.4f;
			lineBlurFilter.setCenter(centerX, centerY);
			lineBlurFilter.blurSize = lineTiltShiftSize;
			// Shares the slot with the circular blur, so turning this off also removes a circular
			// blur if that is the one in place.
			int index = groupTags.indexOf(tiltShiftGroupTag);
			if (index != -1) {
				filterChain.setFilter(lineBlurFilter, index);
			} else {
				groupTags.add(tiltShiftGroupTag);
				filterChain.addFilter(lineBlurFilter);
			}
		} else {
			int index = groupTags.indexOf(tiltShiftGroupTag);
			if (index != -1) {
				groupTags.remove(index);
				filterChain.removeFilter(index);
			}
		}
	}

	public final void setWhiteBalanceEnabled(boolean isEnable) {
		if (isEnable) {
			int index = groupTags.indexOf(whiteBalanceGroupTag);
			if (index != -1) {
				// The same WhiteBalanceFilter instance is used every time, so a temperature set
				// while the effect is off takes effect when it is turned on.
				filterChain.setFilter(whiteBalanceFilter, index);
			} else {
				groupTags.add(whiteBalanceGroupTag);
				filterChain.addFilter(whiteBalanceFilter);
			}
		} else {
			int index = groupTags.indexOf(whiteBalanceGroupTag);
			if (index != -1) {
				groupTags.remove(index);
				filterChain.removeFilter(index);
			}
		}
	}

	public final void setWhiteBalanceStrength(float temperature) {
		// Writes straight into the shared filter instance, whether it is in the chain or not.
		whiteBalanceFilter.temperature = temperature;
	}

	public final void addAuxFilter(BaseFilter auxFilter) {
		// Replaces index 0 of the aux group, which is the ScreenFilter added in the constructor;
		// the RecordFilter after it stays in place.
		auxFilterGroup.setFilter(auxFilter, 0);
	}

	public final void stopRecording() {
		if (activity != null) {
			// Nothing else happens unless the activity is present.
			activity.setSaving(true);
		}
		if (activity != null) {
			try {
				// The activity is told first, then the muxer is stopped and the callback receives
				// the saved path.
				activity.onRecordingStopped();
				if (videoRecorder != null) {
					// After a successful stop, the saving flag is not cleared here.
					videoRecorder.stopRecording();
					if (videoCallback != null) {
						videoCallback.onVideoSaved(videoPath);
						return;
					}
				} else {
					// With no muxer, the recording counts as failed: the callback gets null, the
					// partial file is deleted, a toast is shown and an analytics event is logged.
					if (videoCallback != null) {
						videoCallback.onVideoSaved(null);
					}
					if (activity != null) {
						activity.setSaving(false);
					}
					deleteFile(videoPath);
					try {
						ToastUtil.makeText(activity,
								activity.getResources().getString(R.string.failed_to_save_video))
								.show();
					} catch (Exception ignored) {
					}
					MobclickAgent.onEvent(activity, "mediaRecorder_stop_para",
							"MediaMuxer_Null");
				}
			} catch (Exception ex) {
				if (videoCallback != null) {
					videoCallback.onVideoSaved(null);
				}
				if (activity != null) {
					activity.setSaving(false);
				}
				// the video is not kept
				deleteFile(videoPath);
				try {
					ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_save_video))
							.show();
				} catch (Exception ignored) {
				}
				MobclickAgent.onEvent(activity, "mediaRecorder_stop_para",
						"MediaMuxer_Exception");
			}
		}
	}

	/**
	 * A null path or a missing file is skipped without error.
	 */
	private static void deleteFile(String filePath) {
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public final void onInfo(MediaRecorder mr, int what, int extra) {
	}

	@Override
	public final void onError(MediaRecorder recorder, int what, int extra) {
		// Resets and then releases the failed recorder; the exceptions they throw are swallowed.
		if (recorder != null) {
			try {
				recorder.reset();
				recorder.release();
			} catch (IllegalStateException ignored) {
			} catch (Exception ignored) {
				return;
			}
		}
	}

	/**
	 * Hands the current EGL context to the video encoder on the GL thread.
	 */
	public final void attachSurface(final VideoEncoder target) {
		// runOnDraw defers the work to the GL thread during the next draw, where
		// EGL14.eglGetCurrentContext returns the renderer's context for the encoder to share.
		rootFilterGroup.runOnDraw(new Runnable() {
			@Override
			public final void run() {
				if (target != null) {
					target.renderHandler.drawer = new RecordDrawer(context);
					EGLContext eglContext = EGL14.eglGetCurrentContext();
					int recordTextureId = displayFilter.recordTextureId;
					RenderHandler handler = target.renderHandler;
					Surface surface = target.surface;
					if (!(surface instanceof Surface) && !(surface instanceof SurfaceHolder)) {
						throw new RuntimeException("unsupported window type:".concat(String.valueOf(surface)));
					}
					// Under the handler's monitor, this hands over the context, texture and
					// surface, wakes the render thread and waits until it notifies back; the GL
					// thread blocks until then.
					synchronized (handler.sync) {
						if (!handler.released) {
							handler.sharedContext = eglContext;
							handler.textureId = recordTextureId;
							handler.surface = surface;
							handler.requestSetEglContext = true;
							handler.requestDraw = true;
							handler.sync.notifyAll();
							try {
								handler.sync.wait();
							} catch (InterruptedException ignored) {
							}
						}
					}
					// renderTarget is set only after the handover, so onDrawFrame does not signal
					// an encoder that has no EGL context yet.
					renderTarget = target;
				} else {
					renderTarget = null;
				}
			}
		});
	}

	public final void enqueueCommand(int type, Object payload, Object extra) {
		// Commands come from the pool to avoid an allocation per camera frame; processCommands
		// clears them and returns them.
		RenderCommand cmd = commandPool.obtain();
		cmd.type = type;
		cmd.payload = payload;
		cmd.extra = extra;
		synchronized (cameraCommands) {
			// Locks the queue because the camera thread adds while the GL thread drains.
			cameraCommands.add(cmd);
		}
	}

	/**
	 * Process commands
	 *
	 * @param commands the command queue
	 */
	private void processCommands(final Queue<RenderCommand> commands) {
		// The queue stays locked for the whole drain, so producers block until it is empty;
		// commands added from inside a command are processed in this same loop.
		synchronized (commands) {
			while (!commands.isEmpty()) {
				RenderCommand command = commands.poll();
				switch (command.type) {
					// The payload is the preview frame's bytes and extra is the Camera that
					// produced it; frames with a null camera are dropped.
					case CMD_SET_CAMERA_FRAME:
						byte[] data = (byte[]) command.payload;
						Camera camera = (Camera) command.extra;
						if (camera != null) {
							try {
								// Preview parameters are queried only when the camera object
								// changes; if that query throws, the frame is skipped and the
								// camera cleared, so the next frame asks again.
								if (this.camera != camera) {
									this.camera = camera;
									Camera.Size cameraSize = camera.getParameters().getPreviewSize();
									previewSize = new Point(cameraSize.width, cameraSize.height);
								}
							} catch (Exception e) {
								this.camera = null;
								break;
							}

							// A new preview size resets the face tracker, since its earlier
							// landmarks refer to the old frame size.
							if ((imageWidth != previewSize.x) || (imageHeight != previewSize.y)) {
								imageWidth = previewSize.x;
								imageHeight = previewSize.y;
								updateTransform();
								if (activity != null && activity.faceDetectionEnabled) {
									synchronized (lock) {
										if (cameraProcessor != null) {
											cameraProcessor.reset();
										}
									}
								}
							}
							// The tracker receives the raw frame together with the current
							// rotation and vertical flip, so its landmarks match the drawn
							// orientation.
							if (activity != null && activity.faceDetectionEnabled) {
								synchronized (lock) {
									if (cameraProcessor != null) {
										processor.update();
										cameraProcessor.onPreviewFrame(previewSize.x, previewSize.y, rotation,
												flipVertical, data);
									}
								}
							}
						}
						break;
					case CMD_SET_DRAWER:
						FaceDrawer newDrawer = (FaceDrawer) command.payload;
						// The old drawer's frame buffers and program are released on the GL thread
						// before the new drawer is set up in the same context.
						BaseDrawer oldDrawer = this.drawer;
						this.drawer = newDrawer;
						// destroy old drawer
						if (oldDrawer != null) {
							oldDrawer.destroyFrameBuffers();
							oldDrawer.release();
						}

						// The new drawer is set up, its program bound and its size set to the
						// current view size before any frame uses it.
						this.drawer.init();
						GLES20.glUseProgram(this.drawer.getProgram());
						this.drawer.onSizeChanged(viewWidth, viewHeight);
						this.drawer.setCallback(new BaseDrawer.Callback() {
							@Override
							public final void onRequestRender() {
								requestRender();
							}
						});
						break;
					case CMD_RUN_TASK:
						((Runnable) command.payload).run();
						break;
					case CMD_RUN_ON_RENDER:
						((Runnable) command.payload).run();
						break;
					// An unknown type throws, and onDrawFrame's catch swallows it, which also
					// skips the rest of that frame.
					default:
						throw new RuntimeException("can't find command");
				}
				// Clear references and return command to pool
				command.extra = null;
				command.payload = null;
				// The pool is locked separately because commandPool.obtain may be called from
				// other threads.
				synchronized (commandPool.pool) {
					commandPool.pool.push(command);
				}
			}
		}
	}

	public final void initProcessor() {
		// Does nothing until a cameraProcessor has been assigned.
		synchronized (lock) {
			if (cameraProcessor == null) {
				return;
			}
			iCameraApplication.getInstance();
			cameraProcessor.init();
		}
	}

	public final void stopProcessor() {
		synchronized (lock) {
			if (cameraProcessor != null) {
				cameraProcessor.reset();
			}
		}
	}

	public final void setCameraOrientation(final int cameraOrientation, final boolean flipHorizontal,
			final boolean flipVertical) {
		Rotation rotation = Rotation.NORMAL;
		// Only 90, 180 and 270 are mapped; any other value, including negative or unnormalised
		// degrees, becomes NORMAL.
		switch (cameraOrientation) {
			case 90:
				rotation = Rotation.ROTATION_90;
				break;
			case 180:
				rotation = Rotation.ROTATION_180;
				break;
			case 270:
				rotation = Rotation.ROTATION_270;
				break;
		}
		setRotationFlip(rotation, flipVertical, flipHorizontal);
	}

	public final void setProcessorMode(int mode) {
		synchronized (lock) {
			if (cameraProcessor != null) {
				cameraProcessor.setMode(mode);
			}
		}
	}

	static Bitmap decodeAndMirror(byte[] bytes, Bitmap bitmap, File iExif) {
		// Decodes the bytes as immutable if no bitmap is given; that is enough here because the
		// result is a new bitmap.
		if (bitmap == null) {
			bitmap = decodeBitmap(bytes, false);
			if (bitmap != null) {
				bitmap = applyExifOrientation(bitmap, bytes, iExif);
			}
		}
		if (bitmap != null) {
			Matrix m = new Matrix();
			// Scaling x by -1 mirrors the image left to right.
			m.preScale(-1, 1);
			Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
			// The source is recycled only if createBitmap returned a new object, so callers must
			// use the returned bitmap and not the one they passed in.
			if (flippedBitmap != bitmap) {
				bitmap.recycle();
				bitmap = flippedBitmap;
			}
		}
		return bitmap;
	}

	public final void saveImage(final String filename, final Bitmap bitmap) {
		if (bitmap != null) {
			// Logs an analytics event for landscape captures, judged only by whether width exceeds
			// height.
			if (bitmap.getWidth() > bitmap.getHeight()) {
				MobclickAgent.onEvent(iCameraApplication.getInstance(),
						"capture_lanscape");
			}
			if (activity != null) {
				// Thumbnail updates run on the UI thread, because this method is called from
				// camera and GL threads.
				activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						if (activity != null) {
							activity.updateThumbnail(bitmap);
						}
					}
				});
			}
			// When another app asked for a photo, the image is returned to it and the activity
			// finishes.
			if (activity != null
					&& PreferenceManager.getDefaultSharedPreferences(activity)
					.getBoolean("deal_with_third_party_camera_photo", false)) {
				// return the photo to the app that requested it
				try {
					// If the request gave an output Uri, the full bitmap is written there as JPEG
					// at quality 100; otherwise the file path is returned as the result's data.
					Bundle extras = activity.getIntent().getExtras();
					if (extras != null) {
						Uri uri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
						OutputStream outputStream = activity.getContentResolver().openOutputStream(uri);
						if (outputStream != null) {
							try {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
							} finally {
								outputStream.close();
							}
						}
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					} else {
						// Uri.parse of a plain path gives a Uri with no scheme; the caller
						// receives it as it is.
						Uri uri = Uri.parse(filename);
						Intent intent = new Intent();
						intent.setData(uri);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}
					// The flag is cleared after one use, so later captures save normally.
					PreferenceManager.getDefaultSharedPreferences(activity).edit()
							.putBoolean("deal_with_third_party_camera_photo", false).apply();
				} catch (Exception e) {
					// On any failure the request is still ended: the flag is cleared and the
					// activity finishes without setting a result.
					PreferenceManager.getDefaultSharedPreferences(activity).edit()
							.putBoolean("deal_with_third_party_camera_photo", false).apply();
					activity.finish();
				}
			}
		}
	}

	public static Bitmap rotateBitmap(int pCameraOrientation, Bitmap pBitmap) {
		if (pBitmap != null) {
			// Rotates by the given number of degrees; a null bitmap gives null.
			Matrix v = new Matrix();
			v.postRotate(pCameraOrientation);
			return Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), v,
					true);
		}
		return null;
	}

	public final void scanMediaFile(final File pPath) {
		try {
			// The application context is used so the insert and scan do not hold the activity.
			Context mContext = context.getApplicationContext();
			String path = pPath.getAbsolutePath();
			if (TextUtils.isEmpty(path) || mContext == null)
				return;
			ContentValues v = new ContentValues(2);
			// The MIME type comes from the file extension and falls back to "image/jpeg" when
			// there is none.
			String extension = FileUtil.getExtension(path);
			v.put(MediaStore.Images.ImageColumns.MIME_TYPE,
					"image/" + (TextUtils.isEmpty(extension) ? "jpeg" : extension));
			v.put(MediaStore.Images.ImageColumns.DATA, path);
			mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
			// The scanner object connects itself and needs no further reference here.
			new MediaScanner(mContext, path);
		} catch (final Exception e) {
			// If the media store insert throws, a scan-file intent is sent through the local
			// broadcast manager instead.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(pPath));
			if (activity != null) {
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			} else {
				LocalBroadcastManager.getInstance(iCameraApplication.getInstance()).sendBroadcast(intent);
			}
		}
	}

	/**
	 * A one-shot scanner client: it connects on construction, scans one path when connected and
	 * disconnects when the scan completes.
	 */
	public static final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
		private Context context;
		private String path;
		private MediaScannerConnection mediaScanner;

		public MediaScanner(Context context, String filePath) {
			this.context = context;
			this.path = filePath;
			this.mediaScanner = new MediaScannerConnection(context, this);
			mediaScanner.connect();
		}

		@Override
		public final void onMediaScannerConnected() {
			// The MIME type is null, so the scanner infers the type from the file.
			mediaScanner.scanFile(path, null);
		}

		@Override
		public final void onScanCompleted(final String path, final Uri uri) {
			// Disconnects after the single scan, which ends this object's work.
			mediaScanner.disconnect();
		}
	}

	/**
	 * Runs the filters on a captured photo and saves the result.
	 */
	public final void processCapture(byte[] bytes, Bitmap bitmap, File iExif) {
		try {
			int width;
			int height;
			// Drains pending camera commands first, because this runs on the GL thread outside
			// onDrawFrame.
			processCommands(cameraCommands);

			if (bitmap == null) {
				// Decodes as mutable. If decoding fails, a toast is shown and the method returns;
				// the Exif orientation is applied only on success.
				bitmap = decodeBitmap(bytes, true);
				if (bitmap == null && activity != null) {
					try {
						ToastUtil.makeText(activity,
								activity.getResources().getString(R.string.failed_to_take_picture))
								.show();
					} catch (Exception ignored) {
					}
				}
				if (bitmap != null) {
					bitmap = applyExifOrientation(bitmap, bytes, iExif);
				}
			}
			if (bitmap == null) {
				return;
			}
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			// Uploads the oriented photo as a 2D texture, which is deleted once the pixels have
			// been read back.
			int textureId = TextureHelper.loadTexture(bitmap, -1, false);

			// Each pass gets its own full-size frame buffer, so no pass reads from the texture it
			// is writing to.
			final FrameBuffer frameBufferProcess = new FrameBuffer().create(width, height);

			BaseFilter tFilter;
			// Rebuilds the current effects as new filter objects sized to the photo instead of
			// using the preview chain; custom filters use the stored shader.
			if (FilterHelper.isCustomFilter(currentFilter)) {
				tFilter = new CustomFilter(activity, filterName);
			} else {
				tFilter = FilterFactory.create(currentFilter);
			}
			BaseFilter beautyFilter;
			// Levels outside 1 to 5 fall back to the NONE filter, which passes the image through.
			switch (beautyLevel) {
				case 0:
					beautyFilter = FilterFactory.create(FilterType.NONE);
					break;
				case 1:
					beautyFilter = new BeautyLevel1Filter(context);
					break;
				case 2:
					beautyFilter = new BeautyLevel2Filter(context);
					break;
				case 3:
					beautyFilter = new BeautyLevel3Filter(context);
					break;
				case 4:
					beautyFilter = new BeautyLevel4Filter(context);
					break;
				case 5:
					beautyFilter = new BeautyLevel5Filter(context);
					break;
				default:
					beautyFilter = FilterFactory.create(FilterType.NONE);
					break;
			}

			BaseFilter vignetteEffect;
			// The vignette is applied only when the activity reports it enabled, with the strength
			// from vignetteStrength.
			if (activity != null) {
				if (activity.isVignetteEnabled()) {
					vignetteEffect = FilterFactory.create(FilterType.VIGNETTE_FILTER);
					if (vignetteEffect instanceof VignetteFilter) {
						((VignetteFilter) vignetteEffect).strength = vignetteStrength;
					}
				} else {
					vignetteEffect = FilterFactory.create(FilterType.NONE);
				}
			} else {
				vignetteEffect = FilterFactory.create(FilterType.NONE);
			}

			BaseFilter toneEffect;
			// For photos, the tone strengths are 0.2, 0.3, 0.45, 0.6 and 0.7 for levels 1 to 5,
			// and 0.1 for any other non-zero level.
			if (isToneEnabled()) {
				toneEffect = new ToneFilter(activity);
				float level;
				switch (toneLevel) {
					case 1:
						level = 0.2f;
						break;
					case 2:
						level = 0.3f;
						break;
					case 3:
						level = 0.45f;
						break;
					case 4:
						level = 0.6f;
						break;
					case 5:
						level = 0.7f;
						break;
					default:
						level = 0.1f;
						break;
				}
				((ToneFilter) toneEffect).strength = level;
			} else {
				toneEffect = FilterFactory.create(FilterType.NONE);
			}

			// beauty
			beautyFilter.init();
			// Pass 1: the beauty filter draws the photo texture into the first frame buffer; its
			// texture is the input to the next pass.
			frameBufferProcess.bind();
			beautyFilter.onSizeChanged(width, height);
			beautyFilter.draw(textureId);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			int beautyTextureId = frameBufferProcess.textureId;

			// filter
			final FrameBuffer frameBufferProcess2 = new FrameBuffer().create(width, height);
			// Passes 2 and 3 repeat the same pattern: initialise, bind a new buffer, resize, draw
			// from the previous texture, unbind.
			tFilter.init();
			frameBufferProcess2.bind();
			tFilter.onSizeChanged(width, height);
			tFilter.draw(beautyTextureId);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			int filterTextureId = frameBufferProcess2.textureId;

			// vignette
			final FrameBuffer frameBufferProcess3 = new FrameBuffer().create(width, height);
			vignetteEffect.init();
			frameBufferProcess3.bind();
			vignetteEffect.onSizeChanged(width, height);
			vignetteEffect.draw(filterTextureId);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			int vignetteTextureId = frameBufferProcess3.textureId;

			// tone
			final FrameBuffer frameBufferProcess4 = new FrameBuffer().create(width, height);
			toneEffect.init();
			frameBufferProcess4.bind();
			toneEffect.onSizeChanged(width, height);
			toneEffect.draw(vignetteTextureId);

			// The fourth buffer is still bound, so the read-back gets the final tone output:
			// width*height RGBA pixels packed one per int.
			IntBuffer ib = IntBuffer.allocate(width * height);
			GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
			int[] pixels = ib.array();
			// GL objects are freed right after the read-back, before the bitmap work, to limit GPU
			// memory while saving.
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
			frameBufferProcess.destroy();
			frameBufferProcess2.destroy();
			frameBufferProcess3.destroy();
			frameBufferProcess4.destroy();

			// If the first, middle and last pixels are all zero, the passes are treated as having
			// produced nothing, and the code falls through to a retry at a smaller size.
			if ((pixels[0] != 0) || (pixels[pixels.length - 1] != 0) || (pixels[pixels.length / 2] != 0)) {
				Bitmap bitmapPro = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bitmapPro.copyPixelsFromBuffer(IntBuffer.wrap(pixels));

				try {
					if (activity == null) {
						return;
					}
					photoFile = activity.storage.createImageFile(FileUtil.generateFileName());
				} catch (IOException ignored) {
					if (activity != null) {
						activity.setSaving(false);
						activity.resetCaptureState();
					}
					return;
				} catch (Exception ignored) {
					if (activity != null) {
						activity.setSaving(false);
						activity.resetCaptureState();
					}
					return;
				}

				SaveCallback iExifCOP = new SaveCallback() {
					@Override
					public final void onSaved(final Exception error) {
						if (error == null) {
							if (activity != null) {
								activity.showReviewPicture(photoFile.getAbsolutePath());
								return;
							}
							LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
									.sendBroadcast(new Intent("show_review_picture"));
						}
					}
				};

				// The filtered bitmap is saved as read back; unlike the preview paths, no vertical
				// flip is applied here.
				ImageSaver.saveBitmap(bitmapPro, photoFile.getAbsolutePath(), iExifCOP);

				scanMediaFile(photoFile);

				Matrix matrix = new Matrix();
				// A 0.1 scale gives the UI thumbnail, for example 300x400 from a 3000x4000 result.
				float scale = 0.1f;
				matrix.postScale(scale, scale);
				Bitmap thumbnail = Bitmap.createBitmap(bitmapPro, 0, 0, bitmapPro.getWidth(),
						bitmapPro.getHeight(), matrix, true);

				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(iCameraApplication.getInstance());
				boolean isFromThirdPartyCamera = sharedPreferences.getBoolean("deal_with_third_party_camera_photo",
						false);
				// A requesting app gets the full bitmap through saveImage; otherwise only the
				// thumbnail is sent.
				if (isFromThirdPartyCamera) {
					saveImage(photoFile.getAbsolutePath(), bitmapPro);
				} else {
					saveImage(photoFile.getAbsolutePath(), thumbnail);
				}

				// Clears the saving flag for the activity, or broadcasts to the UI if the activity
				// is gone.
				if (activity != null) {
					activity.setSaving(false);
					return;
				}
				LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
						.sendBroadcast(new Intent("close_gallery_animation"));
				return;
			}

			// The pixels read back are empty: retry with a copy scaled to a supported size
			double longSide;
			double shortSide;
			// The aspect ratio is measured long side over short side, so portrait and landscape
			// photos compare the same way.
			if (width - height > 0) {
				longSide = width;
				shortSide = height;
			} else {
				longSide = height;
				shortSide = width;
			}
			// Example: 4000x3000 gives 1.333.
			double aspectRatio = longSide / shortSide;
			FaceResult.CameraCapabilities cameraInfo = cameraManager.getCameraCapabilities();
			if (cameraInfo == null) {
				if (activity != null) {
					try {
						ToastUtil.makeText(activity,
								activity.getResources().getString(R.string.failed_to_take_picture))
								.show();
						return;
					} catch (Exception ignored) {
						return;
					}
				}
				return;
			}
			List<Camera.Size> supportedSizes = cameraInfo.pictureSizes;
			List<Camera.Size> matchingSizes = new ArrayList<>();
			for (Camera.Size candidate : supportedSizes) {
				double candidateWidth = candidate.width;
				double candidateHeight = candidate.height;
				// Supported picture sizes within 0.05 of the photo's aspect ratio are candidates;
				// for 1.333, a 1600x1200 size matches.
				if (Math.abs(candidateWidth / candidateHeight - aspectRatio) < 0.05) {
					matchingSizes.add(candidate);
				}
			}
			// If no size matches, the first supported size is used; the second value of the pair,
			// the size's height, becomes the target short side.
			Camera.Size selectedSize = FaceResult.pickPictureSize(matchingSizes);
			float targetSize = (selectedSize != null
					? new FaceResult.IntPair(selectedSize.width, selectedSize.height)
					: new FaceResult.IntPair(supportedSizes.get(0).width, supportedSizes.get(0).height)).second;
			float shortSideF = (float) shortSide;
			// Example: a target of 1200 with a short side of 3000 gives 0.4, and the retry uses
			// 1600x1200.
			float ratio = targetSize / shortSideF;
			// A ratio within 0.01 of 1 would not shrink the image, so the screen width is used
			// instead: 1080/3000 = 0.36, giving 1440x1080. A ratio above 1 would enlarge it, so
			// the capture is abandoned with a toast.
			if (Math.abs(ratio - 1.0F) < 0.01F) {
				if (activity != null) {
					ratio = ScreenUtil.getScreenWidth() / shortSideF;
				}
			} else if (ratio > 1.0F) {
				if (activity != null) {
					try {
						ToastUtil.makeText(activity,
								activity.getResources().getString(R.string.failed_to_take_picture))
								.show();
						return;
					} catch (Exception ignored) {
						return;
					}
				}
				return;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			// Retries with the scaled copy. The bytes and Exif file are null because the copy is
			// already oriented.
			processCapture(null, Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true), null);
		} catch (OutOfMemoryError oome) {
			if (activity != null) {
				activity.setSaving(false);
				activity.resetCaptureState();
			}
			return;
		}
	}

	/**
	 * Saves the current preview frame as a photo.
	 */
	public final void takePhoto() {
		// Must run on the GL thread after a frame is drawn, since it reads frameBuffer;
		// postToRender arranges this.
		try {
			boolean needStampDateTime = true;
			if (activity != null) {
				activity.setSaving(true);
			}
			Bitmap bitmapPro;
			// For mode 3, the bitmap rows are bottom-up, so clipping the last viewWidth rows keeps
			// the top square of the screen. For 1080x1920, that is y = 840 with a size of
			// 1080x1080.
			if (CameraModeIndicator.getMode() == 3 && !iCameraApplication.nativeSquareCapture) {
				frameBuffer.bind();
				int baseNum = viewWidth * viewHeight;
				IntBuffer ib = IntBuffer.allocate(baseNum);
				GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

				Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
				bitmap.copyPixelsFromBuffer(IntBuffer.wrap(ib.array()));
				// Unbinding gives the default framebuffer back to the display pass.
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

				// square crop
				bitmapPro = ImageUtils.clip(bitmap, 0, viewHeight - viewWidth, viewWidth, viewWidth);
			} else {
				frameBuffer.bind();
				IntBuffer ib = IntBuffer.allocate(viewWidth * viewHeight);
				GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
				bitmapPro = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
				bitmapPro.copyPixelsFromBuffer(IntBuffer.wrap(ib.array()));
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			}

			if (bitmapPro == null) {
				return;
			}
			// Rotates by the device orientation before the vertical flip below; changing this
			// order would change the resulting orientation for 90 and 270 degrees.
			bitmapPro = rotateBitmap(cameraManager.getDeviceOrientation(), bitmapPro);
			try {
				if (activity == null) {
					return;
				}
				photoFile = activity.storage.createImageFile(FileUtil.generateFileName());
			} catch (IOException ignored) {
				if (activity != null) {
					activity.setSaving(false);
					activity.resetCaptureState();
				}
				return;
			} catch (Exception ignored) {
				if (activity != null) {
					activity.setSaving(false);
					activity.resetCaptureState();
				}
				return;
			}

			SaveCallback iExifCOP = new SaveCallback() {
				@Override
				public final void onSaved(final Exception error) {
					if (error == null) {
						if (activity != null) {
							activity.showReviewPicture(photoFile.getAbsolutePath());
							return;
						}
						LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
								.sendBroadcast(new Intent("show_review_picture"));
					}
				}
			};

			// GL pixels are read bottom-left origin, flip the Y-axis
			Matrix matrix = new Matrix();
			// Scaling y by -1 turns the bottom-up GL rows upright.
			matrix.postScale(1, -1);
			bitmapPro = Bitmap.createBitmap(bitmapPro, 0, 0, bitmapPro.getWidth(),
					bitmapPro.getHeight(), matrix, true);
			SharedPreferences sharedPreferences;
			if (activity != null) {
				sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			} else {
				sharedPreferences = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance());
			}
			boolean isCameraMirrored = sharedPreferences.getBoolean("preference_f_camera_mirror", true);
			String stamp_dateformat = sharedPreferences.getString("preference_stamp_dateformat",
					"preference_stamp_dateformat_none");
			String stamp_timeformat = sharedPreferences.getString("preference_stamp_timeformat",
					"preference_stamp_timeformat_none");
			if (stamp_dateformat.equals("preference_stamp_dateformat_none")
					&& stamp_timeformat.equals("preference_stamp_timeformat_none")) {
				needStampDateTime = false;
			}
			// Mirror the front camera preview back if mirroring is off
			if (frontCamera && !isCameraMirrored) {
				bitmapPro = decodeAndMirror(null, bitmapPro, null);
			}
			// Apply Stickers
			if (activity != null && activity.hasStickers()) {
				bitmapPro = applyStickers(null, bitmapPro, null);
			}
			// Apply Date Stamp
			if (needStampDateTime) {
				bitmapPro = addDateStamp(null, bitmapPro, null, new Date());
			}
			// Apply Watermark
			if (sharedPreferences.getBoolean("preference_photo_watermark", false)) {
				bitmapPro = addWatermark(null, bitmapPro, null, needStampDateTime);
			}
			ImageSaver.saveBitmap(bitmapPro, photoFile.getAbsolutePath(), iExifCOP);

			scanMediaFile(photoFile);

			// The full processed bitmap is passed to saveImage, which updates the thumbnail and
			// serves a requesting app.
			saveImage(photoFile.getAbsolutePath(), bitmapPro);
			if (activity != null) {
				activity.setSaving(false);
				// the rendered capture is done: the screen restores on the next frame
				postToRender(new iCameraMainActivity$134(activity, CameraModeIndicator.getMode()));
				return;
			}
			LocalBroadcastManager.getInstance(iCameraApplication.getInstance())
					.sendBroadcast(new Intent("close_gallery_animation"));
		} catch (OutOfMemoryError e) {
			if (activity != null) {
				activity.setSaving(false);
				activity.resetCaptureState();
			}
		} catch (Exception e) {
			if (activity != null) {
				activity.setSaving(false);
				activity.resetCaptureState();
			}
		}
	}

	/**
	 * Drops references so that a late callback cannot touch the activity. GL objects and the
	 * filter groups are not released here.
	 */
	public final void release() {
		released = true;
		if (activity != null) {
			// Once the activity is null, the capture paths return before creating files and skip
			// their UI updates.
			activity = null;
		}
		if (context != null) {
			context = null;
		}
		if (drawer != null) {
			drawer = null;
		}
		if (mediaRecorder != null) {
			try {
				// Releasing the recorder can throw if it is in a bad state; that exception is
				// ignored.
				mediaRecorder.release();
			} catch (Exception ignored) {
			}
			mediaRecorder = null;
		}
		if (videoRecorder != null) {
			videoRecorder = null;
		}
		if (renderTarget != null) {
			renderTarget = null;
		}
		if (hdrProcessor != null) {
			hdrProcessor = null;
		}
		if (displayRenderer != null) {
			displayRenderer = null;
		}
		if (videoCallback != null) {
			videoCallback = null;
		}
	}

	/**
	 * Draws the stickers from the on-screen sticker view onto a copy of the photo, mapping view
	 * coordinates to bitmap pixels for the current device rotation.
	 */
	final Bitmap applyStickers(byte[] bytes, Bitmap bitmap, File iExif) {
		if (bitmap == null) {
			// Only decodes if no earlier step produced a bitmap, and applies the Exif orientation
			// after a successful decode.
			bitmap = decodeBitmap(bytes, true);
			if (bitmap == null) {
				if (activity != null) {
					try {
						ToastUtil.makeText(activity,
								activity.getResources().getString(R.string.failed_to_sticker_image))
								.show();
					} catch (Exception ignored) {
					}
				}
			}
			if (bitmap != null) {
				bitmap = applyExifOrientation(bitmap, bytes, iExif);
			}
		}
		if (bitmap != null && activity != null) {
			// The degree value is compared against 0, 90, 180 and 270; any other value skips the
			// rotation and uses a scale of 1.
			int rotationDegree = activity.orientationListener.degrees;
			// At 0 degrees, a landscape bitmap is turned 90 degrees to portrait so that it matches
			// the portrait sticker layout.
			if (rotationDegree == 0 && (bitmap.getWidth() > bitmap.getHeight())) {
				Matrix m = new Matrix();
				m.postRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
						m, true);
			}
			WindowManager mWindowManager = activity.getWindowManager();
			DisplayMetrics mDisplaymetrics = new DisplayMetrics();
			mWindowManager.getDefaultDisplay().getMetrics(mDisplaymetrics);
			// The result is drawn into a new bitmap with the same config, so the input does not
			// need to be mutable.
			Bitmap stickerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					bitmap.getConfig());
			Canvas canvas = new Canvas(stickerBitmap);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// Reads the stickers straight from the view's bank, with the view's current size used
			// for the rotated offsets.
			StickerView stickerView = activity.findViewById(R.id.sticker_view);
			LinkedHashMap<Integer, StickerEffect> tmpImageStickerMap = stickerView
					.getBank();
			int stickerViewH = stickerView.getHeight();
			int stickerViewW = stickerView.getWidth();
			for (Integer stickerID : tmpImageStickerMap.keySet()) {
				StickerEffect sticker = tmpImageStickerMap.get(stickerID);
				RectF stickerR = sticker.rect;
				float left = stickerR.left;
				float right = stickerR.right;
				float top = stickerR.top;
				float bottom = stickerR.bottom;
				float centerX = stickerR.centerX();
				float centerY = stickerR.centerY();
				float scale = 1;
				float translateX = 0;
				float translateY = 0;
				// map the sticker from view coordinates to the rotated photo
				switch (rotationDegree) {
					case 90:
						// At 90 degrees, view width maps to the bitmap's height: for a 4000-pixel
						// side on a 1080-pixel-wide display, the scale is about 3.7.
						scale = bitmap.getHeight() / (float) mDisplaymetrics.widthPixels;
						sticker.matrix.postRotate(90, centerX, centerY);
						translateX = (stickerViewH - bottom - left) * scale;
						translateY = (left - top) * scale;
						break;
					case 180:
						scale = bitmap.getWidth() / (float) mDisplaymetrics.widthPixels;
						sticker.matrix.postRotate(180, centerX, centerY);
						translateX = (stickerViewW - right - left) * scale;
						translateY = (stickerViewH - bottom - top) * scale;
						break;
					case 270:
						scale = bitmap.getHeight() / (float) mDisplaymetrics.widthPixels;
						sticker.matrix.postRotate(-90, centerX, centerY);
						translateX = (top - left) * scale;
						translateY = (stickerViewW - right - top) * scale;
						break;
					case 0:
						// At 0 degrees, only scaling is needed: a 3000-wide bitmap on a 1080-wide
						// display gives about 2.78.
						scale = bitmap.getWidth() / (float) mDisplaymetrics.widthPixels;
						translateX = 0;
						translateY = 0;
						break;
				}
				// The sticker's own matrix is changed in place: rotate about its center, then
				// scale, then translate, after which the sticker is drawn.
				sticker.matrix.postScale(scale, scale);
				sticker.matrix.postTranslate(translateX, translateY);
				canvas.drawBitmap(sticker.bitmap, sticker.matrix, null);
				// restore the sticker matrix
				sticker.matrix.postTranslate(-translateX, -translateY);
				// The undo runs in reverse order, with the translation undone first and then the
				// scale, so the sticker shown on screen is left as it was.
				sticker.matrix.postScale(1 / scale, 1 / scale);
				// Finally undoes the rotation about the same center, with the opposite angle for
				// each case.
				switch (rotationDegree) {
					case 0:
						break;
					case 90:
						sticker.matrix.postRotate(-90, centerX, centerY);
						break;
					case 180:
						sticker.matrix.postRotate(-180, centerX, centerY);
						break;
					case 270:
						sticker.matrix.postRotate(90, centerX, centerY);
						break;
				}
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			stickerBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			bitmap = stickerBitmap;
		}
		return bitmap;
	}

	/**
	 * Mutable decoding is requested by callers that draw on the bitmap itself.
	 */
	private static Bitmap decodeBitmap(byte[] bytes, boolean isMutable) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inPurgeable is set only on KitKat and earlier, as in the other decode helpers.
		options.inMutable = isMutable;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			options.inPurgeable = true;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		return bitmap;
	}

	/**
	 * Decodes each input image on its own thread.
	 *
	 * @param images           The list of images to decode.
	 * @param indexToUseForExif The image decoded as a mutable bitmap.
	 * @return The decoded bitmaps, or null if any of them failed.
	 */
	private static List<Bitmap> decodeImages(List<byte[]> images, int indexToUseForExif) {
		// The two option objects are shared across threads; each thread only reads its options.
		BitmapFactory.Options optionsMutable = new BitmapFactory.Options();
		optionsMutable.inMutable = true;
		BitmapFactory.Options optionsImmutable = new BitmapFactory.Options();
		optionsImmutable.inMutable = false;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			optionsMutable.inPurgeable = true;
			optionsImmutable.inPurgeable = true;
		}
		// One thread per frame, all started before any join, so the frames decode in parallel.
		DecodeThread[] threads = new DecodeThread[images.size()];
		for (int i = 0; i < images.size(); i++) {
			// Only the frame at indexToUseForExif gets mutable options; all others decode as
			// immutable.
			threads[i] = new DecodeThread(
					(i == indexToUseForExif) ? optionsMutable : optionsImmutable, images.get(i));
		}
		for (int i = 0; i < images.size(); i++) {
			threads[i].start();
		}
		boolean ok = true;
		// Joining every thread means each thread's bitmap is visible here; an interrupt marks the
		// whole batch as failed.
		try {
			for (int i = 0; i < images.size(); i++) {
				threads[i].join();
			}
		} catch (InterruptedException e) {
			ok = false;
		}
		List<Bitmap> bitmaps = new ArrayList<>();
		// Stops at the first null bitmap, which marks the batch as failed.
		for (int i = 0; i < images.size() && ok; i++) {
			Bitmap bitmap = threads[i].bitmap;
			if (bitmap == null) {
				ok = false;
			}
			bitmaps.add(bitmap);
		}
		// On failure, every bitmap decoded so far is recycled and null is returned, so callers get
		// either a full list or nothing.
		if (!ok) {
			for (int i = 0; i < images.size(); i++) {
				if (threads[i].bitmap != null && !threads[i].bitmap.isRecycled()) {
					threads[i].bitmap.recycle();
					threads[i].bitmap = null;
				}
			}
			bitmaps.clear();
			return null;
		}
		return bitmaps;
	}

	/**
	 * Rotates a bitmap to match its Exif orientation: from the bytes on Android N and later, from
	 * a file before that, and unchanged if there is no file.
	 */
	static Bitmap applyExifOrientation(Bitmap bitmap, byte[] data, File iExif) {
		InputStream inputStream = null;
		ExifInterface exif;
		try {
			// ExifInterface can read from an InputStream from Android N on, so no temporary file
			// is needed there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				inputStream = new ByteArrayInputStream(data);
				exif = new ExifInterface(inputStream);
			} else if (iExif != null) {
				exif = new ExifInterface(iExif.getAbsolutePath());
			} else {
				return bitmap;
			}

			// get orientation information
			boolean transformed = true;
			// A missing tag counts as ORIENTATION_NORMAL.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int angle = 0;
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;
				// Flipped and transposed orientations fall here too and leave the bitmap as it is.
				default:
					transformed = false;
			}
			// Example: ORIENTATION_ROTATE_90 on a 4000x3000 bitmap gives a 3000x4000 one.
			if (transformed) {
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				Bitmap transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				// The source is recycled when a new bitmap was made, so callers must use the
				// return value.
				if (transformedBitmap != bitmap) {
					bitmap.recycle();
					bitmap = transformedBitmap;
				}
			}
		} catch (IOException exception) {
			// no operation
		} catch (NoClassDefFoundError e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * Draws the date and/or time from the stamp preferences at the bottom-right of the photo,
	 * drawing directly on the given bitmap.
	 */
	final Bitmap addDateStamp(byte[] bytes, Bitmap bitmap, File iExif, final Date current_date) {
		SharedPreferences sharedPreferences;
		if (activity != null) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		} else {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance());
		}
		// Decodes as mutable because the Canvas below draws into this bitmap itself.
		if (bitmap == null) {
			bitmap = decodeBitmap(bytes, true);
			if (bitmap == null) {
				if (activity != null) {
					try {
						ToastUtil.makeText(activity,
								activity.getResources().getString(R.string.failed_to_stamp))
								.show();
					} catch (Exception ignored) {
					}
				}
			}
			if (bitmap != null) {
				bitmap = applyExifOrientation(bitmap, bytes, iExif);
			}
		}
		if (bitmap != null) {
			String stamp_dateformat = sharedPreferences.getString("preference_stamp_dateformat",
					"preference_stamp_dateformat_none");
			String stamp_timeformat = sharedPreferences.getString("preference_stamp_timeformat",
					"preference_stamp_timeformat_none");
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(Color.WHITE);

			// Sizes are scaled to the short side over 288. For a 3000x4000 photo, the scale is
			// about 10.42.
			float scale = (float) Math.min(width, height);
			scale = scale / 288.0f;
			float scaled_density = scale;
			// The text size is 12 scaled units: (int)(125 + 0.5) = 125 pixels for the 3000-wide
			// example.
			int text_y = (int) (12 * scaled_density + 0.5f); // convert dps to pixels
			paint.setTextSize(text_y);
			text_y = (int) (8 * scaled_density + 0.5f); // convert dps to pixels
			// The baseline sits 8 scaled units above the bottom: 4000 - 83 = 3917 in the example.
			text_y = height - text_y; // baseline of the text
			paint.setTextAlign(Paint.Align.RIGHT);
			String string = "";
			String date_string = "";
			// date
			if (!stamp_dateformat.equals("preference_stamp_dateformat_none")) {
				// The three named formats use fixed patterns in the default locale; any other
				// value uses the default date format.
				switch (stamp_dateformat) {
					case "preference_stamp_dateformat_yyyymmdd":
						date_string = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(current_date);
						break;
					case "preference_stamp_dateformat_ddmmyyyy":
						date_string = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(current_date);
						break;
					case "preference_stamp_dateformat_mmddyyyy":
						date_string = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(current_date);
						break;
					default:
						// Reached for unrecognised format values that are not the "none" value.
						date_string = DateFormat.getDateInstance().format(current_date);
						break;
				}
			}
			// time
			String time_string = "";
			if (!stamp_timeformat.equals("preference_stamp_timeformat_none")) {
				switch (stamp_timeformat) {
					case "preference_stamp_timeformat_12hour":
						time_string = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(current_date);
						break;
					case "preference_stamp_timeformat_24hour":
						time_string = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(current_date);
						break;
					default:
						time_string = DateFormat.getTimeInstance().format(current_date);
						break;
				}
			}
			// Date and time are joined with one space; if both are empty, nothing is drawn.
			if (date_string.length() > 0 || time_string.length() > 0) {
				if (date_string.length() > 0) {
					string += date_string;
				}
				if (time_string.length() > 0) {
					if (string.length() > 0) {
						string += " ";
					}
					string += time_string;
				}
				// Right-aligned at 8 scaled units from the right edge: 3000 - 83 = 2917 in the
				// example.
				int pos_x = width - (int) (8 * scaled_density + 0.5f); // convert dps to pixels
				// Bottom alignment is fixed here, so only the last branch below runs.
				Alignment pos_alignment = Alignment.ALIGNMENT_BOTTOM;
				float padding = 2;
				float scale1;
				if (activity != null) {
					scale1 = activity.getResources().getDisplayMetrics().density;
				} else {
					scale1 = iCameraApplication.getInstance().getResources().getDisplayMetrics().density;
				}
				int pixels_padding = (int) (padding * scale1 + 0.5f);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				paint.setAlpha(64);
				paint.getTextBounds(string, 0, string.length(), textBounds);
				if (paint.getTextAlign() == Paint.Align.RIGHT || paint.getTextAlign() == Paint.Align.CENTER) {
					float width_f = paint.measureText(string);
					if (paint.getTextAlign() == Paint.Align.CENTER) {
						width_f /= 2.0f;
					}
					textBounds.left -= width_f;
					textBounds.right -= width_f;
				}
				textBounds.left += pos_x - pixels_padding;
				textBounds.right += pos_x + pixels_padding;
				int diff_y_top = -textBounds.top + pixels_padding;
				diff_y_top -= 1;
				if (pos_alignment == Alignment.ALIGNMENT_TOP) {
					int height_rect = textBounds.bottom - textBounds.top + pixels_padding * 2;
					// align with top
					textBounds.top = text_y - 1;
					textBounds.bottom = textBounds.top + height_rect;
					text_y += diff_y_top;
				} else if (pos_alignment == Alignment.ALIGNMENT_CENTRE) {
					int height_rect = textBounds.bottom - textBounds.top + pixels_padding * 2;
					int top_oldY = textBounds.top;
					textBounds.top = (int) (0.5 * (text_y - 1 + (top_oldY + text_y - pixels_padding)));
					textBounds.bottom = textBounds.top + height_rect;
					text_y += (int) (0.5 * diff_y_top);
				} else {
					// align with bottom
					textBounds.top += text_y - pixels_padding;
					textBounds.bottom += text_y + pixels_padding;
				}
				paint.setColor(Color.WHITE);
				canvas.drawText(string, pos_x, text_y, paint);
			}
		}
		return bitmap;
	}

	/**
	 * Draws a launcher icon at the bottom-right of a new ARGB_8888 copy, lifted higher when there
	 * is a date stamp.
	 */
	final Bitmap addWatermark(byte[] bytes, Bitmap bitmap, File iExif, boolean hasDateStamp) {
		if (bitmap == null) {
			bitmap = decodeBitmap(bytes, true);
			if (bitmap == null) {
				if (activity != null) {
					try {
						ToastUtil.makeText(activity,
								activity.getResources().getString(R.string.failed_to_add_watermark))
								.show();
					} catch (Exception ignored) {
					}
				}
			}
			if (bitmap != null) {
				bitmap = applyExifOrientation(bitmap, bytes, iExif);
			}
		}
		if (bitmap != null) {
			int original_width = bitmap.getWidth();
			int original_height = bitmap.getHeight();
			// Uses the same short-side/288 scale as addDateStamp, so the icon lines up with the
			// stamp text.
			float scale = (float) Math.min(original_width, original_height);
			scale = scale / 288.0f;
			float scaled_density = scale;
			int text_y = (int) (12 * scaled_density + 0.5f);
			int padding = (int) (8 * scaled_density + 0.5f);
			// The bound of 7 matches the length of watermarkIcons.
			int resID = watermarkIcons[random.nextInt(7)];
			Bitmap iconSticker = BitmapFactory.decodeResource(iCameraApplication.getInstance().getResources(), resID);
			// The icon is scaled to a square of three text heights: 375x375 for a 3000x4000 photo.
			iconSticker = Bitmap.createScaledBitmap(iconSticker, text_y * 3, text_y * 3, true);
			// The copy is ARGB_8888 whatever the input's config is, so immutable inputs are fine.
			Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapResult);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// keep the icon above the date stamp when there is one
			if (hasDateStamp) {
				// With a stamp, the icon's bottom edge sits one text height plus 5 dp above the
				// bottom, clear of the stamp line.
				canvas.drawBitmap(iconSticker, null,
						new RectF(canvas.getWidth() - iconSticker.getWidth() - padding,
								canvas.getHeight() - iconSticker.getHeight() - text_y - DensityUtil.dpToPx(
										iCameraApplication.getInstance(), 5.0F),
								canvas.getWidth() - padding,
								canvas.getHeight() - text_y - DensityUtil.dpToPx(
										iCameraApplication.getInstance(), 5.0F)),
						null);
			} else {
				// Without a stamp, it sits half a text height up: for 3000x4000, the rect is 2542,
				// 3563, 2917, 3938.
				canvas.drawBitmap(iconSticker, null,
						new RectF(canvas.getWidth() - iconSticker.getWidth() - padding,
								canvas.getHeight() - iconSticker.getHeight() - text_y / 2,
								canvas.getWidth() - padding,
								canvas.getHeight() - text_y / 2),
						null);
			}
			bitmap = bitmapResult;
		}
		return bitmap;
	}

	/**
	 * Must be called on the GL thread's terms before captureSnapshot, at the current view size; a
	 * resize afterwards needs another call.
	 */
	public final void prepareSnapshot() {
		// Bitmap size = GL viewport size
		snapshotBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Refills the bitmap from prepareSnapshot with the current offscreen frame; needs the GL
	 * thread and a drawn frame.
	 */
	public final Bitmap captureSnapshot() {
		frameBuffer.bind();
		int baseNum = viewWidth * viewHeight;
		IntBuffer ib = IntBuffer.allocate(baseNum);
		GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
		// Return pre-allocated bitmap (re-filled with current frame pixels).
		snapshotBitmap.copyPixelsFromBuffer(IntBuffer.wrap(ib.array()));
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		// The same bitmap is returned on every call and is overwritten by the next capture; its
		// rows are bottom-up until passed through flipBitmap.
		return snapshotBitmap;
	}

	/**
	 * Returns a new vertically flipped copy using the shared flip matrix, which fixes the
	 * bottom-up order of read-backs.
	 */
	public final Bitmap flipBitmap(Bitmap bitmap) {
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				flipMatrix, true);
	}

	/**
	 * Queues a task to run on the GL thread after the next frame is drawn.
	 */
	public final void postToRender(Runnable runnable) {
		// Pooled like camera commands; renderCommands is drained at the end of onDrawFrame.
		RenderCommand cmd = commandPool.obtain();
		cmd.type = CMD_RUN_ON_RENDER;
		cmd.payload = runnable;
		cmd.extra = null;
		synchronized (renderCommands) {
			renderCommands.add(cmd);
		}
	}

	/**
	 * Assumes texture coordinates of exactly 0 or 1: 0 moves in by destWidth and anything else
	 * moves to 1 - destWidth, so a crop of 0.0556 gives 0.0556 and 0.9444.
	 */
	private static float mirrorCoord(float x, float destWidth) {
		// maps a 0/1 texture coordinate into the cropped range
		if (x == 0.0F) {
			return destWidth;
		}
		return 1 - destWidth;
	}

	/**
	 * addDateStamp chooses among these when placing its text bounds; it always uses
	 * ALIGNMENT_BOTTOM.
	 */
	public enum Alignment {
		ALIGNMENT_TOP,
		ALIGNMENT_CENTRE,
		ALIGNMENT_BOTTOM
	}

	/**
	 * Decodes one image on its own thread; the caller reads bitmap after join.
	 */
	static final class DecodeThread extends Thread {
		Bitmap bitmap;
		final BitmapFactory.Options options;
		final byte[] data;

		DecodeThread(BitmapFactory.Options options, byte[] data) {
			this.options = options;
			this.data = data;
		}

		@Override
		public final void run() {
			try {
				// On OutOfMemoryError the bitmap stays null.
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} catch (OutOfMemoryError oome) {
				// bitmap stays null, the caller treats it as a failure
			}
		}
	}

	/**
	 * Gets the list of burst JPEG frames for HDR merging.
	 */
	public interface BurstCallback {
		void onBurstCaptured(List<byte[]> burstData);
	}

	/**
	 * onPhotoData gets camera JPEG bytes, and onTakePhoto asks for a capture from the rendered
	 * preview.
	 */
	public interface PhotoCallback {
		void onTakePhoto();

		void onPhotoData(byte[] data);
	}

	/**
	 * Reusable render command: a type code, a payload and an optional extra object.
	 */
	static final class RenderCommand {
		/**
		 * The type selects the branch in processCommands; payload and extra are set to null before
		 * the command returns to the pool.
		 */
		int type;
		Object payload;
		Object extra;
	}
}
