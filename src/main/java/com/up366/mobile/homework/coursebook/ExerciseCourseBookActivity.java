/*
 * Presents a course-book exercise as a ViewPager of pages served by a SplitPagerAdapter, with an
 * answer-card page appended after the real pages. The exercise comes from a CourseBookTestData
 * stored in WeakRefUtil under "testData". onCreate builds the helpers, shows one placeholder page
 * and then calls loadDatas, which runs ICourseBookMgr.loadPages on a global task with this
 * activity as its IDetailCallBack. Page content reaches the activity through callActivityBack for
 * text input, photos, orientation and answer saving, and results go back as JavaScript calls.
 * NotifityDetailMainActivity events drive redo, submit, report and finish actions, and
 * GotoQuestionEvent jumps to a page, sharing a pending sub-page through WeakRefUtil under
 * "smallPos".
 */
package com.up366.mobile.homework.coursebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.GotoQuestionEvent;
import com.up366.logic.common.event_bus.NotifityDetailMainActivity;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.mediastat.MediaStatUtil;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.flipbook.gjsbook.exercise.recorder.SpeechRecordHelper;
import com.up366.mobile.homework.exercise.VocabularyReportActivity;
import com.up366.mobile.homework.exercise.callback.ISplitCallActivityBack;
import com.up366.mobile.homework.exercise.helper.AnswerCardHelperNew;
import com.up366.mobile.homework.exercise.helper.ExerciseVideoHelper;
import com.up366.mobile.homework.exercise.helper.TakePhotoHelper;
import com.up366.mobile.homework.exercise.helper.TextInputHelper;
import com.up366.mobile.homework.exercise.helper.VocabularyHelper;
import com.up366.mobile.homework.exercise.helper.WindowHelper;
import com.up366.mobile.homework.exercise.model.VocabularyReportData;
import com.up366.mobile.homework.exercise.viewpager.adapter.SplitPagerAdapter;
import com.up366.mobile.homework.exercise.webview.PData;
import com.up366.mobile.homework.views.DragVideoLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IDetailCallBack so the loader started in loadDatas can hand pages and answer-card
 * data back through showPages and initAnswerSheet.
 */
public class ExerciseCourseBookActivity extends BaseFragmentActivity implements IDetailCallBack {
	/**
	 * ViewUtils.inject in onCreate fills every ViewInject field, so they are null until then;
	 * initData passes answerCardView and videoLayout to helpers and must run after injection.
	 */
	@ViewInject(R.id.hw_drawer_layout)
	private DrawerLayout drawerLayout;
	@ViewInject(R.id.hw_d_sliding_left)
	private FrameLayout slidingLeft;
	@ViewInject(R.id.hw_d_sliding_right)
	private FrameLayout slidingRight;
	@ViewInject(R.id.hw_d_title_time)
	private TextView timeView;
	@ViewInject(R.id.hw_d_title)
	private TextView title;
	@ViewInject(R.id.hw_d_title_answercard)
	private ImageView titleAnswercard;
	@ViewInject(R.id.hw_d_total_page)
	private TextView pageNo;
	@ViewInject(R.id.hw_d_main_pager)
	private ViewPager pager;
	@ViewInject(R.id.hw_nodata_network_error_layout)
	private View netError;
	@ViewInject(R.id.hw_d_loading)
	private View loading;
	@ViewInject(R.id.no_data_tip)
	private TextView noDataTip;
	@ViewInject(R.id.answer_card_layout_new)
	private ViewGroup answerCardView;
	@ViewInject(R.id.hw_d_fullscreen_layout)
	private DragVideoLayout videoLayout;
	@ViewInject(R.id.title_bar_layout)
	private View titleBarLayout;
	@ViewInject(R.id.exercise_content_layout)
	private View contentLayout;
	@ViewInject(R.id.user_help_tip)
	private View userHelpTip;

	private TextInputHelper textInputHelper;
	private WindowHelper windowHelper;
	/**
	 * Created anew on each getPicture call and null before the first one, so onActivityResult
	 * checks it before forwarding a result.
	 */
	private TakePhotoHelper takePhotoHelper;

	private SplitPagerAdapter adapter;
	private SpeechRecordHelper speechRecordHelper;
	private ExerciseVideoHelper videoHelper;
	/**
	 * Copied from testData.model in initData; it feeds the submit tip and the answer-card helper,
	 * and onPageSelected blanks the page label on the answer-card page only when it equals 8.
	 */
	public int model;

