/*
 * Serves market carousel pictures and book categories from preferences and refreshes them from the
 * web. getFlowPics parses the cached flow_pics JSON, and getBookTypes parses the cached BookTypes
 * JSON. getBookTypesFromWeb writes that cache and then posts BookTypesHasUpdate so that readers
 * can call getBookTypes again. getFlowPicsFromWeb only hands off to the VCourse manager's
 * rolling-picture fetch.
 */
package com.up366.logic.market.logic;

import com.alibaba.fastjson.JSON;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.BookTypesHasUpdate;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.market.logic.urlmodel.UrlBookCategoryType;
import com.up366.logic.market.logic.urlmodel.UrlFlowPic;
import com.up366.logic.vcourse.logic.IVCourseMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarketMgr extends BaseMgr implements IMarketMgr {

    public MarketMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void getFlowPicsFromWeb() {
        ContextMgr.getService(IVCourseMgr.class).getRollingPictureFromWeb();
    }

    @Override
    public List<FlowPic> getFlowPics(int mode) {
        List<FlowPic> list = new ArrayList<FlowPic>();
        // An absent or empty cache skips parsing and returns an empty list.
        String re = PreferenceUtils.getText("flow_pics", "");
        if (!StringUtils.isEmptyOrNull(re)) {
            List<UrlFlowPic> urlList = JSON.parseArray(re, UrlFlowPic.class);
            for (UrlFlowPic url : urlList) {
                // Only entries whose type equals mode are kept, so a mode with no matching entries
                // gives an empty list.
                if (url.getType() == mode)
                    list.add(url.getFlowPic());
            }
            // Sorts ascending by displayOrder, so orders 3, 1, 2 come out as 1, 2, 3. Equal orders
            // keep their filtered order because Collections.sort is stable.
            Collections.sort(list, new Comparator<FlowPic>() {
                @Override
                public int compare(FlowPic lhs, FlowPic rhs) {
                    int l = lhs.getDisplayOrder();
                    int h = rhs.getDisplayOrder();
                    return l < h ? -1 : l > h ? 1 : 0;
                }
            });
        }
        return list;
    }

    @Override
    public void getBookTypesFromWeb() {
        HttpMgrV10.getString("getAllFlipBookType", new RequestCommon<String>() {
            @Override
            public String hanleResponse(ErrInfo errInfo, String data) {
                // Stores the data only when it is a readable book-type list, keeping the previous cache otherwise.
                if (StringUtils.isEmptyOrNull(data)) {
                    return null;
                }
                // Parses only to check the payload. The parsed result is dropped, and the raw
                // string is what gets cached.
                try {
                    JSON.parseArray(data, UrlBookCategoryType.class);
                } catch (Exception e) {
                    Logger.debug("getAllFlipBookType - unreadable " + data);
                    return null;
                }
                PreferenceUtils.putText("BookTypes", data);
                Logger.debug("getAllFlipBookType - " + data);
                return null;
            }

            @Override
            public void onResponse(ErrInfo errInfo, String data) {
                // Posts without checking errInfo or data, so listeners then read whichever list
                // the cache holds.
                EventBusUtils.post(new BookTypesHasUpdate());
            }
        });
    }

    @Override
    public List<UrlBookCategoryType> getBookTypes() {
        // A missing cache defaults to "[]", which parses to an empty list.
        String bookTypes = PreferenceUtils.getText("BookTypes", "[]");
        List<UrlBookCategoryType> types = JSON.parseArray(bookTypes, UrlBookCategoryType.class);
        return types;
    }
}
