package com.up366.mobile.book.helper;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.ChapterHtmlContentFragment;
import com.up366.mobile.book.fragment.ChapterHtmlFragment;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.Stack;

public class HtmlChapterOpenNewPageHelper {

    /**
     * Holds the hidden, earlier content fragments, the most recent on top, for closePage to
     * restore.
     */
    private Stack<ChapterHtmlContentFragment> stackFragment = new Stack<ChapterHtmlContentFragment>();
    private final BookStudyActivity context;
    private final ChapterHtmlFragment chapterHtmlFragment;

    public HtmlChapterOpenNewPageHelper(BookStudyActivity context, ChapterHtmlFragment chapterHtmlFragment) {
        this.context = context;
        this.chapterHtmlFragment = chapterHtmlFragment;
    }

    /**
     * 开新页
     */
    public void openPage(String url, final int mode) {
        // Any URL not starting with "http:" or "https:" is treated as a path under the catalog
        // directory.
        if (!url.startsWith("http:") && !url.startsWith("https:")) { // 本地
            // Paths climbing above the catalog directory are refused: a toast shows the URL and
            // nothing is loaded.
            if(url.startsWith("..")) { // 本地加载路径过深
                ToastUtils.show("url:" + url);
                return;
            }
            // Strips a leading "./", so "./a.html" joins as catalog directory plus "a.html".
            if (url.startsWith("./")) {
                url = url.substring(2, url.length());
            }
            final String fullPath = FileUtilsUp.join(context.bookFilePathHelper.getCatalogDir(), url);
            url = "file:///" + fullPath;
        }

        Logger.debug("-----------urlStr : " + url);
        final String finalUrl = url;
        TaskUtils.postMainTask(() -> {
            // Mode 0 replaces the content of the current web view through its load queue; any
            // other mode stacks a new page.
            if (mode == 0) {
                chapterHtmlFragment.curFragment.b.webView.loadUrlInQueue(finalUrl, 0);
            } else {
                openNewPage(finalUrl);
            }
        });
    }

    private void openNewPage(String url) {
        // The push must happen before curFragment is reassigned below, or the previous page could
        // not be restored.
        stackFragment.push(chapterHtmlFragment.curFragment);
        FragmentTransaction transaction = chapterHtmlFragment.getChildFragmentManager().beginTransaction();
        transaction.addToBackStack("fragmentname");

        transaction.hide(chapterHtmlFragment.curFragment);
        // The page being hidden is told onPause() through its JavaScript before the new fragment
        // takes over.
        chapterHtmlFragment.curFragment.b.webView.callJSMethod("onPause()");
        chapterHtmlFragment.curFragment = new ChapterHtmlContentFragment();
        transaction.add(R.id.content_html_chapter, chapterHtmlFragment.curFragment);
        transaction.commitAllowingStateLoss();
        chapterHtmlFragment.curFragment.loadPage(url);
    }

    public boolean closePage() {
        // Returns false when no page is stacked, leaving the current page as it is.
        if (stackFragment.size() > 0) {
            if (chapterHtmlFragment.curFragment != null) {
                // The page about to be removed gets onPageExchange() before the back stack is
                // popped.
                chapterHtmlFragment.curFragment.b.webView.callJSMethod("onPageExchange()");
            }
            FragmentManager fm = chapterHtmlFragment.getChildFragmentManager();
            fm.popBackStack();
            chapterHtmlFragment.curFragment = stackFragment.pop();
            // The restored fragment is notified with onResumeBack and then shown in its own
            // transaction.
            chapterHtmlFragment.curFragment.onResumeBack();
            FragmentTransaction transaction = chapterHtmlFragment.getChildFragmentManager().beginTransaction();
            transaction.show(chapterHtmlFragment.curFragment);
            transaction.commitAllowingStateLoss();

            return true;
        }

        return false;
    }
}
