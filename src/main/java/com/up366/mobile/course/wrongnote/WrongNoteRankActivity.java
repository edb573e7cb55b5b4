/*
 * Shows the wrong-question rank list for the stage and subject passed in the starting Intent, with
 * a title-bar drop-down for choosing the course. Each resume or pull-down requests the course
 * list. The course-list event fills the menu, settles courseId and requests that course's ranks.
 * The rank event stores the list, rebuilds the rows and posts a WrongNoteRankOrderRefresh that
 * this same activity receives, so the list is then re-sorted by wrong count, descending. All three
 * handlers run on the main thread and exchange data through the courseId and wrongNoteRankList
 * fields.
 */
package com.up366.mobile.course.wrongnote;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.WrongNoteRankCourseListRefresh;
import com.up366.mobile.common.event.WrongNoteRankListRefresh;
import com.up366.mobile.common.event.WrongNoteRankOrderRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.course.wrongnote.modle.WrongNoteCourseInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;
import com.up366.mobile.databinding.WordNoteRankListBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 错题排行页面
 */
public class WrongNoteRankActivity extends BaseActivity {

    private WordNoteRankListBinding binding;
    private WrongNoteRankAdapter adapter;
    /**
     * Both ids fall back to 0 when the Intent lacks the extra and are sent unchanged to the
     * course-list request.
     */
    private int subjectId = 0;          //上级页面传递的 subjectId
    private int stageId = 0;            //上级页面传递的 stageId
    /**
     * "0" marks that no course has been chosen yet. The course-list handler auto-selects the first
     * course only while the value is still "0".
     */
    private String courseId = "0";         //下拉菜单当前课程id
    /**
     * Stays null until the first successful rank reply, and the sort handler does nothing while it
     * is null. Sorting reorders this same list in place.
     */
    private List<WrongNoteRankInfo> wrongNoteRankList;      //排行列表数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.word_note_rank_list);
        // Registration happens before onResume triggers the first request, so the reply cannot
        // arrive before this activity is subscribed. It stays registered until onDestroy.
        EventBusUtilsUp.register(this);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        subjectId = intent.getIntExtra("subjectId", 0);
        stageId = intent.getIntExtra("stageId", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to the screen, so courses and ranks reload each
        // time the activity becomes visible.
        refreshDataFromWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        binding.refreshLayout.setOnPullDownListener(() -> refreshDataFromWeb());
        adapter = new WrongNoteRankAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        // Shows the loading row until the first course-list or rank reply replaces the rows.
        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
    }

