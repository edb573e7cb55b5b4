/*
 * Holds eight int scores read from either AsecJni or EnglishRegEngine. Each load method fills
 * total, pronounce and rhythm at one level (word, sentence, paragraph, or a sentence inside a
 * paragraph) and then copies them into the matching rej fields, so right after any load each rej
 * field equals its plain counterpart. Only the four AsecJni sentence and paragraph loads set
 * completion. Word loads and every EnglishRegEngine load keep the completion left by an earlier
 * load or reset. reset clears only the plain fields.
 */
package com.up366.asecengine.model;

import com.up366.asecengine.EnglishRegEngine;
import com.up366.asecengine.jni.AsecJni;

public class ScoreInfo {
	/**
	 * Scores word idx of a sentence session; rhythmScore comes from the STRESS selector (2), and
	 * completion is not read.
	 */
	public void loadSentenceWordScore(AsecJni curJni, long pSessionSent, int idx){
		totalScore = curJni.PsGetWordResult(pSessionSent, idx, AsecJni.PS_RES_WORD_TOTAL);
		pronounceScore = curJni.PsGetWordResult(pSessionSent, idx, AsecJni.PS_RES_WORD_PRONOUNCE);
		rhythmScore = curJni.PsGetWordResult(pSessionSent, idx, AsecJni.PS_RES_WORD_STRESS);
		rejScore = totalScore;
		rejPronounceScore = pronounceScore;
		rejRhythmScore = rhythmScore;
	}
	
	/**
	 * idx picks the word and sentenceNO the sentence; sentenceNO is passed last, as
	 * PsGetWordResultPara expects.
	 */
	public void loadParamWordScore(AsecJni curJni, long hEngSession, int idx, int sentenceNO){
		totalScore = curJni.PsGetWordResultPara(hEngSession, idx, AsecJni.PS_RES_WORD_TOTAL, sentenceNO);
		pronounceScore = curJni.PsGetWordResultPara(hEngSession, idx, AsecJni.PS_RES_WORD_PRONOUNCE, sentenceNO);
		rhythmScore = curJni.PsGetWordResultPara(hEngSession, idx, AsecJni.PS_RES_WORD_STRESS, sentenceNO);
		rejScore = totalScore;
		rejPronounceScore = pronounceScore;
		rejRhythmScore = rhythmScore;
	}
	
	/**
	 * Uses sentence selectors 0, 1, 2 and 8, so completion is set as well.
	 */
	public void loadSentenceScore(AsecJni curJni, long hEngSession){
		totalScore = curJni.PsGetSentenceResult(hEngSession, AsecJni.PS_RES_SENTENCE_TOTAL);
		pronounceScore = curJni.PsGetSentenceResult(hEngSession, AsecJni.PS_RES_SENTENCE_PRONOUNCE);
		rhythmScore = curJni.PsGetSentenceResult(hEngSession, AsecJni.PS_RES_SENTENCE_RHYTHM);
		completion = curJni.PsGetSentenceResult(hEngSession, AsecJni.PS_RES_SENTENCE_COMPLETION);
		rejScore = totalScore;
		rejPronounceScore = pronounceScore;
		rejRhythmScore = rhythmScore;
		rejCompletion = completion;
	}
	
	/**
	 * Uses paragraph selectors 0, 1, 2 and 4 (PS_RES_PARA_COMPLETION).
	 */
	public void loadParamScore(AsecJni curJni, long hEngSession){
		totalScore = curJni.PsGetParaResult(hEngSession, AsecJni.PS_RES_PARA_TOTAL);
		pronounceScore = curJni.PsGetParaResult(hEngSession, AsecJni.PS_RES_PARA_PRONOUNCE);
		rhythmScore = curJni.PsGetParaResult(hEngSession, AsecJni.PS_RES_PARA_RHYTHM);
		completion = curJni.PsGetParaResult(hEngSession, AsecJni.PS_RES_PARA_COMPLETION);
		rejScore = totalScore;
		rejPronounceScore = pronounceScore;
		rejRhythmScore = rhythmScore;
		rejCompletion = completion;
	}
	
	/**
	 * The three scores depend on sentence idx, but completion comes from PsGetParaResult with
	 * selector 9, which takes no idx. Every sentence loaded from the same session therefore gets
	 * the same completion value.
	 */
	public void loadParamSentenceScore(AsecJni curJni, long hEngSession, int idx){
		totalScore = curJni.PsGetSentenceResultPara(hEngSession, AsecJni.PS_RES_SENTENCE_TOTAL, idx);
		pronounceScore = curJni.PsGetSentenceResultPara(hEngSession, AsecJni.PS_RES_SENTENCE_PRONOUNCE, idx);
		rhythmScore = curJni.PsGetSentenceResultPara(hEngSession, AsecJni.PS_RES_SENTENCE_RHYTHM, idx);
		completion = curJni.PsGetParaResult(hEngSession, AsecJni.PS_RES_COMPLETION_N);
		rejScore = totalScore;
		rejPronounceScore = pronounceScore;
		rejRhythmScore = rhythmScore;
		rejCompletion = completion;
	}
	
