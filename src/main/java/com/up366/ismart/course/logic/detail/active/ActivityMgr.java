/*
 * Implements the course activity operations on top of BaseMgr's local database. Each web method
 * posts a named request through HttpMgrV10 with an anonymous RequestCommon: initParams fills the
 * form, hanleResponse parses the JSON with fastjson (and for paged lists writes rows to the local
 * tables), and onResponse or onErrorResponse passes the code, message and parsed value to the
 * caller's callback when it is non-null. Activity lists and show replies are paged ten per page,
 * and page 1 wipes the cached table before saving; the DB readers query that cache. Show uploads
 * are queued as tasks in ILogMgr and drained one request at a time.
 */
package com.up366.ismart.course.logic.detail.active;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.http.RequestParams;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.httpV10.request.XhttpRequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.common.event_bus.ActListUpdateEvent;
import com.up366.ismart.common.event_bus.UploadShowEvent;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.ILogMgr;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.PagerUtil;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.course.logic.imgupload.ImageAttachInfo;
import com.up366.ismart.course.ui.detail.active.main.CourseAct;
import com.up366.ismart.course.ui.detail.active.show.ActShowInfo;
import com.up366.ismart.course.ui.detail.active.show.ActShowReplyInfo;
import com.up366.ismart.course.ui.detail.active.show.MyShowReplyLog;
import com.up366.ismart.course.ui.detail.active.vote.ActVoteInfo;
import com.up366.ismart.course.ui.detail.active.vote.ActVoteResult;
import com.up366.ismart.course.ui.detail.active.vote.votepeople.ActVotePeople;

import java.util.List;
import java.util.Map;

public class ActivityMgr extends BaseMgr implements IActivityMgr {

	/**
	 * Task store for queued show uploads, fetched from ContextMgr when the manager is built;
	 * uploadShowToServer saves tasks into it and uploadMyShowToServer reads and marks them.
	 */
	private ILogMgr logMgr;

	public ActivityMgr(MgrFactory mgrFactory) {
		super(mgrFactory);
		logMgr = ContextMgr.getService(ILogMgr.class);
	}

