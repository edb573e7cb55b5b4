/*
 * Plain holder for three integer scores, totalScore, pronounceScore and rhythmScore, each starting
 * at 0.
 */
package com.up366.ismart.flipbook.logic.speech.model;

public class ScoreInfo {
	public int totalScore = 0;
	public int pronounceScore = 0;
	public int rhythmScore = 0;
}
