/*
 * Carries whether a resource info refresh succeeded. The flag is visible to the rest of the
 * package and can be changed through the setter after construction.
 */
package com.up366.logic.common.event_bus;

/**
 *<py>
 * 1) 该类用于资源信息刷新
 *</py>
 */
public class ResourcesInfoRefresh {

    boolean isRefreshSuccess = false;

    public ResourcesInfoRefresh(boolean result) {
        isRefreshSuccess = result;
    }

    public boolean isRefreshSuccess() {
        return isRefreshSuccess;
    }

    public void setRefreshSuccess(boolean refreshSuccess) {
        isRefreshSuccess = refreshSuccess;
    }
}
