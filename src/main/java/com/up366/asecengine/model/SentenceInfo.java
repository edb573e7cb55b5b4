/*
 * Holds one sentence's sound and net file paths, its index, text, ScoreInfo, reject flag and a
 * word list with no repeated entries. The init*Rej methods ask an engine session whether the
 * sentence was rejected. They can only set the flag to true, so a true from an earlier call stays
 * until setRej(false).
 */
package com.up366.asecengine.model;

import com.up366.asecengine.EnglishRegEngine;
import com.up366.asecengine.jni.AsecJni;

import java.util.ArrayList;
import java.util.List;

public class SentenceInfo {
	private String soundFile = null;
	public void setSoundFile(String soundFile){this.soundFile = soundFile;}
	public String getSoundFile(){return this.soundFile;}
	
	private String netFile = null;
	public void setNetFile(String netFile){ this.netFile = netFile;}
	public String getNetFile(){ return netFile;}
	
	/**
	 * -1 means no index has been set.
	 */
	private int index = -1;
	public void setIndex(int index){this.index = index;}
	public int getIndex(){return index;}
	private List<WordInfo> words = new ArrayList<WordInfo>();
	public void clearWords(){words.clear();}
	
	private ScoreInfo scoreInfo = null;
	public void setScoreInfo(ScoreInfo scoreInfo){this.scoreInfo = scoreInfo;}
	public ScoreInfo getScoreInfo(){return scoreInfo;}
	
	/**
	 * List.contains compares with WordInfo.equals, so a word equal to one already present is
	 * dropped. Each add costs a scan of the list.
	 */
	public void addWord(WordInfo wordInfo){
		if(!words.contains(wordInfo))
		 words.add(wordInfo);
	}
	
	/**
	 * Keeps the input order and skips repeats through addWord; a null list throws
	 * NullPointerException.
	 */
	public void addWords(List<WordInfo> wordInfos){
		int n = wordInfos.size();
		for(int i=0; i<n; ++i){
			addWord(wordInfos.get(i));
		}
	}
	
	/**
	 * Returns the live list, so callers who add to it directly bypass the repeat check in addWord.
	 */
	public List<WordInfo> getWords(){
		return words;
	}
	
	public int getWordCount(){
		return words.size();
	}
	
	public WordInfo getWord(int idx){
		if(idx>=0 && idx<words.size())
			return words.get(idx);
		return null;
	}
	
	private boolean isRej = false;
	public boolean isRej(){return isRej;}
	public void setRej(boolean isRej){this.isRej = isRej;}
	
	private String text;
	public void setText(String text){this.text = text;}
	public String getText(){return this.text;}
	
	/**
	 * The sentence is rejected if its paragraph total is -1 or its REJ selector returns 1. When
	 * the total is -1, the second native call is skipped by short-circuit evaluation.
	 */
	public void initParamRej(AsecJni curJni, long hEngParagraphSession, int idxCurSent){
		if(curJni.PsGetSentenceResultPara(hEngParagraphSession, AsecJni.PS_RES_SENTENCE_TOTAL, idxCurSent) == AsecJni.PS_WORD_POS_END
			  || curJni.PsGetSentenceResultPara(hEngParagraphSession, AsecJni.PS_RES_SENTENCE_REJ, idxCurSent) == 1){
				isRej = true;
		}
	}
	
	/**
	 * Applies the same test to a single-sentence session, with no sentence index.
	 */
	public void initSectenceRej(AsecJni curJni, long hEngSession){
		if(AsecJni.PS_WORD_POS_END == curJni.PsGetSentenceResult(hEngSession, AsecJni.PS_RES_SENTENCE_TOTAL)
				|| curJni.PsGetSentenceResult(hEngSession, AsecJni.PS_RES_SENTENCE_REJ)==1){
			isRej = true;
		}
	}
	
	/**
	 * Same rules read through EnglishRegEngine; its total and reject selectors are those of
	 * AsecJni (0 and 6), and -1 is its rejected total too.
	 */
	public void initParamRej(EnglishRegEngine regEngine, long sessionId, int idxCurSent){
		if(regEngine.GetSentenceResultPara(sessionId, EnglishRegEngine.PS_RES_SENTENCE_TOTAL, idxCurSent) == AsecJni.PS_WORD_POS_END
			  || regEngine.GetSentenceResultPara(sessionId, EnglishRegEngine.PS_RES_SENTENCE_REJ, idxCurSent) == 1){
				isRej = true;
		}
	}
	
	public void initSectenceRej(EnglishRegEngine regEngine, long sessionId){
		if(AsecJni.PS_WORD_POS_END == regEngine.GetSentenceResult(sessionId, EnglishRegEngine.PS_RES_SENTENCE_TOTAL)
				|| regEngine.GetSentenceResult(sessionId, EnglishRegEngine.PS_RES_SENTENCE_REJ)==1){
			isRej = true;
		}
	}
}
