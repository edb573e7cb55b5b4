/*
 * Builds wrong-note storage paths under the app root's wrongnote directory: one directory per guid
 * with a subdirectory per wrong-note id, plus a shared wnTmp directory holding fixed-name
 * temporary paper and answer XML files. isWrongnoteDataExists checks only whether the guid
 * directory exists, not any file inside it.
 */
package com.up366.ismart.homework.logic.utils;

import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.homework.db.wrongnote.Wrongnote;

import java.io.File;

public class WnFileUtils {

	public  static String getWrongnoteRootDir() {
		return FileHelper.getAppRootPath()  + File.separator + "wrongnote" + File.separator;
	}
	
	public  static String getWrongnoteGuidDir(String guid) {	
		return getWrongnoteRootDir() +  guid + File.separator;
	}

	public  static String getWrongnoteQuestionDir(String guid,String wnId) {
		return getWrongnoteGuidDir(guid) + wnId+ File.separator;
	}

	/**
	 * All four temporary XML paths point into this one directory under fixed names, so they are
	 * shared across every guid rather than kept per wrong note.
	 */
	private static String getWrongnoteTmpDir() {
		return getWrongnoteRootDir() + "wnTmp"+ File.separator;
	}
	
	public static String getWnStandAnswerXMLTmpPath() {
		return getWrongnoteTmpDir() + "wrongStardAnswer.xml";
	}
	
	public static String getWnPaperXMLTmpPath() {
		return getWrongnoteTmpDir() + "wrongPaper.xml";
	}
	
	/**
	 * Each wrong-note question gets its own XML file, wrongquestion.xml, inside the directory for
	 * its guid and wnId.
	 */
	public static String getWrongQuestionXMLPath(String guid,String wnId) {
		return getWrongnoteQuestionDir(guid,wnId) + "wrongquestion.xml";
	}

	public static boolean isWrongnoteDataExists(Wrongnote wrongnote) {
		return FileHelper.isCheckFileExists(getWrongnoteGuidDir(wrongnote.getGuid()));
	}
	public static String getWnSmiliarPaperXMLTmpPath() {
		return getWrongnoteTmpDir() + "wrongSmiliarPaper.xml";
	}
	
	public static String getWnSmiliarStandAnswerXMLTmpPath() {
		return getWrongnoteTmpDir() + "wrongSmiliarStandAnswer.xml";
	}
}
