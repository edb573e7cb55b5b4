/*
 * Builds file-system paths for homework data by string concatenation, keyed by homework id. Papers
 * and answer keys sit under the app root's homework directory, while each student's answers,
 * recordings and camera files sit under the student root's homework directory. The path methods
 * only build strings; the answer-XML helpers read and write the file at the computed path through
 * FileHelper.
 */
package com.up366.ismart.homework.logic.utils;

import com.up366.common.digest.MD5;
import com.up366.ismart.common.utils.file.FileHelper;

import java.io.File;

public class HwFileUtils {
	
	private static String getHomeworkRootDir() {
		// Every directory path built here ends with File.separator, so callers can append a file
		// or subdirectory name directly.
		return FileHelper.getAppRootPath() + File.separator +"homework" + File.separator;
	}
	
	private static String getStuHomeworkRootDir() {
		return FileHelper.getStuRootPath() + "homework" + File.separator;
	}
	
	public  static String getHomeworkDir(String homeId) {
		 return getHomeworkRootDir() + homeId + File.separator;
	}
	
	public  static String getStuHomeworkDir(String homeId) {
		return getStuHomeworkRootDir() + homeId + File.separator;
	}
	
	public  static String getHomeworkPaperDir(String homeId) {
		return getHomeworkDir(homeId) + File.separator;
	}
	
	public  static String getStuHomeworkAnswerDir(String homeId){
		return getStuHomeworkDir(homeId) + "answer" + File.separator;
	}

	public static String getHomeworkPaperXMLPath(String homeId) {
		return getHomeworkPaperDir(homeId) + "paper.xml";
	}
	
	public static String getHomeworkStandardAnswerXMLPath(String homeId) {
		return getHomeworkPaperDir(homeId) + File.separator + "correctAnswer.xml";
		
	}
	
	public static String getHomeStuAnswerPath(String homeId) {
		return getStuHomeworkAnswerDir(homeId) + File.separator + "answer.xml";
	}

	public static String getDataFromStuAnswerXml(String homeId){
		// Reads whatever FileHelper returns for the student answer file; the path is recomputed
		// from homeId on each call.
		return FileHelper.getFullPathFile(getHomeStuAnswerPath(homeId));
	}
	
	public static void saveDataToStuAnswerXml(String homeId,String data){
		FileHelper.saveFullPathFile(getHomeStuAnswerPath(homeId), data);
	}
	
	public  static String getHomePaperRecordDir(String homeId) {
		// Record and camera folders sit inside the student's answer res folder, giving a path
		// ending in homework, the id, answer, res, then record.
		return getHomeworkStuAnswerResDir(homeId) + "record" + File.separator;
	}

	public  static String getHomeworkStuAnswerResDir(String homeId) {
		return getStuHomeworkAnswerDir(homeId) + "res" + File.separator;
	}
	
	public  static String getHomeworkStuCameraDir(String homeId) {
		return getHomeworkStuAnswerResDir(homeId) + "camera" + File.separator;
	}
	
	public static  String getLocalVideoPath() {
		return getHomeworkRootDir() + "video" + File.separator;
	}
	
	public static String coverLocalVideoPath(String videoPath) {
		// Names a cached video by the MD5 of its source path, so the same source path always maps
		// to the same local file name.
		return getLocalVideoPath() + MD5.md5(videoPath);
	}
}
