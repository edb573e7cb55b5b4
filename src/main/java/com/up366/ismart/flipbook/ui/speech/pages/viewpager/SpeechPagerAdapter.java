/*
 * Supplies a speech book's pages to a ViewPager. Each page is inflated, given its own
 * SpeechWebView wired to a JS callback and a JS interface object, and loaded with either its local
 * HTML file, a "not downloaded" notice or a paid-chapter notice. Per-position objects live in four
 * SparseArrays keyed by pager position: initWebView fills them and clearPosition empties them
 * together. Chapter pages whose file is missing are queued by chapter id, and a matching download
 * event in onEventMainThread rebuilds them in place. A position's JS interface is registered on
 * the event bus when its page is instantiated and unregistered when it is destroyed or rebuilt.
 */
package com.up366.ismart.flipbook.ui.speech.pages.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.event_bus.SpeechPagerAdapterNotify;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.logic.speech.SpeechFileHelper;
import com.up366.ismart.flipbook.logic.speech.xmldata.SpeechBook;
import com.up366.ismart.flipbook.ui.speech.chapter.SpeechChapterActivity;
import com.up366.ismart.flipbook.ui.speech.pages.SpeechActivity;
import com.up366.ismart.flipbook.ui.speech.pages.callback.ISpeechActivityCallBack;
import com.up366.ismart.flipbook.ui.speech.pages.callback.IWebViewJSCallBack;
import com.up366.ismart.flipbook.ui.speech.pages.webview.SpeechJSInterface;
import com.up366.ismart.flipbook.ui.speech.pages.webview.SpeechWebView;
import com.up366.ismart.flipbook.ui.speech.pages.webview.WebViewJSCallBack;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechPagerAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater lf;
	private List<SpeechBook.Page> pages;
	private SpeechBook book;
	/**
	 * Page root views by position. destroyItem uses it, and onEventMainThread checks it to tell
	 * whether a queued page still exists.
	 */
	private SparseArray<Object> map = new SparseArray<Object>();
	private SparseArray<SpeechWebView> mapWebView = new SparseArray<SpeechWebView>();
    /**
     * Chapter id to the pages waiting for that chapter's files. The whole entry is removed when
     * its download event is handled.
     */
    private Map<String, List<WaitDownloadParams>> mapWebViewWaitForDownload = new HashMap<String, List<WaitDownloadParams>>();
	private SparseArray<IWebViewJSCallBack> jsCallBackMap = new SparseArray<IWebViewJSCallBack>();
	private SparseArray<SpeechJSInterface> mapJS = new SparseArray<SpeechJSInterface>();
	private ISpeechActivityCallBack callBack;

	/**
	 * The position whose JS interface is created with the current-page flag set. initCallBack
	 * updates it.
	 */
	private int currentPosition = 0;

	/**
	 * Holds the arguments of initWebView so the same call can be repeated after the download.
	 */
	class WaitDownloadParams {
	    SpeechBook book;
        SpeechBook.Page page;
        SpeechWebView webView;
        ViewPagerHolder holder;
        int position;

        public WaitDownloadParams(SpeechBook book, SpeechBook.Page page, SpeechWebView webView, ViewPagerHolder holder, int position) {
            this.book = book;
            this.page = page;
            this.webView = webView;
            this.holder = holder;
            this.position = position;
        }
    }

	/**
	 * object must be a Context, or the cast throws. pages and book are read once from
	 * SpeechChapterActivity's static fields, so those must already be set.
	 */
	public SpeechPagerAdapter(Object object, ISpeechActivityCallBack c) {
		context = (Context) object;
		lf = LayoutInflater.from(context);
		pages = SpeechChapterActivity.pages;
		book = SpeechChapterActivity.book;
		callBack = c;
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
		// Removes the view stored for this position rather than the object argument. Both are the
		// same view, because instantiateItem returns that view.
		container.removeView((View) map.get(position));
		clearPosition(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final SpeechBook.Page page = pages.get(position);
		View view = getPageView(position, page);
		container.addView(view);
		map.append(position, view);
        // getPageView has just filled mapJS for this position, so this registers the newly created
        // interface.
        EventBusUtils.register(mapJS.get(position));
		return view;
	}

	public View getPageView(int position, SpeechBook.Page page) {
		View view = lf.inflate(R.layout.speech_detail_pager_item, null);
		ViewPagerHolder holder = new ViewPagerHolder(view);
        initWebView(book, page, holder.webView, holder, position);
		return view;
	}

    private void initWebView(SpeechBook book, final SpeechBook.Page page, SpeechWebView webView, ViewPagerHolder holder, int position) {
        // The callback is built first, the interface receives it, and then the callback is given
        // the interface.
        IWebViewJSCallBack jsCallBack = new WebViewJSCallBack(this, callBack, webView, holder, page, position);
        SpeechJSInterface jsInterface = new SpeechJSInterface(book.bookId, page, jsCallBack, currentPosition == position, position);
        jsCallBack.setJsInterface(jsInterface);
        // The page's JavaScript reaches this object under the name "jsObj".
        webView.addJavascriptInterface(jsInterface, "jsObj");
		webView.setCallBack(jsCallBack);

		// put replaces any entry at this position, which is how a rebuild after a download swaps
		// in the new objects.
		mapWebView.put(position, webView);
		jsCallBackMap.put(position, jsCallBack);
        mapJS.put(position, jsInterface);

		callBack.onPageCreate();

		String pageHtml;
		// Chapter pages and pages without a pId resolve from the welcome folder. All other pages
		// resolve from their chapter's folder.
		if (page.isChapter || StringUtils.isEmptyOrNull(page.pId)) {
			pageHtml = SpeechFileHelper.getFileFromWelcome(book.bookId, page.file);
		} else {
			pageHtml = SpeechFileHelper.getFileFromChapter(book.bookId, page.pId, page.file);
		}

		if (!FileHelper.isFileExists(pageHtml)) {
            char[] chars = pageHtml.toCharArray();
            char[] cc = new char[chars.length * 2];
            Arrays.fill(cc, ' ');
            for (int j = 0; j < chars.length; j++) {
                cc[j * 2] = chars[j];
            }
            String s = "<h1 color='0x8888ff'>文件 \"" + String.valueOf(cc) + "\" 不见了</h1>";
            String html = "<center><h1 style='color:#8888ff;'>本章内容还未下载</h1></center>";
            webView.loadDataWithBaseURL(Math.random() + "", html, "text/html", "UTF-8", null);

            // Only pages with a pId can be matched to a chapter download, so other pages keep the
            // notice.
            if (page.isChapter || StringUtils.isEmptyOrNull(page.pId)) {

            } else {
                // remember the page so it is reloaded once its chapter finishes downloading
                String chapterId = page.pId;
                List<WaitDownloadParams> list = mapWebViewWaitForDownload.get(chapterId);
                // Pages of one chapter share one list. For example, missing pages at positions 3
                // and 4 of chapter "c" give one list with two entries.
                if (list == null) {
                    list = new ArrayList<WaitDownloadParams>();
                    mapWebViewWaitForDownload.put(chapterId, list);
                }
                list.add(new WaitDownloadParams(book, page, webView, holder, position));
                // This posts once for every missing page, so a chapter with two missing pages
                // posts twice.
                EventBusUtils.post(new SpeechPagerAdapterNotify(chapterId, 0));
            }

		} else if (!page.isChapter && !StringUtils.isEmptyOrNull(page.pId) && !BuyStateUtil.hasBuy(book.bookInfo, page.chapterInfo)) {
            // 收费章节
            if (page.chapterInfo != null) {
                String html = "<center><h1 style='color:#8888ff;'>本章为收费章节</h1></center>";
                webView.loadDataWithBaseURL(Math.random() + "", html, "text/html", "UTF-8", null);
            }
            else {
                webView.loadUrl("file:///" + pageHtml);
            }
        } else {
			webView.loadUrl("file:///" + pageHtml);
		}

		// Applied on every path: an opaque light grey.
		webView.setBackgroundColor(0xfff0f0f0);
    }

    public IWebViewJSCallBack getJsCallBack(int position) {
		return jsCallBackMap.get(position);
	}

	/**
	 * currentPosition is updated before the lookup. If no page exists at the position, the
	 * resulting exception is caught and logged, and the new position stays recorded.
	 */
	public void initCallBack(int position) {
	    try {
	        this.currentPosition = position;
            mapJS.get(position).initCallBack();
        } catch (Exception ex) {
            Logger.warn("initCallBack(int position):" + position, ex);
        }
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * xUtils injects the annotated fields from the inflated layout. The web view is created in
	 * code from the application context and replaces every child of webviewLayout, filling it.
	 */
	public static class ViewPagerHolder {
		@ViewInject(R.id.sdpi_surface_video)
		public SurfaceView videoView;
		@ViewInject(R.id.sdpi_surface_video_content)
		public View videoContent;
		@ViewInject(R.id.sdpi_web_view)
		public FrameLayout webviewLayout;
		@ViewInject(R.id.sdpi_video_poster)
		public ImageView poster;
		@ViewInject(R.id.sdpi_second_page)
		public FrameLayout second;
		@ViewInject(R.id.sdpi_play_btn)
		public ImageView playBtn;
		public SpeechWebView webView;

		public ViewPagerHolder(View view) {
			ViewUtils.inject(this, view);
			webView = new SpeechWebView(Up366Application.getGlobalContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(params);
			webviewLayout.removeAllViews();
			webviewLayout.addView(webView);
		}

	}

	/**
	 * The interface must be unregistered before mapJS forgets it. Entries in
	 * mapWebViewWaitForDownload are left in place; onEventMainThread skips them later because map
	 * no longer has the position.
	 */
	private void clearPosition(int position) {
		map.delete(position);
		mapWebView.delete(position);
		jsCallBackMap.delete(position);
        EventBusUtils.unregister(mapJS.get(position));
        mapJS.delete(position);
	}

	/**
	 * Each clearPosition deletes key 0 of map, so the loop ends once every position is cleared.
	 * Views are not removed from their container.
	 */
	public void cleanUp() {
		while (map.size() > 0) {
			int index = map.keyAt(0);
            clearPosition(index);
		}
	}

    /**
     * Acts only while SpeechActivity.isAlive is true and the download has type 6 and state 4. The
     * download key is looked up as a chapter id.
     */
    public void onEventMainThread(final DownloadEvent e) {
        if (SpeechActivity.isAlive && e.getDownloadInfo().getDowntype() == 6 && e.getDownloadInfo().getState() == 4) {
            List<WaitDownloadParams> list = mapWebViewWaitForDownload.remove(e.getDownloadInfo().getKey());
            if (list != null) {
                for (WaitDownloadParams p : list) {
                    // The page was destroyed after being queued, so it is skipped.
                    Object o = map.get(p.position);
                    if (o == null)
                        continue;
                    // The old interface is unregistered before initWebView replaces it in mapJS,
                    // and the new one is registered afterwards. If the file is still missing,
                    // initWebView queues the page again.
                    EventBusUtils.unregister(mapJS.get(p.position));
                    initWebView(p.book, p.page, p.webView, p.holder, p.position);
                    EventBusUtils.register(mapJS.get(p.position));
                }
            }
        }
    }
}
