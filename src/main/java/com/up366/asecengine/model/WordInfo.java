/*
 * Plain holder for one word, filled through setters; only the text and the score can be read back.
 */
package com.up366.asecengine.model;

/**
 * One word of a scored sentence: its index, its byte offset and length in the reference text,
 * its text and its scores.
 */
public class WordInfo {
	/**
	 * 0-based position of the word in its sentence.
	 */
	private int index;
	public void setIndex(int index){this.index = index;}

	/**
	 * Byte offset and length of the word in the reference text, as the engine splits it; both stay
	 * 0 when the engine gives no position.
	 */
	private int start;
	public void setStart(int start){this.start = start;}

	private int length;
	public void setLength(int length){this.length = length;}

	private String text;
	public void seText(String text){this.text = text;}
	public String getText(){return text;}

	/**
	 * getScore returns null until setScore is called, so callers must handle a missing score.
	 */
	private ScoreInfo score = null;
	public void setScore(ScoreInfo score){this.score = score;}
	public ScoreInfo getScore(){return score;}
}
