/*
 * Holds one sentence's local sound file, net file, position index, score, rejection flag and a
 * duplicate-free list of WordInfo.
 */
package com.up366.ismart.flipbook.logic.speech.model;

import java.util.ArrayList;
import java.util.List;

public class SentenceInfo {

	private String soundFile = null;
	private String netFile = null;

	/**
	 * Stays -1 until set; RecordInfo.createSentence assigns the sentence's list position.
	 */
	private int index = -1;
	private ScoreInfo scoreInfo = null;

	private boolean isRej = false;

	private List<WordInfo> words = new ArrayList<WordInfo>();

	public String getSoundFile() {
		return soundFile;
	}

	public void setSoundFile(String soundFile) {
		this.soundFile = soundFile;
	}

	public String getNetFile() {
		return netFile;
	}

	public void setNetFile(String netFile) {
		this.netFile = netFile;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void clearWords() {
		words.clear();
	}

	public ScoreInfo getScoreInfo() {
		return scoreInfo;
	}

	public void setScoreInfo(ScoreInfo score) {
		this.scoreInfo = score;
	}

	public void addWord(WordInfo word) {
		// Skips a word the list already contains, as judged by List.contains.
		if (!words.contains(word)) {
			words.add(word);
		}
	}

	/**
	 * The parameter shadows the field; each element goes through addWord, so repeats inside the
	 * argument are dropped too.
	 */
	public void addWords(List<WordInfo> words) {

		int wordCount = words.size();
		for (int i = 0; i < wordCount; ++i) {
			addWord(words.get(i));
		}
	}

	/**
	 * Returns the internal list itself, so changes made by the caller bypass the duplicate check
	 * in addWord.
	 */
	public List<WordInfo> getWords() {
		return words;
	}

	public int getWordCount() {
		return words.size();
	}

	public WordInfo getWord(int index) {

		WordInfo word = null;

		// An out-of-range index returns null.
		if (index >= 0 && index < words.size()) {
			word = words.get(index);
		}
		return word;
	}

	public boolean isRej() {
		return isRej;
	}

	public void setRej(boolean isRej) {
		this.isRej = isRej;
	}
}
