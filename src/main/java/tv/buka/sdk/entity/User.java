/*
 * Plain holder for a room member: user id, role, nickname and session id. Unlike Stream, it keeps
 * Object's equals and hashCode, so two User beans with the same fields are still different map
 * keys.
 */
package tv.buka.sdk.entity;

/**
 * A user of the room (see UserBlock.bean).
 */
public class User {

    // user id
    private String mUserId;
    // role
    private int mRole;
    // user nickname
    private String mUserNickname;
    // session id
    private String mSessionId;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int role) {
        this.mRole = role;
    }

    public String getUserNickname() {
        return mUserNickname;
    }

    public void setUserNickname(String userNickname) {
        this.mUserNickname = userNickname;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }
}
