/*
 * Supplies one pager page per page of the chapter held in ChapterActivity.bookChapter, which must
 * be set before construction. Each page is a layout whose holder swaps in a fresh AnswerWebView.
 * An AnswerJSInterface is exposed to that view as "jsObj", and the interface's callback object is
 * stored by position in mapJs, which the activity reads through getMapJs to call into the page.
 * The views are kept by position in map, and destroyItem drops both entries. The web view shows a
 * not-downloaded notice, a paid-chapter notice, or the local page HTML.
 */
package com.up366.ismart.flipbook.ui.gjsbook.exercise.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.log.Logger;
import com.up366.ismart.R;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.ismart.flipbook.ui.gjsbook.chapter.ChapterActivity;
import com.up366.ismart.flipbook.ui.gjsbook.chapter.TreeBookChapter;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.webview.AnswerJSInterface;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.webview.AnswerWebView;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

import java.util.Arrays;
import java.util.List;

public class AnswerPagerAdapter extends PagerAdapter {
    private List<TreeBookChapter.Page> pages;
    /**
     * Page views keyed by position; destroyItem removes the view from the container through this
     * map.
     */
    private SparseArray<Object> map = new SparseArray<>();
    private SparseArray<IAnswerActivityCallJs> mapJs = new SparseArray<>();
    private final LayoutInflater lf;
    private Context context;
    private IAnswerJsCallActivity callActivity;
    private String bookId;
    private TreeBookChapter bookChapter;

    public AnswerPagerAdapter(Object context, IAnswerJsCallActivity callActivity) {
        this.context = (Context) context;
        lf = LayoutInflater.from(this.context);
        this.callActivity = callActivity;
        LayoutInflater.from(this.context);

        bookChapter = ChapterActivity.bookChapter;
        bookId = bookChapter.getBook().getBookId();
        pages = bookChapter.getPages();
    }

    /**
     * instantiateItem returns the page view itself, so identity is the match.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) map.get(position));
        map.delete(position);
        mapJs.delete(position);
    }

    /**
     * The PagerAdapter default returns POSITION_UNCHANGED, so existing pages are never rebuilt on
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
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
        View view = lf.inflate(R.layout.is_answer_detail_pager_item, null);
        ViewPagerHolder holder = new ViewPagerHolder(view);
        initWebView(holder, position);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(ViewPagerHolder holder, int position) {
        // Each page gets its own bridge bound to the book id, the page, its web view, the activity
        // callback and the page's video container.
        TreeBookChapter.Page page = pages.get(position);
        AnswerWebView webView = holder.webView;
        AnswerJSInterface jsInterface = new AnswerJSInterface(bookId, page, webView, callActivity, holder.videoContent);
        webView.addJavascriptInterface(jsInterface, "jsObj");
        mapJs.append(position, jsInterface.getCallJs());

        String pageHtml = GJSFileHelper.getPageHtmlPath(page);
        // The file check comes before the purchase check, so a missing file shows the "chapter not
        // yet downloaded" notice even for an unpaid chapter.
        if (!FileHelper.isFileExists(pageHtml)) {
            char[] chars = pageHtml.toCharArray();
            char[] cc = new char[chars.length * 2];
            Arrays.fill(cc, ' ');
            for (int j = 0; j < chars.length; j++) {
                cc[j*2] = chars[j];
            }
            String pageRes = "<h1 color='0x8888ff'>文件 \"" + String.valueOf(cc) + "\" 不见了</h1>";
            String html = "<center><h1 style='color:#8888ff;'>本章内容还未下载</h1></center>";
            webView.loadDataWithBaseURL("" + Math.random(), html,
                    "text/html", "UTF-8", null);

            Logger.info("文件不存在：" + pageHtml);
        } else if (!BuyStateUtil.hasBuy(bookChapter.getBook(), page.getContentPPage())) {
            String html = "<center><h1 style='color:#8888ff;'>本章为收费章节</h1></center>";
            webView.loadDataWithBaseURL("" + Math.random(), html,
                    "text/html", "UTF-8", null);
        } else {
            // Only this branch loads the real page, as a file URL on a light grey background.
            String fileUrl = "file:///" + pageHtml;
            webView.setBackgroundColor(0xFFf0f0f0);
            webView.loadUrl(fileUrl);
        }
    }

    public SparseArray<IAnswerActivityCallJs> getMapJs() {
        return mapJs;
    }

    /**
     * Holds one page's views. videoContent becomes the container passed on to the bridge.
     */
    public static class ViewPagerHolder {
        @ViewInject(R.id.isadpi_surface_video_content)
        public View videoContent;
        @ViewInject(R.id.isadpi_web_view)
        public FrameLayout webviewLayout;

        public AnswerWebView webView;

        /**
         * ViewUtils.inject fills the annotated fields from the inflated view. Then the web layout
         * is emptied and given a new AnswerWebView, built with the application context, that fills
         * it.
         */
        public ViewPagerHolder(View view) {
            ViewUtils.inject(this, view);

            webView = new AnswerWebView(Up366Application.getGlobalContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            webviewLayout.removeAllViews();
            webviewLayout.addView(webView);
        }
    }
}
