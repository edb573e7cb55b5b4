/*
 * Holds one recording's type and state codes, its three file paths, its last ScoreInfo, a reject
 * flag and an ordered list of SentenceInfo. setType and setState accept any int, so the
 * k-constants are only the expected values. isSentence is the one method that checks the type.
 */
package com.up366.asecengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存每一次获取声音的状态,保存配置信息、保存录音文件路径
 * */
public class RecordInfo {	
	/**未知类型*/
	public static final int kRecordTypeUnknown = 0;
	/**参数方式类型，一次录音可以有多个句子对应its*/
	public static final int kRecordTypeParam   = 1;
	/**句子marker or hmm网络*/
	public static final int kRecordTypeSentence= 2;
	/**只录音，暂不测评*/
	public static final int kRecordTypeNoTest  = 3;
	/**空闲状态，没有任何动作*/
	public static final int kRecordStateIdle   = 0;
	/**录音中*/
	public static final int kRecordStateRecording = 1;
	/**正在测评*/
	public static final int kRecordStateTesting   = 2;
	/**测评完成*/
	public static final int kRecordStateTested    = 3;
	
	/**
	 * Defaults to 0 (kRecordTypeUnknown) until setType is called.
	 */
	private int type;
	/**
	 * Defaults to 0 (kRecordStateIdle).
	 */
	private int state;
	private boolean isRej = false;

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Only types 2 and 1 give an answer. A fresh object (type 0) or kRecordTypeNoTest (3) throws
	 * IllegalStateException, so callers must set a sentence or param type first.
	 */
	public boolean isSentence(){
		if (type == kRecordTypeSentence)
			return true;
		else if(type == kRecordTypeParam)
			return false;
		else
			throw new IllegalStateException("unknown recorde type ...");
	}

	public int getType() {
		return type;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
			return state;
	}

	/**
	 * 设置录音文件
	 * */
	private String soundFile = null;
	public void setSoundFile(String soundFile){this.soundFile = soundFile;}
	public String getSoundFile(){return soundFile;}
	
	/**
	 * 设置its文件
	 * */
	private String answerFile = null;
	public void setAnswerFile(String answerFile){this.answerFile = answerFile;};
	public String getAnswerFile(){return answerFile;}
	
	/**
	 * 设置pitches文件
	 * */
	private String recordFile = null;
	public void setRecordFile(String recordFile){this.recordFile = recordFile;}
	public String getRecordFile(){return recordFile;}
	
	/**
	 * 最后一次录音的评分信息
	 * */
	private ScoreInfo scoreInfo = null;
	public void setScoreInfo(ScoreInfo scoreInfo){this.scoreInfo = scoreInfo;}
	public ScoreInfo getScoreInfo(){return this.scoreInfo;}
	
	public boolean isRej(){return isRej;}
	public void setRej(boolean isRej){this.isRej = isRej;}
	
	/**
	 * 该录音所包含的句子
	 * */
	private List<SentenceInfo> sentences = new ArrayList<SentenceInfo>();
	public int getSentenceCount(){return sentences.size();}
	/**
	 * Returns null for an out-of-range index instead of throwing; for example, with 2 sentences
	 * both -1 and 2 give null.
	 */
	public SentenceInfo getSentence(int index){
		if(index>=0 && index<sentences.size())
			return sentences.get(index);
		return null;
	}
	
	/**
	 * Does no duplicate check, unlike SentenceInfo.addWord. The order of adding sets the index
	 * that getSentence uses.
	 */
	public void addSentence(SentenceInfo sentenceInfo){
		sentences.add(sentenceInfo);
	}
}
