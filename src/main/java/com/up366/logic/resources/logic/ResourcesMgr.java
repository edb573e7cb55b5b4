/*
 * Keeps a local database copy of the public resource list and of each course's resource list. The
 * *FromWeb methods send one request of up to 1000 records and return straight away. Their response
 * handler replaces the cached rows, then posts ResourcesInfoRefresh(true); failures post
 * ResourcesInfoRefresh(false). Listeners are expected to react to that event and then read the
 * rows through the *FromDb methods, which never return null.
 */
package com.up366.logic.resources.logic;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.ResourcesInfoRefresh;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.PagerUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.resources.db.CourseResourcesInfo;
import com.up366.logic.resources.db.PublicResourcesInfo;
import com.up366.logic.resources.db.UrlResourcesInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ResourcesMgr extends BaseMgr implements IResourcesMgr {

    public ResourcesMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void getResourcesInfoFromWeb() {
        HttpMgrV10.getString("getPublicResInfo", new RequestCommon<List<PublicResourcesInfo>>() {
            @Override
            public void initParams(Map<String, String> params) {
                // Only one page is requested, so at most 1000 records reach the cache.
                params.put("pager.pageSize", "1000");
            }

            @Override
            public List<PublicResourcesInfo> hanleResponse(ErrInfo e, String response) {
                // The time is recorded in seconds under "ResourcesFragment" before parsing starts,
                // so it changes even if parsing later fails; the course request writes the same
                // key.
                PreferenceUtils.putInt("ResourcesFragment", TimeUtils.getCurrentTimeInSeconds());
                String data = PagerUtil.parse(response, "getPublicResInfo");
                List<UrlResourcesInfo> resInfos = JSON.parseArray(data, UrlResourcesInfo.class);
                List<PublicResourcesInfo> resList = new ArrayList<>();
                for(UrlResourcesInfo res : resInfos) {
                    resList.add(res.getResourcesInfo());
                }
                // Every old row is deleted before the new list is saved, so resources the server
                // no longer returns also disappear locally.
                deleteAll(PublicResourcesInfo.class);
                saveOrUpdateAll(resList);
                // Posted only after the database write, so a listener that reads through
                // getResourceInfoFromDb already sees the new rows; the handler returns null, so
                // onResponse never receives a list.
                EventBusUtils.post(new ResourcesInfoRefresh(true));
                return null;
            }

            @Override
            public void onResponse(ErrInfo e, List<PublicResourcesInfo> response) {
                super.onResponse(e, response);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                // The failure event is posted before the base error handling runs.
                EventBusUtils.post(new ResourcesInfoRefresh(false));
                super.onErrorResponse(error);
            }
        });
    }

    @Override
    public void getCourseResourcesFromWeb(final int courseId) {
        HttpMgrV10.getString("getCourseResInfo", new RequestCommon<List<PublicResourcesInfo>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("pager.pageSize", "1000");
                params.put("courseId", "" + courseId);
            }


            @Override
            public List<PublicResourcesInfo> hanleResponse(ErrInfo e, String response) {
                PreferenceUtils.putInt("ResourcesFragment", TimeUtils.getCurrentTimeInSeconds());
                String data = PagerUtil.parse(response, "getCourseResInfo");
                List<CourseResourcesInfo> resInfos = JSON.parseArray(data, CourseResourcesInfo.class);
                // Only the rows for this courseId are removed, so the cached lists of other
                // courses stay as they were.
                delete(CourseResourcesInfo.class, WhereBuilder.b("course_id", "=", courseId));
                saveOrUpdateAll(resInfos);
                EventBusUtils.post(new ResourcesInfoRefresh(true));
                return null;
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                EventBusUtils.post(new ResourcesInfoRefresh(false));
                super.onErrorResponse(error);
            }
        });
    }

    @Override
    public List<PublicResourcesInfo> getResourceInfoFromDb() {
        Selector selector = Selector.from(PublicResourcesInfo.class);
        List<PublicResourcesInfo> resList = findAll(selector);
        // A missing result becomes Collections.emptyList(), which is immutable, so callers must
        // copy it before adding items.
        if(resList == null) {
            resList = Collections.emptyList();
        }
        return resList;
    }

    @Override
    public List<PublicResourcesInfo> getCourseResInfoFromDb(int courseId) {
        // Rows are filtered by the course_id column, the same key the web refresh deletes by.
        Selector selector = Selector.from(CourseResourcesInfo.class).where("course_id", "=", courseId);
        List<PublicResourcesInfo> resList = findAll(selector);
        if(resList == null) {
            resList = Collections.emptyList();
        }
        return resList;
    }
}
