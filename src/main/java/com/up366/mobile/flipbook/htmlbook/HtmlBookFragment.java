/*
 * Shows the chapter list of an HTML5 book in an AnswerWebView that the fragment builds in code and
 * hands to the host through ICallActivity. Page script reaches Java through an HtmlJSInterface
 * registered as jsChapterObj, and its ICallFragment callbacks are passed on to the activity. Java
 * reaches the page through callJSMethod: when a page finishes loading, on every resume after the
 * first, and on event-bus events received between onCreate and onDestroy. A URL requested before
 * the view exists is kept and loaded in initView, and setiCallActivity and initView may run in
 * either order because whichever runs later hands the web view to the host.
 */
package com.up366.mobile.flipbook.htmlbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.NotifityHtmlChapterActivity;
import com.up366.logic.common.event_bus.RefreshFinishTaskNum;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerWebView;
import com.up366.mobile.flipbook.htmlbook.jsonobj.RefreshChapterParams;

/**
 * html5教材的章节列表的Fragment
 *
 */
public class HtmlBookFragment extends BaseFragment {

	/**
	 * Static, so it is shared by every instance: once one fragment loads the catalog,
	 * loadCatalogPage does nothing in any instance until the flag is set back to false.
	 */
	public static boolean catalogPageHasLoad; 
	/**
	 * Handed to the JS interface when the view is built; setBookChapter keeps both copies in step
	 * if it changes later.
	 */
	private TreeBookChapter bookChapter;
	@ViewInject(R.id.hbc_web_view)
	public FrameLayout webviewLayout;

	public AnswerWebView webView;
	public HtmlJSInterface jsInterface;
	/**
	 * URL from loadPage that arrived before the web view existed; initView loads it if it is not
	 * empty.
	 */
	private String loadUrl;

