/*
 * Hosts a stack of HtmlCountFragment web pages for one course, under a title bar that can switch
 * between the course's books. onCreate registers for events and requests the book list, and
 * onCreateView injects the views, builds the drop-down menu and places a first HtmlCountFragment
 * in the content layout. Child pages call back through iCallMainFragment to open or close pages,
 * set the title and read the selected book. openNewPage pushes the current page on stackFragment
 * and closePage pops it, keeping that stack in step with the fragment manager's back stack. A
 * CourseBookRefresh event reloads the titles and then notifies the current page's JavaScript.
 */
package com.up366.mobile.course.detail.countv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.CourseBookRefresh;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.ui.RefreshViewLogicUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.DropDownMenu;
import com.up366.mobile.course.detail.BaseCourseFragment;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerWebView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.List;
import java.util.Stack;

public class HtmlCountMainFragment extends BaseCourseFragment {

    /**
     * Contract the child HtmlCountFragment uses to reach this host; the iCallMainFragment field is
     * the implementation given to every page created here.
     */
    public interface ICallMainFragment {
        /**
         * 设置webview内容view
         */
        void setContentView(AnswerWebView view);

        /**
         * 隐藏等待框
         */
        void dismissProgressDialog();

        /**
         * Opens urlStr in a new page stacked above the current one, which is hidden rather than
         * removed.
         */
        void openNewPage(String urlStr);

        /**
         * Returns true when a stacked page was closed, false when none was stacked and the
         * activity was finished instead.
         */
        boolean closePage();

        /**
         * 获取当前browser页面
         */
        HtmlCountFragment getCurHtmlFragment();

        /**
         * 更新标题,添加或去掉下拉图标
         *
         * @param titleTxt:标题内容
         * @param showMenu:是否显示下拉图标
         */
        void updateTitle(String titleTxt, int showMenu);

        /**
         * 获取课本信息
         */
        BookInfo getBookInfo();

        /**
         * 设置是否能下拉刷新
         */
        void setEnable(boolean enable);

    }
    @ViewInject(R.id.title_text)
    private TextView title;
    @ViewInject(R.id.count_html_main_refresh)
    private PullRefreshLayout refreshLayout;
    /**
     * Selected book, set by initViewDataTitle or the menu, or lazily by getBookInfo.
     */
    private BookInfo bookInfo;
    private List<BookInfo> bookList;
    /**
     * Hidden earlier pages, one per transaction openNewPage added to the back stack; its size
     * decides whether back closes a page or the activity.
     */
    private Stack<HtmlCountFragment> stackFragment = new Stack<>();
    private HtmlCountFragment curHtmlCountFragment;
    @ViewInject(R.id.title_text_spinner_cursor_count)
    private View cursor;
    @ViewInject(R.id.html_count_no_textbook)
    private View noBook;


