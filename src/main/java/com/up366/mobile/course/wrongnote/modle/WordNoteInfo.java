/*
 * Holds one notebook word with its texts, media file names, learning degree, state and times
 * count. Besides plain getters and setters, it gives getWordPinYin. That method builds a pinyin
 * sort key from the word through PinYinKey, so word lists can be ordered by name.
 */
package com.up366.mobile.course.wrongnote.modle;

/**
 * A word in the new-word notebook: its texts and media, how well it is known (degree) and its state.
 */
public class WordNoteInfo {
    private String wordId;
    private String bookId;
    private String word;
    private String phonetic;
    private String paraphrase;
    private String example;
    /**
     * The three media fields are plain strings; nothing here loads or checks the files.
     */
    private String voiceFile;
    private String videoFile;
    private String picFile;
    // 1 listen and speak, 2 ..., see WordNoteItemView
    private int degree;
    // 0 new, 1/4 learning, 9 cleared
    private int state;
    /**
     * Count held as given; nothing here changes it.
     */
    private int wordTimes;

    /**
     * Built anew on each call, so the key follows setWord at once; a null word gives an empty key
     * rather than an exception.
     */
    public String getWordPinYin() {
        return PinYinKey.of(word);
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(String voiceFile) {
        this.voiceFile = voiceFile;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getPicFile() {
        return picFile;
    }

    public void setPicFile(String picFile) {
        this.picFile = picFile;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getWordTimes() {
        return wordTimes;
    }

    public void setWordTimes(int wordTimes) {
        this.wordTimes = wordTimes;
    }
}