	/**
	 * Set by showPages; while true, the answer-card title button does nothing and
	 * NotifityDetailMainActivity events stop after hiding the card.
	 */
	private boolean noData = false;
	/**
	 * Chosen in showPages from PData.getState, with a different argument depending on whether the
	 * exercise has been submitted; pages read it through getPageState.
	 */
	private int pageState;
	private CourseBookTestData testData;
	private AnswerCardHelperNew answerCardHelper;


	/**
	 * Handed to the adapter in initView; page content calls these methods, and any result goes
	 * back into the page as a JavaScript call.
	 */
	private ISplitCallActivityBack callActivityBack = new ISplitCallActivityBack() {
		@Override
		public void showInput(final String id, final String ansNo, final String oldAns, String tip, final int flag) {
			textInputHelper.showInput(oldAns, new CommonCallBack<String>() {
				@Override
				public void onResult(int code, String result) {
					// A flag of 0 sends the call to callTopJSMethod and any other value to
					// callSubJSMethod, the same routing getPicture uses; the typed text goes
					// through escapeJs so quotes or line breaks in it do not end the string
					// literal of inputText.
					if (flag == 0) {
						adapter.callTopJSMethod("inputText('" + id + "','" + ansNo
								+ "','" + escapeJs(result) + "')");
					} else {
						adapter.callSubJSMethod("inputText('" + id + "','" + ansNo
								+ "','" + escapeJs(result) + "')");
					}

				}
			});
		}

		@Override
		public void setRequestedOrientation(int orientation) {
			ExerciseCourseBookActivity.this.setRequestedOrientation(orientation);
			// Landscape also enters fullscreen and portrait leaves it; any other value only
			// changes the requested orientation.
			switch (orientation) {
				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
					windowHelper.setFullscreen(true, ExerciseCourseBookActivity.this);
					break;
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
					windowHelper.setFullscreen(false, ExerciseCourseBookActivity.this);
					break;
				default:
					break;
			}
		}

		@Override
		public void updateSelectAnswerCardItem(int mainPage, int subPage) {
			answerCardHelper.updateSelectAnswerCardItem(mainPage, subPage);
		}

		@Override
		public void hideLoading() {
			showLoading(false);
		}

		@Override
		public void gotoByQuestionNo(String qNo) {
			answerCardHelper.gotoPageByQuestionNo(qNo);
		}

		@Override
		public void getPicture(final String qId, final String qNo, final int flag) {
			// Photos are written under the exercise's answer directory.
			String outDir = testData.d.getAnswerDir();
			takePhotoHelper = new TakePhotoHelper(ExerciseCourseBookActivity.this);
			takePhotoHelper.getPhoto(outDir, new CommonCallBack<String>() {
				@Override
				public void onResult(int code, String result) {
					switch (code) {
						case 0:
							// On code 0 the helper's result is used as a MessageFormat pattern, so
							// {0} becomes qId and {1} becomes qNo; with qId "a" and qNo "2", a
							// pattern "f({0},{1})" gives "f(a,2)". Any other code leaves the pages
							// untouched.
							String jsMethod = MessageFormat.format(result, qId, qNo);
							if (flag == 0) {
								adapter.callTopJSMethod(jsMethod);
							} else {
								adapter.callSubJSMethod(jsMethod);
							}
							break;
					}
				}
			});

		}

		@Override
		public int getPageState() {
			return pageState;
		}

		@Override
		public void setSplitViewRatio(float ratio) {
			adapter.setSplitViewRatio(ratio);
		}

		@Override
		public ExerciseData getExerciseData() {
			return testData.d;
		}

		@Override
		public String getHomeworkName() {
			return title.getText().toString();
		}

		@Override
		public void saveAnswer(String qid, String answer) {
			testData.d.saveAnswer(qid, answer);
		}

		@Override
		public List<AnswerCardData> getCardDataList() {
			return answerCardHelper.getCardList();
		}

		@Override
		public boolean getHasSubmit() {
			// Always reports not submitted to the pages; the submitted state reaches the answer
			// card through setHasSubmit instead.
			return false;
		}

		@Override
		public int getModel() {
			return testData.model;
		}

		@Override
		public Context getContext() {
			// Taken from an injected view, so this only works after ViewUtils.inject has run in
			// onCreate.
			return noDataTip.getContext();
		}
	};

