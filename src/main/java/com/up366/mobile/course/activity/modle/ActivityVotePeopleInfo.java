/*
 * Plain data holder for one voter, with no logic: uid, realName and headPic are strings that stay
 * null until set, and voteTime is a long stored as given.
 */
package com.up366.mobile.course.activity.modle;

/**
 * A student who chose a vote option (client/vote/option/users).
 */
public class ActivityVotePeopleInfo {
    private String uid;
    private String realName;
    private String headPic;
    private long voteTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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
