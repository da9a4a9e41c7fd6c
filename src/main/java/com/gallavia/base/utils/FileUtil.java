/*
 * Resolves and creates the app's storage folders, downloads a URL into a local file with progress
 * callbacks, and offers small helpers to read, write, create and delete files. Most folder getters
 * return a subfolder of StorageUtils.getCacheDirectory and create it on first use. The song, MV
 * and staff getters instead prefer a folder on external storage when it is mounted.
 * downloadFileWithProgress runs the request on the io scheduler and streams the body through
 * writeResponseBodyToDisk; start, percent, success and failure are then posted to the listener on
 * the main thread. Every download subscription is held in the shared mSubscriptions until
 * clearSubscription drops them.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.interfaces.OnFileDownloadProgressListener;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FileUtil {

	/**
	 * Root folder on external storage; the song, MV and staff download folders and getExtraSaveDir
	 * all sit under it.
	 */
	public static final String SONG_DOWN_DIR = "ysb";

	private static final String SONG_CACHE_DIR = "song";

	private static final String TMP_CACHE_DIR = "tmp";

	private static final String COVER_CACHE_DIR = "cover";

	private static final String LYRIC_CACHE_DIR = "lyric";

	private static final String STAFF_CACHE_DIR = "staff";

	private static final String BANZOU_CACHE_DIR = "bz";

	private static final String ORIGIN_CACHE_DIR = "origin";

	private static final String PITCH_CACHE_DIR = "pitch";

	private static final String LOCAL_SONG_DIR = "localsong";

	private static final String HTTP_CACHE_DIR = "http";

	private static final String LOG_DIR = "logs";

	/**
	 * Returns null when StorageUtils gives no cache directory. mkdir creates only the last path
	 * level, so it relies on the cache directory already existing. Its result is not checked, so
	 * the returned File may not exist on disk.
	 */
	public static File getLyricCacheDir(Context context) {
		File lyricCacheBase = StorageUtils.getCacheDirectory(context);
		if (lyricCacheBase != null) {
			lyricCacheBase = new File(lyricCacheBase, LYRIC_CACHE_DIR);
			if (!lyricCacheBase.exists()) {
				lyricCacheBase.mkdir();
			}
		}
		return lyricCacheBase;
	}

	/**
	 * Same null-or-subfolder pattern as getLyricCacheDir, using the origin subfolder.
	 */
	public static File getOriginCacheDir(Context context) {
		File originCacheBase = StorageUtils.getCacheDirectory(context);
		if (originCacheBase != null) {
			originCacheBase = new File(originCacheBase, ORIGIN_CACHE_DIR);
			if (!originCacheBase.exists()) {
				originCacheBase.mkdir();
			}
		}
		return originCacheBase;
	}

	public static File getBanZouCacheDir(Context context) {
		File banzouCacheBase = StorageUtils.getCacheDirectory(context);
		if (banzouCacheBase != null) {
			banzouCacheBase = new File(banzouCacheBase, BANZOU_CACHE_DIR);
			if (!banzouCacheBase.exists()) {
				banzouCacheBase.mkdir();
			}
		}
		return banzouCacheBase;
	}

	/**
	 * With external storage mounted, the result is <external root>/ysb/download, built with mkdirs
	 * because both levels may be missing. Otherwise it falls back to the song subfolder of the
	 * cache directory, which can be null like the getters above.
	 */
	public static File getSongCacheDir(Context context) {
		if (Environment.getExternalStorageState() != null &&
				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 当SDCard作为外部存储设备时
			File songDownBase = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR + File.separator + "download");
			if (!songDownBase.exists()) {
				songDownBase.mkdirs();
			}
			return songDownBase;
		} else {
			File songCacheBase = StorageUtils.getCacheDirectory(context);
			if (songCacheBase != null) {
				songCacheBase = new File(songCacheBase, SONG_CACHE_DIR);
				if (!songCacheBase.exists()) {
					songCacheBase.mkdirs();
				}
			}
			return songCacheBase;
		}
	}

	/**
	 * Mounted storage gives ysb/mvdownload. The fallback is the same song subfolder as
	 * getSongCacheDir, so without external storage MV and song files share one directory.
	 */
	public static File getMvCacheDir(Context context) {
		if (Environment.getExternalStorageState() != null &&
				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 当SDCard作为外部存储设备时
			File songDownBase = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR + File.separator + "mvdownload");
			if (!songDownBase.exists()) {
				songDownBase.mkdirs();
			}
			return songDownBase;
		} else {
			File songCacheBase = StorageUtils.getCacheDirectory(context);
			if (songCacheBase != null) {
				songCacheBase = new File(songCacheBase, SONG_CACHE_DIR);
				if (!songCacheBase.exists()) {
					songCacheBase.mkdirs();
				}
			}
			return songCacheBase;
		}
	}

	/**
	 * The staff constant names both places: ysb/staff on external storage, or the staff subfolder
	 * of the cache directory otherwise.
	 */
	public static File getStaffCacheDir(Context context) {
		if (Environment.getExternalStorageState() != null &&
				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 当SDCard作为外部存储设备时
			File songDownBase = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR + File.separator + STAFF_CACHE_DIR);
			if (!songDownBase.exists()) {
				songDownBase.mkdirs();
			}
			return songDownBase;
		} else {
			File staffCacheBase = StorageUtils.getCacheDirectory(context);
			if (staffCacheBase != null) {
				staffCacheBase = new File(staffCacheBase, STAFF_CACHE_DIR);
				if (!staffCacheBase.exists()) {
					staffCacheBase.mkdirs();
				}
			}
			return staffCacheBase;
		}
	}

	/**
	 * Returns the ysb root itself, or the bare cache directory, with no subfolder added in either
	 * case.
	 */
	public static File getExtraSaveDir(Context context) {
		File extraSaveDir;
		if (Environment.getExternalStorageState() != null &&
				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 当SDCard作为外部存储设备时
			extraSaveDir = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR);
		} else {
			extraSaveDir = StorageUtils.getCacheDirectory(context);
		}
		if (!extraSaveDir.exists()) {
			extraSaveDir.mkdirs();
		}
		return extraSaveDir;
	}

	public static File getCoverCacheDir(Context context) {
		File coverCacheBase = StorageUtils.getCacheDirectory(context);
		if (coverCacheBase != null) {
			coverCacheBase = new File(coverCacheBase, COVER_CACHE_DIR);
			if (!coverCacheBase.exists()) {
				coverCacheBase.mkdir();
			}
		}
		return coverCacheBase;
	}

	/**
	 * This folder name is the same string that url2Md5LocalFile puts in front of file names when
	 * isTmp is set.
	 */
	public static File getTmpCacheDir(Context context) {
		File tmpCacheDir = StorageUtils.getCacheDirectory(context);
		if (tmpCacheDir != null) {
			tmpCacheDir = new File(tmpCacheDir, TMP_CACHE_DIR);
			if (!tmpCacheDir.exists()) {
				tmpCacheDir.mkdir();
			}
		}
		return tmpCacheDir;
	}

	public static File getPitchCacheDir(Context context) {
		File pitchCacheBase = StorageUtils.getCacheDirectory(context);
		if (pitchCacheBase != null) {
			pitchCacheBase = new File(pitchCacheBase, PITCH_CACHE_DIR);
			if (!pitchCacheBase.exists()) {
				pitchCacheBase.mkdir();
			}
		}
		return pitchCacheBase;
	}

	public static File getLocalSongDir(Context context) {
		File localSongDir = StorageUtils.getCacheDirectory(context);
		if (localSongDir != null) {
			localSongDir = new File(localSongDir, LOCAL_SONG_DIR);
			if (!localSongDir.exists()) {
				localSongDir.mkdir();
			}
		}
		return localSongDir;
	}

	public static File getHttpCacheDir(Context context) {
		File httpCacheBase = StorageUtils.getCacheDirectory(context);
		if (httpCacheBase != null) {
			httpCacheBase = new File(httpCacheBase, HTTP_CACHE_DIR);
			if (!httpCacheBase.exists()) {
				httpCacheBase.mkdir();
			}
		}
		return httpCacheBase;
	}

	public static File getLogDir(Context context) {
		File logCacheDir = StorageUtils.getCacheDirectory(context);
		if (logCacheDir != null) {
			logCacheDir = new File(logCacheDir, LOG_DIR);
			if (!logCacheDir.exists()) {
				logCacheDir.mkdir();
			}
		}
		return logCacheDir;
	}

	/**
	 * One composite shared by every download started here. Because it is public and static,
	 * clearing it cancels all pending downloads together, not just one caller's.
	 */
	public static CompositeSubscription mSubscriptions = new CompositeSubscription();

	/**
	 * Not written by downloadFileWithProgress: each call keeps its own listener in a local of this
	 * name, so an earlier download still running reports to its own caller.
	 */
	public static OnFileDownloadProgressListener onFileDownloadProgressListener;

	/**
	 * 网络连接下载进度监听，有进度提示的下载使用
	 */
	public static void downloadFileWithProgress(String url, final File localFile, OnFileDownloadProgressListener progressListener) {
		// Held in a final local so the anonymous callbacks below can capture it; it shadows the
		// static field of the same name.
		final OnFileDownloadProgressListener onFileDownloadProgressListener = progressListener;
		DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
			@Override
			public void update(long bytesRead, long contentLength, boolean done) {
				if (null != onFileDownloadProgressListener) {
					int percent = 0;
					// A non-positive contentLength leaves percent at 0 instead of dividing by it.
					// For example, 512 of 2048 bytes gives 512*100/2048 = 25. The multiply is done
					// in long, so large byte counts do not overflow before the division.
					if (contentLength > 0) {
						percent = (int) (bytesRead * 100 / contentLength);
					}
					final int finalPercent = percent;
					// Posted to the main looper so the listener always runs on the UI thread,
					// whatever thread reports progress.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (null != onFileDownloadProgressListener) {
								onFileDownloadProgressListener.onUpdate(finalPercent);
							}
						}
					});
				}
			}
		};
		// Both subscribing and observing use io, so onNext writes the file off the main thread.
		// Only the listener calls are moved to the main thread, through a Handler.
		Subscription subscription = NetClient.getDownloadApi(downloadProgressListener).downloadContent(url)
				.observeOn(Schedulers.io())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response<ResponseBody>>() {
					@Override
					public void onStart() {
						super.onStart();
						//开始下载时回调
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (null != onFileDownloadProgressListener) {
									onFileDownloadProgressListener.onStart();
								}
							}
						});
					}

					// Left empty because onNext and onError already report the outcome.
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// A null throwable or a null listener skips both logging and reporting.
						// Otherwise the listener receives a fixed network-error message.
						if (e != null && null != onFileDownloadProgressListener) {
							LogUtil.exception(e);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									if (null != onFileDownloadProgressListener) {
										onFileDownloadProgressListener.onDownloadFail("网络出现问题，请稍后再试");
									}
								}
							});
						}
					}

					@Override
					public void onNext(Response<ResponseBody> response) {
						boolean isSuccess = false;
						// A non-2xx response skips writing and is reported as a failure with an
						// empty message, which tells it apart from the network-error text sent by
						// onError.
						if (response.isSuccessful()) {
							isSuccess = writeResponseBodyToDisk(localFile, response.body());
						}
						if (null != onFileDownloadProgressListener) {
							final boolean finalIsSuccess = isSuccess;
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									if (finalIsSuccess) {
										if (null != onFileDownloadProgressListener) {
											onFileDownloadProgressListener.onDownloadSuccess(localFile);
										}
									} else {
										if (null != onFileDownloadProgressListener) {
											onFileDownloadProgressListener.onDownloadFail("");
										}
									}
								}
							});
						}
					}
				});
		mSubscriptions.add(subscription);


	}

	public static void clearSubscription() {
		if (null != mSubscriptions) {
			mSubscriptions.clear();
		}
	}


	/**
	 * 写下载流到本地文件
	 */
	private static boolean writeResponseBodyToDisk(File localFile, ResponseBody body) {

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// Copies in 4096-byte chunks until read returns -1. FileOutputStream opens without
			// append, so any existing file is overwritten.
			byte[] fileReader = new byte[4096];

			inputStream = body.byteStream();
			outputStream = new FileOutputStream(localFile);

			while (true) {
				int read = inputStream.read(fileReader);

				if (read == -1) {
					break;
				}
				outputStream.write(fileReader, 0, read);
			}

			outputStream.flush();

			// After the flush, ACDec.decodeSong is called with the same path for both arguments,
			// before true is returned.
			String path = localFile.getAbsolutePath();
			if (!TextUtils.isEmpty(path) && localFile.exists()) {
				ACDec.decodeSong(path, path);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * Returns the MD5 of the URL, or an empty string when MD5Util gives an empty or null result.
	 */
	public static String url2Md5FileName(String url) {
		String name = "";
		String md5 = MD5Util.md5(url);
		if (!TextUtils.isEmpty(md5)) {
			name = md5;
		}
		return name;
	}

	public static File url2Md5LocalFile(File dir, String url) {
		return url2Md5LocalFile(dir, url, false);
	}

	/**
	 * isTmp adds "tmp" to the front of the hash in the same dir, not a tmp subfolder. Null is
	 * returned when no hash can be made, so callers must check.
	 */
	public static File url2Md5LocalFile(File dir, String url, boolean isTmp) {
		File file = null;
		String name = url2Md5FileName(url);
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		file = new File(dir, "" + (isTmp ? TMP_CACHE_DIR : "") + name);
		return file;
	}

	// 获取文件byte[]
	public static byte[] getFileBytes(String path) {
		File file = new File(path);
		byte[] result = null;
		try {
			if (file.exists()) {
				int size = (int) file.length();
				result = new byte[size];
				BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));
				try {
					int hasred = 0;
					int temp = 0;
					while (true) {
						temp = stream.read(result, hasred, size - hasred);
						if (temp <= 0) {
							break;
						}
						hasred += temp;
					}
				} finally {
					stream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	// byte[]转文件存储
	public static boolean saveByteToFile(byte[] content, String path) {
		File file = new File(path);
		BufferedOutputStream stream = null;
		boolean ret = false;
		try {
			stream = new BufferedOutputStream(new FileOutputStream(file));
			stream.write(content);
			stream.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	// 文件是否存在
	public static boolean exists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * 删除文件/目录
	 */
	public synchronized static boolean delete(File path) {
		if (null == path) {
			return true;
		}
		if (path.isDirectory()) {
			final File[] files = path.listFiles();
			if (null != files) {
				for (final File file : files) {
					if (!delete(file)) {
						return false;
					}
				}
			}
		}
		return (!path.exists()) || path.delete();
	}

	/**
	 * 创建文件
	 *
	 * @param path 文件路径
	 */
	public synchronized static File createFile(String path) {
		File file = null;
		if (TextUtils.isEmpty(path)) {
			return file;
		}
		// 判断文件是否存在，如果不存在则创建
		file = new File(path);
		if (file.isFile()) {
			return file;
		}

		final File parentDirectory = file.getParentFile();
		if (parentDirectory == null || (!parentDirectory.isDirectory() && !parentDirectory.mkdirs())) {
			return null;
		}
		try {
			if (!file.createNewFile()) {
				return null;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}

		return file;
	}

	/**
	 * 把文字写进文件
	 *
	 * @param content  写进文件的内容
	 * @param filePath 文件路径（包括文件名）
	 */
	public static void writeToFile(String content, String filePath) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(filePath, true);
			fw.write(content);
			fw.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 读取文件内容为byte[]
	 */
	public static byte[] getFileBytes(File file) {
		int size = (int) file.length();
		byte[] buffer = new byte[size];
		BufferedInputStream stream = null;
		try {
			stream = new BufferedInputStream(new FileInputStream(file));
			stream.read(buffer, 0, buffer.length);
			stream.close();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;
	}

	/**
	 * Reads up to mSize bytes from offset mBegin, shrinking mSize to what remains. For example, a
	 * 100-byte file with mBegin 90 and mSize 20 returns 10 bytes. An mBegin past the end makes
	 * mSize negative; the array creation then throws and the result is null.
	 */
	public static byte[] getFileBytesSlice(File inFile, int mBegin, int mSize) {
		byte[] bytes = null;

		try {
			RandomAccessFile in = new RandomAccessFile(inFile, "r");
			try {
				if ((in.length() - mBegin) < mSize) {
					mSize = (int) (in.length() - mBegin);
				}

				bytes = new byte[mSize];
				int readSize = 0;

				in.seek(mBegin);

				// Repeats because one read may return fewer bytes than requested.
				do {
					int size = in.read(bytes, readSize, mSize - readSize);
					readSize += size;
				} while (readSize < mSize);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bytes = null;
		}
		return bytes;
	}

	/**
	 * 通知媒体库扫描图片，使其出现在相册中
	 */
	public static void copyImgAndInsertToGallery(Context context, File imageFile) {
		if (null != imageFile && imageFile.exists()) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri imageFileUri = Uri.fromFile(imageFile);
			mediaScanIntent.setData(imageFileUri);
			context.sendBroadcast(mediaScanIntent);
			ToastUtil.toast(context, "已保存图片到相册");
		}
	}

	/**
	 * Builds a name with a leading dot, .<md5>.thumb, using the hash directly with no empty check.
	 */
	public static String getThumbName(String url) {
		String thumbName = null;
		String rawName = MD5Util.md5(url);
		thumbName = "." + rawName + ".thumb";
		return thumbName;
	}
}
