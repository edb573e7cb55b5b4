/*
 * Keeps a stack of HtmlCountFragment pages in the child fragment manager. addPage hides every page
 * and adds a new one on top; closePage removes the top page, shows the one below, and finishes the
 * activity when the stack empties. The pages reach the screen through iCallMainFragment, which
 * exposes the top page, the book, the title bar, the pull-down and the loading view. The book is
 * looked up once in onCreateView from the arguments. The first page is added only while the stack
 * is empty, so re-creating the view does not add a second first page.
 */
package com.up366.mobile.course.count;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.databinding.CountFragmentBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics report of one book of a course, drawn by the report pages in web views. Each page
 * is an HtmlCountFragment; a page may open another on top (openNewPage) and close itself
 * (closePage), and the last page closing closes the screen. Arguments: "courseId", "bookId",
 * "bookName".
 */
public class CountFragment extends BaseFragment {

    private CountFragmentBinding binding;
    /**
     * The open pages with the top one last; it mirrors the child fragments added in addPage and
     * removed in closePage.
     */
    private final List<HtmlCountFragment> pages = new ArrayList<>();
    private CourseBookInfo bookInfo;
    /**
     * The last web view a page passed to setContentView.
     */
    private StudyPageWebView curWebView;

    /**
     * What the report pages ask of the screen around them.
     */
    public interface ICallMainFragment {
        HtmlCountFragment getCurHtmlFragment();

        void dismissProgressDialog();

        void setContentView(StudyPageWebView webView);

        void openNewPage(String url);

        void closePage();

        void updateTitle(String title, int yRatio);

        CourseBookInfo getBookInfo();

        void setEnable(boolean enable);

        void showLoading(boolean show);
    }

    /**
     * Public so the pages can call back. updateTitle, setEnable and showLoading touch binding, so
     * they need onCreateView to have run.
     */
    public ICallMainFragment iCallMainFragment = new ICallMainFragment() {
        @Override
        public HtmlCountFragment getCurHtmlFragment() {
            // The top of the stack, or null when no page is open.
            return pages.isEmpty() ? null : pages.get(pages.size() - 1);
        }

        @Override
        public void dismissProgressDialog() {
            showLoading(false);
        }

        @Override
        public void setContentView(StudyPageWebView webView) {
            curWebView = webView;
        }

        @Override
        public void openNewPage(String url) {
            addPage(url);
        }

        @Override
        public void closePage() {
            CountFragment.this.closePage();
        }

        @Override
        public void updateTitle(String title, int yRatio) {
            binding.titleBar.setTitle(title);
        }

        @Override
        public CourseBookInfo getBookInfo() {
            return bookInfo;
        }

        @Override
        public void setEnable(boolean enable) {
            binding.refreshLayout.setEnabled(enable);
        }

        @Override
        public void showLoading(boolean show) {
            binding.loading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.count_fragment, container, false);
        // Missing arguments act as an empty Bundle, which gives courseId 0 and a null bookId.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String bookId = args.getString("bookId");
        bookInfo = findBook(args.getInt("courseId"), bookId);
        binding.titleBar.setTitle(args.getString("bookName", ""));
        binding.titleBar.setOnBackClickListener(v -> closePage());
        // Pulling down reloads the page on top.
        binding.refreshLayout.setOnPullDownListener(() -> {
            // Ends the pull-down at once rather than waiting for the page to reload.
            binding.refreshLayout.complete();
            HtmlCountFragment page = iCallMainFragment.getCurHtmlFragment();
            if (page != null) {
                page.loadHtmlCountPage();
            }
        });
        if (pages.isEmpty()) {
            addPage(null);
        }
        return binding.getRoot();
    }

    /**
     * Returns the course's book whose id equals bookId. When the course or the book isn't found,
     * it returns a new CourseBookInfo with only the ids set, so getBookInfo is never null after
     * onCreateView. A null bookId matches no book, because equals is called on each book's
     * non-null id.
     */
    private CourseBookInfo findBook(int courseId, String bookId) {
        CourseInfo course = Auth.cur().course().getCourseInfo(courseId);
        if (course != null) {
            for (CourseBookInfo book : course.getBooks()) {
                if (book.getBookId() != null && book.getBookId().equals(bookId)) {
                    return book;
                }
            }
        }
        CourseBookInfo book = new CourseBookInfo();
        book.setBookId(bookId);
        book.setCourseId(courseId);
        return book;
    }

    /**
     * A null url opens the report's first page.
     */
    private void addPage(String url) {
        HtmlCountFragment page = new HtmlCountFragment();
        if (url != null) {
            // The url is handed over before the page is added; with a null url the page keeps its
            // own default.
            page.loadPage(url);
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Pages below are hidden, not removed, so they keep their state until the top page closes.
        for (HtmlCountFragment p : pages) {
            ft.hide(p);
        }
        ft.add(R.id.countContent, page);
        ft.commitAllowingStateLoss();
        // The commit runs later, but the list is updated at once, so getCurHtmlFragment returns
        // the new page straight away.
        pages.add(page);
    }

    /**
     * Closes the page on top and shows the one below; with no page left the screen closes.
     */
    public void closePage() {
        // Reached when back is pressed while no page is open.
        if (pages.isEmpty()) {
            getActivity().finish();
            return;
        }
        HtmlCountFragment top = pages.remove(pages.size() - 1);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.remove(top);
        // Removing the last page finishes the activity instead of leaving an empty screen.
        if (pages.isEmpty()) {
            ft.commitAllowingStateLoss();
            getActivity().finish();
            return;
        }
        HtmlCountFragment below = pages.get(pages.size() - 1);
        ft.show(below);
        ft.commitAllowingStateLoss();
        // Tells the revealed page it is on top again, after its show has been scheduled.
        below.onResumeBack();
    }
}
