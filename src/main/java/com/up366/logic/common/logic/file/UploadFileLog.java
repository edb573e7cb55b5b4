/*
 * Describes one queued upload of a homework attachment. The three-argument constructor takes the
 * local path from an ImageAttachInfo, stamps a fresh random guid, and picks a MIME type from the
 * file extension. The no-argument constructor and the setters let the queue rebuild a stored task
 * field by field.
 */
package com.up366.logic.common.logic.file;

import com.up366.logic.course.logic.imgupload.ImageAttachInfo;

import java.util.Locale;
import java.util.UUID;

/**
 * 作业附件(图片、录音)的上传任务: the local file to upload to OSS, its MIME type, and the batch and
 * homework it belongs to (the batch keys the HwUploadInfo progress record).
 */
public class UploadFileLog {
	private String guid;
	private String batch;
	private String homeId;
	private String localPath;
	private String mineType;

	/**
	 * No-argument constructor, used when the task is read back from the queue.
	 */
	public UploadFileLog() {
	}

	public UploadFileLog(ImageAttachInfo info, String batch, String homeId) {
		// A new UUID per task, so two tasks for the same file stay separate entries in a queue
		// keyed by guid.
		this.guid = UUID.randomUUID().toString();
		this.batch = batch;
		this.homeId = homeId;
		this.localPath = info.loadLocalPath();
		// Must come after localPath is set, because the type is derived from it.
		this.mineType = getMimeType(localPath);
	}

	/**
	 * MIME type by file extension; an unknown extension gives application/octet-stream.
	 */
	private static String getMimeType(String path) {
		// Takes the text after the last dot, lowercased: "/sd/a.JPG" gives "jpg" and image/jpeg,
		// while a null path or one with no dot gives "" and the default. A dot only in a folder
		// name, as in "/sd/v1.0/rec", gives "0/rec" and also the default.
		String ext = path == null || path.lastIndexOf('.') < 0 ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		switch (ext) {
			case "jpg":
			case "jpeg":
				return "image/jpeg";
			case "png":
				return "image/png";
			case "gif":
				return "image/gif";
			case "bmp":
				return "image/bmp";
			case "mp3":
				return "audio/mpeg";
			case "wav":
				return "audio/x-wav";
			case "amr":
				return "audio/amr";
			default:
				return "application/octet-stream";
		}
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getHomeId() {
		return homeId;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getMineType() {
		return mineType;
	}

	public void setMineType(String mineType) {
		this.mineType = mineType;
	}
}