    private DropDownMenu dropMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onEventMainThread receives CourseBookRefresh; undone in onDestroy.
        EventBusUtils.register(this);
        loadBookData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.count_html_main_fragment, null);
        ViewUtils.inject(this, v);
        // Course name stays as the title until the book list from the database arrives.
        title.setText(getCourseInfo().getCourseName());
        initView();
        initViewData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @OnClick({R.id.title_text, R.id.iscdm_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_text:
                // The cursor is shown only when more than one book exists, so a tap opens the menu
                // only when there is a choice.
                if (cursor.isShown()) {
                    dropMenu.showMenuAt(title);
                }
                break;
            case R.id.iscdm_title_back:
                handleBack();
                break;
            default:
                break;
        }
    }

    private void initView() {
        dropMenu = new DropDownMenu(getActivity(), title, cursor);
        dropMenu.hasAnim(false);
        refreshLayout.setOnPullDownListener(new PullRefreshLayout.OnPullDownListener() {
            @Override
            public void onRefresh() {
                // Pull-down only shows a toast here; no data is reloaded.
                showToastMessage("下拉刷新列表...");
            }
        });
    }

    private void initViewData() {
        initViewDataTitle();
        curHtmlCountFragment = new HtmlCountFragment();
        // commitAllowingStateLoss lets the commit go ahead even if the activity's state was
        // already saved.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.html_count_content_layout, curHtmlCountFragment)
                .commitAllowingStateLoss();
        curHtmlCountFragment.setCallMainFragment(iCallMainFragment);
    }

    private void initViewDataTitle() {
        DbTask.handle(new DbTask.DBNoParamHandler<List<BookInfo>>() {
            @Override
            protected List<BookInfo> doInBackground(Void... params) {
                bookList = ContextMgr.getService(ICourseBookMgr.class).getBookListFromDB(getCourseId());
                return bookList;
            }

            @Override
            protected void onPostExecute(final List<BookInfo> bookList) {
                super.onPostExecute(bookList);
                // With no books, the course name, the no-textbook view and a hidden cursor are
                // shown, and bookInfo is left as it was.
                if (bookList == null || bookList.size() == 0) {
                    title.setText(getCourseInfo().getCourseName());
                    visible(noBook);
                    gone(cursor);
                    return;
                }
                gone(noBook);
                title.setText(bookList.get(0).getBookName());
                if (bookList.size() == 1) {
                    gone(cursor);
                } else {
                    visible(cursor);
                }
                bookInfo = bookList.get(0);
                // The stored id picks the book; its default is the first book's id, so with
                // nothing stored, or an id matching no book, the first book stays selected.
                // Example: books A and B with B stored give title B and bookInfo B.
                String relativeBookId = PreferenceUtils.getString("RaletiveBookId", bookList.get(0).getBookId());
                for (BookInfo bookInfo_ : bookList) {
                    if (relativeBookId.equals(bookInfo_.getBookId())) {
                        title.setText(bookInfo_.getBookName());
                        bookInfo = bookInfo_;
                        break;
                    }
                }
                // Menu ids are 1-based positions: the book at index 0 gets id 1, and the click
                // handler subtracts 1 to find it again.
                dropMenu.clear();
                for (int i = 0; i < bookList.size(); i++) {
                    dropMenu.addItem(i + 1, bookList.get(i).getBookName());
                }
                dropMenu.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookInfo bookInfo = bookList.get(v.getId() - 1);
                        title.setText(bookInfo.getBookName());
                        HtmlCountMainFragment.this.bookInfo = bookInfo;
                        // Switching books pops every stacked page off both the back stack and
                        // stackFragment, then replaces the content with a fresh page for the new
                        // book.
                        while (stackFragment.size() > 0) {
                            getActivity().getSupportFragmentManager().popBackStack();
                            curHtmlCountFragment = stackFragment.pop();
                        }
                        curHtmlCountFragment = new HtmlCountFragment();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.html_count_content_layout, curHtmlCountFragment)
                                .commitAllowingStateLoss();
                        curHtmlCountFragment.setCallMainFragment(iCallMainFragment);
                    }
                });
            }
        }, new Void[0]);
    }

    private void loadBookData() {
        ContextMgr.getService(ICourseBookMgr.class).getCourseBookList(RefreshViewLogicUtil.getLabelName("CourseBookFragment"), getCourseId());
    }

    public void onEventMainThread(CourseBookRefresh e) {
        initViewDataTitle();
        // Runs 300 ms after the title reload starts; jsInterface is checked because the page may
        // not have set it yet.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                HtmlCountJSInterface jsInterface = curHtmlCountFragment.jsInterface;
                if (jsInterface != null) {
                    jsInterface.callJSMethod("onCourseBookListRefreshed()");
                }
            }
        }, 300);
    }

    public boolean handleBack() {
        // Same path as the title back button; returns false after finishing the activity when no
        // page is stacked.
        return iCallMainFragment.closePage();
    }

    ICallMainFragment iCallMainFragment = new ICallMainFragment() {
        @Override
        public void setContentView(AnswerWebView view) {
            refreshLayout.setContentView(view);
        }

        @Override
        public void dismissProgressDialog() {
            HtmlCountMainFragment.this.dismissProgressDialog();
        }

        @Override
        public void openNewPage(String urlStr) {
            // Pushed before curHtmlCountFragment is replaced, so closePage can restore this page.
            stackFragment.push(curHtmlCountFragment);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Recording the transaction lets popBackStack in closePage undo both the hide and the
            // add.
            ft.addToBackStack("fragmentname");
            ft.hide(curHtmlCountFragment);
            HtmlCountJSInterface jsInterface = curHtmlCountFragment.jsInterface;
            if (jsInterface != null) {
                // Tells the hidden page's script it is no longer in front.
                jsInterface.callJSMethod("onPause()");
            }
            curHtmlCountFragment = new HtmlCountFragment();
            // The callback is set before the page is added and asked to load, so it can report
            // back from the start.
            curHtmlCountFragment.setCallMainFragment(iCallMainFragment);
            ft.add(R.id.html_count_content_layout, curHtmlCountFragment).commitAllowingStateLoss();
            curHtmlCountFragment.loadPage(urlStr);
        }

        @Override
        public boolean closePage() {
            boolean result = false;
            if (stackFragment.size() > 0) {
                // Pops the latest openNewPage transaction, makes the popped page current, puts its
                // webView back in the refresh layout and commits a show so it is visible again.
                getActivity().getSupportFragmentManager().popBackStack();
                curHtmlCountFragment = stackFragment.pop();
                curHtmlCountFragment.onResumeBack();
                refreshLayout.setContentView(curHtmlCountFragment.webView);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.show(curHtmlCountFragment).commitAllowingStateLoss();
                result = true;
            } else {
                getActivity().finish();
            }
            return result;
        }


        @Override
        public HtmlCountFragment getCurHtmlFragment() {
            return curHtmlCountFragment;
        }

        @Override
        public void updateTitle(final String titleTxt, final int showMenu) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    title.setText(titleTxt);
                    // The cursor appears only when the page asks for it with showMenu 1 and there
                    // is more than one book; any other value hides it.
                    if (showMenu == 1 && bookList.size() > 1) {
                        visible(cursor);
                    } else {
                        gone(cursor);
                    }
                }
            });
        }

        @Override
        public BookInfo getBookInfo() {
            // Fallback when no book has been chosen yet: reads the list from the database and
            // takes the first book; with an empty list null is returned.
            if (bookInfo == null) {
                bookList = ContextMgr.getService(ICourseBookMgr.class).getBookListFromDB(getCourseId());
                if (bookList.size() > 0) {
                    bookInfo = bookList.get(0);
                }
            }
            return bookInfo;
        }

        @Override
        public void setEnable(boolean enable) {
            // Lets the current page turn pull-down refresh on or off for the shared layout.
            refreshLayout.setEnable(enable);
        }
    };

}
