/*
 * Describes one voter as plain values: a name, a head picture reference and voteTime as a raw
 * long, with no formatting or checks here.
 */
package com.up366.logic.course.db.vote;

/**
 * 投票的一个参与者: name, head picture and when they voted.
 */
public class ActVotePeople {
    private String realName;
    private String headPic;
    /**
     * Stays 0 until set.
     */
    private long voteTime;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public long getVoteTime() {
        return voteTime;
    }

    public void setVoteTime(long voteTime) {
        this.voteTime = voteTime;
    }
}
