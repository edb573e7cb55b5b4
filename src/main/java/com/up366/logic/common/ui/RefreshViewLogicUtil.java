/*
 * Records, separately for each logged-in user, the time in seconds when a labelled view was last
 * refreshed. It stores this in preferences under the label followed by the user's UUID.
 */
package com.up366.logic.common.ui;

import com.up366.common.TimeUtils;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

public class RefreshViewLogicUtil {

    // 是否已无数据可再获取，很少场景需用到
    public static final int DATA_OVER = 100;

    static public String getLabelName(String labelName) {
        return labelName+ AuthInfo.getUUID();
    }

    /**
     * 更新进入的时间，更新缓存中的当前时间
     * @param labelName
     */
    public static void updateRefreshTimeByLabelName(String labelName){
        updateRefreshTimeByLabel(getLabelName(labelName));
    }

    /**
     * Writes under the key exactly as given, adding no UUID, so callers must pass a key already
     * built with getLabelName.
     */
    public static void updateRefreshTimeByLabel(String label){
        PreferenceUtils.putInt(label, TimeUtils.getCurrentTimeInSeconds());
    }
}