	/**
	 * The EnglishRegEngine loads below read the same scores through that engine's calls; it has
	 * no completion selector, so completion is left untouched, and its word scores use the
	 * sentence selectors (total, pronounce, rhythm = 0, 1, 2).
	 */
	public void loadSentenceWordScore(EnglishRegEngine regEngine, long sessionId, int idx){
		totalScore = regEngine.GetWordResult(sessionId, idx, EnglishRegEngine.PS_RES_SENTENCE_TOTAL);
		pronounceScore = regEngine.GetWordResult(sessionId, idx, EnglishRegEngine.PS_RES_SENTENCE_PRONOUNCE);
		rhythmScore = regEngine.GetWordResult(sessionId, idx, EnglishRegEngine.PS_RES_SENTENCE_RHYTHM);
		rejScore = totalScore;
		rejPronounceScore = pronounceScore;
		rejRhythmScore = rhythmScore;
	}

	public void loadParamWordScore(EnglishRegEngine regEngine, long sessionId, int idx, int sentenceNO){
		totalScore = regEngine.GetWordResultPara(sessionId, idx, EnglishRegEngine.PS_RES_SENTENCE_TOTAL, sentenceNO);
		pronounceScore = regEngine.GetWordResultPara(sessionId, idx, EnglishRegEngine.PS_RES_SENTENCE_PRONOUNCE, sentenceNO);
		rhythmScore = regEngine.GetWordResultPara(sessionId, idx, EnglishRegEngine.PS_RES_SENTENCE_RHYTHM, sentenceNO);
		rejScore = totalScore;
		rejPronounceScore = pronounceScore;
		rejRhythmScore = rhythmScore;
	}

	public void loadSentenceScore(EnglishRegEngine regEngine, long sessionId){
		totalScore = regEngine.GetSentenceResult(sessionId, EnglishRegEngine.PS_RES_SENTENCE_TOTAL);
		pronounceScore = regEngine.GetSentenceResult(sessionId, EnglishRegEngine.PS_RES_SENTENCE_PRONOUNCE);
		rhythmScore = regEngine.GetSentenceResult(sessionId, EnglishRegEngine.PS_RES_SENTENCE_RHYTHM);
		rejScore = totalScore;
		rejPronounceScore = pronounceScore;
		rejRhythmScore = rhythmScore;
	}

	public void loadParamScore(EnglishRegEngine regEngine, long sessionId){
		totalScore = regEngine.GetParaResult(sessionId, EnglishRegEngine.PS_RES_PARA_TOTAL);
		pronounceScore = regEngine.GetParaResult(sessionId, EnglishRegEngine.PS_RES_PARA_PRONOUNCE);
		rhythmScore = regEngine.GetParaResult(sessionId, EnglishRegEngine.PS_RES_PARA_RHYTHM);
		rejScore = totalScore;
		rejPronounceScore = pronounceScore;
		rejRhythmScore = rhythmScore;
	}

	public void loadParamSentenceScore(EnglishRegEngine regEngine, long sessionId, int idx){
		totalScore = regEngine.GetSentenceResultPara(sessionId, EnglishRegEngine.PS_RES_SENTENCE_TOTAL, idx);
		pronounceScore = regEngine.GetSentenceResultPara(sessionId, EnglishRegEngine.PS_RES_SENTENCE_PRONOUNCE, idx);
		rhythmScore = regEngine.GetSentenceResultPara(sessionId, EnglishRegEngine.PS_RES_SENTENCE_RHYTHM, idx);
		rejScore = totalScore;
		rejPronounceScore = pronounceScore;
		rejRhythmScore = rhythmScore;
	}

	/**
	 * The rej fields are not cleared. After a load with totalScore 80 and then reset, totalScore
	 * is 0 while rejScore stays 80 until the next load.
	 */
	public void reset(){
		totalScore = 0;
		pronounceScore = 0;
		rhythmScore = 0;
		completion = 0;
	}
	
	/**
	 * Zero until a load; totalScore can hold -1, the value SentenceInfo treats as a rejected
	 * sentence.
	 */
	public int totalScore = 0;
	public int pronounceScore = 0;
	public int rhythmScore = 0;
	public int completion = 0;
	
	/**
	 * Set only as copies inside the load methods and kept through reset.
	 */
	public int rejScore = 0;
	public int rejPronounceScore = 0;
	public int rejRhythmScore = 0;
	public int rejCompletion = 0;	
}
