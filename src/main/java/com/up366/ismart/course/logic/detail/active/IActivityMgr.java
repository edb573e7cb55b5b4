/*
 * Declares the activity operations that ActivityMgr implements, plus one single-method callback
 * interface per kind of result. In the shown implementation, each callback receives the server
 * code from the request's ErrInfo, usually with the message, and where it applies the parsed
 * value, which is null when the request fails. Lists from the web come back either by callback or,
 * for the activity list, through the local database.
 */
package com.up366.ismart.course.logic.detail.active;

import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.IBaseMgr;
import com.up366.ismart.course.logic.imgupload.ImageAttachInfo;
import com.up366.ismart.course.ui.detail.active.main.CourseAct;
import com.up366.ismart.course.ui.detail.active.show.ActShowInfo;
import com.up366.ismart.course.ui.detail.active.show.ActShowReplyInfo;
import com.up366.ismart.course.ui.detail.active.vote.ActVoteInfo;
import com.up366.ismart.course.ui.detail.active.vote.ActVoteResult;
import com.up366.ismart.course.ui.detail.active.vote.votepeople.ActVotePeople;

import java.util.List;

public interface IActivityMgr extends IBaseMgr {

	/**
	 * Called from the request's response or error handler; errCode and info come from that
	 * request's ErrInfo.
	 */
	interface actVoteInfoResult{
		void onResult(int errCode,String info,ActVoteInfo voteInfo);
	}

	interface actVoteResult{
		void onResult(int errCode,String info,List<ActVoteResult> voteResults);
	}

	/**
	 * Vote submission reports only the code and message, because the server body is dropped.
	 */
	interface actVoteVoteResult{
		void onResult(int errCode,String info);
	}

	interface actVotePeopleResult{
		void onResult(int errCode,String info,List<ActVotePeople> votePeopleList);
	}

	interface actShowInfoResult{
		void onResult(int errCode,String info,ActShowInfo showInfo);
	}

	/**
	 * Receives the full cached reply list for the activity, not only the page just fetched.
	 */
	interface actShowReplyListResult{
		void onResult(int errCode,String info,List<ActShowReplyInfo> replyInfos);
	}

	interface actMyShowReplyResult{
		void onResult(int errCode);
	}

	/**
	 * Receives the same reply object that was passed to the like call, already toggled and saved
	 * locally.
	 */
	interface actShowReplyLikeResult{
		void onResult(int errCode,ActShowReplyInfo showReplyInfo);
	}
	/**
	 * 从服务器接口获取当前课程的活动列表信息
	 * @param courseId
	 * @param status
     */
	void getActListFromWeb(int courseId,CourseAct actInfo,int status,int page,String tipLabel);

	/**
	 * 从本地数据库中获取当前课程的正在进行中的活动列表信息
	 * @param courseId
	 * @return
     */
	List<CourseAct> getCurrentActListFormDB(int courseId);

	/**
	 * 从本地数据库中获取当前课程的已完成活动列表信息
	 * @param courseId
	 * @return
     */
	List<CourseAct> getFinishedActListFormDB(int courseId);

	/**
	 * 从服务器接口获取活动的投票信息
	 * @param activityId
	 * @param result
     */
	void getActVoteInfoFromWeb(String activityId,actVoteInfoResult result);

	/**
	 * 从服务器接口获取活动的投票结果
	 * @param activityId
	 * @param result
     */
	void getActVoteResultFromWeb(String activityId,actVoteResult result);

	/**
	 * 提交个人投票结果
	 * @param activityId
	 * @param optionIds
	 * @param result
     */
	void submitActVoteResultToWeb(String activityId,List<String> optionIds,actVoteVoteResult result);

	/**
	 * 某个投票选项的参与人
	 * @param activityId
	 * @param option
     * @param result
     */
	void getActVotePeopleFromWeb(String activityId,String option,actVotePeopleResult result);

	/**
	 * 活动展示的信息
	 * @param activityId
	 * @param result
     */
	void getActShowInfoFromWeb(String activityId,actShowInfoResult result);

	/**
	 * 活动展示中所有人的回复
	 * @param order
	 * @param result
     */
	void getActShowReplyListFromWeb(String activityId,ActShowReplyInfo lastReplyInfo,int order,int page,String tipLabel,actShowReplyListResult result);

	/**
	 * 从本地数据库获取展示中所有人的回复
	 * @param order
     * @return
     */
	List<ActShowReplyInfo> getActShowReplyListFromLocal(String activityId, int order);

	/**
	 * 提交我在展示中的回复
	 * @param content
	 * @param attachInfos
	 * @param result
     */
	void submitMyActShowReplyToWeb(String showId,String activityId,String content,List<ImageAttachInfo> attachInfos,CommonCallBack<String> result);

	/**
	 * Drains the queued show upload tasks one after another until none is left or one fails; it
	 * does nothing when no task is pending.
	 */
	void uploadMyShowToServer();

	/**
	 * 喜欢展示中回复数量更新
	 * @param likeResult
     */
	void updateLikedShowReplyCountToWeb(ActShowReplyInfo showReplyInfo,actShowReplyLikeResult likeResult);
}
