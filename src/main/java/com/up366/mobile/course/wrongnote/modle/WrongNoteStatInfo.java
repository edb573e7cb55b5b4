/*
 * Carries four totals as plain ints with getters and setters. All of them start at 0 and none is
 * linked to another, so a caller fills only the counts that apply.
 */
package com.up366.mobile.course.wrongnote.modle;

/**
 * Totals of a wrong-question or new-word notebook: what is left, what was cleared, and what was
 * cleared lately.
 */
public class WrongNoteStatInfo {
    private int wrongCount;
    /**
     * wrongCount and wordCount sit side by side in one type; whichever one a caller never sets
     * keeps reading 0.
     */
    private int wordCount;
    private int killedCount;
    private int killedCountLately;

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getKilledCount() {
        return killedCount;
    }

    public void setKilledCount(int killedCount) {
        this.killedCount = killedCount;
    }

    public int getKilledCountLately() {
        return killedCountLately;
    }

    public void setKilledCountLately(int killedCountLately) {
        this.killedCountLately = killedCountLately;
    }
}
