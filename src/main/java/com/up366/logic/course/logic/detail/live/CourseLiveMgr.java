/*
 * Fetches a course's live-session data from the server and caches it in the local database.
 * loadCourseLiveList parses the response, replaces the cached rows for that course and posts
 * LivesUpdateEvent. getLivesFromDB only reads that cache, so callers load first and read again
 * after the event.
 */
package com.up366.logic.course.logic.detail.live;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.LivesUpdateEvent;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.course.db.CourseLive;

import java.util.List;
import java.util.Map;

public class CourseLiveMgr extends BaseMgr implements ICourseLiveMgr {

	public CourseLiveMgr(MgrFactory mgrFactory) {
		super(mgrFactory);
	}

	@Override
	public void loadCourseLiveList(final String courseId) {
		HttpMgrV10.getString("getCourseLiveList", new RequestCommon<String>() {
			@Override
			public void initParams(Map<String, String> params) {
				super.initParams(params);
				params.put("courseId", courseId);
			}

			@Override
			public String hanleResponse(ErrInfo e, String response) {
				Logger.debug(" get list of live " + response);
				UrlCourseLive live = JSON.parseObject(response, UrlCourseLive.class);
				// A body that parses to null leaves both the cache and the listeners untouched.
				if (live == null) {
					return null;
				}
				CourseLive courseLive = live.getCourseLive();
				//先删除再添加
				delete(CourseLive.class, WhereBuilder.b("course_id", "=", live.getCourseId()));
				saveOrUpdate(courseLive);
				EventBusUtils.post(new LivesUpdateEvent());
				return null;
			}
		});
	}

	@Override
	public List<CourseLive> getLivesFromDB(String courseId) {
		return findAll(Selector.from(CourseLive.class).where("course_id", "=", courseId));
	}
}
