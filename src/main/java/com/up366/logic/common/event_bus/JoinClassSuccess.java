/*
 * Carries one organisation info string after a class is joined, set only by the constructor.
 */
package com.up366.logic.common.event_bus;

/**
 * 该类是加入班级成功的事件
 */
public class JoinClassSuccess {

    private String orgInfo;
    public JoinClassSuccess(String orgInfo){
        this.orgInfo = orgInfo;
    }

    public String getOrgInfo() {
        return orgInfo;
    }
}
