/*
 * Carries the resource path of a deleted wrong-note entry; the setter can replace it after
 * construction.
 */
package com.up366.logic.common.event_bus;

public class DeleteWrongnoteSuccess {

    private String resPath;

    public DeleteWrongnoteSuccess(String resPath) {
        this.resPath = resPath;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }
}
