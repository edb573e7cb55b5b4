/*
 * Feeds the FlowPicsLoaded event from two sources. fetchRollingPicture saves the server's raw JSON
 * in preferences and posts the parsed pictures only on success. loadRollingPicture parses that
 * saved JSON on a background task. Both go through the same sort, so saved and fresh lists show in
 * the same order.
 */
package com.up366.mobile.common.logic;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.FlowPicsLoaded;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.common.views.rotationmap.FlowPic;

import java.util.Collections;
import java.util.List;

/**
 * The rolling pictures (banner) of the main screen: fetched from the server and kept, so the
 * last ones show at once the next time.
 */
public class FlowMgr {
    /**
     * The preference key holds the raw reply text, not the parsed list.
     */
    private static final String KEY = "rolling-pictures";

    public void fetchRollingPicture() {
        HttpUtilsUp.post(new RequestParams<List<FlowPic>>(HttpMgrUtils.appBanner) {
            @Override
            public List<FlowPic> handleResponse(Response response, String json) {
                // The raw JSON is saved as received, before it is parsed.
                PreferenceUtils.putText(KEY, json);
                return sort(ResponseUtil.parseArray(json, FlowPic.class));
            }

            @Override
            public void onResponse(Response response, List<FlowPic> pics) {
                // On error nothing is posted, so whatever loadRollingPicture showed stays on
                // screen.
                if (!response.isError()) {
                    EventBusUtilsUp.post(new FlowPicsLoaded(pics));
                }
            }
        });
    }

    public void loadRollingPicture() {
        TaskUtils.postGlobleTask(() -> EventBusUtilsUp.post(new FlowPicsLoaded(
                sort(ResponseUtil.parseArray(PreferenceUtils.getText(KEY, ""), FlowPic.class)))));
    }

    private static List<FlowPic> sort(List<FlowPic> pics) {
        // Sorts in place by ascending display order, so orders 3, 1 and 2 show as 1, 2, 3; the
        // same list object is returned.
        Collections.sort(pics, (a, b) -> a.getDisplayOrder() - b.getDisplayOrder());
        return pics;
    }
}
