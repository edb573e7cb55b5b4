/*
 * Answers the ExcisePathMgr path and storage queries for one similar-question exercise. The
 * homework directory and XML paths from HwFileUtils are keyed by the question id captured at
 * construction; the local video paths take no id. The paper directory and path prefix come from
 * the info object, and student answers and mark data are passed to that info object.
 */
package com.up366.logic.course.logic.detail.similarquestion;

import com.up366.logic.course.logic.detail.homework.UrlSimilarQuestionInfo;
import com.up366.logic.homework.logic.paper.ExcisePathMgr;
import com.up366.logic.homework.logic.utils.HwFileUtils;

//举一反三路径管理
public class SimilarQuestionPathMgr extends ExcisePathMgr<UrlSimilarQuestionInfo> {
	private UrlSimilarQuestionInfo questionInfo;
	/**
	 * Question id copied once in the constructor. setQuestionInfo does not refresh it, so the
	 * directory paths keep following the original question.
	 */
	private String data;

	public SimilarQuestionPathMgr(UrlSimilarQuestionInfo homeworkInfo) {
		super(homeworkInfo);
		this.questionInfo = homeworkInfo;
		// A null info leaves data null, and the methods that read questionInfo then need it set
		// through setQuestionInfo first.
		if (questionInfo != null) {
			data = questionInfo.getQuestionId();
		}
	}

	public UrlSimilarQuestionInfo getQuestionInfo() {
		return questionInfo;
	}

	public void setQuestionInfo(UrlSimilarQuestionInfo questionInfo) {
		this.questionInfo = questionInfo;
	}

	@Override
	public String getPathPrefix() {
		// Returns the same value as getExcisePaperDir: the prefix comes from the info object, not
		// from the question id.
		return questionInfo.getPathPrefix();
	}

	@Override
	public String getStuExciseDir() {
		return HwFileUtils.getHomeworkDir(data);
	}

	@Override
	public String getExcisePaperDir() {
		return questionInfo.getPathPrefix();
	}

	@Override
	public String getStuExciseAnswerDir() {
		return HwFileUtils.getStuHomeworkAnswerDir(data);
	}

	@Override
	public String getExcisePaperXMLPath() {
		return HwFileUtils.getHomeworkPaperXMLPath(data);
	}

	@Override
	public String getExciseStandardAnswerXMLPath() {
		return HwFileUtils.getHomeworkStandardAnswerXMLPath(data);
	}

	@Override
	public String getExciseStuAnswerXmlPath() {
		return HwFileUtils.getHomeStuAnswerPath(data);
	}

	@Override
	public String getDataFromStuAnswerXml() {
		return questionInfo.getStuAnswer();
	}

	/**
	 * Synchronized on this manager, so concurrent saves reach questionInfo one at a time.
	 */
	@Override
	public synchronized void saveDataToStuAnswerXml(String data) {
		questionInfo.setStuAnswer(data);
	}

	@Override
	public String getExcisePaperRecordDir() {
		return HwFileUtils.getHomePaperRecordDir(data);
	}

	@Override
	public String getExciseStuAnswerResDir() {
		return HwFileUtils.getHomeworkStuAnswerResDir(data);
	}

	@Override
	public String getExciseStuCameraDir() {
		return HwFileUtils.getHomeworkStuCameraDir(data);
	}

	@Override
	public String getLocalVideoPath() {
		return HwFileUtils.getLocalVideoPath();
	}

	@Override
	public String coverLocalVideoPath(String videoPath) {
		return HwFileUtils.coverLocalVideoPath(videoPath);
	}

	@Override
	public void saveMarkDataXml(String markDataO) {
		questionInfo.setMarkData(markDataO);
	}
}
