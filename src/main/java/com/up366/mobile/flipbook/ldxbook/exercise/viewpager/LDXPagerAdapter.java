/*
 * Builds one LDXWebView per catalog page of a chapter tree for a ViewPager. instantiateItem
 * creates the view and attaches an LDXJSInterface that scripts see as jsObj. It records the view
 * in map and the interface's activity-facing bridge in mapJs, both keyed by position. It then
 * loads one of three things: the page's local HTML file, an error page when the file is missing,
 * or a paid-chapter notice when the buy state does not cover the page's content parent.
 * destroyItem drops both entries, so mapJs, which the activity holds by reference, lists only live
 * pages.
 */
package com.up366.mobile.flipbook.ldxbook.exercise.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.ldxbook.LDXFileHelper;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;
import com.up366.mobile.flipbook.ldxbook.exercise.webview.LDXJSInterface;
import com.up366.mobile.flipbook.ldxbook.exercise.webview.LDXWebView;

import java.util.Arrays;
import java.util.List;

public class LDXPagerAdapter extends PagerAdapter {

    private Context context;
    private List<CatalogPage> pages;
    private TreeBookChapter bookChapter;
    /**
     * Page views by position, used by destroyItem to find the view to remove.
     */
    private SparseArray<Object> map = new SparseArray<Object>();
    private SparseArray<ILDXActivityCallJs> mapJs = new SparseArray<ILDXActivityCallJs>();
    private ILDXJsCallActivity callActivity;
    private String bookId;

    /**
     * The first argument is cast to Context, so it must be one, such as the hosting activity.
     */
    public LDXPagerAdapter(Object object, TreeBookChapter treeBookChapter, ILDXJsCallActivity callActivity) {
        context = (Context) object;
        this.callActivity = callActivity;
        LayoutInflater.from(context);
        bookChapter = treeBookChapter;
        bookId = bookChapter.getBook().getBookId();
        pages = bookChapter.getPages();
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
        // The view is found by position in map rather than taken from the object argument. Both
        // maps lose the entry together.
        container.removeView((View) map.get(position));
        map.delete(position);
        mapJs.delete(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LDXWebView webView = new LDXWebView(context);
        initWebView(webView, position);
        container.addView(webView);
        map.append(position, webView);
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final LDXWebView webView, final int position) {
        final CatalogPage page = pages.get(position);
        LDXJSInterface jsInterface = new LDXJSInterface(this.bookId, page, webView, callActivity);
        // Registered before any load call, so the page's scripts can reach jsObj once the page
        // loads.
        webView.addJavascriptInterface(jsInterface, "jsObj");
        mapJs.append(position, jsInterface.getCallJs());
        String pageHtml = LDXFileHelper.getPageHtmlPath(page);
        if (!FileHelper.isFileExists(pageHtml)) {
            // Each character is followed by a space in a buffer twice as long: "ab" becomes "a b
            // ". Only the verbose message shows this form.
            char[] chars = pageHtml.toCharArray();
            char[] cc = new char[chars.length * 2];
            Arrays.fill(cc, ' ');
            for (int j = 0; j < chars.length; j++) {
                cc[j * 2] = chars[j];
            }
            // Below verbose logging the bundled error_no_down page is shown; at verbose level a
            // heading naming the missing path is shown instead.
            if (Logger.LOG_LEVEL != LogLevel.LogLevelVerbose) {
                webView.loadUrl("file:///android_asset/error_no_down.html");
            } else {
                String html = "<h1 color='0x8888ff'>文件 \"" + new String(cc) + "\" 不见了</h1>";
                // The base URL is a random number's string form.
                webView.loadDataWithBaseURL("" + Math.random(), html, "text/html", "UTF-8", null);
            }
            Logger.info("文件不存在：" + pageHtml);
        } else if (!BuyStateUtil.hasBuy(bookChapter.getBook(), page.getContentPPage().obj)) {
            String html = "<center><h1 style='color:#8888ff;'>" + "本章为收费章节" + "</h1></center>";
            webView.loadDataWithBaseURL("" + Math.random(), html, "text/html", "UTF-8", null);
        } else {
            String fileUrl = "file:///" + pageHtml;
            webView.setBackgroundColor(0xfff0f0f0);
        	webView.loadUrl(fileUrl);
        }
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public SparseArray<ILDXActivityCallJs> getMapJs() {
        return mapJs;
    }

}