	// Escapes text so it can be placed inside a single-quoted JS string literal
	private static String escapeJs(String s) {
		if (s == null) {
			return s;
		}
		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled again; it's becomes it\'s and a newline becomes the two characters \n.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: injection before initData because helpers take injected views, initData
		// before initView because the adapter takes the answer-card helper's view, and
		// initViewData last because it starts loading. patch runs after this activity registers,
		// so the events it posts reach onEventMainThread.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_mylab_activity_layout);
		ViewUtils.inject(this);
		initData();
		initView();
		initViewData();
		EventBusUtils.register(this);

		patch();
	}

	/**
	 * When a redo flag object is present in WeakRefUtil, posts the matching event: 3 leads to
	 * redoCourseBook and 0 to redoTestChapter through onEventMainThread. If both are present, both
	 * events are posted.
	 */
	private void patch() {
		if (null != WeakRefUtil.get("FLAG_RE_DO_COURSE_BOOK")) {
			EventBusUtils.post(new NotifityDetailMainActivity(3));
		}
		if (null != WeakRefUtil.get("FLAG_RE_DO_TEST_CHAPTER")) {
			EventBusUtils.post(new NotifityDetailMainActivity(0));
		}
	}

	private void initData() {
		// Every later step reads testData.d or testData.model, so the object must be stored under
		// this key before the activity starts.
		testData = (CourseBookTestData) WeakRefUtil.get("testData");
		assert (testData != null);
		model = testData.model;
		speechRecordHelper = new SpeechRecordHelper(this);
		answerCardHelper = new AnswerCardHelperNew(this, answerCardView, model);
		answerCardHelper.setCardViewShowInPager(true);
		textInputHelper = new TextInputHelper(this);
		windowHelper = new WindowHelper();
		videoHelper = new ExerciseVideoHelper(this.videoLayout, testData.d);
		EventBusUtils.register(answerCardHelper);
		EventBusUtils.register(videoHelper);
		// Unlike the page-side orientation handler, this one also hides the title bar and sets the
		// content's top margin to 0 in landscape, then shows the bar again and restores a margin
		// equal to the title height in portrait.
		videoHelper.setRequestedOrientationCallback(new ExerciseVideoHelper.IRequestedOrientationCallback() {
			// Read once, when the callback is created, and reused for every switch back to
			// portrait.
			int titleBarHeight = (int) getResources().getDimension(R.dimen.title_height_bg);
			@Override
			public void setRequestedOrientation(int orientation) {
				ExerciseCourseBookActivity.this.setRequestedOrientation(orientation);
				switch (orientation) {
					case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
						windowHelper.setFullscreen(true, ExerciseCourseBookActivity.this);
						gone(titleBarLayout);
						FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
						p.topMargin = 0;
						break;
					case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
						windowHelper.setFullscreen(false, ExerciseCourseBookActivity.this);
						visible(titleBarLayout);
						FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
						p2.topMargin = titleBarHeight;
						break;
					default:
						break;
				}
			}
		});
	}

