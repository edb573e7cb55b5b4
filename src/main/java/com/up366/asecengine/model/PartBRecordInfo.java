/*
 * Plain result holder filled through setters; only the score and the word count can be read back
 * here.
 */
package com.up366.asecengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one part B (answer matching) recording: the overall scores, the id of the reference
 * answer the engine matched, and the per-word scores.
 */
public class PartBRecordInfo {
	/**
	 * Engine score scaled to 0..50.
	 */
	private int score;
	public void setScore(int score){this.score = score;}
	public int getScore(){return score;}

	private int score100;
	public void setScore100(int score100){this.score100 = score100;}

	/**
	 * Id of the reference answer that matched best.
	 */
	private int answerId;
	public void setAnswerId(int answerId){this.answerId = answerId;}

	private int wordCount;
	public void setWordCount(int wordCount){this.wordCount = wordCount;}
	public int getWordCount(){return wordCount;}

	private int complentionPercent;
	public void setComplentionPercent(int complentionPercent){this.complentionPercent = complentionPercent;}

	private int accuracyPercent;
	public void setAccuracyPercent(int accuracyPercent){this.accuracyPercent = accuracyPercent;}

	/**
	 * Starts as an empty list, so it is non-null until setWords is called; setWords stores the
	 * given list itself, not a copy, and accepts null.
	 */
	private List<WordInfo> words = new ArrayList<WordInfo>();
	public void setWords(List<WordInfo> words){this.words = words;}
}
