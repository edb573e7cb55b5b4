/*
 * Sends requests for course notes, votes and show activities through HttpMgrV10, and mirrors notes
 * and show replies into the local database through BaseMgr's helpers. Note calls report back by
 * posting EventBus events; vote and show calls report through the caller's callback, which may be
 * null. Each request is an anonymous RequestCommon: initParams or initPostParams builds the form,
 * and hanleResponse parses the body. Queued show uploads are stored as MyShowReplyLog tasks in
 * ILogMgr and are sent one after another by uploadMyShowToServer.
 */
package com.up366.logic.course.logic.detail.note;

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
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.CourseNoteEvent;
import com.up366.logic.common.event_bus.NoteDeleteEvent;
import com.up366.logic.common.event_bus.NoteListUpdateEvent;
import com.up366.logic.common.event_bus.UploadShowEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.PagerUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.course.db.CourseAct;
import com.up366.logic.course.db.NoteInfo;
import com.up366.logic.course.db.show.ActShowInfo;
import com.up366.logic.course.db.show.ActShowReplyInfo;
import com.up366.logic.course.db.show.MyShowReplyLog;
import com.up366.logic.course.db.vote.ActVotePeople;
import com.up366.logic.course.db.vote.ActVoteResult;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;

import java.util.List;
import java.util.Map;

public class NoteMgr extends BaseMgr implements INoteMgr {
	/**
	 * Values for fromType in submitMyNoteToWeb; only UPDATE_FLAG adds noteId to the request.
	 */
	public static int SAVE_FLAG = 1;
	public static int UPDATE_FLAG = 2;
	/**
	 * Task store for queued show uploads, looked up once from ContextMgr when the manager is
	 * constructed.
	 */
	private ILogMgr logMgr;

	public NoteMgr(MgrFactory mgrFactory) {
		super(mgrFactory);
		logMgr = ContextMgr.getService(ILogMgr.class);
	}

	/**
	 * 保存或编辑我的笔记
	 */
	@Override
	public void submitMyNoteToWeb(final String courseId, final String bookId,
			final String chapterId, final String pageId, final String noteId,
			final String title, final String content,final int fromType) {
		Logger.info("courseId---" + courseId + "---bookId---" + bookId
				+ "---chapterId---" + chapterId + "---pageId---" + pageId
				+ "---noteTitle---" + title + "---content---" + content+"---noteId---"+noteId);
		HttpMgrV10.postString("saveMyNote", new RequestCommon<String>() {
			@Override
			public void initPostParams(Map<String, String> params) {
				super.initPostParams(params);
				params.put("courseId", courseId);
				params.put("bookId", bookId);
				params.put("chapterId", chapterId);
				params.put("pageId", pageId);
				// Only edits send noteId; with any other fromType the request carries no id and
				// saves the note as new.
				if(fromType == NoteMgr.UPDATE_FLAG)
					params.put("noteId", noteId);
				params.put("noteTitle", title);
				params.put("noteContent", content);

			}

			@Override
			public String hanleResponse(ErrInfo e, String response) {

				// Success is reported only by this event, which carries the server's code and
				// info; nothing is written to the local database here.
				EventBusUtils.post(new CourseNoteEvent(e.getCode(), e.getInfo()));
				return response;
			}

			@Override
			public void onErrorResponse(ErrInfo e) {
				super.onErrorResponse(e);
				// A negative code is turned into readable text by HttpMsg.coverMsg, while a zero
				// or positive code keeps the server's info; every other onErrorResponse in this
				// class follows the same rule.
				EventBusUtils.post(new CourseNoteEvent(e.getCode(), e
						.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e
						.getInfo()));
			}
		});
	}

