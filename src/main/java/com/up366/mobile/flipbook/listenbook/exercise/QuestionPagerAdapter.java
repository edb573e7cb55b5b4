/*
 * Turns a chapter's question list into pager pages: one WebView page per displayable question,
 * plus a closing page with "back to catalog" and "next unit" buttons. The constructor reads the
 * chapter JSON and splits it into the full list and the displayable list, and only the displayable
 * list drives paging. instantiateItem gives each question page a script bridge named "jsObj",
 * whose callbacks are relayed to QuestionLogCallback, and a check-answer button that runs the
 * page's checkAnswer() script. Page views and their script call handles are kept in two
 * position-keyed maps that are filled and emptied together. setProgressBar must be called before
 * any question page finishes loading, because onPageFinished invalidates that bar.
 */
package com.up366.mobile.flipbook.listenbook.exercise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.ExerciseNextUnit;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.logic.gjsbook.model.AnswerEleAttrInfo;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.listenbook.model.QuestionInfo;
import com.up366.mobile.R;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.IAnswerActivityCallJs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuestionPagerAdapter extends PagerAdapter implements View.OnClickListener {
	/**
	 * Arrives as an Object and is cast in the constructor; onClick casts it again to Activity, so
	 * the end-page buttons need an Activity here.
	 */
	private Context context;
	private List<QuestionInfo>      questionList;				//试题信息集合
	private List<QuestionInfo>      realQuestionList;				//隔开tip条后的试题信息集合
	private LayoutInflater          lf;
	/**
	 * Holds each instantiated page view by pager position, so destroyItem can remove exactly the
	 * view it added.
	 */
	private SparseArray<Object>     map    = new SparseArray<Object>();
	/**
	 * Holds a script call handle per question page by position; only question pages currently
	 * instantiated have an entry, and getMapJs exposes the live map.
	 */
	private SparseArray<IAnswerActivityCallJs> mapJs = new SparseArray<IAnswerActivityCallJs>();
	private QuestionLogCallback     questionLogCallback;
	private ProgressBar             progressBar;
	private final BookData	data;

	public interface QuestionLogCallback {
		public void onClickCheckButton();
		public void onCheckOprator();//用来记录日志

		// 下面的回调用于提交查看答案信息记录
		public void addTaskProgress(String taskNo, float score);
		public void submitManyExerlogToServer(List<AnswerEleAttrInfo.AnswerJSLog> log);
		void submitPageEleInfo(String taskId, String elementId, int eleType);
	}

	/**
	 * The chapter JSON is read and parsed here, so both lists are ready before the pager first
	 * asks for getCount.
	 */
	public QuestionPagerAdapter(Object context, QuestionLogCallback callback, BookData data) {
		this.context = (Context) context;
		this.questionLogCallback = callback;
		lf = LayoutInflater.from(this.context);
		this.data = data;
		String json = FlipbookFileHelper.getChapterPaperListJson(data.bookId, data.chapterId);
		initQuestionList(json);
	}
	/**
	 * 初始化问题信息集合,隔断realQuestionList为0的tip条
	 * @param json    试题信息json字符串
	 */
	private void initQuestionList(String json) {
		// The lists are replaced on each call; if parsing throws partway, entries added before the
		// failure stay in the lists.
		questionList = new ArrayList<QuestionInfo>();
		realQuestionList = new ArrayList<QuestionInfo>();

		try {
			JSONArray jArr = JSON.parseArray(json);
			for (int i = 0; i < jArr.size(); i++) {
				JSONObject obj = jArr.getJSONObject(i);
				QuestionInfo info = new QuestionInfo(obj);
				questionList.add(info);
				// Only entries with flag 1 and display 1 become pages; for example 5 entries with
				// 2 hidden give 3 question pages.
				if(info.getFlag() == 1 && info.getDisplay() == 1){
					realQuestionList.add(info);
				}
			}
		} catch (Exception e) {
			// On any parse failure the parent directory of the chapter directory is deleted, and
			// the error is then logged.
			File file = new File(FlipbookFileHelper.getChapterDir(data.bookId, data.chapterId));
			FileHelper.deleteDir(file.getParent());
			Logger.error("paperList format error : " + e.getMessage(), e);
		}
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return v == obj;
	}

	@Override
	public int getCount() {
		// The extra 1 is the closing page; with 3 displayable questions the count is 4 and
		// position 3 is the closing page.
		return realQuestionList.size() + 1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is looked up by position instead of using the object argument; both are the
		// same view. The script handle for that position is dropped at the same time so the two
		// maps stay in step.
		container.removeView((View) map.get(position));
		map.delete(position);
		mapJs.delete(position);
	}

	/*
	 * 通知页面变化
	 */
	@Override
	public int getItemPosition(Object object) {
		// The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged keeps
		// existing pages rather than recreating them.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		// The last position is the closing page, and only the other positions index
		// realQuestionList, so initWebView never reads past its end.
		if (position == (getCount() -1)){
			v = lf.inflate(R.layout.game_over_activity_content, null);
			v.findViewById(R.id.game_over_back_catalog).setOnClickListener(this);
			v.findViewById(R.id.game_over_next_unit).setOnClickListener(this);
		}else{
			v = lf.inflate(R.layout.exercise_question_content, null);
			WebView webView = (WebView)v.findViewById(R.id.exercise_question_webview);
			View checkButton = v.findViewById(R.id.exercise_question_view_answer_button);
			initWebView(checkButton, webView, position);
			initCheckButton(checkButton, webView);//给当前webview注册查看答案按钮的回调
		}
		container.addView(v);
		// Recorded so destroyItem can find this view; it is the same object returned to the pager.
		map.append(position, v);
		return v;
	}

	/**
	 * A click runs the page's checkAnswer() script, slides the button out, hides it and reports
	 * the action through onCheckOprator.
	 */
	private void initCheckButton(final View checkButton, final WebView webView) {
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMeng.newEvent("view_answer");
				webView.loadUrl("javascript:checkAnswer()");
				//查看答案按钮退出动画
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.exercise_check_button_out_to_right);
				checkButton.startAnimation(animation);
				// INVISIBLE keeps the button's layout space; showCheckButton tests for "not
				// VISIBLE" to bring it back.
				checkButton.setVisibility(View.INVISIBLE);
				questionLogCallback.onCheckOprator();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final View checkButton, final WebView webView, final int position){
		QuestionInfo questionInfo = realQuestionList.get(position);
		// One bridge per question page. Its onCheckOprator is relayed to onClickCheckButton, while
		// the button's own click calls onCheckOprator.
		QuestionJSInterface jsInterface = new QuestionJSInterface(webView, data, context, questionInfo.getQuestionId(), new QuestionJSInterface.ShowAnswerCallBack() {
			@Override
			public void showCheckButton() {
				// Only a hidden button is shown again, so the slide-in animation does not replay;
				// the view change is posted as a main-thread task.
				if(checkButton.getVisibility() != View.VISIBLE){
					TaskUtils.postMainTask(new Task() {
						@Override
						public void run() throws Exception {
							//显示查看答案按钮
							checkButton.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils.loadAnimation(context,R.anim.exercise_check_button_in_from_right);
							checkButton.startAnimation(animation);
						}
					});
				}
			}
			
			@Override
			public void onCheckOprator() {
				questionLogCallback.onClickCheckButton();
			}

			@Override
			public void addTaskProgress(String taskNo, float score) {
				questionLogCallback.addTaskProgress(taskNo, score);
			}

			@Override
			public void submitManyExerlogToServer(List<AnswerEleAttrInfo.AnswerJSLog> log) {
				// 做题日志
				questionLogCallback.submitManyExerlogToServer(log);
			}

			@Override
			public void submitPageEleInfo(String taskId, String elementId, int elementType) {
				questionLogCallback.submitPageEleInfo(taskId, elementId, elementType);
			}
		});
		// Stored by position so callers of getMapJs can reach the script on a given page.
		mapJs.append(position, jsInterface.getCallJs());
		// Page scripts reach the bridge as the global object jsObj.
		webView.addJavascriptInterface(jsInterface, "jsObj");
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Logger.debug("from JS: " + message);
				result.confirm();
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.debug(".QuestionPagerAdapter.initWebView.onPageStarted positon : " + position);
				super.onPageStarted(view, url, favicon);
				// The tag records whether this page's load has finished: "nofinish" here,
				// "hasfinish" on finish.
				webView.setTag("nofinish");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.debug(".QuestionPagerAdapter.initWebView.onPageFinished positon : " + position);
				super.onPageFinished(view, url);
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_text);
				webView.startAnimation(animation);
				// Redraws the progress bar 10 ms after the fade-in starts; progressBar must
				// already be set through setProgressBar.
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						progressBar.invalidate();
					}
				}, 10);
				webView.setTag("hasfinish");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug(".QuestionPagerAdapter.initWebView.shouldOverrideUrlLoading positon : " + position);
				// Every link is loaded in the same WebView, and returning true stops the system
				// from opening it elsewhere.
				view.loadUrl(url);
				return true;
			}
		});
		//get WebSettings object and set some properties
		WebSettings browserSettings = webView.getSettings();
		browserSettings.setTextZoom(100);
		// Consuming the long click suppresses the WebView's default long-press handling.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		browserSettings.setDefaultTextEncodingName("UTF-8");
		browserSettings.setJavaScriptEnabled(true);
		String fileUrl = FlipbookFileHelper.getQuestionHtml(data.bookId, data.chapterId, questionInfo.getQuestionId());
		// Opaque light grey in ARGB form, shown behind the page content.
		webView.setBackgroundColor(0xFFF0F0F0);
		webView.loadUrl(fileUrl);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<QuestionInfo> getRealQuestionList() {
		return realQuestionList;
	}
	/**
	 * Indexes the displayable list, so question page positions match; passing the closing page's
	 * position throws IndexOutOfBoundsException.
	 */
	public QuestionInfo getQuestion(int location) {
		return realQuestionList.get(location);
	}

	/**
	 * Includes the entries hidden by the flag and display filter.
	 */
	public List<QuestionInfo> getQuestionList() {
		return questionList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons finish the activity; "next unit" also posts ExerciseNextUnit for other
		// listeners after finishing.
		case R.id.game_over_back_catalog:
			UMeng.newEvent("click_back_catalog");
			((Activity)context).finish();
			break;
		case R.id.game_over_next_unit:
			((Activity)context).finish();
			EventBusUtils.post(new ExerciseNextUnit());
			UMeng.newEvent("click_next_chapter");
			break;

		default:
			break;
		}

	}
	//设置进度条
	public void setProgressBar(ProgressBar progressBar){
		this.progressBar = progressBar;
	}
	//获取试题的JS对象
	public SparseArray<IAnswerActivityCallJs> getMapJs(){
		return mapJs;
	}
}
