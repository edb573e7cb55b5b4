/*
 * Supplies ViewPager pages, one per CatalogPage, each being an inflated layout that hosts an
 * AnswerWebView. instantiateItem calls getPageView, which reuses a view from the recycle queue or
 * inflates a new one. initWebView then attaches a fresh JS bridge and picks which URL to load.
 * Live pages are tracked by position in map, and their bridges in mapJs, which the activity reads
 * through getMapJs. destroyItem blanks the page, removes it, queues it for reuse and deletes both
 * entries.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.log.Logger;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.exercise.video.AnswerVideoView;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerJSInterface;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerWebView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AnswerPagerAdapter extends PagerAdapter {

    private List<CatalogPage> pages;
    private LayoutInflater inflater;
    private SparseArray<Object> map = new SparseArray<Object>();
    private SparseArray<IAnswerActivityCallJs> mapJs = new SparseArray<IAnswerActivityCallJs>();
    private LinkedList<View> queue = new LinkedList<View>();
    private Context context;

    private IAnswerJsCallActivity callActivity;
    private TreeBookChapter bookChapter;
    private BookData bookData;

    /**
     * Placeholder adapter with a single page wrapping an empty ChapterInfo. callActivity,
     * bookChapter and bookData stay null here.
     */
    public AnswerPagerAdapter(Object context) {
        this.context = (Context) context;
        inflater = LayoutInflater.from(this.context);
        pages = new ArrayList<CatalogPage>();
        CatalogPage catalogPage = new CatalogPage();
        catalogPage.obj = new ChapterInfo();
        pages.add(catalogPage);
    }

    public AnswerPagerAdapter(Object context, TreeBookChapter treeBookChapter, IAnswerJsCallActivity callActivity, BookData bookData) {
        this.context = (Context) context;
        inflater = LayoutInflater.from(this.context);
        this.callActivity = callActivity;
        LayoutInflater.from(this.context);
        this.bookChapter = treeBookChapter;
        this.pages = treeBookChapter.getPages();
        this.bookData = bookData;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so matching is by identity.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position, not taken from the object argument, so map must still
        // hold the entry that instantiateItem added.
        View view = (View) map.get(position);
        ViewPagerHolder holder = (ViewPagerHolder) view.getTag();
        // Blanks the WebView before it goes into the queue, so the next page to reuse it does not
        // show stale content.
        holder.webView.loadUrlInQueue("about:blank", position);//清除webview的内容
        container.removeView(view);
        queue.add(view);
        map.delete(position);
        mapJs.delete(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default reports POSITION_UNCHANGED, so notifyDataSetChanged does not
        // rebuild pages that already exist.
        return super.getItemPosition(object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getPageView(position);
        container.addView(view);
        map.append(position, view);
        return view;
    }

    public View getPageView(int position) {
        View view;
        ViewPagerHolder holder;

        // Recycled views come off the head of the queue. Their holder is read back from the tag,
        // which destroyItem also depends on.
        if (queue.isEmpty()) {
            view = inflater.inflate(R.layout.is_answer_detail_pager_item, null);
            holder = new ViewPagerHolder(view);
            view.setTag(holder);
        } else {
            view = queue.poll();
            holder = (ViewPagerHolder) view.getTag();
        }
        initWebView(holder, position);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(ViewPagerHolder holder, int position) {
        CatalogPage page = pages.get(position);
        AnswerWebView webView = holder.webView;
        webView.setHasStop(false);
        // A new bridge is built for every bind and registered under "jsObj" on the possibly reused
        // WebView. It ties together this page, the video views and the activity callback.
        AnswerJSInterface answerJSInterface = new AnswerJSInterface(page, webView, callActivity, holder.videoContent, holder.videoNew, context);
        webView.addJavascriptInterface(answerJSInterface, "jsObj");
        mapJs.append(position, answerJSInterface.getCallJs());//将Activity与Js接口类的数据传递连接起来
        // Branch order matters. A page with an empty id is always blank. Otherwise only positions
        // in the inclusive range pageStart..pageEnd load content; for example, with range 3..5,
        // position 2 is blank and position 4 is loaded. Within the range, a missing file is
        // checked before purchase state.
        if (StringUtil.isEmptyOrNull(page.obj.getId())) {
            webView.loadUrlInQueue("about:blank", position);//展示空白页
        } else if (position >= bookData.pageStart && position <= bookData.pageEnd) {
            String path = GJSFileHelper.getPageHtmlPath(page);
            answerJSInterface.setHtmlPath(path);
            Logger.debug("speech - page path : " + path);
            if (!FileHelper.isFileExists(path)) {
                // When the HTML file is absent, a download state of 4 on the parent content page
                // selects the re-download error page. Any other state selects the not-downloaded
                // page.
                if (page.getContentPPage() != null && page.getContentPPage().obj.getDownState() == 4) {
                    webView.loadUrlInQueue("file:///android_asset/error_need_redown.html", position);
                } else {
                    webView.loadUrlInQueue("file:///android_asset/error_no_down.html", position);
                }
                Logger.info("文件不存在：" + path);
            } else if (!BuyStateUtil.hasBuy(bookChapter.getBook(), page.getContentPPage().obj)) {
                webView.loadUrlInQueue("file:///android_asset/error_no_buy.html", position);
            } else {
                String url = "file:///" + path;
                webView.setBackgroundColor(0xfff0f0f0);
                webView.loadUrlInQueue(url, position);
            }
        } else {
            webView.loadUrlInQueue("about:blank", position);
        }
    }

    /**
     * 获取每一页中的数据与Activity间的交流类。
     *
     * @return 数据与Activity间的交流类容器
     */
    public SparseArray<IAnswerActivityCallJs> getMapJs() {
        // Only positions that are currently instantiated have an entry, since destroyItem deletes
        // it.
        return mapJs;
    }

    /**
     * 每一个View中的对应的项。
     *
     */
    public static class ViewPagerHolder {
        @ViewInject(R.id.isadpi_web_view)
        public FrameLayout webviewLayout;

        @ViewInject(R.id.isadpi_surface_video_content)
        public View videoContent;
        @ViewInject(R.id.isadpi_new_video_content)
        public AnswerVideoView videoNew;

        public AnswerWebView webView;

        public ViewPagerHolder(View view) {
            ViewUtils.inject(this, view);
            webView = new AnswerWebView(Up366Application.getGlobalContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            // Clears whatever the layout already holds so the frame contains only this WebView.
            webviewLayout.removeAllViews();
            webviewLayout.addView(webView);
            webView.clearCache(true);//清除缓存
            webView.clearHistory();//清除浏览记录
        }
    }
}