	@Override
	public void getNoteListFromWeb(final String courseId, final String bookId,
			final String chapterId, final String pageId,
			NoteInfo lastNoteInfo,final int page,final String tipLabel) {
		HttpMgrV10.postString("getNoteList", new RequestCommon<String>() {

			@Override
			public void initParams(Map<String, String> params) {
				params.put("courseId", courseId);
				params.put("bookId", bookId);
				params.put("chapterId", chapterId);
				params.put("pageId", pageId);
				// Pages are 1-based and fixed at 10 notes; page 1 also resets the local cache
				// below.
				params.put("pager.currentPage", String.valueOf(page));
				params.put("pager.pageSize", String.valueOf(10));
			}

			@Override
			public String hanleResponse(ErrInfo e, String response) {
				// The current time in seconds is stored under the caller's tipLabel key before
				// parsing, so the key records the last successful fetch even when the page is
				// empty.
				PreferenceUtils.putInt(tipLabel, TimeUtils.getCurrentTimeInSeconds());
				String data = PagerUtil.parse(response, "getNoteList");
				List<NoteInfo> noteInfoList = JSON.parseArray(data, NoteInfo.class);
				// Page 1 clears every NoteInfo row, whatever its course, book or chapter, so a
				// fresh first page replaces the cache, and later pages are added on top. Example:
				// fetching page 1 and then page 2 leaves up to 20 notes stored.
				if(page == 1){
					deleteAll(NoteInfo.class);
					
				}
				saveOrUpdateAll(noteInfoList);
				EventBusUtils.post(new NoteListUpdateEvent(e.getCode(), e.getInfo()));
				return null;
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				EventBusUtils.post(new NoteListUpdateEvent(error.getCode(), error
						.getCode() < 0 ? HttpMsg.coverMsg(error.getCode())
						: error.getInfo()));

			}

		});
	}

	@Override
	public List<NoteInfo> getNoteListFormDB(String courseId, String bookId,
			String ChapterId) {
		WhereBuilder builder = WhereBuilder.b("course_id", "=", courseId)
				.and("book_id", "=", bookId).and("chapter_id", "=", ChapterId);
		// Returns one chapter's notes with the newest add_time first, because the second argument
		// of xUtils' orderBy asks for descending order; pageId is not part of the filter.
		return findAll(Selector.from(NoteInfo.class).where(builder).orderBy("add_time", true));
	}

	@Override
	public void deleteNoteToWeb(final String noteId) {
		HttpMgrV10.postString("delMyNote", new RequestCommon<String>() {

			@Override
			public void initParams(Map<String, String> params) {
				super.initParams(params);
				params.put("noteId", noteId);
			}

			@Override
			public String hanleResponse(ErrInfo e, String response) {
				// The local row is removed only after the server accepts the delete; on error it
				// stays.
				delete(NoteInfo.class, WhereBuilder.b("note_id", "=", noteId));
				EventBusUtils.post(new NoteDeleteEvent(e.getCode(),
						e.getInfo()));
				return response;
			}

			@Override
			public void onErrorResponse(ErrInfo e) {
				super.onErrorResponse(e);
				EventBusUtils.post(new NoteDeleteEvent(e.getCode(), e
						.getCode() < 0 ? HttpMsg.coverMsg(e.getCode())
						: e.getInfo()));
			}
		});
	}

	@Override
	public List<CourseAct> getFinishedActListFormDB(int courseId){
		Class<CourseAct> c=CourseAct.class;
		// courseId is an int and is concatenated straight into the SQL; only rows with
		// activity_status 1 are selected, newest create_time first.
		String sql="SELECT * from course_activity where course_id = "+courseId+" and activity_status = 1 ";
		sql+=" order by create_time desc";
		List<CourseAct> actList = execute(c, sql);
		return actList;
	}

