/*
 * Manages sub-pages opened over a study fragment. Each new page gets its own StudyV6SubFragment,
 * added in a child fragment transaction, while the page it covers is hidden, pushed onto a stack
 * and sent onPause(). closePage undoes one level, but first lets a page-registered back handler
 * take over. Otherwise it restores the previous sub-fragment or, at the last level, hides the
 * overlay container and resumes the exercise web view underneath. closeToCatalog removes back
 * handlers so every level closes, then leaves the activity. studyFragment.curFragment holds the
 * visible page and stackFragment holds only the covered ones.
 */
package com.up366.mobile.book.helper;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.fragment.StudyV6SubFragment;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.utils.AnimUtils;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

public class V6StudyOpenNewPageHelper {
    private final BookStudyActivity context;
    private final TreeBookChapter bookChapterInfo;
    private final StudyV6Fragment studyFragment;
    private Stack<StudyV6SubFragment> stackFragment = new Stack<>();

    public V6StudyOpenNewPageHelper(BookStudyActivity context, StudyV6Fragment studyFragment) {
        this.context = context;
        this.studyFragment = studyFragment;
        bookChapterInfo = context.bookChapterInfo;
    }

    /**
     * 1.非http地址与currentPath拼接为本地文件地址。
     * 2.pageNo为0时在当前webview中加载，否则打开新页面。
     */
    public void openPage(String url, int pageNo, String currentPath, int position) {
        // Any URL not starting with "http:" or "https:" is treated as relative to currentPath and
        // canonicalized; on failure the joined path is used as it is.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            currentPath = FileUtilsUp.join(currentPath, url);
            try {
                currentPath = new File(currentPath).getCanonicalPath();
            } catch (IOException e) {
                Logger.error("TAG - 2018/8/8 - V6StudyOpenNewPageHelper - openPage - ", e);
            }
            url = "file://" + currentPath;
        }
        Logger.debug("-----------urlStr : " + url);
        final String finalUrl = url;
        // Loading runs on the main thread because it touches web views and fragment transactions.
        TaskUtils.postMainTask(() -> {
            if (pageNo == 0) {
                // pageNo 0 dereferences curFragment, so a sub-page must already be open.
                studyFragment.curFragment.view.b.webView.loadUrlInQueue(finalUrl, position);
            } else {
                openNewPage(finalUrl, position);
            }
        });
    }

    private void openNewPage(String url, int position) {
        //加载新的webview
        FragmentTransaction ft = studyFragment.getChildFragmentManager().beginTransaction();
        // An open page is hidden and pushed so that closePage can restore it. Adding the
        // transaction to the back stack lets popBackStack undo exactly this add and hide.
        if (studyFragment.curFragment != null) {
            stackFragment.push(studyFragment.curFragment);
            ft.addToBackStack("fragmentname");
            ft.hide(studyFragment.curFragment);
            studyFragment.curFragment.view.b.webView.callJSMethod("onPause()");
        } else {
            // First level: the overlay container is shown and the exercise underneath is paused
            // instead.
            studyFragment.b.studyContentNewPage.setVisibility(View.VISIBLE);
            V6ExerciseView exercise = studyFragment.getCurrentExerciseView();
            if (exercise != null) {
                exercise.b.webView.callJSMethod("onPause()");
            }
        }
        studyFragment.curFragment = new StudyV6SubFragment();
        studyFragment.curFragment.setParams(position);
        ft.add(R.id.study_content_new_page, studyFragment.curFragment);
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state; it may then be lost if that state is restored.
        ft.commitAllowingStateLoss();
        studyFragment.curFragment.loadPage(url);
    }

    public boolean closePage() {
        if (stackFragment.size() > 0) {
            // If the page registered a back handler, the event is forwarded and nothing closes
            // here; returning true still tells the caller the back press was used.
            if (studyFragment.curFragment.view.registerHelper.hasRegister(V6RegisterHelper.EVT_BACKBTN_CLICK)) {
                studyFragment.curFragment.view.registerHelper.callJsEvent(V6RegisterHelper.EVT_BACKBTN_CLICK);
                return true;
            }
            studyFragment.curFragment.view.onPageExchange();
            studyFragment.getChildFragmentManager().popBackStack();
            // Popping the back-stack entry reverses the earlier hide, and the fragment pushed at
            // that time becomes current again.
            studyFragment.curFragment = stackFragment.pop();
            studyFragment.curFragment.onResumeBack();
            CommonAudioHelper.getInstance().stopPlayAll();
            studyFragment.speechRecordHelper.forceStopAll();
            return true;
        } else if (studyFragment.curFragment != null) {
            if (studyFragment.curFragment.view.registerHelper.hasRegister(V6RegisterHelper.EVT_BACKBTN_CLICK)) {
                studyFragment.curFragment.view.registerHelper.callJsEvent(V6RegisterHelper.EVT_BACKBTN_CLICK);
                return true;
            }
            studyFragment.curFragment.view.onPageExchange();
            studyFragment.curFragment.destroy();
            studyFragment.getChildFragmentManager().popBackStack();
            studyFragment.curFragment = null;
            studyFragment.b.studyContentNewPage.setVisibility(View.INVISIBLE);
            AnimUtils.fadeOut(studyFragment.b.studyContentNewPage);
            V6ExerciseView exercise = studyFragment.getCurrentExerciseView();
            if (exercise != null) {
                // The exercise web view becomes the activity's current web view again before it is
                // resumed.
                context.setCurWebView(exercise.b.webView);
                exercise.b.webView.callJSMethod("onResume()");
            }
            CommonAudioHelper.getInstance().stopPlayAll();
            studyFragment.speechRecordHelper.forceStopAll();
            return true;
        }
        // false means no sub-page is open, and the caller handles the back press itself.
        return false;
    }

    /**
     * Back handlers are removed from the visible page and from every covered page first. Otherwise
     * closePage would keep returning true without closing, and the loop below would never end.
     */
    public void closeToCatalog() {
        if (studyFragment.curFragment != null) {
            studyFragment.curFragment.view.registerHelper.unRegister(V6RegisterHelper.EVT_BACKBTN_CLICK);
        }
        for (StudyV6SubFragment sub : stackFragment) {
            sub.view.registerHelper.unRegister(V6RegisterHelper.EVT_BACKBTN_CLICK);
        }
        while (closePage()) {
        }
        context.onBackPressed();
    }

}
