/*
 * A ViewPager adapter that shows each bottom sub-question of one page in its own DetailWebView.
 * initData copies the page's bottom QuestionDTO list into PData entries, and must run before
 * getCount, because datas is only created there. instantiateItem builds a web view with a JS
 * bridge, loads the HTML for the question type and stores the view in a SparseArray keyed by
 * position. destroyItem takes it out again. curPosition picks which stored view the stop, query
 * and JS-call methods act on, and the batch methods stop, reload, blank or destroy every live
 * view.
 */
package com.up366.ismart.homework.ui.exercise.viewpager.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.Up366Application;
import com.up366.ismart.homework.logic.engine.page.QuestionDTO;
import com.up366.ismart.homework.logic.engine.question.QuestionHtmlMapUtils;
import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.ismart.homework.ui.exercise.callback.ISplitCallActivityBack;
import com.up366.ismart.homework.ui.exercise.viewpager.PagerData;
import com.up366.ismart.homework.ui.exercise.webview.DetailWebView;
import com.up366.ismart.homework.ui.exercise.webview.HWJSInterface;
import com.up366.ismart.homework.ui.exercise.webview.PData;

import java.util.ArrayList;
import java.util.List;

public class SplitSubPagerAdapter extends PagerAdapter {

	private static final String TAG = "SplitSubPagerAdapter";
	private final LayoutInflater inflater;
	private final SplitPagerAdapter.ItemHolder holder;
	private PagerData pagerData;
	private List<QuestionDTO> subDatas;
	private List<PData> datas;
	/**
	 * Holds only the views the pager currently has instantiated, keyed by their position.
	 */
	private SparseArray<DetailWebView> map = new SparseArray<>();
	/**
	 * Starts at 0 until setCurPosition is called.
	 */
	private int curPosition;
	private ISplitCallActivityBack callActivityBack;

	public SplitSubPagerAdapter(Context context, SplitPagerAdapter.ItemHolder holder , ISplitCallActivityBack callActivityBack) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.holder = holder;
		this.callActivityBack = callActivityBack;
	}

	public void initData(PagerData pagerData) {
		this.pagerData = pagerData;
		subDatas = pagerData.getPageData().getBottomDatas();
		// The list is reused across calls and cleared, so a second initData replaces the entries
		// rather than appending to them.
		if (datas == null) {
			datas = new ArrayList<>();
		}
		datas.clear();
		for (QuestionDTO question : subDatas) {
			PData pData = new PData(question.getQuestionType(), question.getQuestionJsonStr());
			datas.add(pData);
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		DetailWebView webView = new DetailWebView(Up366Application.getGlobalContext());
		HWJSInterface jsObj = new HWJSInterface(holder, callActivityBack ,1 );
		webView.addJavascriptInterface(jsObj, "jsObj");
		webView.setJsObj(jsObj);
		// The view id is the pager position.
		webView.setId(position);
		BaseQuestion qes = null;

		QuestionDTO subData = subDatas.get(position);
		// A null entry leaves qes null, but the bridge is still initialised with that position's
		// PData.
		if (null != subData) {
			qes = subData.getQuestion();
		}
		webView.getJsObj().initParams(position, pagerData, datas.get(position), qes);
		// The URL depends only on the question type, so sub-questions of the same type load the
		// same page and differ in the params given to the bridge.
		webView.loadUrl(QuestionHtmlMapUtils.convertUrlByType(datas.get(position).getType()));
		container.addView(webView);
		map.append(position, webView);
		return webView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is looked up by position in map rather than taken from the object argument.
		DetailWebView webView = map.get(position);
		container.removeView(webView);
		webView.stopLoading();
		// Unregisters the bridge from EventBus so a removed page no longer receives events.
		EventBusUtils.unregister(webView.getJsObj());
		webView.stopLoading();
		webView.setJsObj(null);
		map.delete(position);
	}

	public void setCurPosition(int position) {
		// Stops loading on the previously current view before the index moves on.
		DetailWebView webView = map.get(curPosition);
		if (webView != null) {
			webView.stopLoading();
		}
		curPosition = position;
	}

	public int getCurPosition() {
		return curPosition;
	}

	public void callCurJSMethod(String method) {
		if (map.get(curPosition) != null) {
			map.get(curPosition).callJSMethod(method);
		}
	}

	/**
	 * Counts as loaded when there is no data or no live view at curPosition. For example, with
	 * datas empty this returns true without touching map.
	 */
	public boolean isCurSubPageLoaded() {
		return datas != null && datas.size() >= 1 && map.get(curPosition) != null ? map
				.get(curPosition).isPageLoaded() : true;
	}

	public void stopAll() {
		int size = map.size();
		for (int i = 0; i < size; i++) {
			DetailWebView webView = map.valueAt(i);
			webView.stopLoading();
		}
	}

	/**
	 * After this map and datas are null, so no other method of the adapter may be called.
	 */
	public void destroy() {
		int size = map.size();
		for (int i = 0; i < size; i++) {
			DetailWebView webView = map.valueAt(i);
			webView.stopLoading();
			EventBusUtils.unregister(webView.getJsObj());
			webView.setJsObj(null);
			webView.removeAllViews();
			webView.destroy();
		}
		map.clear();
		map = null;
		if (datas != null) {
			datas.clear();
			datas = null;
		}
	}

	public void reloadWebView() {
		int size = map.size();
		for (int i = 0; i < size; i++) {
			DetailWebView webView = map.valueAt(i);
			webView.stopLoading();
			webView.reload();
		}
	}

	public void initWebPages() {
		int size = map.size();
		for (int i = 0; i < size; i++) {
			DetailWebView webView = map.valueAt(i);
			webView.stopLoading();
			// Blanks each live view but keeps it in map, unlike destroy.
			webView.loadUrl("about:blank");
		}
	}
}
