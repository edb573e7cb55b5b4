/*
 * Holds one row of the new-word ranking: a user id, a name and three counts, each written through
 * a setter and read back through a getter, plus a name key that is worked out again on every
 * request.
 */
package com.up366.mobile.course.wrongnote.modle;

/**
 * One student's place in the new-word ranking of a course.
 */
public class WordNoteRankInfo {
    /**
     * All fields start at Java defaults (0, or null for realname) until their setters run, and
     * nothing checks the ranges of the counts or ties them to each other.
     */
    private int uid;
    private String realname;
    private int wordCount;
    private int killedCount;
    private int killedCountLately;

    /**
     * Built on every call by passing the current realname to PinYinKey.of, and never kept in a
     * field, so it follows any later setRealname.
     */
    public String getRankNamePinYin() {
        return PinYinKey.of(realname);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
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
