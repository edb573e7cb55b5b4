/*
 * Records one origin of a notebook word as plain fields with getters and setters: the word and its
 * id, the question id, the origin type, a memo and the time it was added.
 */
package com.up366.mobile.course.wrongnote.modle;

/**
 * Where a word of the notebook came from: a question (fromType 2) or the word list (fromType 1).
 */
public class WordNoteFromInfo {
    private String wordId;
    private String word;
    /**
     * Kept whatever fromType is; nothing here clears it when the word came from the word list.
     */
    private String qstId;
    private int fromType;
    private String fromMemo;
    /**
     * A long, with no unit fixed here.
     */
    private long addTime;

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getQstId() {
        return qstId;
    }

    public void setQstId(String qstId) {
        this.qstId = qstId;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getFromMemo() {
        return fromMemo;
    }

    public void setFromMemo(String fromMemo) {
        this.fromMemo = fromMemo;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
