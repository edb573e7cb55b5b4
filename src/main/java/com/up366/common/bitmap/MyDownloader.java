/*
 * Downloader that serves "resid:" uris from raw app resources and leaves other uris to the
 * library, plus a separate path that fetches urls into the image cache directory. downImage keeps
 * a queue in downMap where only the head is fetched, and hanleSuccess or hanleFail removes it and
 * starts the next. Each download writes to a ".temp" file and is renamed to the MD5-based cache
 * name when complete. downImg then checks that the result decodes as a picture, deleting it
 * otherwise, and reports through ImageEvent posts or the caller's ImgCallBack.
 */
package com.up366.common.bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.download.DefaultDownloader;
import com.lidroid.xutils.cache.FileNameGenerator;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;
import com.up366.common.bus.ImageEvent;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.FileUtilsHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashSet;
import java.util.Set;

public class MyDownloader extends DefaultDownloader {

	/**
	 * Queue of uris waiting to download, kept in insertion order. Only the head is downloaded at a
	 * time; the success and fail handlers remove it and start the next one. Access is synchronized
	 * on the set itself.
	 */
	private final Set<String> downMap = new LinkedHashSet<String>();

	@Override
	public long downloadToStream(String uri, OutputStream outputStream,
			BitmapUtils.BitmapLoadTask<?> task) {
		// "resid:" uris are read from raw resources; everything else goes to the superclass.
		if (uri.startsWith(MyBitmapUtils.RES_ID)) {
			long result = -1;
			// Cancellation or a lost container is checked before opening, after opening and after
			// each chunk, returning -1 at once.
			if (task == null || task.isCancelled()
					|| task.getTargetContainer() == null) {
				return result;
			}
			int resId = 0;
			// fileLen stays 0, so progress updates report a total of 0 with a growing count.
			long fileLen = 0;
			long currCount = 0;
			BufferedInputStream bis = null;
			try {
				String resIdStr = uri.substring(MyBitmapUtils.RES_ID.length(),
						uri.length());
				// A non-numeric suffix throws here and is caught below, giving -1.
				resId = Integer.parseInt(resIdStr);
				InputStream insf = getContext().getResources().openRawResource(
						resId);
				bis = new BufferedInputStream(insf);

				if (task == null || task.isCancelled()
						|| task.getTargetContainer() == null) {
					return result;
				}
				byte[] buffer = new byte[4096];
				int len = 0;
				while ((len = bis.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
					currCount += len;
					if (task == null || task.isCancelled()
							|| task.getTargetContainer() == null) {
						return result;
					}
					task.updateProgress(fileLen, currCount);
				}
				outputStream.flush();
				// Long.MAX_VALUE is the result for a complete resource copy; -1 means cancelled or
				// failed.
				return Long.MAX_VALUE;
			} catch (Throwable e) {
				LogUtils.e(e.getMessage(), e);
			} finally {
				IOUtils.closeQuietly(bis);
			}
			return result;
		} else {
			long result = super.downloadToStream(uri, outputStream, task);
			return result;
		}
	}

	public File getCacheFile(String urlArg) {
		File result = new File(GB.getCallBack().getImgCacheDir(),
				getFileName(urlArg));
		return result;
	}

	private File getTempFile(String urlArg) {
		File result = new File(GB.getCallBack().getImgCacheDir(),
				getFileName(urlArg) + ".temp");
		return result;
	}

	private String getFileName(String url) {
		FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
		return fileNameGenerator.generate(url) + ".0";
	}

	public void downImage(String uri) {
		File file = getCacheFile(uri);
		synchronized (downMap) {
			// Skips uris already cached or already queued, so duplicates never start a second
			// download.
			if (!file.exists() && !downMap.contains(uri)) {
				downMap.add(uri);
				// Size 1 means the queue was empty before this add, so nothing is running and this
				// one starts now; otherwise it waits for the running one to finish.
				if (downMap.size() <= 1) {
					downImg(uri);
				}
			}
		}
	}

	private void downImg(final String uri) {
		TaskUtils.postGlobleTask(new Task() {
			@Override
			public void run() throws Exception {
				downloadImage(uri, new ImgCallBack() {
					@Override
					public void onSuccess(String uri) {
						// Checks the file BitmapMgr finds in the disk cache; code 0 in ImageEvent
						// marks success and -1 marks failure.
						File pic = BitmapMgr.getBitmapFileFromDiskCache(uri);
						if(BitmapUtil.isPicture(pic)) {
							EventBusUtils.post(new ImageEvent(uri, 0));
						} else {
							FileUtils.deleteFile(pic);
							EventBusUtils.post(new ImageEvent(uri, -1));
							Logger.warn("download pic error " + uri + " not a picture.");
						}
					}

					@Override
					public void onFailed(String uri) {
						EventBusUtils.post(new ImageEvent(uri, -1));
					}
				});
			}
		});
	}

	/**
	 * Not tracked in downMap: hanleSuccess and hanleFail find nothing to remove, so this path
	 * never advances the queue.
	 */
	public void downImg(final String uri, final ImgCallBack callBack) {
		File pic = BitmapMgr.getBitmapFileFromDiskCache(uri);
		// An already cached picture gets onSuccess on the calling thread with no download.
		if(BitmapUtil.isPicture(pic)){
			callBack.onSuccess(uri);
			return;
		}
		TaskUtils.postGlobleTask(new Task() {
			@Override
			public void run() throws Exception {
				downloadImage(uri, new ImgCallBack() {
					@Override
					public void onSuccess(String uri) {
						File pic = BitmapMgr.getBitmapFileFromDiskCache(uri);
						if(BitmapUtil.isPicture(pic)){
							callBack.onSuccess(uri);
						} else {
							FileUtils.deleteFile(pic);
							callBack.onFailed(uri);
							Logger.warn("download pic error " + uri + " not a picture.");
						}
					}

					@Override
					public void onFailed(String uri) {
						callBack.onFailed(uri);
					}
				});
			}
		});
	}

	/**
	 * 非MAIN线程调用
	 **/
	public void downloadImage(String uri, ImgCallBack callback) {
		BufferedInputStream bis = null;
		OutputStream outputStream = null;
		BufferedOutputStream out = null;
		File temp = null;
		try {
			temp = getTempFile(uri);
			// Parent directories are created so the first download into a missing cache dir works.
			FileUtilsHelper.mkdirParentDir(temp);
			outputStream = new FileOutputStream(temp);

			// 建立URL
			URL url = new URL(uri);
			URLConnection urlConnection = url.openConnection();
			// 150000 ms, i.e. 150 seconds, for both connecting and reading.
			urlConnection.setConnectTimeout(150000);
			urlConnection.setReadTimeout(150000);
			bis = new BufferedInputStream(urlConnection.getInputStream());

			byte[] buffer = new byte[4096];
			int len = 0;
			out = new BufferedOutputStream(outputStream);
			while ((len = bis.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			File src = temp;

			// The cache name appears only after the full body is written, so a partial download is
			// never left under it.
			File dst = getCacheFile(uri);
			src.renameTo(dst);
			hanleSuccess(uri, callback);
		} catch (Exception e) {
			// The partial temp file is removed on any failure.
			temp.delete();
			Logger.warn("downimage error " + e.getMessage() + " " + uri);
			hanleFail(uri, callback);
		} finally {
			IOUtils.closeQuietly(bis);
			IOUtils.closeQuietly(outputStream);
			IOUtils.closeQuietly(out);
		}
	}

	private void hanleSuccess(String uri, ImgCallBack callback) {
		Logger.debug("down success " + uri);
		// The callback runs before the uri leaves the queue, still on the download thread.
		callback.onSuccess(uri);
		synchronized (downMap) {
			// remove returns false for uris that were never queued, so only queued downloads start
			// the next head, which runs on a new global task.
			if (downMap.remove(uri) && downMap.iterator().hasNext()) {
				downImg(downMap.iterator().next());
			}
		}
	}

	private void hanleFail(String uri, ImgCallBack callback) {
		Logger.warn("down error " + uri);
		callback.onFailed(uri);
		synchronized (downMap) {
			if (downMap.remove(uri) && downMap.iterator().hasNext()) {
				downImg(downMap.iterator().next());
			}
		}
	}


	/**
	 * onUpdate does nothing by default; in these files only BitmapMgr.loadImage calls it.
	 */
	public static abstract class ImgCallBack {
		public abstract void onSuccess(String uri);
		public abstract void onFailed(String uri);
		public void onUpdate(String uri, int max, int progress){}
	}
}
