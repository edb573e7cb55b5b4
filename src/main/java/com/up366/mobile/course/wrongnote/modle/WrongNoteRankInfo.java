/*
 * Holds one row of the wrong-question ranking: a user id, a name and three counts, read and
 * written through getters and setters, plus a name key worked out on demand.
 */
package com.up366.mobile.course.wrongnote.modle;

/**
 * One student's place in the wrong-question ranking of a course.
 */
public class WrongNoteRankInfo {
    private int uid;
    private String realname;
    private int wrongCount;
    private int killedCount;
    /**
     * Named recentKilledCount here, while WordNoteRankInfo and WrongNoteStatInfo call their
     * matching count killedCountLately, so any code that copies between them must map the names by
     * hand.
     */
    private int recentKilledCount;

    /**
     * Built on every call from realname through PinYinKey.of and never stored.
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

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public int getKilledCount() {
        return killedCount;
    }

    public void setKilledCount(int killedCount) {
        this.killedCount = killedCount;
    }

    public int getRecentKilledCount() {
        return recentKilledCount;
    }

    public void setRecentKilledCount(int recentKilledCount) {
        this.recentKilledCount = recentKilledCount;
    }
}