	/**
	 * Reports back through an ActListUpdateEvent instead of a callback, and the parsed list is not
	 * handed over: on success the rows are in the local table, so listeners read them back through
	 * the FormDB methods. tipLabel is the preference key under which the time of the last
	 * successful load is stored, in seconds.
	 */
	@Override
	public void getActListFromWeb(final int courseId, final CourseAct actInfo,final int status,final int page,final String tipLabel) {
		HttpMgrV10.postString("selectActivityListOfStudent", new RequestCommon<String>() {

			@Override
			public void initParams(Map<String, String> params) {
				params.put("courseId",String.valueOf(courseId));
				params.put("activityStatus",String.valueOf(status));
				params.put("pager.currentPage",String.valueOf(page));
				params.put("pager.pageSize",String.valueOf(10));
				// From page 2 on, the id of actInfo is sent as pager.id alongside the page number;
				// on page 1, or with a null actInfo, it is left out.
				if (page != 1 && actInfo != null) {
					params.put("pager.id",actInfo.getActivityId());
				}
			}

			@Override
			public String hanleResponse(ErrInfo e, String response) {
				//成功则保存本次加载的时间
				PreferenceUtils.putInt(tipLabel, TimeUtils.getCurrentTimeInSeconds());

				// PagerUtil pulls the list payload for this request name out of the paged
				// response, and fastjson maps it to CourseAct rows.
				String data = PagerUtil.parse(response,"selectActivityListOfStudent");
				List<CourseAct> courseActs = JSON.parseArray(data, CourseAct.class);
				// deleteAll clears every CourseAct row, not only those of this course or status,
				// so after a page-1 load the table holds just that result; later pages are added
				// on top by saveOrUpdateAll.
				if (page == 1){
					//第一页，先把本地活动全部删除
					deleteAll(CourseAct.class);
				}
				saveOrUpdateAll(courseActs);
				// The event carries the requested status so listeners can tell which list was
				// refreshed; the error handler posts the same event type with the failure code, so
				// listeners hear back on failure too.
				EventBusUtils.post(new ActListUpdateEvent(e.getCode(),e.getInfo(),status));
				return null;
			}
			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);

				EventBusUtils.post(new ActListUpdateEvent(error.getCode(),error.getInfo(),status));
			}
		});

	}

	/**
	 * Reads the cached activities of one course with activity_status 2, newest created first; it
	 * only sees what getActListFromWeb last saved.
	 */
	@Override
	public List<CourseAct> getCurrentActListFormDB(int courseId) {
		Class<CourseAct> c = CourseAct.class;
		String sql = "SELECT * from course_activity where course_id = "+courseId+" and activity_status = 2  order by create_time desc";
		List<CourseAct> actList = execute(c, sql);
		return actList;
	}

	/**
	 * Same query as the one above but for activity_status 1, newest first.
	 */
	@Override
	public List<CourseAct> getFinishedActListFormDB(int courseId) {
		Class<CourseAct> c = CourseAct.class;
		String sql = "SELECT * from course_activity where course_id = "+courseId+" and activity_status = 1  order by create_time desc";
		List<CourseAct> actList = execute(c, sql);
		return actList;
	}

	/**
	 * Loads one vote activity's details without caching; the parsed ActVoteInfo goes to the
	 * callback, and on failure the callback gets null with the error code and message.
	 */
	@Override
	public void getActVoteInfoFromWeb(final String activityId,final actVoteInfoResult result) {
		HttpMgrV10.postString("selectVoteInfo", new RequestCommon<ActVoteInfo>() {

			@Override
			public void initParams(Map<String, String> params) {

				params.put("activityId", activityId);
			}

			@Override
			public ActVoteInfo hanleResponse(ErrInfo e, String response) {
				ActVoteInfo actVoteInfo = JSON.parseObject(response,ActVoteInfo.class);
				return actVoteInfo;
			}
			@Override
			public void onResponse(ErrInfo e, ActVoteInfo actVoteInfo) {
				super.onResponse(e, actVoteInfo);
				if (result != null) {
					result.onResult(e.getCode(),e.getInfo(),actVoteInfo);
				}
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null) {
					result.onResult(error.getCode(),error.getInfo(),null);
				}
			}
		});

	}

	/**
	 * Loads a vote's results as a list; like the vote info request it caches nothing and hands
	 * null to the callback on error.
	 */
	@Override
	public void getActVoteResultFromWeb(final String activityId,final actVoteResult result) {
		HttpMgrV10.postString("selectVoteResult", new RequestCommon<List<ActVoteResult> >() {

			@Override
			public void initParams(Map<String, String> params) {
				params.put("activityId", activityId);
			}

			@Override
			public List<ActVoteResult> hanleResponse(ErrInfo e, String response) {
				List<ActVoteResult> actVoteResults = JSON.parseArray(response,ActVoteResult.class);
				return actVoteResults;
			}
			@Override
			public void onResponse(ErrInfo e, List<ActVoteResult> actVoteResults) {
				super.onResponse(e, actVoteResults);
				if (result != null) {
					result.onResult(e.getCode(),e.getInfo(),actVoteResults);
				}
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null) {
					result.onResult(error.getCode(),error.getInfo(),null);
				}
			}
		});
	}

	@Override
	public void submitActVoteResultToWeb(final String activityId, final List<String> optionIds, final actVoteVoteResult result) {
		HttpMgrV10.postString("saveVote", new RequestCommon<String>() {

			@Override
			public void initParams(Map<String, String> params) {
				params.put("activityId", activityId);
				// Joins the ids with commas: for ids a, b, c the loop builds "a,b,c," and the
				// trailing comma is cut, giving "a,b,c"; an empty list sends an empty string.
				String options = "";
				for (String id:optionIds){
					options += id + ",";
				}
				if (options.length() > 0) {
					options = options.substring(0,options.length()-1);
				}
				params.put("optionIdList",options);
			}

			// The response body is ignored; only the code and message reach the callback.
			@Override
			public String hanleResponse(ErrInfo e, String response) {
				return "";
			}
			@Override
			public void onResponse(ErrInfo e, String info) {
				super.onResponse(e, info);
				if (result != null) {
					result.onResult(e.getCode(),e.getInfo());
				}
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null) {
					result.onResult(error.getCode(),error.getInfo());
				}
			}
		});
	}

	/**
	 * Lists the users who chose one option of a vote; the callback gets null on error and nothing
	 * is cached.
	 */
	@Override
	public void getActVotePeopleFromWeb(final String activityId, final String optionId,final actVotePeopleResult result) {
		HttpMgrV10.postString("selectVoteUsers", new RequestCommon<List<ActVotePeople> >() {

			@Override
			public void initParams(Map<String, String> params) {
				params.put("activityId", activityId);
				params.put("optionId", optionId);
			}

			@Override
			public List<ActVotePeople> hanleResponse(ErrInfo e, String response) {
				List<ActVotePeople> actVoteResults = JSON.parseArray(response,ActVotePeople.class);
				return actVoteResults;
			}
			@Override
			public void onResponse(ErrInfo e, List<ActVotePeople> votePeopleList) {
				super.onResponse(e, votePeopleList);
				if (result != null) {
					result.onResult(e.getCode(),e.getInfo(),votePeopleList);
				}
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null) {
					result.onResult(error.getCode(),error.getInfo(),null);
				}
			}
		});
	}

	/**
	 * Loads a show activity's details without caching; null reaches the callback on error.
	 */
	@Override
	public void getActShowInfoFromWeb(final String activityId,final actShowInfoResult result) {
		HttpMgrV10.postString("selectShowInfo", new RequestCommon<ActShowInfo>() {

			@Override
			public void initParams(Map<String, String> params) {

				params.put("activityId", activityId);
			}

			@Override
			public ActShowInfo hanleResponse(ErrInfo e, String response) {
				ActShowInfo actShowInfo = JSON.parseObject(response,ActShowInfo.class);
				return actShowInfo;
			}
			@Override
			public void onResponse(ErrInfo e, ActShowInfo actShowInfo) {
				super.onResponse(e, actShowInfo);
				if (result != null) {
					result.onResult(e.getCode(),e.getInfo(),actShowInfo);
				}
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null) {
					result.onResult(error.getCode(),error.getInfo(),null);
				}
			}
		});
	}

	/**
	 * Unlike the other fetchers, this one hands back the whole cached reply list for the activity,
	 * re-read from the database in the requested order, not just the new page. After loading page
	 * 3, the callback therefore receives every reply saved since the last page-1 load.
	 */
	@Override
	public void getActShowReplyListFromWeb(final String activityId,final ActShowReplyInfo lastReplyInfo,final int order,final int page,final String tipLabel,final actShowReplyListResult result) {
		HttpMgrV10.postString("selectReplyList", new RequestCommon<List<ActShowReplyInfo>>() {

			@Override
			public void initParams(Map<String, String> params) {
				params.put("activityId",activityId);
				params.put("order",""+order);
				params.put("pager.currentPage",String.valueOf(page));
				params.put("pager.pageSize",String.valueOf(10));
				// From page 2 on, the show id and floor of lastReplyInfo are sent as pager.id and
				// pager.floor along with the page number.
				if (page != 1 && lastReplyInfo != null) {
					params.put("pager.id",lastReplyInfo.getShowId());
					params.put("pager.floor",""+lastReplyInfo.getFloor());
				}
			}

			@Override
			public List<ActShowReplyInfo> hanleResponse(ErrInfo e, String response){
				//成功则保存本次加载的时间
				PreferenceUtils.putInt(tipLabel, TimeUtils.getCurrentTimeInSeconds());

				String data = PagerUtil.parse(response,"selectReplyList");
				List<ActShowReplyInfo> actShowReplyInfos = JSON.parseArray(data, ActShowReplyInfo.class);

				if (page == 1){
					//第一页，先把本地回复全部删除
					deleteAll(ActShowReplyInfo.class);

					//同时删除所有的回复图片
					WhereBuilder whereBuilder = WhereBuilder.b("type","=",Integer.valueOf(1));
					// Only attachments of type 1 are removed, so other image attachments kept in
					// the same table survive the reset.
					delete(ImageAttachInfo.class,whereBuilder);
				}

				// Each attachment is tagged with its reply's show id before saving, which ties it
				// to that reply; the submit path later deletes attachments by show_id.
				if (actShowReplyInfos != null && actShowReplyInfos.size() > 0){
					for (ActShowReplyInfo replyInfo: actShowReplyInfos){
						List<ImageAttachInfo> attachmentUrlList = replyInfo.getAttachmentUrl();
						if (attachmentUrlList != null){
							for (ImageAttachInfo imageAttachInfo: attachmentUrlList){
								imageAttachInfo.setShowId(replyInfo.getShowId());//设置关联
							}
							//存入数据库
							saveOrUpdateAll(attachmentUrlList);
						}
					}
				}
				saveOrUpdateAll(actShowReplyInfos);

				// Runs the local query with the same order flag, so the list given to onResponse
				// comes from the database rather than from the parsed page.
				return getActShowReplyListFromLocal(activityId,order);
			}

			@Override
			public void onResponse(ErrInfo e, List<ActShowReplyInfo> actShowReplyInfos) {
				super.onResponse(e, actShowReplyInfos);
				if (result != null) {
					result.onResult(e.getCode(),e.getInfo(),actShowReplyInfos);
				}
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null) {
					result.onResult(error.getCode(),error.getInfo(),null);
				}
			}
		});
	}

	@Override
	public List<ActShowReplyInfo> getActShowReplyListFromLocal(String activityId,int order) {
		// orderBy sets the descending flag when order is not 1: order 1 gives oldest first, any
		// other value newest first.
		List<ActShowReplyInfo> replyList = findAll(Selector.from(ActShowReplyInfo.class).where("activity_id","=",activityId).orderBy("create_time",(order != 1)));
		return replyList;
	}

	/**
	 * Posts a show reply directly, with the attachment list sent as one JSON string. On success
	 * the stored attachments with this showId are deleted and the raw response body, not the
	 * message, goes to the callback; on error the callback gets the error message.
	 */
	@Override
	public void submitMyActShowReplyToWeb(final String showId,final String activityId,final String content,final List<ImageAttachInfo> attachInfos,final CommonCallBack<String> result) {
		HttpMgrV10.postString("CommitWork", new RequestCommon<String>() {

			@Override
			public void initPostParams(Map<String, String> params) {
				params.put("activityId",activityId);
				params.put("content",content);
				params.put("attachmentUrl", JSON.toJSONString(attachInfos));
				Logger.error("=======  attachmentUrl : " + JSON.toJSONString(attachInfos));
			}

			@Override
			public String hanleResponse(ErrInfo e, String response) {
				return response;
			}

			@Override
			public void onResponse(ErrInfo e, String info) {
				super.onResponse(e, info);
				delete(ImageAttachInfo.class,WhereBuilder.b("show_id","==",showId));
				if (result != null) {
					result.onResult(e.getCode(),info);
				}
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null) {
					result.onResult(error.getCode(),error.getInfo());
				}
			}
		});
	}

	/**
	 * Queues a show reply as an upload task and then starts draining the queue. The activity id
	 * also serves as the task guid, so a second reply to the same activity is stored under the
	 * same key as the first.
	 */
	private void uploadShowToServer(String activityId,String content,List<ImageAttachInfo> attachInfos){
		MyShowReplyLog log = new MyShowReplyLog();
		log.setGuid(activityId);
		log.setActivityId(activityId);
		log.setContent(content);
		log.setAttachmentUrl(JSON.toJSONString(attachInfos));
		logMgr.saveOneTask(log.getGuid(), log);
		EventBusUtils.post(new UploadShowEvent(6, log.getGuid()));
		uploadMyShowToServer();
	}

	/**
	 * Takes one pending task from the log store, marks it running and uploads its fields as body
	 * parameters. Success marks it complete and calls this method again for the next task, so
	 * tasks go out one request at a time; failure marks it failed and the chain stops there. With
	 * no pending task it does nothing.
	 */
	@Override
	public void uploadMyShowToServer() {
		// Declared final because the anonymous callbacks read it after the request returns.
		final MyShowReplyLog myShowReplyLog = logMgr.getOneTask(MyShowReplyLog.class);
		if (myShowReplyLog != null){
			logMgr.updateStateRunning(myShowReplyLog.getGuid());
			HttpMgrV10.upload("CommitWork", new XhttpRequestCommon<ErrInfo,String>() {

				@Override
				public void initParams(RequestParams params) {
					params.addBodyParameter("activityId",myShowReplyLog.getActivityId());
					params.addBodyParameter("content",myShowReplyLog.getContent());
					params.addBodyParameter("attachmentUrl",myShowReplyLog.getAttachmentUrl());
				}

				@Override
				public ErrInfo handleResponse(ErrInfo e, String result) {
					return e;
				}

				@Override
				public void onSuccess(ErrInfo e) {
					logMgr.updateStateComplate(myShowReplyLog.getGuid());
					EventBusUtils.post(new UploadShowEvent(7, myShowReplyLog.getGuid()));
					//继续上传
					uploadMyShowToServer();
				}

				@Override
				public void onFailure(ErrInfo e) {
					logMgr.updateStatefailed(myShowReplyLog.getGuid());
					EventBusUtils.post(new UploadShowEvent(5, myShowReplyLog.getGuid()));
					Logger.error("展示中我的上传 onFailure："+e.toString());
				}
			});
		}
	}

	/**
	 * Sends a like for a reply; once the response is parsed, the local copy is toggled, saved with
	 * update, and the same object is passed to the callback.
	 */
	@Override
	public void updateLikedShowReplyCountToWeb(final ActShowReplyInfo showReplyInfo,final actShowReplyLikeResult likeResult) {
		HttpMgrV10.postString("like", new RequestCommon<String>() {

			@Override
			public void initParams(Map<String, String> params) {
				params.put("showId",showReplyInfo.getShowId());
			}

			@Override
			public String hanleResponse(ErrInfo e, String response) {

				// Flips the liked state, then moves the count in the direction of the new state:
				// hasLiked 0 with likeNum 4 becomes 1 with 5, and hasLiked 1 with 5 becomes 0 with
				// 4.
				showReplyInfo.setHasLiked(showReplyInfo.getHasLiked() == 0 ? 1 : 0);
				showReplyInfo.setLikeNum(showReplyInfo.getHasLiked() == 1 ? showReplyInfo.getLikeNum() + 1 : showReplyInfo.getLikeNum() - 1);
				update(showReplyInfo);

				return null;
			}
			@Override
			public void onResponse(ErrInfo e, String info) {
				super.onResponse(e, info);
				if (likeResult != null) {
					likeResult.onResult(e.getCode(),showReplyInfo);
				}
			}
		});
	}
}
