/*
 * Supplies the pages of a speech book to a ViewPager, each page a SpeechWebView loading a local
 * HTML file found through a JSON mapper indexed by page id. Per position the adapter keeps the
 * root view, web view, JS callback and JS interface in sparse arrays, filled by initWebView and
 * emptied together by clearPosition. Pages whose file is missing show an error page and are queued
 * by chapter id until a matching download event rebuilds them in the same web view.
 */
package com.up366.mobile.flipbook.speech.pages.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.SpeechPagerAdapterNotify;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.speech.SpeechFileHelper;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.flipbook.speech.pages.SpeechAnswerActivity;
import com.up366.mobile.flipbook.speech.pages.callback.ISpeechActivityCallBack;
import com.up366.mobile.flipbook.speech.pages.callback.IWebViewJSCallBack;
import com.up366.mobile.flipbook.speech.pages.webview.SpeechJSInterface;
import com.up366.mobile.flipbook.speech.pages.webview.SpeechWebView;
import com.up366.mobile.flipbook.speech.pages.webview.WebViewJSCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechPagerAdapter extends PagerAdapter {

	/**
	 * Root view per position; it is also the key object returned from instantiateItem and the set
	 * of live positions that cleanUp and the download handler check.
	 */
	private SparseArray<Object> map = new SparseArray<Object>();
	private SparseArray<SpeechWebView> mapWebView = new SparseArray<>();
	/**
	 * Pages waiting for their chapter's download, keyed by the parent chapter id; an entry is
	 * removed as a whole when its download completes.
	 */
	private Map<String, List<WaitDownloadParams>> mapWebViewWaitForDownload = new HashMap<>();
	private SparseArray<IWebViewJSCallBack> jsCallBackMap = new SparseArray<>();
	private SparseArray<SpeechJSInterface> mapJS = new SparseArray<>();
	/**
	 * Position treated as visible; a page built at this position is told so when its JS interface
	 * is created.
	 */
	private int currentPosition = 0;

	private List<CatalogPage> pages;
	private LayoutInflater lf;
	private Context context;
	private ISpeechActivityCallBack callBack;
	private Map<String, JSONObject> pageMap;
	private String bookId;

	/**
	 * _instance must be a Context, and pages must hold at least one element because the book id
	 * comes from the first page.
	 */
	public SpeechPagerAdapter(Object _instance,
							  ISpeechActivityCallBack callBack,
							  List<CatalogPage> pages) {
        context = (Context) _instance;
        lf = LayoutInflater.from(context);
		this.pages  = pages;
		bookId = pages.get(0).obj.getBookId();
		this.callBack = callBack;
		fullPageMap();

	}

	/**
	 * Builds pageMap from the book's downloaded speechPageMapper.json, or from a bundled asset
	 * when that file is absent. Entries are keyed by their "id" field, so a repeated id keeps the
	 * last entry; if parsing gives null the map stays empty.
	 */
	private void fullPageMap(){
		String mapper = SpeechFileHelper.getSpeechBookPath(bookId) + "speechPageMapper.json";
		String json;
		if (!FileHelper.isFileExists(mapper)){
			json = FileHelper.getAssetFile("speechMapper/1135c9af1d8e4299b0156f34f4cb4bd6.json");
		} else {
			json = FileHelper.getFullPathFile(mapper);
		}

		pageMap = new HashMap<>();
		JSONArray jsArr = JSON.parseArray(json);
		if (jsArr != null){
			for(int i=0;i<jsArr.size();i++){
				JSONObject jsObj = jsArr.getJSONObject(i);
				pageMap.put(jsObj.getString("id"),jsObj);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view recorded for the position rather than the passed object; both are the
		// same view because instantiateItem returns it.
		container.removeView((View) map.get(position));
		clearPosition(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// The default reports POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
		// existing pages.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CatalogPage page = pages.get(position);
		View view = getPageView(position,page,false);
		container.addView(view);
		map.append(position, view);
		// initWebView has just stored this page's JS interface, so that is the one subscribed;
		// destroyItem unsubscribes it through clearPosition.
		EventBusUtils.register(mapJS.get(position));

		return view;
	}

	/**
	 * jsOpen true loads the page's welcome file directly and skips the mapper lookup; false
	 * resolves the file from the page's mapper entry.
	 */
	public View getPageView(int position,CatalogPage page,boolean jsOpen){
		View view = lf.inflate(R.layout.speech_detail_pager_item, null);
		SpeechPagerAdapter.ViewPagerHolder holder = new SpeechPagerAdapter.ViewPagerHolder(view);
		initWebView(page,holder.webView,holder,position,jsOpen);
		return view;
	}

	private void initWebView(CatalogPage page,SpeechWebView webView,ViewPagerHolder holder,int position,boolean jsOpen){
		// Each build creates a fresh callback and JS interface and overwrites any stored earlier
		// for this position.
		IWebViewJSCallBack jsCallBack = new WebViewJSCallBack(this,callBack,webView,holder,page,position);
		SpeechJSInterface jsInterface = new SpeechJSInterface(bookId,page, jsCallBack, currentPosition == position,position);
		jsCallBack.setJsInterface(jsInterface);

		// The page's scripts reach the interface under the global name jsObj.
		webView.addJavascriptInterface(jsInterface,"jsObj");
		webView.setCallBack(jsCallBack);
		mapWebView.put(position,webView);
		jsCallBackMap.put(position, jsCallBack);
		mapJS.put(position,jsInterface);

		callBack.onPageCreate();

		// When jsOpen is false the page id must have an entry in pageMap; its isChapter flag
		// selects whether the file name is resolved relative to the welcome or the chapter
		// location.
		JSONObject jsObj = pageMap.get(page.obj.getId());

		String pageHtml = "";
		if (jsOpen){
			pageHtml = page.obj.getWelFile();
			jsInterface.setFile(pageHtml,pageHtml);
		} else {
			if (jsObj.getBoolean("isChapter")) {
				pageHtml = SpeechFileHelper.getFileFromWelcome(page, jsObj.getString("file"));
				jsInterface.setFile(jsObj.getString("file"),pageHtml);
			} else {
				pageHtml = SpeechFileHelper.getFileFromChapter(page, jsObj.getString("file"));
				jsInterface.setFile(jsObj.getString("file"),pageHtml);
			}
		}
		if(!FileHelper.isFileExists(pageHtml)) {
			// Put a space after every character of the path for the debug error page
			char [] chars = pageHtml.toCharArray();
			char [] cc = new char[chars.length*2];
			Arrays.fill(cc, ' ');
			for(int j=0;j<chars.length;j++){
				cc[j*2] = chars[j];
			}
			// Outside verbose logging a bundled error page is shown; in verbose mode an inline
			// page names the missing path, loaded with a random base URL.
			if (Logger.LOG_LEVEL != LogLevel.LogLevelVerbose) {
				webView.loadUrl("file:///android_asset/error_no_down.html");
			} else {
				String html = "<h1 color='0x8888ff'>文件 \""+String.valueOf(cc) + "\" 不见了</h1>";
				webView.loadDataWithBaseURL(""+Math.random(), html, "text/html", "UTF-8", null);
			}
			Logger.info("文件不存在：" + pageHtml);
			// Only non-chapter pages with a parent id are queued, keyed by that parent, and a
			// notify event carrying the chapter id is posted; other missing pages keep the error
			// page.
			if (!page.obj.isChapter() && !StringUtils.isEmptyOrNull(page.obj.getPid())) {
				String chapterId = page.obj.getPid();
				List<WaitDownloadParams> list = mapWebViewWaitForDownload.get(chapterId);
				if(list == null) {
					list = new ArrayList<>();
					mapWebViewWaitForDownload.put(chapterId, list);
				}
				list.add(new WaitDownloadParams(page, webView, holder, position));
				EventBusUtils.post(new SpeechPagerAdapterNotify(chapterId, 0));
			}
		}else {
			webView.loadUrl("file:///"+pageHtml);
		}

		// Opaque light grey in ARGB, shown behind the page content.
		webView.setBackgroundColor(0xfff0f0f0);
	}

	public IWebViewJSCallBack getJsCallBack(int position){
		return jsCallBackMap.get(position);
	}

	/**
	 * Updates currentPosition even when the call fails; with no page instantiated at the position
	 * the lookup yields null and the resulting exception is only logged.
	 */
	public void initCallBack(int position){
		try {
			currentPosition = position;
			mapJS.get(position).initCallBack();
		}catch (Exception e){
			Logger.warn("initCallBack(int position):" + position,e);
		}
	}

	public int getCurrentPosition(){
		return currentPosition;
	}

	/**
	 * Unsubscribes the JS interface before its entry is deleted, since the lookup needs it; the
	 * view itself is not removed from any container here.
	 */
	private void clearPosition(int position){
		map.delete(position);
		mapWebView.delete(position);
		jsCallBackMap.delete(position);
		EventBusUtils.unregister(mapJS.get(position));
		mapJS.delete(position);
	}

	/**
	 * Always clears the lowest remaining key, because clearPosition deletes from map and would
	 * shift the indexes of a forward loop; only positions present in map are cleared.
	 */
	public void cleanUp(){
		while (map.size() > 0){
			int index = map.keyAt(0);
			clearPosition(index);
		}
	}

	/**
	 * Acts only on events with download type 2 and state 4 while the answer screen is alive,
	 * matching the download key against queued chapter ids. Removing the list means each queue is
	 * processed once, and positions destroyed meanwhile are skipped.
	 */
	public void onEventMainThread(DownloadEvent e) {
		if ((SpeechAnswerActivity.isAlive)
				&& e.getDownloadInfo().getDowntype() == 2
				&& e.getDownloadInfo().getState() == 4) {
			List<WaitDownloadParams> list = mapWebViewWaitForDownload.remove(e.getDownloadInfo().getKey());
			if(list == null) {
				return;
			}
			for(WaitDownloadParams p : list) {
				Object o = map.get(p.position);
				if(o == null) {
					continue;
				}
				// Reuses the existing web view and holder, so the reloaded page replaces the error
				// page in place; the new JS interface takes the old one's place on the event bus.
				EventBusUtils.unregister(mapJS.get(p.position));
				initWebView(p.page, p.webView, p.holder, p.position, false);
				EventBusUtils.register(mapJS.get(p.position));
			}
		}
	}

	/**
	 * Everything initWebView needs to rebuild a page once its chapter has downloaded.
	 */
	class WaitDownloadParams {
		CatalogPage page;
		SpeechWebView webView;
		ViewPagerHolder holder;
		int position;

		public WaitDownloadParams(CatalogPage page, SpeechWebView webView, ViewPagerHolder holder, int position) {
			this.page = page;
			this.webView = webView;
			this.holder = holder;
			this.position = position;
		}
	}

	/**
	 * Binds the annotated views of the inflated page layout and places a newly built
	 * SpeechWebView, created with the application context, to fill the web view container after
	 * clearing its existing children.
	 */
	public static class ViewPagerHolder {

		@ViewInject(R.id.sdpi_web_view)
		public FrameLayout webviewLayout;
		public SpeechWebView webView;

		@ViewInject(R.id.sdpi_surface_video_content)
		public View videoContent;
		@ViewInject(R.id.sdpi_surface_video)
		public SurfaceView videoView;
		@ViewInject(R.id.sdpi_video_poster)
		public ImageView poster;
		@ViewInject(R.id.sdpi_play_btn)
		public ImageView playBtn;

		@ViewInject(R.id.sdpi_second_page)
		public FrameLayout second;

		public ViewPagerHolder(View view) {
			ViewUtils.inject(this, view);
			webView = new SpeechWebView(Up366Application.getGlobalContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			webView.setLayoutParams(params);
			webviewLayout.removeAllViews();
			webviewLayout.addView(webView);
		}
	}

}