    private void refreshDataFromWeb() {
        Auth.cur().wrongnote().fetchWrongNoteRankCourseList(stageId, subjectId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteRankCourseListRefresh event) {
        // Ends the pull-down indicator on both error and success, because either reply finishes a
        // refresh.
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
            return;
        }

        List<WrongNoteCourseInfo> wrongNoteCourseList = event.getWrongNoteCourseList();
        // Old menu entries are removed before new ones are added, so repeated refreshes do not
        // pile up duplicate courses.
        binding.titleBar.removeDropDownMenuItem();
        if (wrongNoteCourseList == null || wrongNoteCourseList.size() == 0) {
            // With no courses the menu stays empty, the no-data row is shown and no rank request
            // is made.
            adapter.setDatas(DataHolderUtils.getNoFirstDataHolder());
        } else {
            for (WrongNoteCourseInfo wrongNoteCourseInfo : wrongNoteCourseList) {
                // Each entry captures its own course. A tap retitles the bar, replaces courseId
                // and requests that course's ranks, and the rank reply then rebuilds the rows.
                binding.titleBar.addDropDownMenuItem(wrongNoteCourseInfo.getCourseName(), view -> {
                    binding.titleBar.setTitle(wrongNoteCourseInfo.getCourseName());
                    courseId = wrongNoteCourseInfo.getCourseId();
                    Auth.cur().wrongnote().fetchWrongNoteRankList(courseId);
                });
            }
            // The first reply picks the first course and later replies keep the chosen one; the
            // ranks are fetched again either way.
            if ("0".equals(courseId)) {
                binding.titleBar.setTitle(wrongNoteCourseList.get(0).getCourseName());
                courseId = wrongNoteCourseList.get(0).getCourseId();
            }
            Auth.cur().wrongnote().fetchWrongNoteRankList(courseId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteRankListRefresh event) {
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
            return;
        }
        // Stored before refreshList because both that method and the sort handler read the field.
        wrongNoteRankList = event.getWrongNoteRankList();
        refreshList();
        // Delivered back to this activity's WrongNoteRankOrderRefresh handler (type 1, true), so
        // after the unsorted rows are shown the list is sorted by wrong count, descending, and the
        // rows are rebuilt.
        EventBusUtilsUp.post(new WrongNoteRankOrderRefresh(1, true));

    }

    private void refreshList() {
        // Rows are a header (type 0) followed by one type-1 row per rank. An empty list adds a
        // type-3 tip after the header. For example, two ranks give types [0, 1, 1], and zero ranks
        // give [0, 3].
        List<BaseRecyclerAdapter.DataHolder> dataHolders = new ArrayList<>();
        dataHolders.add(new BaseRecyclerAdapter.DataHolder(0)); // 添加头部view 占位符
        for (WrongNoteRankInfo wrongNoteRankInfo : wrongNoteRankList) {
            dataHolders.add(new BaseRecyclerAdapter.DataHolder(1, wrongNoteRankInfo));
        }
        if (wrongNoteRankList.size() == 0) {
            dataHolders.add(new BaseRecyclerAdapter.DataHolder(3));
        }
        adapter.setDatas(dataHolders);
    }
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteRankOrderRefresh event) {
        if (wrongNoteRankList == null) {
            return;
        }
        switch (event.getType()) {
            case 1:
                // Equal counts fall back to pinyin name order. With the flag true, counts sort
                // descending, e.g. 7 before 3; false reverses that. Any other type value leaves
                // the order as is.
                Collections.sort(wrongNoteRankList, (arg0, arg1) -> {
                    if (arg0.getWrongCount() == arg1.getWrongCount()) {
                        return arg0.getRankNamePinYin().compareTo(arg1.getRankNamePinYin());
                    } else {
                        if (!event.getOrderDesc()) {
                            return arg0.getWrongCount() - arg1.getWrongCount();
                        } else {
                            return arg1.getWrongCount() - arg0.getWrongCount();
                        }
                    }
                });
                break;
            case 2:
                // Type 2 orders by killed count, using the same direction flag and pinyin
                // tie-break as type 1.
                Collections.sort(wrongNoteRankList, (arg0, arg1) -> {
                    if (arg0.getKilledCount() == arg1.getKilledCount()) {
                        return arg0.getRankNamePinYin().compareTo(arg1.getRankNamePinYin());
                    } else {
                        if (!event.getOrderDesc()) {
                            return arg0.getKilledCount() - arg1.getKilledCount();
                        } else {
                            return arg1.getKilledCount() - arg0.getKilledCount();
                        }
                    }
                });
                break;
            case 3:
                // Type 3 orders by recent killed count, again with the same flag and tie-break.
                Collections.sort(wrongNoteRankList, (arg0, arg1) -> {
                    if (arg0.getRecentKilledCount() == arg1.getRecentKilledCount()) {
                        return arg0.getRankNamePinYin().compareTo(arg1.getRankNamePinYin());
                    } else {
                        if (!event.getOrderDesc()) {
                            return arg0.getRecentKilledCount() - arg1.getRecentKilledCount();
                        } else {
                            return arg1.getRecentKilledCount() - arg0.getRecentKilledCount();
                        }
                    }
                });
                break;
        }
        // Rows are rebuilt from the reordered list, so the item views receive new positions.
        refreshList();
    }

}
