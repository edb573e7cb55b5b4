/*
 * Shows the host BookStudyActivity's chapter tree in a RecyclerView through ChapterAdapter, under
 * a title set to the book name. initView first installs only the header row, then calls refresh,
 * which rebuilds the list as one header followed by one row per chapter node from
 * context.bookChapterInfo. A pull-down asks Auth.cur().book() to fetch chapter plans and finished
 * tasks. onMessageEvent updates a task's finished info in place from a TaskScoreUpdateEvent and
 * redraws the list.
 */
package com.up366.mobile.book.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.TimeUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookTaskFinishedInfo;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.book.model.TreeNode;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.TaskScoreUpdateEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.BookCatalogFragmentLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class ChapterFragment extends BaseFragment {
    private BookStudyActivity context;
    private ChapterAdapter adapter;
    public BookCatalogFragmentLayoutBinding b;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to BookStudyActivity. Its book and bookChapterInfo fields
        // are read throughout.
        context = (BookStudyActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.book_catalog_fragment_layout, container, false);
        initView();
        return b.getRoot();
    }

    private void initView() {
        b.titleBar.setTitle(context.book.getBookName());

        adapter = new ChapterAdapter();

        List<BaseRecyclerAdapter.DataHolder> holders = new ArrayList<>();

        // A header-only list is shown first. The refresh() call at the end of initView replaces it
        // with the full tree.
        holders.add(new BaseRecyclerAdapter.DataHolder(0, context.bookChapterInfo));
        adapter.setDatas(holders);
        b.recycleView.setLayoutManager(new LinearLayoutManager(context));
        b.recycleView.setAdapter(adapter);

        b.refreshLayout.setOnPullDownListener(() -> {
            // The pull-down only starts the fetch. The rows are rebuilt only when refresh() is
            // called again.
            Auth.cur().book().fetchChapterPlanAndFinishedTask(context.bookChapterInfo);
        });
        refresh();
    }

    public void refresh() {
        // Returns without work if called before onCreate has set the host activity.
        if (context == null) {
            return;
        }

        TreeBookChapter bookChapterInfo = context.bookChapterInfo;
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // Row 0 is always the chapter header, and every chapter node follows as a type-1 row. The
        // adapter then hides the nodes that are not visible.
        datas.add(new BaseRecyclerAdapter.DataHolder(0, bookChapterInfo));

        for (TreeNode node : bookChapterInfo.getChapterList()) {
            datas.add(new BaseRecyclerAdapter.DataHolder(1, node));
        }

        adapter.setDatas(datas);
    }

    public void onMessageEvent(TaskScoreUpdateEvent event) {
        BookTaskFinishedInfo bookTaskFinishedInfo = context.bookChapterInfo.getTaskMap().get(event.getTaskId());
        // An addDate of 0 marks a task with no earlier record. The add date and chapter id are set
        // only then, while score, study date and percent are overwritten on every event.
        if (bookTaskFinishedInfo.getAddDate() == 0L) {
            bookTaskFinishedInfo.setAddDate(TimeUtils.getCurrentNtpTimeInMillisecond());
            bookTaskFinishedInfo.setChapterId(event.getChapterId());
        }

        bookTaskFinishedInfo.setScore(event.getScore());
        bookTaskFinishedInfo.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
        bookTaskFinishedInfo.setPercent(event.getPercent());

        // The task info is changed in place, so redrawing is enough and the rows are not rebuilt.
        adapter.notifyDataSetChanged();
    }
}
