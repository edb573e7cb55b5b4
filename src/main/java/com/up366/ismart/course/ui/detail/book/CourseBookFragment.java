/*
 * Shows the current course's books in a pull-to-refresh list and handles their download and
 * deletion. Books are read from the local database in the background on create and on every
 * resume. initViewData then hands them to the adapter and, when none are stored, requests the list
 * from the web only while the DataCache entry is out of date. A successful CourseBookRefresh event
 * for this course reloads from the database. A tap moves a book through its download states or
 * opens its chapters when ready, and a long press offers to delete downloaded files.
 */
package com.up366.ismart.course.ui.detail.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.download.DownloadMgr;
import com.up366.common.http.DataCache;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.CourseBookRefresh;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.course.logic.detail.book.ICourseBookMgr;
import com.up366.ismart.course.ui.detail.BaseCourseFragment;
import com.up366.ismart.flipbook.db.CourseBookInfo;
import com.up366.ismart.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.ismart.flipbook.ui.gjsbook.chapter.ChapterActivity;

import java.util.Collections;
import java.util.List;

public class CourseBookFragment extends BaseCourseFragment {

    @ViewInject(R.id.iscb_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.iscb_load_tip)
    private TextView noBookTip;
    @ViewInject(R.id.iscb_tip)
    private View leadTip;
    /**
     * Created in initView and registered on the event bus there, so it gets download events until
     * onDestroy unregisters it.
     */
    private CourseBookAdapter adapter;
    /**
     * Assigned on a background thread in initData and read on the main thread by initViewData and
     * the click handlers; the same list is handed to the adapter.
     */
    private List<CourseBookInfo> bookList;
    private ICourseBookMgr courseBookMgr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.is_course_book, null);
        ViewUtils.inject(this, v);
        initView();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        EventBusUtils.unregister(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        // Reloads on every resume, so the list matches the database each time the page comes back.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @OnItemClick(R.id.iscb_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Positions count the pull-to-refresh header row, so position 1 maps to bookList[0].
        final CourseBookInfo book = bookList.get(position - 1);
        if (book.getBookType() == 2) {
            book.setDownState(4); // 校本教材，不需要下载。
        }
        final int status = book.getDownState();
        // States 1, 2 and 3 only report progress and return, and 4 opens ChapterActivity with the
        // book's guid. -1 and 0 mark the book queued and go on to start a download, as does any
        // unknown state after its toast.
        switch (status) {
            case 1:
                showToastMessage("排队中...");
                return;
            case -1:
            case 0:
                book.setDownState(1);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                showToastMessage("下载中...");
                return;
            case 3:
                showToastMessage("解压中...");
                return;
            case 4:
                Intent intent = new Intent(getActivity(), ChapterActivity.class);
                intent.putExtra("bookGuid", book.getGuid());
                intent.putExtra("from", "course");
                startActivity(intent);
                return;
            default:
                showToastMessage("??? #$%^&*(");
                break;
        }
        // When offline, the queued mark is set back to 0 so the row shows the download mark again.
        if (!NetworkStatus.isConnected()) {
            showToastMessage(R.string.no_network_prompt);
            book.setDownState(0);
            adapter.notifyDataSetChanged();
        } else {
            // Chapters are fetched from the web only when none are stored for this book, before
            // the download is queued.
            if (courseBookMgr.countChapters(book.getBookId()) < 1)
                courseBookMgr.getChaptersFromWeb(book, "labelId");
            DownloadMgr.addNewDownload(book.getDownloadInfo());
        }
    }

    @OnItemLongClick(R.id.iscb_refresh_list)
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Deletion is offered only for downloaded books that are not type 2; returning false for
        // all others leaves the long press unconsumed.
        final CourseBookInfo book = bookList.get(position - 1);
        if (book.getDownState() == 4) {
            if (book.getBookType() == 2) {
                Logger.debug("校本教材不需要删除");
            } else {
                // The dialog is built once and reused, but its click listener is set on every long
                // press so it captures the book pressed this time.
                if (dialog == null)
                    dialog = new CuDialog(getActivity())
                            .create(R.layout.dialog_ok_cancle)
                            .setText(R.id.dialog_d_f_msg, "确定删除吗?");
                dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_d_f_ok:
                                // Removes the book's whole root folder and resets it to state 0,
                                // so a later tap downloads it again.
                                FileHelper.deleteDir(GJSFileHelper.getBookRootPath(book.getBookId()));
                                book.setDownState(0);
                                adapter.notifyDataSetChanged();
                                break;
                            case R.id.dialog_d_f_cancel:
                            default:
                                break;
                        }
                    }
                });
                if (!dialog.isShowing())
                    dialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Created on first use by onItemLongClick and kept for reuse.
     */
    private CuDialog dialog;

    /**
     * A null list is treated as empty. With no books the empty tip shows, and the web list is
     * requested only when the DataCache entry is out of date. addCacheFlag then marks the entry,
     * so repeated empty loads do not each refetch.
     */
    private void initViewData() {
        if (bookList == null)
            bookList = Collections.emptyList();
        adapter.setDatas(bookList);
        if (bookList.size() <= 0) {
            noBookTip.setVisibility(View.VISIBLE);
            if (DataCache.isOutOfDate("CourseBookFragment")) {
                courseBookMgr.getCourseBookList(RefreshViewUtil.getLabelName("CourseBookFragment"), courseId);
                DataCache.addCacheFlag("CourseBookFragment", 5);
            }
        } else {
            noBookTip.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter must exist before initViewData runs, since that method hands it the list.
     * Pulling the list requests a fresh web list for the label the refresh view supplies.
     */
    private void initView() {
        adapter = new CourseBookAdapter(getActivity());
        EventBusUtils.register(adapter);
        pullToRefreshListView.setAdapter(adapter);
        RefreshViewUtil.initRefreshView("CourseBookFragment", pullToRefreshListView, noBookTip, new RefreshViewUtil.OnRefresh() {
            @Override
            public void onRefresh(String labelId) {
                courseBookMgr.getCourseBookList(labelId, courseId);
            }
        });
        initViewData();
    }

    private void initData() {
        courseBookMgr = ContextMgr.getService(ICourseBookMgr.class);
        // courseBookMgr is looked up again on every call; the database read runs in the background
        // and the view update on the main thread.
        DbTask.handle(new DbTask.DBNoParamHandler<String>() {
            @Override
            protected String doInBackground(Void... params) {
                bookList = courseBookMgr.getBookListFromDB(courseId);
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // onCreate runs before onCreateView, so this load can finish before the adapter
                // exists; then the update is skipped and initView shows whatever bookList holds.
                if (adapter != null) initViewData();
            }
        });
    }

    /**
     * Ignores events for other courses. Success reloads the books from the database, while failure
     * shows the reason only if the page is visible. In every case the pull-to-refresh spinner is
     * stopped.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CourseBookRefresh e) {
        if (e.getCourseId() == courseId) {
            if (e.getCode() == 0) {
                initData();
            } else if (isVisible()) {
                showToastMessage("刷新失败！" + e.getInfo());
            }
            RefreshViewUtil.complete(pullToRefreshListView);
        }
    }
}
