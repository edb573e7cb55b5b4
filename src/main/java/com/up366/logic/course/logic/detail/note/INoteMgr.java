/*
 * Declares the requests for course notes, vote activities and show activities, plus local reads of
 * their cached data. Note methods report their outcome by posting EventBus events. Vote and show
 * methods report through one of the nested callback interfaces, which receives the result code,
 * usually a message, and a payload that is null on failure.
 */
package com.up366.logic.course.logic.detail.note;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.course.db.CourseAct;
import com.up366.logic.course.db.NoteInfo;
import com.up366.logic.course.db.show.ActShowInfo;
import com.up366.logic.course.db.show.ActShowReplyInfo;
import com.up366.logic.course.db.vote.ActVotePeople;
import com.up366.logic.course.db.vote.ActVoteResult;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;

import java.util.List;

public interface INoteMgr extends IBaseMgr {

	/**
	 * type chooses between save and edit; noteId is sent only when type equals
	 * NoteMgr.UPDATE_FLAG.
	 */
	void submitMyNoteToWeb(String CourseId, String BookId, String ChapterId,
			String PageId, String noteId, String NoteTitle, String NoteContent, int type);

	void getNoteListFromWeb(String courseId, String BookId,
			String ChapterId, String PageId, NoteInfo lastNoteInfo, int currentpage, String tipLabel);

	List<NoteInfo> getNoteListFormDB(String CourseId, String BookId, String ChapterId);

	void deleteNoteToWeb(String NoteId);

	List<CourseAct> getFinishedActListFormDB(int courseId);
	
	void getNoteInfoFromWeb(final String noteId, NoteInfoResult result);
	
	void getActVoteResultFromWeb(final String activityId, actVoteResult result);
	
	void submitActVoteResultToWeb(final String activityId,final List<String> optionIds, actVoteVoteResult result);
	
	void getActVotePeopleFromWeb(final String activityId,final String optionId, actVotePeopleResult result);
	
	void getActShowInfoFromWeb(final String activityId, actShowInfoResult result);
	
	/**
	 * lastReplyInfo is the paging cursor for pages after the first; order 1 sorts floors ascending
	 * and any other value sorts them descending.
	 */
	void getActShowReplyListFromWeb(final String activityId, ActShowReplyInfo lastReplyInfo, final int order,final int page, final String tipLabel, actShowReplyListResult result);
	
	void updateLikedShowReplyCountToWeb(ActShowReplyInfo showReplyInfo,actShowReplyLikeResult likeResult);
	
	void submitMyActShowReplyToWeb(String showId,String activityId, String content,List<ImageAttachInfo> attachInfos,CommonCallBack<String> result);
	
	List<ActShowReplyInfo> getActShowReplyListFromLocal(final String activityId,int order);

	/**
	 * Uploads queued show replies one after another until one fails or none remain.
	 */
	void uploadMyShowToServer();

	interface actMyShowReplyResult{
		void onResult(int code);
	}
	/**
	 * Receives the same reply object after its liked flag and like count have been toggled.
	 */
	interface actShowReplyLikeResult{
		void onResult(int code, ActShowReplyInfo info);
	}
	interface actShowReplyListResult{
		void onResult(int code, String info, List<ActShowReplyInfo> actShowReplyInfos);
		
	}
	interface actShowInfoResult{
		void onResult(int code, String info, ActShowInfo actShowInfo);
		
	}
	interface actVotePeopleResult{
		void onResult(int code, String info, List<ActVotePeople> votePeopleList);
		
	}
	interface actVoteVoteResult{
		void onResult(int code, String info);
		
	}
	interface actVoteResult{
		void onResult(int code, String info, List<ActVoteResult> actVoteResults);
		
	}
	interface NoteInfoResult{
		void onResult(int code, String info, NoteInfo noteInfo);
		
	}
}
