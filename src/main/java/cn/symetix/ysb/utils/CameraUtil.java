/*
 * Launches the system camera, gallery picker and crop screens from either an Activity or a support
 * Fragment, and chains their results: a camera or gallery result passed to onActivityResult opens
 * the crop screen, and the crop output file is returned for the caller to keep. Capture and crop
 * files use fixed names under CommonUtil.getKshareRootPath(), so each new capture or crop deletes
 * the previous file. The class also returns the window's drawing cache as a bitmap and tests
 * microphone and camera access by opening and releasing them.
 */
package cn.symetix.ysb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;

public class CameraUtil {

	/**
	 * Request codes tell the launched screens apart in onActivityResult, which acts only on
	 * CAMERA_PIC and ALBUM_PIC, leaving the PHOTORESOULT crop result to the caller.
	 */
	public final static int CAMERA_PIC = 100; 	// 照相登录头像
	public final static int ALBUM_PIC = 101; 	// 本地登录头像
	public final static int PHOTORESOULT = 4;

	/**
	 * Returns the file the camera app writes to, or null if the launch threw; the caller keeps it
	 * and passes it back to onActivityResult.
	 */
	public static File gotoSysCamera(Object activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File cameraFile = new File(CommonUtil.getKshareRootPath(),
				"camera.jpg");
		// Deleting the old capture means the length check in onActivityResult passes only after
		// the camera has written a new image.
		if (cameraFile.exists()) {
			cameraFile.delete();
		}

		Uri mUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The context comes from the fragment's host activity, or else from a cast, so on N
			// and later the argument must be an Activity or a support Fragment.
			Context context = activity instanceof android.support.v4.app.Fragment
					? ((android.support.v4.app.Fragment) activity).getActivity()
					: (Activity) activity;
			mUri = FileProvider.getUriForFile(context.getApplicationContext(), "cn.symetix.kangle.fileprovider", cameraFile);
		}else {
			mUri = Uri.fromFile(cameraFile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		// Grants the camera app write access to the output Uri.
		intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		try {
			if (activity instanceof android.app.Activity) {
				((Activity) activity).startActivityForResult(intent,
						CAMERA_PIC);
			} else if (activity instanceof android.support.v4.app.Fragment) {
				((android.support.v4.app.Fragment) activity).startActivityForResult(intent,
						CAMERA_PIC);
			}
		} catch (Exception e) {
			// Null tells the caller no capture is pending.
			cameraFile = null;
		}
		return cameraFile;
	}

	/**
	 * Launch failures are swallowed; the picked image Uri arrives in the ALBUM_PIC result's data.
	 */
	public static void gotoSysPic(Object activity) {
		try {
			Intent getImage = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			if (activity instanceof android.app.Activity) {
				((Activity) activity).startActivityForResult(getImage, ALBUM_PIC);
			} else if (activity instanceof android.support.v4.app.Fragment) {
				((android.support.v4.app.Fragment) activity).startActivityForResult(getImage, ALBUM_PIC);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public static File startPhotoZoom(Object activity, Uri uri) {
		// Requests a square 1:1 crop written as a 600 by 600 JPEG, scaled up when the source is
		// smaller.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// The fixed crop file is cleared so the caller can tell a fresh crop from a stale one.
		File cropFile = new File(CommonUtil.getKshareRootPath(),
				"crop_tmp.jpg");
		if (cropFile.exists()) {
			cropFile.delete();
		}

		Uri mUri = Uri.fromFile(cropFile);

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		try {
			if (activity instanceof android.app.Activity) {
				((Activity) activity).startActivityForResult(intent, PHOTORESOULT);
			} else if (activity instanceof android.support.v4.app.Fragment) {
				((android.support.v4.app.Fragment) activity).startActivityForResult(intent, PHOTORESOULT);
			}
		} catch (Exception e) {
			cropFile = null;
		}
		return cropFile;
	}

	/**
	 * Returns the crop file when a crop screen was started, else null; for example CAMERA_PIC with
	 * RESULT_OK but an empty capture file, as after a cancel, returns null.
	 */
	public static File onActivityResult(int requestCode, int resultCode, Intent data, File cameraFile,
			Object activity) {
		if (requestCode != PHOTORESOULT) {
			switch (requestCode) {
			case CAMERA_PIC:
				if (cameraFile != null && cameraFile.length() > 0
						&& resultCode == Activity.RESULT_OK) {
					Uri mUri;
					// The Uri is rebuilt the same way as in gotoSysCamera so the crop app can read
					// the capture.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Context context = activity instanceof android.support.v4.app.Fragment
								? ((android.support.v4.app.Fragment) activity).getActivity()
								: (Activity) activity;
						mUri = FileProvider.getUriForFile(context, "cn.symetix.kangle.fileprovider", cameraFile);
					}else {
						mUri = Uri.fromFile(cameraFile);
					}
					return startPhotoZoom(activity, mUri);
				}
				break;
			case ALBUM_PIC:
				// The gallery's own Uri is passed straight to the crop screen.
				if (data != null && resultCode == Activity.RESULT_OK) {
					Uri sourceFileUri = data.getData();
					return startPhotoZoom(activity, sourceFileUri);
				}
				break;
			}
		}
		return null;
	}

	/**
	 * Returns the decor view's drawing cache, which is enabled here and left enabled.
	 */
	public static Bitmap getCurrentDecorView(Activity activity) {
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth() / 3;
		int h = display.getHeight() / 3;
		Bitmap bp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		View decorview = activity.getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		bp = decorview.getDrawingCache();
		return bp;
	}

	/**
	 * Opens the microphone at 44100 Hz mono 16-bit with the minimum buffer; returns true only if
	 * start and stop succeed, releasing the recorder on both paths.
	 */
	public static boolean openAudioAccess(Activity context) {
		int minSize = AudioRecord.getMinBufferSize(44100,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		boolean result = false;
		AudioRecord mRecord = null;
		try {
			mRecord = new AudioRecord(
					MediaRecorder.AudioSource.MIC, 44100,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minSize);
			mRecord.startRecording();
			mRecord.stop();
			mRecord.release();
			result = true;
		} catch (Exception e) {
			if (mRecord != null) {
				mRecord.release();
			}
			result = false;
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static boolean openVideoAccess(Activity context) {
		boolean result = false;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			if (mCamera != null) {
				Camera.Parameters mParameters = mCamera.getParameters();
				mCamera.setParameters(mParameters);
				if (mCamera != null) {
					mCamera.release();
				}
				result = true;
			}
		} catch (Exception e) {
			if (mCamera != null) {
				mCamera.release();
			}
			result = false;
		}
		return result;
	}
}
