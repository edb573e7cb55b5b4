/*
 * Event carrying organization info text after a class is joined.
 */
package com.up366.ismart.common.event_bus;

public class JoinClassSuccess {
    private String orgInfo;

    public JoinClassSuccess(String orgInfo) {
        this.orgInfo = orgInfo;
    }

    public String getOrgInfo() {
        return orgInfo;
    }
}
