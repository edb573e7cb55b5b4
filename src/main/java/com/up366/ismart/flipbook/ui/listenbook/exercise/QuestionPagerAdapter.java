/*
 * Builds the exercise pager: one page for each question that is both flagged and displayed, plus a
 * closing page with back-to-catalog and next-unit buttons. The questions come from the chapter's
 * paper list JSON, read once in the constructor. Each question page is a WebView that loads the
 * question's local HTML with a QuestionJSInterface named jsObj. Its check-answer button slides in
 * when the script asks for it and runs the page's checkAnswer() when tapped. Created views are
 * kept by position in map so that destroyItem can remove them.
 */
package com.up366.ismart.flipbook.ui.listenbook.exercise;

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
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.ExerciseNextUnit;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.flipbook.logic.listenbook.model.QuestionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuestionPagerAdapter extends PagerAdapter implements
		android.view.View.OnClickListener {
	/**
	 * Holds every parsed entry. realQuestionList keeps only those with flag 1 and display 1, and
	 * it backs the pages.
	 */
	private List<QuestionInfo> questionList;
	private List<QuestionInfo> realQuestionList;
	/**
	 * Page views keyed by position, filled in instantiateItem and cleared in destroyItem.
	 */
	private SparseArray<Object> map = new SparseArray<Object>();
	private LayoutInflater lf;
	private Context context;
	private String bookId;
	private String chapterId;
	private TreeChapterInfo chapterInfo;
	private QuestionLogCallback questionLogCallback;
	/**
	 * Set through setProgressBar. It must be set before any question page finishes loading,
	 * because onPageFinished invalidates it.
	 */
	private ProgressBar progressBar;
	

	public QuestionPagerAdapter(Object context, TreeChapterInfo chapterInfo) {
		this.context = (Context) context;
		// The same object must be a Context, a QuestionLogCallback and, for the closing buttons,
		// an Activity; otherwise the casts throw ClassCastException.
		questionLogCallback = (QuestionLogCallback) context;
		this.lf = LayoutInflater.from(this.context);
		this.bookId = chapterInfo.getBookId();
		this.chapterId = chapterInfo.getId();
		this.chapterInfo = chapterInfo;

		String paperList = FlipbookFileHelper.getChapterPaperListJson(bookId,chapterId);
		initQuestionList(paperList);
	}

	
	/**
	 * 初始化问题列表
	 * @param jsonString paperList里面的信息
	 */
	private void initQuestionList(String jsonString) {
		// The lists are created before parsing, so after a parse error they hold only the entries
		// read before the failure, possibly none.
		questionList = new ArrayList<QuestionInfo>();
		realQuestionList = new ArrayList<QuestionInfo>();

		try {
			JSONArray jsonArr = JSON.parseArray(jsonString);
			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				QuestionInfo questionInfo = new QuestionInfo(jsonObject);
				questionList.add(questionInfo);
				// Example: an entry with flag 1 and display 0 stays in questionList but gets no
				// page.
				if (questionInfo.getFlag() == 1 && questionInfo.getDisplay() == 1) {
					realQuestionList.add(questionInfo);
				}
			}

		} catch (Exception e) {
			// On bad JSON the parent directory of the chapter directory is deleted, and then the
			// error is logged.
			File file = new File(FlipbookFileHelper.getChapterDir(bookId, chapterId));
			FileHelper.deleteDir(file.getParent());
			Logger.error("paperList format error : " + e.getMessage(), e);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Example: three shown questions give four pages, with positions 0 to 2 for questions and 3
	 * for the closing page. An empty list gives only the closing page.
	 */
	@Override
	public int getCount() {
		// 加1 最后要显示一个页面
		return realQuestionList.size() + 1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view saved for this position, which is the same object that instantiateItem
		// returned.
		container.removeView((View) map.get(position));
		map.delete(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = null;
		// The last position is always the closing page, so question positions index
		// realQuestionList directly.
		if (position == getCount() - 1) {
			view = lf.inflate(R.layout.game_over_activity_content,
					null);
			view.findViewById(R.id.game_over_back_catalog).setOnClickListener(this);
			view.findViewById(R.id.game_over_next_unit).setOnClickListener(this);
		} else {
			view = lf.inflate(R.layout.exercise_question_content,
					null);
			final WebView webView = (WebView) view.findViewById(R.id.exercise_question_webview);
			final View checkButton = view.findViewById(R.id.exercise_question_view_answer_button);

			initWebView(checkButton, webView, position);
			initCheckButton(checkButton, webView);
		}

		container.addView(view);
		map.append(position, view);
		return view;
	}

	/**
	 * 初始化查看答案的按钮
	 */
	private void initCheckButton(final View checkButton, final WebView webView) {
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMeng.newEvent("view_answer");

				webView.loadUrl("javascript:checkAnswer()");
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.exercise_check_button_out_to_right);
				checkButton.startAnimation(animation);
				// INVISIBLE keeps the button's space. showCheckButton tests for any state other
				// than VISIBLE before bringing it back.
				checkButton.setVisibility(View.INVISIBLE);
				// A tap on the button reports onCheckOprator, while an answer sent through the
				// four-string doExamnation reports onClickCheckButton.
				questionLogCallback.onCheckOprator();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final View checkButton, final WebView webView, final int position) {
		QuestionInfo questionInfo = realQuestionList.get(position);
		QuestionJSInterface jsInterface = new QuestionJSInterface(chapterInfo, context, questionInfo.getQuestionId(),
				new QuestionJSInterface.ShowAnswerCallBack() {
					@Override
					public void showCheckButton() {
						// Tested on the calling thread so that an already visible button is not
						// animated in again; the change itself is posted to the main thread.
						if (checkButton.getVisibility() != View.VISIBLE) {
							TaskUtils.postMainTask(new Task() {
								@Override
								public void run() throws Exception {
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
				});
		
		
		// The page script reaches the bridge under the name jsObj.
		webView.addJavascriptInterface(jsInterface, "jsObj");
		webView.setWebChromeClient(new WebChromeClient() {
			// Alerts are logged and confirmed at once; returning true stops the WebView from
			// showing a dialog.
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
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.debug(".QuestionPagerAdapter.initWebView.onPageFinished positon : " + position);
				super.onPageFinished(view, url);
				Animation animation = AnimationUtils.loadAnimation(context,R.anim.fade_in_text);
				webView.startAnimation(animation);
				webView.postDelayed(new Runnable() {
					public void run() {
						progressBar.invalidate();
					}
				}, 10);
			}

			/**
			 * 设置WebView不跳转到系统浏览器
			 */
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug(".QuestionPagerAdapter.initWebView.shouldOverrideUrlLoading positon : " + position);
				// Every link loads in this same WebView.
				view.loadUrl(url);
				return true;
			}
		});
		
		WebSettings browserSettings = webView.getSettings();
		browserSettings.setDefaultTextEncodingName("UTF-8"); 
		browserSettings.setJavaScriptEnabled(true);
		
		// html文件路径
		String fileUrl = FlipbookFileHelper.getQuestionHtml(bookId, chapterId, questionInfo.getQuestionId());
		
		webView.setBackgroundColor(0xfff0f0f0);
		webView.loadUrl(fileUrl);
	}

	public List<QuestionInfo> getRealQuestionList() {
		return realQuestionList;
	}

	/**
	 * 获取第x个问题
	 */
	public QuestionInfo getQuestion(int location) {
		// Valid only for 0 to size-1; the closing page's position throws
		// IndexOutOfBoundsException.
		return this.realQuestionList.get(location);
	}
	
	/**
	 * 获取问题列表
	 */
	public List<QuestionInfo> getQuestionList() {
		return questionList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_over_back_catalog:{
			UMeng.newEvent("click_back_catalog");
			((Activity) context).finish();
			break;
		}
		case R.id.game_over_next_unit:{
			((Activity)this.context).finish();
			// The activity is finished first, and then ExerciseNextUnit is posted for whatever
			// listens for the next unit.
			EventBusUtils.post(new ExerciseNextUnit());
			UMeng.newEvent("click_next_chapter");
			break;
		}
		}
	}
	
	/**
	 * 问题要发送日志的时候需要进行回调
	 */
	public interface QuestionLogCallback {
		/*
		 * 点击显示答案按钮时调用
		 */
		public void onCheckOprator();

		/*
		 * 提交答案时调用
		 */
		public void onClickCheckButton();
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

}
