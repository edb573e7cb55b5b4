/*
 * Exposes methods to a question page's JavaScript. Playback calls go to the audio service fetched
 * once in the constructor, and the doExamnation overloads turn an answer into an ExerciseLog. Each
 * log takes its book and chapter from chapterInfo, the student id from the current user, a fresh
 * id and the current time in seconds, and is submitted only when the user is authed. Button
 * display and answer events go back through ShowAnswerCallBack, and opening the text view is
 * posted to the main thread.
 */
package com.up366.ismart.flipbook.ui.listenbook.exercise;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.log.model.ExerciseLog;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioMgr;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.util.UUID;

public class QuestionJSInterface {
	private TreeChapterInfo chapterInfo;
	private Context context;
	/**
	 * Used only to open the text view; the doExamnation methods take the question id from their
	 * own parameter instead.
	 */
	private String questionId;
	private IAudioMgr audioMgr;
	private ShowAnswerCallBack answerCallBack;

	public QuestionJSInterface(TreeChapterInfo chapterInfo, Context context, String questionId, ShowAnswerCallBack rightAnswerCallBack) {
		this.context = context;
		this.chapterInfo = chapterInfo;
		this.questionId = questionId;
		this.answerCallBack = rightAnswerCallBack;
		audioMgr = ContextMgr.getService(IAudioMgr.class);
	}

	/**
	 * 播放
	 * 
	 * @param beginTime
	 *            起始点
	 */
	@JavascriptInterface
	public void toPlay(int beginTime) {
		audioMgr.toPlay(beginTime);
	}

	/**
	 * 停止播放
	 */
	@JavascriptInterface
	public void stopPlay() {
		audioMgr.stopPlay();
	}

	/**
	 * 暂停
	 */
	@JavascriptInterface
	public void pause() {
		audioMgr.pausePlay();
	}

	/**
	 * 继续播放
	 */
	@JavascriptInterface
	public void resume() {
		audioMgr.resumePlaying();
	}

	/**
	 * 读取当前时间
	 * 
	 * @return 当前播放时间
	 */
	@JavascriptInterface
	public int getCurrentTime() {
		return audioMgr.getCurrentTime();
	}

	/**
	 * 记录答题日志
	 */
	@JavascriptInterface
	public void doExamnation(String thisExamId, String questionId,
			String answer, String result) {
		UMeng.newEvent("do_answer");
		// In QuestionPagerAdapter this reaches QuestionLogCallback.onClickCheckButton before the
		// log is built.
		answerCallBack.onCheckOprator();
		Logger.debug("AAAAA-" + thisExamId + " " + questionId + " " + answer + " " + result);
		ExerciseLog log = new ExerciseLog();
		// A random UUID string has 36 characters including four hyphens, so the id is 32 hex
		// characters.
		log.setGuid(java.util.UUID.randomUUID().toString().replaceAll("-", ""));
		log.setStudId(ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid());
		log.setFragenummer("1");
		log.setAnswer(answer);
		log.setBookId(chapterInfo.getBookId());
		log.setChapterId(chapterInfo.getId());
		log.setQuestionId(questionId);
		log.setPaperId(thisExamId);
		// A result such as "1" becomes 1. A non-numeric string throws NumberFormatException, so
		// nothing is submitted.
		log.setResult(Integer.parseInt(result));
		log.setAddTime(TimeUtils.getCurrentTimeInSeconds());

		Logger.debug("exercise-----------------" + log.toString());

		// When the user is not authed, the method ends without sending the log.
		if (ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed()) {
			ContextMgr.getService(IFlipbookMgr.class).submitExerlogToServer(log);
		}
	}

	/**
	 * Variant that takes a part number from the page. It records no analytics event and does not
	 * call answerCallBack.
	 */
	@JavascriptInterface
	public void doExamnation(String thisExamId, String questionId,
			String fragenummer, String answer, String result) {
		ExerciseLog log = new ExerciseLog();
		log.setGuid(java.util.UUID.randomUUID().toString().replaceAll("-", ""));
		log.setStudId(String.valueOf(ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid()));
		log.setFragenummer(fragenummer);
		log.setAnswer(answer);
		log.setBookId(chapterInfo.getBookId());
		log.setChapterId(chapterInfo.getId());
		log.setQuestionId(questionId);
		log.setResult(Integer.parseInt(result));
		log.setAddTime(TimeUtils.getCurrentTimeInSeconds());
		log.setPaperId(thisExamId);

		Logger.debug("exercise-----------------" + log.toString());
		if (ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed()) {
			ContextMgr.getService(IFlipbookMgr.class).submitExerlogToServer(log);
		}
	}

	/**
	 * Variant with a numeric result and an answer number, recorded under the do_blank_answer
	 * event. The part number is fixed at "1", and no callback or debug log runs.
	 */
	@JavascriptInterface
	public void doExamnation(String thisExamId, String questionId,
			String answer, int rusult, int answerNo) {
		UMeng.newEvent("do_blank_answer");

		ExerciseLog log = new ExerciseLog();
		log.setGuid(java.util.UUID.randomUUID().toString().replaceAll("-", ""));
		log.setStudId(String.valueOf(ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid()));
		log.setFragenummer("1");
		log.setAnswer(answer);
		log.setBookId(chapterInfo.getBookId());
		log.setChapterId(chapterInfo.getId());
		log.setQuestionId(questionId);
		log.setResult(rusult);
		log.setPaperId(thisExamId);
		log.setAnswerNo(answerNo);
		log.setAddTime(TimeUtils.getCurrentTimeInSeconds());

		if (ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed()) {
			ContextMgr.getService(IFlipbookMgr.class).submitExerlogToServer(log);
		}
	}

	/**
	 * 显示查看答案按钮
	 */
	@JavascriptInterface
	public void showCheckButton() {
		answerCallBack.showCheckButton();
	}

	public interface ShowAnswerCallBack {
		/**
		 * 显示查看答案按钮
		 */
		public void showCheckButton();

		/**
		 * 作答后调用
		 */
		public void onCheckOprator() ;
	}

	/**
	 * 打开文本预览
	 */
	@JavascriptInterface
	public void openQuestionText() {
		UMeng.newEvent("view_text");
		// JavascriptInterface methods run on a WebView background thread, so the activity start is
		// posted to the main thread.
		TaskUtils.postMainTask(new Task() {
			@Override
			public void run() {
				Intent intent = new Intent(context, ViewTextActivity.class);
				// ViewTextActivity.onCreate reads these extras back under the same keys.
				intent.putExtra("bookId", chapterInfo.getBookId());
				intent.putExtra("chapterId", chapterInfo.getId());
				intent.putExtra("questionId", questionId);
				context.startActivity(intent);
			}
		});
	}

}
