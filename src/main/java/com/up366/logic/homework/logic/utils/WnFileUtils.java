/*
 * Builds wrong-note paths: a folder per guid, a folder per question inside it, and one shared
 * wnTmp folder holding four fixed XML file names. Roots come from FilePathRootHelper. The only
 * disk access is the guid-folder existence check through FileHelper.
 */
package com.up366.logic.homework.logic.utils;

import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.common.utils.file.FilePathRootHelper;
import com.up366.logic.homework.db.wrongnote.Wrongnote;

import java.io.File;

public class WnFileUtils {

	public static String getWrongnoteRootDir() {
		return FilePathRootHelper.getWrongnoteRootDir();
	}

	public static String getWrongnoteGuidDir(String guid) {
		return getWrongnoteRootDir() + guid + File.separator;
	}

	public static String getWrongnoteQuestionDir(String guid, String wnId) {
		return getWrongnoteGuidDir(guid) + wnId + File.separator;
	}

	/**
	 * The temporary file names are not keyed by guid or wnId, so every caller receives the same
	 * four paths.
	 */
	private static String getWrongnoteTmpDir() {
		return getWrongnoteRootDir() + "wnTmp" + File.separator;
	}

	public static String getWnStandAnswerXMLTmpPath() {
		return getWrongnoteTmpDir() + "wrongStardAnswer.xml";
	}
	
	public static String getWnPaperXMLTmpPath() {
		return getWrongnoteTmpDir() + "wrongPaper.xml";
	}
	
	public static String getWnSmiliarPaperXMLTmpPath(){
		return getWrongnoteTmpDir() + "wrongSmiliarPaper.xml";
	}
	
	public static String getWnSmiliarStandAnswerXMLTmpPath(){
		return getWrongnoteTmpDir() + "wrongSmiliarStandAnswer.xml";
	}

	public static String getWrongQuestionXMLPath(String guid, String wnId) {
		// Example: guid "g" and wnId "w" give root/g/w/wrongquestion.xml.
		return getWrongnoteQuestionDir(guid, wnId) + "wrongquestion.xml";
	}

	public static boolean isWrongnoteDataExists(Wrongnote wrongnote) {
		// Only the guid folder is checked, not any question file inside it. A null wrongnote
		// throws.
		return FileHelper.isCheckFileExists(getWrongnoteGuidDir(wrongnote
				.getGuid()));
	}
}