	private void initView() {
		pageNo.setText("  ");
		adapter = new SplitPagerAdapter(this);
		EventBusUtils.register(adapter);
		adapter.setCallActivityBack(callActivityBack);
		adapter.setAnswerCardViewInPager(answerCardHelper.getAnswerCardViewInpager());
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(pagerChangeListener);
		// Locked closed, so the side drawers cannot be swiped open; showPages locks it again after
		// loading.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// The key defaults to true, so the tip shows until the first touch-down stores false and
		// fades it out; returning false leaves the touch unconsumed by this listener.
		if (PreferenceUtils.getBoolean("never_notify_user_help_tip", true)) {
			visible(userHelpTip);
			userHelpTip.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						PreferenceUtils.putBoolean("never_notify_user_help_tip", false);
						AnimUtils.fadeOutAndGone(userHelpTip);
					}
					return false;
				}
			});
		} else {
			gone(userHelpTip);
		}

	}

	private void initViewData() {
		title.setText(testData.title);
		gone(timeView, titleAnswercard, netError,noDataTip);
		visible(title);
		videoHelper.hide();
		showLoading(true);
		// One empty PageData keeps the pager non-empty while loading; showPages replaces the list
		// once pages arrive.
		List<PageData> pDatas = new ArrayList<>();
		PageData pageData = new PageData();
		pDatas.add(pageData);
		adapter.setPagerDatas(pDatas);
		pager.setAdapter(adapter);
		loadDatas();
	}

	private void showLoading(boolean show) {
		loading.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			AnimUtils.fadeIn(loading);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtils.unregister(videoHelper);
		EventBusUtils.unregister(adapter);
		EventBusUtils.unregister(answerCardHelper);
		EventBusUtils.unregister(this);
		adapter.destroy();
		ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
		MediaStatUtil.onDestroyClearTestId();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves fullscreen video, then closes an open answer card, and only otherwise
		// leaves the activity; the title back button goes through here too.
		if (videoHelper.isFullScreenState()) {
			videoHelper.switchFullScreen();
		} else if(answerCardHelper.isShow()){
			answerCardHelper.handleAnswerCardBtnClick(answerCardView);
		}else{
		super.onBackPressed();
	}
}

	@Override
	public void onResume() {
		super.onResume();
		testData.d.resume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause is forwarded to the exercise data, and video and speech playback are paused with
		// it.
		testData.d.pause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		ContextMgr.getService(IHWVideoMgr.class).pausePlay();
		ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();
	}

	@Override
	public void showPages(List<PageData> pDatas) {
		// An empty list hides the pager, page label and answer-card button, stops the spinner and
		// shows the no-data tip.
		if (pDatas.size() == 0) {
			gone(pager, pageNo, titleAnswercard);
			showLoading(false);
			noDataTip.setText("正在建设中...");
			visible(noDataTip);
		} else {
			gone(noDataTip, netError);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			PageData pData = new PageData();
			// The trailing page of type ANSWER_CARD is appended after the real pages, so page counts
			// elsewhere subtract one from adapter.getCount().
			pData.setType(PageData.ANSWER_CARD);
			pDatas.add(pData);
			answerCardHelper.setHasSubmit(testData.d.hasSubmit());
			if(testData.d.hasSubmit()){
				pageState = PData.getState(9);
			}else{
				pageState = PData.getState(1);
			}
			// The pager is reset to position 0 with the new list, and the video helper below is
			// pointed at page 0 to match.
			adapter.setPagerDatas(pDatas);
			adapter.setCurPosition(0);
			pager.setAdapter(adapter);

			// The divisor excludes the trailing ANSWER_CARD page; with three real pages the adapter holds
			// four and the label reads " 1/3".
			String page = " 1/" + (adapter.getCount() - 1);
			// The ANSWER_CARD page was just added, so the count is at least one here and this branch does
			// not run after a non-empty list.
			if (adapter.getCount() == 0) {
				showLoading(false);
				page = "0/0";
				noData = true;
			} else {
				noData = false;
			}
			pageNo.setText(page);
			videoHelper.setPageVideo(adapter.getDataList(), 0);
			updateAnswerCardVisibleState(pager.getCurrentItem());
			// startExercise runs only for an exercise that has not been submitted; a submitted one
			// is only displayed.
			if (!testData.d.hasSubmit()) {
				testData.d.startExercise();
			}
		}
	}

	@Override
	public void initAnswerSheet(List<AnswerCardData> sheetDatas) {
		answerCardHelper.setAnswerCardData(sheetDatas);
	}

	@OnClick({R.id.hw_d_title_back, R.id.hw_d_title_answercard})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hw_d_title_back:
				onBackPressed();
				break;
			case R.id.hw_d_title_answercard:
				if (!noData) {
					answerCardHelper.handleAnswerCardBtnClick(answerCardView);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Photo results go to the helper created by the last getPicture call, together with the
		// adapter.
		if (takePhotoHelper != null) {
			takePhotoHelper.onActivityResult(requestCode, resultCode, intent, adapter);
		}
	}

	//----------------action------------------------------------------------------------
	private void redoCourseBook() {
		// Clears the answer card's submitted state, restarts the exercise and reloads pages;
		// loadDatas posts its own global task, so the reload runs in a task started from this one.
		WeakRefUtil.get("FLAG_RE_DO_COURSE_BOOK");

		answerCardHelper.setHasSubmit(false);
		testData.d.startExercise();
		final String bookId = this.testData.bookId;
		final String chapterId = this.testData.chapterId;

		this.showLoading(true);

		TaskUtils.postGlobleTask(new Task() {
			@Override
			public void run() throws Exception {
				ExerciseCourseBookActivity.this.loadDatas();
			}
		});
	}

	private void redoTestChapter() {
		WeakRefUtil.get("FLAG_RE_DO_TEST_CHAPTER");

		// Same steps as redoCourseBook, with no book or chapter lookup.
		answerCardHelper.setHasSubmit(false);
		testData.d.startExercise();
		this.showLoading(true);

		TaskUtils.postGlobleTask(new Task() {
			@Override
			public void run() throws Exception {
				ExerciseCourseBookActivity.this.loadDatas();
			}
		});
	}

	private void submitCourseBookOrHomework (){
		final SubmitCourseBook submitHelper = new SubmitCourseBook();
		// The confirmation text comes from SubmitCourseBook.getTip using the model and the number
		// of unanswered questions.
		String tip = submitHelper.getTip(model, answerCardHelper.getNoAnswerNum());

		CuDialog.showDialog(this, tip, new CommonCallBack<String>() {
			@Override
			public void onResult(int code) {

				// In the dialog callback, the exercise is stamped as marked and submitted with its
				// time and current page before submit runs; afterwards it is saved, reloaded, and
				// event 12 is posted, which opens the course-book report through
				// onEventMainThread.
				showLoading(true);
				testData.d.addTime();
				testData.d.setCurPage(adapter.getCurPos());
				testData.d.setHasMark(1);
				testData.d.setHasSubmit(1);
				testData.d.setSubmitTime();
				ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
				submitHelper.submit(testData, new CommonCallBack() {
					@Override
					public void onResult(int code) {
						testData.d.save();
						loadDatas();
						EventBusUtils.post(new NotifityDetailMainActivity(12));
					}
				});
			}
		});
	}

	private void submitBookTestChapter(){
		// Submits with no dialog, marking the answer card submitted at once; after
		// VocabularyHelper reports back, the data is saved and reloaded and event 8 opens the
		// test-chapter report.
		this.showLoading(true);
		this.testData.d.addTime();
		this.testData.d.setCurPage(adapter.getCurPos());
		this.testData.d.setHasMark(1);
		this.testData.d.setHasSubmit(1);
		this.testData.d.setSubmitTime();
		this.answerCardHelper.setHasSubmit(true);
		ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();

		VocabularyHelper helper = new VocabularyHelper();
		helper.submitResult(this.testData, this.adapter.getDataList(), this.testData.bookChapter, new CommonCallBack<VocabularyReportData>() {
			@Override
			public void onResult(int code, VocabularyReportData data) {
				testData.d.save();
				loadDatas();
				EventBusUtils.post(new NotifityDetailMainActivity(8));
			}
		});
	}

	//---------------action end-------------------------------------------------------------

	//---------------事件区----------------------------------------------------------------------

	public void onEventMainThread(GotoQuestionEvent e) {
		WeakRefUtil.get("gotoQuestionEvent");
		// When the target page is already shown, only its sub-page changes; otherwise the sub-page
		// is left in WeakRefUtil and the delayed task in onPageSelected applies and clears it
		// after the page change.
		int bigPos = e.getBigPos();
		int smallPos = e.getSmallPos();

		if (bigPos == pager.getCurrentItem()) {
			adapter.setSplitSmallPageNo(bigPos, smallPos);
		} else {
			WeakRefUtil.put("smallPos", smallPos);
			pager.setCurrentItem(bigPos);
		}
		answerCardHelper.setCardViewShowInPager(true);
		gone(answerCardView);
		// Positions below 9 get a leading space, so bigPos 0 gives " 1/N" and bigPos 9 gives
		// "10/N", where N leaves out the answer-card page.
		String page = (bigPos < 9 ? " " : "") + (bigPos + 1) + "/" + (adapter.getCount() - 1);
		pageNo.setText(page);
	}

	public void onEventMainThread(NotifityDetailMainActivity e) {
		// The answer card is hidden before any action; when noData is set, nothing else happens,
		// and an unknown flag throws IllegalStateException.
		answerCardHelper.setCardViewShowInPager(true);
		gone(answerCardView);

		if (noData) {
			return;
		}

		switch (e.getFlag()) {
			case 3:
				//这里去做重做书本的代码
				redoCourseBook();
				break;
			case 0:
				redoTestChapter();
				break;
			case 2:
				submitCourseBookOrHomework();
				break;
			case 1:
				finish();
				break;
			case 7:
				submitBookTestChapter();
				break;
			case 8:
				viewBookTestChapterReport();
				break;
			case 12:
				viewCourseBookChapterReport();
				break;
			default:
				throw new IllegalStateException("未知的FLAG ： " + e.getFlag());
		}
	}
	//-----------------------------------------------------------------------------------------


	//----------------私有方法区-------------------------------------------------------------
	private void loadDatas() {
		// Page loading runs on a global task rather than on the caller's thread, with this
		// activity passed as the callback.
		TaskUtils.postGlobleTask(new Task() {
			@Override
			public void run() throws Exception {
				ContextMgr.getService(ICourseBookMgr.class).loadPages(testData, ExerciseCourseBookActivity.this);
			}
		});
	}

	/**
	 * The last adapter position is the appended ANSWER_CARD page, where the page label and answer-card
	 * button are hidden.
	 */
	private void updateAnswerCardVisibleState(int position) {
		if (position == (adapter.getCount() - 1)) {
			gone(pageNo, titleAnswercard);
		} else {
			visible(pageNo, titleAnswercard);
		}
	}

	private void viewCourseBookChapterReport() {
		answerCardHelper.setCardViewShowInPager(true);

		Bundle bundle = new Bundle();
		// testData goes to the report screen through WeakRefUtil under this key; the bundle
		// carries no extras.
		WeakRefUtil.put("testDataForVocabularyReport", testData);

		JumperUtils.JumpTo(ExerciseCourseBookActivity.this, VocabularyReportActivity.class, bundle);
	}

	private void viewBookTestChapterReport() {
		answerCardHelper.setCardViewShowInPager(true);

		// Same handoff as the course-book report, using the overload without a bundle.
		WeakRefUtil.put("testDataForVocabularyReport", testData);

		JumperUtils.JumpTo(ExerciseCourseBookActivity.this, VocabularyReportActivity.class);
	}
	//------------------------------------------------------------------------------------------------
	private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int position) {
			// The video helper is updated at once for the new page, before the delayed work below.
			videoHelper.setPageVideo(adapter.getDataList(), position);
			// Same padding rule as the question jump: position 0 gives " 1/N", where N leaves out
			// the trailing ANSWER_CARD page.
			String page = (position < 9 ? " " : "") + (position + 1) + "/" + (adapter.getCount()-1);

			//模式为8时，若打开的是最后一页，把序号清空
			if (model == 8){
				// Only the last entry of the list is checked, and only when the selected position
				// is that entry does the label go blank.
				PageData pageData = (PageData) adapter.getDataList().get(adapter.getDataList().size()-1);
				if (pageData.getType() == PageData.ANSWER_CARD && position == adapter.getDataList().size()-1){
					page = "";
				}
			}

			pageNo.setText(page);
			// A blank label is hidden rather than shown empty.
			if (StringUtil.isEmptyOrNull(page)) {
				gone(pageNo);
			} else {
				visible(pageNo);
			}
			// After a 400 ms delay, it applies a pending sub-page from a question jump, or
			// otherwise the adapter's current one, to the answer card; it then shows the spinner
			// if the page is not loaded, stops audio and recording, and only then moves the
			// adapter's current position and refreshes the split view.
			TaskUtils.postMainTaskDelay(new Task() {
				public void run() throws Exception {
					Integer smallPos = (Integer) WeakRefUtil.get("smallPos");
					if (null != smallPos) {
						answerCardHelper.updateSelectAnswerCardItem(position, smallPos.intValue());
						adapter.setSplitSmallPageNo(position, smallPos);
						WeakRefUtil.put("smallPos", null);
					} else {
						answerCardHelper.updateSelectAnswerCardItem(position, adapter.getSmallPos());
					}
					if (!adapter.isPageLoaded()) {
						showLoading(true);
					}
					ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
					speechRecordHelper.forceStopAll();

					adapter.setCurPosition(position);
					adapter.refreshSplitView(position);
				}
			}, 400);
			// Runs at once, before the delayed task, so the answer-card page hides the label and
			// button without waiting.
			updateAnswerCardVisibleState(position);
		}
	};

}
