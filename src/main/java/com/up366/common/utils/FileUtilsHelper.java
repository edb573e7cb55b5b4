/*
 * File helpers built around a marker file named "checkFile" inside a directory. It can be created
 * empty, or replaced with a version string. The class also creates parent directories and deletes
 * a file if it exists.
 */
package com.up366.common.utils;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.log.Logger;
import com.up366.common.StringUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtilsHelper {

	public static final String CHECK_FILE = "checkFile";

	public static void createCheckFileUnderPath(String path) {
		// A separator is added only when missing, so "/a" and "/a/" both become "/a/checkFile".
		path = path.endsWith(File.separator) ? path : path + File.separator;
		path = path + CHECK_FILE;
		try {
			createFile(path);
		} catch (Exception e) {
			// Failures, such as a missing directory, are logged and not rethrown.
			Logger.error("create checkfile error : " + e.getMessage(), e);
		}

	}

	private static void createFile(String path) throws Exception {
		File file = new File(path);
		// createNewFile's boolean result is ignored, and an existing file is left as is.
		if (!file.exists())
			file.createNewFile();
	}

	public static void deleteFile(String fileName) {
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public static boolean mkdirParentDir(File file) {
		File parentFile = file.getParentFile();
		// True when there is no parent (a bare name), the parent exists, or mkdirs succeeds.
		return parentFile == null || parentFile.exists() || parentFile.mkdirs();
	}

	public static void mkdirsForDirectory(File file) {
		if (file != null) {
			// Only creates the directory when it is absent.
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	public static boolean mkdirParentDir(String file) {
		// An empty or null path returns false without touching the file system.
		return StringUtils.isEmptyOrNull(file) ? false : mkdirParentDir(new File(file));
	}

	public static void addFileVersion(String path, String version) {

		path = path.endsWith(File.separator) ? path : path + File.separator;
		path = path + CHECK_FILE;

		String versionStr = version;
		// The old file is deleted before the write is tried, so a failed write leaves no marker
		// file at all.
		deleteFile(path);

		FileOutputStream out = null;
		try {
			createFile(path);
			File file = new File(path);
			out = new FileOutputStream(file);
			// The version is written as UTF-8 bytes with no newline. A null version throws inside
			// the try, and only a warning is logged.
			out.write(versionStr.getBytes("UTF-8"));
			out.flush();
		} catch (Exception e) {
			Logger.warn("addFileVersion : '" + path + "' with '" + version + "' error ...");
		} finally {
			// Runs in finally, so the stream is closed on failure too; out is still null if
			// opening failed.
			IOUtils.close(out);
		}

	}

}