	ICallActivity iCallActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		EventBusUtils.register(this);
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregistration in onDestroy, so events arrive even
		// while the view is destroyed or the fragment is paused.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.html_book_content, null);
		ViewUtils.inject(this, view);
		initView();
		initViewData();
		return view;
	}

	private void initViewData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		// resumeCount++ > 0 skips the first resume, which comes straight after creation while the
		// page is still loading. For example, with counts 0, 1, 2 only the second and third
		// resumes refresh the sub-catalog.
		if (jsInterface != null && (resumeCount++ > 0)) {
			jsInterface.callJSMethod("refreshSubCatalog()");
		}
		// Called directly so the page's refresh-chapter handler also runs on every resume, not
		// only when the event is posted.
		onEventMainThread(new RefreshFinishTaskNum());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusUtils.unregister(this);
		//时时有声图书中，离开页面要停止播放音频
		ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
		ContextMgr.getService(IHWVideoMgr.class).stopVideo();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initData() {

	}

	private void initView() {
		// Built with the application context rather than the activity, and replaces whatever the
		// layout held, so a recreated view holds only the new web view.
		webView = new AnswerWebView(
				Up366Application.getGlobalContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webviewLayout.removeAllViews();
		webviewLayout.addView(webView);
		webView.setOnFinishedInterface(new AnswerWebView.IOnFinishedInterface() {
			@Override
			public void onFinish() {
				// Runs after each page load finishes, letting the page start its own entry logic
				// through onEnterPage().
				iCallActivity.dissmissProgressDialog();
				jsInterface.callJSMethod("onEnterPage()");
			}
		});
		jsInterface = new HtmlJSInterface(bookChapter, webView, iCallFragment);
		webView.addJavascriptInterface(jsInterface, "jsChapterObj");
		if (iCallActivity != null) {
			iCallActivity.setContentView(webView);
		}
		//设置加载url
		if (!StringUtil.isEmptyOrNull(loadUrl)) {
			webView.loadUrl(loadUrl);
		}

	}
	/**
	 * 加载目录页. 
	 */
	public void loadCatalogPage() {
		// Needs a book chapter and a web view, so it must run after setBookChapter and after the
		// view is created.
		if (bookChapter != null && catalogPageHasLoad == false) {
			String pageHtml = FlipbookFileHelper.getCatalogHtmlPath(bookChapter.getBook());
			Logger.debug("speech - page path : " + pageHtml);
			String fileUrl = "file:///" + pageHtml;
			webView.loadUrl(fileUrl);		
			catalogPageHasLoad = true;
		}

	}

	/**
	 * Shared by onResume and onResumeBack, so a call to either one counts as the first resume.
	 */
	int resumeCount = 0;
    /**
     * Receives the page's requests and forwards each one to the host activity under the same or a
     * similar name.
     */
    private HtmlJSInterface.ICallFragment iCallFragment = new HtmlJSInterface.ICallFragment() {
        @Override
        public void showInput(String label , String oldText, String tip){

        }
        @Override
        public void openNewPage(String urlStr_) {
			iCallActivity.openNewPage(urlStr_);
        }


        @Override
        public void closePage() {
        	iCallActivity.closePage();
        }

        @Override
        public void refreshChapters(String bookId) {
        	iCallActivity.refreshChapters(bookId);
        }

        @Override
        public void backToBookshelf() {
        	iCallActivity.backToBookshelf();
        }

        @Override
        public void deleteChapter(String chapterId){
        	iCallActivity.deleteChapter(chapterId);
        }
		@Override
		public void buyBook(int productId){
			iCallActivity.buyBook(productId);
		}



		@Override
		public void study(final String chapterId, final String pageId) {
			// Queued through TaskUtils.postMainTask instead of being called directly like most
			// other callbacks; continueStudy is handled the same way.
			TaskUtils.postMainTask(new Task() {
				@Override
				public void run() throws Exception {
					iCallActivity.study(chapterId,pageId);
				}
			});

		}

		@Override
		public void downloadChapter(String chapterId) {
			iCallActivity.jsDownloadChapter(chapterId);
		}

		@Override
		public void disableRefresh(boolean disable) {
			// Inverts the flag: the page asks to disable refreshing, while the activity takes an
			// enable flag.
			iCallActivity.setEnable(!disable);
		}

		@Override
		public void trainingMode(final String stage, final String subject, final String knowlege, final String diff,
								 final String num) {
			iCallActivity.trainingMode(stage, subject, knowlege, diff, num);

		}

		@Override
		public void setRange(int start, int end) {
			iCallActivity.setRange(start,end);
		}

		@Override
		public void continueStudy(final int mode) {
			TaskUtils.postMainTask(new Task() {
				@Override
				public void run() throws Exception {
					iCallActivity.continueStudy(mode);
				}
			});
		}

		@Override
		public void openTestChapter(String chapterId, String paperId) {
			iCallActivity.openTestChapter(chapterId, paperId);
		}

		@Override
		public void setTitle(String title) {
			iCallActivity.setTitle(title);

		}
	};
	
	/**
	 * Implemented by the host; hideCurFragment is used only by the wrong-note event, and
	 * setContentView receives the fragment's web view.
	 */
	public interface ICallActivity {
		 void dissmissProgressDialog();
		boolean closePage();
		void  openNewPage(String url);
		void refreshChapters(String bookId);
		void backToBookshelf();
		void deleteChapter(String chapterId);
		void  study(String chapterId, String pageId);
		void jsDownloadChapter(String chapId);
		void setEnable(boolean enable);
		void setRange(int start, int end);
		void continueStudy(int mode);
		void openTestChapter(String chapterId, String paperId);
		void setContentView(WebView contentWebView);
		void setTitle(String title);
		void buyBook(int productId);

		void trainingMode(String stage, String subject, String knowlege, String diff, String num);
		void hideCurFragment();
	}
	public void onEventMainThread(RefreshFinishTaskNum e) {
		// Sends the event only if the page has registered a listener for it, passing the current
		// book as a JSON string.
		if (jsInterface != null && jsInterface.hasRegisterEvent("EVT_REFRESH_CHAPTER")) {
			jsInterface.callRegisterJsEvent("EVT_REFRESH_CHAPTER",
					new RefreshChapterParams(bookChapter.getBook()).toJSONStr());
		}
	}

	public void onEventMainThread(NotifityHtmlChapterActivity e) {
		if (jsInterface != null) {
			switch (e.getFlag()) {
				case 1: // 隐藏当前页并打开错题本
					iCallActivity.hideCurFragment();
					jsInterface.callJSMethod("openWrongNote()");
					break;
				case 2: // 设置测试章节分数
					// The chapter id and score are the values for the %s and %f placeholders in
					// the script call.
					jsInterface.callJSMethod("setTestChapterScore('%s', %f)", e.getChapterId(), e.getScore());
					break;
				default:
					break;
			}

		}
	}

	public void setBookChapter(TreeBookChapter bookChapter){
		this.bookChapter = bookChapter;
		if(jsInterface != null){
			jsInterface.setBookChapter(bookChapter);
		}
	}

	public void loadPage(String url) {
			if (webView != null) {
				// With no web view yet, the URL is kept instead, and only the most recent one
				// survives until initView loads it.
				webView.loadUrl(url);
			}else{
				this.loadUrl = url;
			}
	}

	public void setiCallActivity(ICallActivity iCallActivity) {
		this.iCallActivity = iCallActivity;
		if (webView != null) {
			iCallActivity.setContentView(webView);
		}
	}
   public void onResumeBack(){
	   // Same first-resume skip as onResume, but also calls the page's onResume() hook.
	   if (jsInterface != null && (resumeCount++ > 0)) {
		   jsInterface.callJSMethod("refreshSubCatalog()");
		   jsInterface.callJSMethod("onResume()");
	   }
   }
}