	@Override
	public void getNoteInfoFromWeb(final String noteId, final NoteInfoResult result) {
		HttpMgrV10.postString("getNoteInfo", new RequestCommon<NoteInfo>() {
			@Override
			public void initParams(Map<String, String> params) {
				params.put("noteId",noteId);

			}

			@Override
			public NoteInfo hanleResponse(ErrInfo e, String response) {
				// Nothing is cached locally; the parsed note reaches only the caller's callback.
				NoteInfo noteInfo = JSON.parseObject(response, NoteInfo.class);
				return noteInfo;
			}

			@Override
			public void onResponse(ErrInfo e, NoteInfo noteInfo) {
				super.onResponse(e, noteInfo);
				if (result != null)
					result.onResult(e.getCode(),e.getInfo(),noteInfo);
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null)
					result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode())
							: error.getInfo(), null);
			}
		});
	}

	@Override
	public void getActVoteResultFromWeb(final String activityId,final actVoteResult result) {
		HttpMgrV10.postString("selectVoteResult", new RequestCommon<List<ActVoteResult>>() {
			@Override
			public void initParams(Map<String, String> params) {
				params.put("activityId",activityId);

			}

			@Override
			public List<ActVoteResult> hanleResponse(ErrInfo e, String response) {
				// Vote results are handed straight to the callback and are not stored.
				List<ActVoteResult> actVoteResults = JSON.parseArray(response, ActVoteResult.class);
				return actVoteResults;
			}

			@Override
			public void onResponse(ErrInfo e, List<ActVoteResult> actVoteResults) {
				super.onResponse(e, actVoteResults);
				if (result != null)
					result.onResult(e.getCode(),e.getInfo(),actVoteResults);
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null)
					result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode())
							: error.getInfo(), null);
			}
		});
	}

	@Override
	public void submitActVoteResultToWeb(final String activityId, final List<String> optionIds,final actVoteVoteResult result) {
		HttpMgrV10.postString("saveVote", new RequestCommon<String>() {
			@Override
			public void initParams(Map<String, String> params) {
				params.put("activityId",activityId);
				// Joins the ids with commas: ["a","b"] builds "a,b," and cutting the last
				// character gives "a,b". optionIds must be non-null and hold at least one id,
				// because an empty list leaves substring with an end index of -1.
				String options = "";
				for(String id :optionIds)
					options+=id+",";
				options=options.substring(0,options.length()-1);
				params.put("optionIdList",options);
			}

			@Override
			public String hanleResponse(ErrInfo e, String response) {

				// The body is ignored; callers receive only the code and info.
				return "";
			}

			@Override
			public void onResponse(ErrInfo e, String info) {
				super.onResponse(e, info);
				if (result != null)
					result.onResult(e.getCode(),e.getInfo());
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null)
					result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode())
							: error.getInfo());
			}
		});
	}

	@Override
	public void getActVotePeopleFromWeb(final String activityId,final String optionId,final actVotePeopleResult result) {
		HttpMgrV10.postString("selectVoteUsers", new RequestCommon<List<ActVotePeople>>() {
			@Override
			public void initParams(Map<String, String> params) {
				params.put("activityId",activityId);
				params.put("optionId",optionId);
			}

			@Override
			public List<ActVotePeople> hanleResponse(ErrInfo e, String response) {
				List<ActVotePeople> actVoteResults = JSON.parseArray(response, ActVotePeople.class);
				return actVoteResults;
			}

			@Override
			public void onResponse(ErrInfo e, List<ActVotePeople> votePeopleList) {
				super.onResponse(e, votePeopleList);
				if (result != null)
					result.onResult(e.getCode(),e.getInfo(),votePeopleList);
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null)
					result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode())
							: error.getInfo(), null);
			}
		});
	}

	@Override
	public void getActShowInfoFromWeb(final String activityId,final actShowInfoResult result) {
		HttpMgrV10.postString("selectShowInfo", new RequestCommon<ActShowInfo>() {
			@Override
			public void initParams(Map<String, String> params) {
				params.put("activityId",activityId);

			}

			@Override
			public ActShowInfo hanleResponse(ErrInfo e, String response) {
				ActShowInfo actShowInfo = JSON.parseObject(response, ActShowInfo.class);
				return actShowInfo;
			}

			@Override
			public void onResponse(ErrInfo e, ActShowInfo actShowInfo) {
				super.onResponse(e, actShowInfo);
				if (result != null)
					result.onResult(e.getCode(),e.getInfo(),actShowInfo);
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null)
					result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode())
							: error.getInfo(), null);
			}
		});
	}

	@Override
	public void getActShowReplyListFromWeb(final String activityId,final ActShowReplyInfo lastReplyInfo,final int order,final int page, final String tipLabel, final actShowReplyListResult result) {
		HttpMgrV10.postString("selectReplyList", new RequestCommon<List<ActShowReplyInfo>>() {
			@Override
			public void initParams(Map<String, String> params) {
				params.put("activityId",activityId);
				// order is sent as given and also decides the local sort in
				// getActShowReplyListFromLocal.
				params.put("order", ""+order);
				params.put("pager.currentPage", String.valueOf(page));
				params.put("pager.pageSize", String.valueOf(10));
				// Pages after the first carry the last reply's showId and floor as a cursor, but
				// only if the caller supplies one; page 1 never sends them.
				if(page != 1 && lastReplyInfo != null){
					params.put("pager.id", ""+lastReplyInfo.getShowId());
					params.put("pager.floor", ""+lastReplyInfo.getFloor());
				}

			}

			@Override
			public List<ActShowReplyInfo> hanleResponse(ErrInfo e, String response) {
				PreferenceUtils.putInt(tipLabel, TimeUtils.getCurrentTimeInSeconds());
				String data = PagerUtil.parse(response, "selectReplyList");
				List<ActShowReplyInfo> actShowReplyInfos = JSON.parseArray(data, ActShowReplyInfo.class);
				// Page 1 wipes every cached reply, for any activity, and every ImageAttachInfo row
				// of type 1 before the new page is saved.
				if (page == 1){
					deleteAll(ActShowReplyInfo.class);
					WhereBuilder whereBuilder = WhereBuilder.b("type","=",1);
					delete(ImageAttachInfo.class,whereBuilder);
				}
				
				saveOrUpdateAll(actShowReplyInfos);
				// Returns the whole cached list for the activity, read back from the database
				// rather than taken from this page, so earlier pages are included and sorted by
				// floor.
				return getActShowReplyListFromLocal(activityId,order);//排序需要
			}

			@Override
			public void onResponse(ErrInfo e, List<ActShowReplyInfo> actShowReplyInfos) {
				super.onResponse(e, actShowReplyInfos);
				if (result != null)
					result.onResult(e.getCode(),e.getInfo(),actShowReplyInfos);
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null)
					result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode())
							: error.getInfo(), null);

			}
		});
	}

	@Override
	public List<ActShowReplyInfo> getActShowReplyListFromLocal(String activityId,int order) {
		// The second argument of xUtils' orderBy means descending: order 1 gives floors ascending
		// (1, 2, 3), and any other value gives them descending.
		List<ActShowReplyInfo> replyList = findAll(Selector.from(ActShowReplyInfo.class).where("activity_id","=",activityId).orderBy("floor",!(order==1? true:false)));
		return replyList;
	}

	@Override
	public void submitMyActShowReplyToWeb(final String showId,final String activityId, final String content,final List<ImageAttachInfo> attachInfos,
			final CommonCallBack<String> result) {
		HttpMgrV10.postString("CommitWork", new RequestCommon<String>() {
			@Override
			public void initPostParams(Map<String, String> params) {
				params.put("activityId",activityId);
				params.put("content", content);
				// The attachment list is serialised to JSON and sent in the attachmentUrl field.
				params.put("attachmentUrl", JSON.toJSONString(attachInfos));

			}

			@Override
			public String hanleResponse(ErrInfo e, String response) {
				return response;
			}

			@Override
			public void onResponse(ErrInfo e, String info) {
				super.onResponse(e, info);
				// After a response, the locally kept attachments of this showId are deleted; on
				// error they stay.
				delete(ImageAttachInfo.class,WhereBuilder.b("show_id","==",showId));
				if (result != null)
					result.onResult(e.getCode(),info);
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				super.onErrorResponse(error);
				if (result != null)
					result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode())
							: error.getInfo());
			}
		});
	}

	private void uploadShowToServer(String activityId, String content,
			List<ImageAttachInfo> attachInfos) {
		MyShowReplyLog log = new MyShowReplyLog();
		// The task guid is the activity id, and that guid goes into the event posted with code 6
		// before the queue is driven.
		log.setGuid(activityId);
		log.setActivityId(activityId);
		log.setContent(content);
		log.setAttachmentUrl(JSON.toJSONString(attachInfos));
		logMgr.saveOneTask(log.getGuid(), log);
		EventBusUtils.post(new UploadShowEvent(6,log.getGuid()));
		uploadMyShowToServer();
	}
	@Override
	public void uploadMyShowToServer() {
		// Takes one pending task from the log store; a null task ends the chain.
		final MyShowReplyLog myShowReplyLog = logMgr
				.getOneTask(MyShowReplyLog.class);
		if (myShowReplyLog != null) {
			// The task is marked running before the upload starts.
			logMgr.updateStateRunning(myShowReplyLog.getGuid());
			HttpMgrV10.upload("CommitWork",
					new XhttpRequestCommon<ErrInfo, String>() {

						@Override
						public void initParams(RequestParams params) {
							params.addBodyParameter("activityId",
									myShowReplyLog.getActivityId());
							params.addBodyParameter("content",
									myShowReplyLog.getContent());
							params.addBodyParameter("attachmentUrl",
									myShowReplyLog.getAttachmentUrl());

						}

						@Override
						public ErrInfo handleResponse(ErrInfo e, String result) {
							// The ErrInfo itself is the result that reaches onSuccess.
							return e;
						}

						@Override
						public void onSuccess(ErrInfo e) {
							logMgr.updateStateComplate(myShowReplyLog.getGuid());
							EventBusUtils.post(new UploadShowEvent(
									7, myShowReplyLog.getGuid()));
							// After each success the next task is fetched and uploaded, draining
							// the queue one upload at a time.
							uploadMyShowToServer();
						}

						@Override
						public void onFailure(ErrInfo e) {
							// A failure records the code and info on the task, posts an event with
							// code 5 and stops the chain; the remaining tasks wait for the next
							// call.
							logMgr.updateStatefailed(myShowReplyLog.getGuid(),e.getCode(),e.getInfo());
							EventBusUtils.post(new UploadShowEvent(
									5, myShowReplyLog.getGuid()));
							Logger.error("展示中我的上传 onFailure：" + e.toString());
						}

					});
		}
	}

	@Override
	public void updateLikedShowReplyCountToWeb(
			final ActShowReplyInfo showReplyInfo, final actShowReplyLikeResult likeResult) {
		HttpMgrV10.postString("like",new RequestCommon<String>() {

			@Override
			public void initParams(Map<String, String> params) {
				params.put("showId",showReplyInfo.getShowId());
			}

			@Override
			public String hanleResponse(ErrInfo e, String response) {
				// Flips the liked flag and moves the count to match it: hasLiked 0 with likeNum 5
				// becomes 1 and 6, and hasLiked 1 with likeNum 5 becomes 0 and 4. The changed
				// object is written back and passed to likeResult, so the caller's instance is
				// updated in place.
				showReplyInfo.setHasLiked(showReplyInfo.getHasLiked()==0? 1:0);
				showReplyInfo.setLikeNum(showReplyInfo.getHasLiked() == 1? showReplyInfo.getLikeNum()+1:showReplyInfo.getLikeNum()-1);
				update(showReplyInfo);
				return null;
			}
			
			@Override
			public void onResponse(ErrInfo e, String info) {
				super.onResponse(e, info);
				// No onErrorResponse is overridden here, so likeResult is called only after a
				// response.
				if (likeResult != null)
					likeResult.onResult(e.getCode(),showReplyInfo);
			}
		});
	}

}
