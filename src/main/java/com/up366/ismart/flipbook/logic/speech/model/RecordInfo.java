/*
 * Models one recording: its sound, answer and record file paths, a type and state, a rejection
 * flag, and scores held either as one ScoreInfo for kRecordTypeParam or as a list of SentenceInfo
 * for kRecordTypeSentence. getScore reads the state and type to choose which of these supplies the
 * result.
 */
package com.up366.ismart.flipbook.logic.speech.model;

import java.util.ArrayList;
import java.util.List;

public class RecordInfo {

	public static final int kRecordStateIdle = 0;
	public static final int kRecordStateRecording = 1;
	public static final int kRecordStateTesting = 2;
	public static final int kRecordStateTested = 3;

	public static final int kRecordTypeUnknown = 0;
	public static final int kRecordTypeParam = 1;
	public static final int kRecordTypeSentence = 2;
	public static final int kRecordTypeNoTest = 3;

	private String soundFile = null;
	private String answerFile = null;
	private String recordFile = null;

	private ScoreInfo scoreInfo = null;
	private List<SentenceInfo> sentences = new ArrayList<SentenceInfo>();

	private int type = kRecordTypeUnknown;
	private int state = kRecordStateIdle;
	private boolean isRej = false;

	/**
	 * Returns true for kRecordTypeSentence and false for kRecordTypeParam; any other type,
	 * including the default kRecordTypeUnknown and kRecordTypeNoTest, throws
	 * IllegalStateException.
	 */
	public boolean isSentence() {
		boolean ret = true;
		if (type == kRecordTypeSentence)
			ret = true;
		else if (type == kRecordTypeParam) {
			ret = false;
		} else {
			throw new IllegalStateException("unknown recorde type ...");
		}
		return ret;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getSoundFile() {
		return soundFile;
	}

	public void setSoundFile(String soundFile) {
		this.soundFile = soundFile;
	}

	public String getAnswerFile() {
		return answerFile;
	}

	public void setAnswerFile(String answerFile) {
		this.answerFile = answerFile;
	}

	public String getRecordFile() {
		return recordFile;
	}

	public void setRecordFile(String recordFile) {
		this.recordFile = recordFile;
	}

	public ScoreInfo getScoreInfo() {
		return scoreInfo;
	}

	public void setScoreInfo(ScoreInfo scoreInfo) {
		this.scoreInfo = scoreInfo;
	}

	public boolean isRej() {
		return isRej;
	}

	public void setRej(boolean isRej) {
		this.isRej = isRej;
	}

	public int getScore() {

		int score = 0;

		// Non-zero only once state is kRecordStateTested. For the sentence type the highest
		// sentence total wins, e.g. totals 60, none and 85 give 85; any type other than these two
		// yields 0.
		if (state == kRecordStateTested) {
			if (type == kRecordTypeParam) {
				if (scoreInfo != null) {
					score = scoreInfo.totalScore;
				} else {
					score = 0;
				}
			} else if (type == kRecordTypeSentence) {
				int count = sentences.size();
				for (int i = 0; i < count; ++i) {
					SentenceInfo element = sentences.get(i);
					ScoreInfo elementScore = element.getScoreInfo();
					if (elementScore != null) {
						if (score < elementScore.totalScore)
							score = elementScore.totalScore;
					}
				}
			}
		}

		return score;
	}

	public SentenceInfo createSentence() {
		// The index equals the list size before adding, so sentences made only this way get 0, 1,
		// 2, matching their positions.
		SentenceInfo sentence = new SentenceInfo();
		sentence.setIndex(sentences.size());
		sentences.add(sentence);
		return sentence;
	}

	public int getSentenceCount() {
		return sentences.size();
	}

	public SentenceInfo getSentence(int index) {

		SentenceInfo sentence = null;

		// An out-of-range index returns null instead of throwing.
		if (index >= 0 && index < sentences.size()) {
			sentence = sentences.get(index);
		}

		return sentence;
	}

	/**
	 * Appends without setting the index, so mixing this with createSentence can leave indexes that
	 * differ from list positions.
	 */
	public void addSentence(SentenceInfo sentenceInfo) {
		sentences.add(sentenceInfo);
	}
}
