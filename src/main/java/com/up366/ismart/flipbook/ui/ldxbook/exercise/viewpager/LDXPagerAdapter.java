/*
 * Supplies one LDXWebView per page of the shared chapter tree, which the constructor reads from
 * LDXChapterActivity.bookChapter, so that tree must exist before the adapter is built. Each
 * instantiated position gets a JavaScript bridge named jsObj. Its view is kept in map and its
 * activity-facing callbacks in mapJs, and destroyItem removes both entries. A page shows a
 * placeholder when its HTML file is missing or its content chapter is not bought, and otherwise
 * loads the local file.
 */
package com.up366.ismart.flipbook.ui.ldxbook.exercise.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.logic.ldxbook.LDXFileHelper;
import com.up366.ismart.flipbook.ui.ldxbook.chapter.LDXChapterActivity;
import com.up366.ismart.flipbook.ui.ldxbook.chapter.TreeBookChapter;
import com.up366.ismart.flipbook.ui.ldxbook.exercise.webview.LDXJSInterface;
import com.up366.ismart.flipbook.ui.ldxbook.exercise.webview.LDXWebView;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

import java.util.Arrays;
import java.util.List;

public class LDXPagerAdapter extends PagerAdapter {

	class ItemViewHolder {
		@ViewInject(R.id.webview)
		LDXWebView			webView;

		public ItemViewHolder(final View view) {
			ViewUtils.inject(this, view);
		}
	}

	private Context			context;
	private TreeBookChapter	bookChapter;
	private String			bookId;
	private List<TreeBookChapter.Page>		pages;
	private SparseArray<Object> map = new SparseArray<Object>();
	private SparseArray<ILDXActivityCallJs> mapJs = new SparseArray<ILDXActivityCallJs>();
	private ILDXJsCallActivity callActivity; //回调activity的地方。

	public LDXPagerAdapter(Object activity,ILDXJsCallActivity callActivity) {
		this.context = (Context) activity;
		this.callActivity = callActivity;
		LayoutInflater.from(context);
		bookChapter = LDXChapterActivity.bookChapter;
		bookId = bookChapter.getBook().getBookId();
		pages = bookChapter.getPages();
	}

	/**
	 * 判断是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject(final View arg0, final Object arg1) {
		// instantiateItem returns the WebView itself, so identity is the test.
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position,
			final Object object) {
		// The view is looked up by position rather than taken from object; both refer to the same
		// WebView.
		container.removeView((View) map.get(position));
		map.delete(position);
		mapJs.delete(position);
	}

	@Override
	public int getItemPosition(final Object object) {
		// The default answer keeps existing pages in place when the data set changes.
		return super.getItemPosition(object);
	}

	/**
	 * 在该方法中初始化每一个WebView
	 */
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		LDXWebView webView = new LDXWebView(context);
		initWebView(webView, position);
		container.addView(webView);
		map.append(position, webView);
		return webView;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView(final LDXWebView webView, final int position) {
		final TreeBookChapter.Page page = pages.get(position);
		LDXJSInterface jsInterface = new LDXJSInterface(bookId, page, webView, callActivity);
		webView.addJavascriptInterface(jsInterface, "jsObj");
		// The bridge is registered before any content loads, so placeholder pages also get an
		// entry in mapJs.
		mapJs.append(position, jsInterface.getCallJs());
		final String pageHtml = LDXFileHelper.getPageHtmlPath(page);
		// Existence is checked first, so a missing file shows the not-downloaded notice whatever
		// the purchase state.
		if (!FileHelper.isFileExists(pageHtml)) {
			char cc[] = pageHtml.toCharArray();
			cc = new char[cc.length * 2];
			Arrays.fill(cc, ' ');
			for (int j = 0; j < cc.length / 2; ++j)
				cc[j * 2] = pageHtml.toCharArray()[j];
			String s = "<h1 color='0x8888ff'>文件 \"" + String.valueOf(cc)
					+ "\" 不见了</h1>";
			String html = "<center><h1 style='color:#8888ff;'>本章内容还未下载</h1></center>";
			webView.loadDataWithBaseURL("" + Math.random(), html, "text/html", "UTF-8", null);
			return;
		}
		// Purchase is judged on the page's nearest content ancestor, not on the page itself.
		if (!BuyStateUtil.hasBuy(bookChapter.getBook(),
				page.getContentPPage())) {
			String html = "<center><h1 style='color:#8888ff;'>本章为收费章节</h1></center>";
			webView.loadDataWithBaseURL("" + Math.random(), html, "text/html", "UTF-8", null);
		} else {
			String fileUrl = "file:///" + pageHtml;
			// Opaque light grey behind loaded pages.
			webView.setBackgroundColor(0xfff0f0f0);
			webView.loadUrl(fileUrl);
		}
	}

	/**
	 * Returns the adapter's own array rather than a copy, so the activity sees entries as pages
	 * are created and destroyed.
	 */
	public SparseArray<ILDXActivityCallJs> getMapJs() {
		return mapJs;
	}

}
