/*
 * Shows a ranking of word-note entries for one course, driven by event-bus replies. Each resume or
 * pull-down asks for the course list. That reply rebuilds the title bar's drop-down with one entry
 * per course and then requests the ranking for the selected course. The ranking reply replaces
 * wordRankList, redraws it and posts the current sort settings. This activity receives that post
 * too, so it reorders the list in place and redraws it. The activity stays registered on the bus
 * from onCreate to onDestroy so these replies reach it.
 */
package com.up366.mobile.course.wordnote;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.WordNoteRankListRefresh;
import com.up366.mobile.common.event.WordNoteRankOrderRefresh;
import com.up366.mobile.common.event.WrongNoteRankCourseListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.course.wrongnote.modle.WordNoteRankInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteCourseInfo;
import com.up366.mobile.databinding.WordNoteRankListBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordNoteRankActivity extends BaseActivity {

    private WordNoteRankListBinding binding;
    private WordNoteRankAdapter adapter;
    /**
     * Read from the launching intent in initData, with 0 when the extra is absent.
     */
    private int subjectId = 0;
    private int stageId = 0;
    /**
     * The value "0" means no course has been chosen yet. The first course-list reply replaces it
     * with the first listed course, and after that it holds whatever the drop-down last selected.
     */
    private String courseId = "0";
    /**
     * Replaced as a whole by each ranking reply; the order handler sorts this same list in place.
     */
    private List<WordNoteRankInfo> wordRankList = new ArrayList<>();
    private int sortType = 1;  //排序类型，1生词数，2击杀数，3近期击杀数
    private boolean isOrderDesc = false;  //是否降序

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.word_note_rank_list);
        // Registering here, before onResume starts the first fetch, lets the first replies reach
        // this activity.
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
        refreshDataFromWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        final WordNoteRankActivity activity = this;
        // A pull-down repeats the course-list fetch, which in turn fetches the ranking for the
        // current courseId again.
        binding.refreshLayout.setOnPullDownListener(() -> activity.refreshDataFromWeb());
        adapter = new WordNoteRankAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        // A loading row is shown until the first reply replaces the adapter data.
        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
    }

    /**
     * Only starts the request; the result comes back as a WrongNoteRankCourseListRefresh event
     * handled below.
     */
    private void refreshDataFromWeb() {
        Auth.cur().wrongnote().fetchWordNoteRankCourseList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteRankCourseListRefresh event){
        // The pull-down spinner is stopped on every reply, whether it failed or not.
        binding.refreshLayout.complete();
        if(event.getResp().isError()){
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
            return;
        }
        List<WrongNoteCourseInfo> courseInfoList = event.getWrongNoteCourseList();
        // Old menu entries are cleared first so repeated refreshes do not add the same courses
        // again.
        binding.titleBar.removeDropDownMenuItem();
        if( courseInfoList == null || courseInfoList.size() == 0){
            //没有课程
            adapter.setDatas(DataHolderUtils.getNoFirstDataHolder());
        }else {
            for (final WrongNoteCourseInfo courseInfo : courseInfoList) {
                // Each entry captures its own course. Choosing it retitles the bar, keeps its id
                // for later refreshes and fetches that course's ranking.
                binding.titleBar.addDropDownMenuItem(courseInfo.getCourseName(), v -> {
                    binding.titleBar.setTitle(courseInfo.getCourseName());
                    courseId = courseInfo.getCourseId();
                    Auth.cur().wrongnote().fetchWordNoteRankList(courseId);
                });

            }
            // Only the first reply picks a default; after a pull-down refresh the chosen course's
            // ranking is fetched again.
            if("0".equals(courseId)) {
                //首次进入,默认显示第一个课程,下拉刷新后,显示原来的课程
                binding.titleBar.setTitle(courseInfoList.get(0).getCourseName());
                courseId = courseInfoList.get(0).getCourseId();
            }
            // Runs on every successful non-empty reply, so a pull-down also reloads the ranking of
            // the course already shown.
            Auth.cur().wrongnote().fetchWordNoteRankList(courseId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WordNoteRankListRefresh event){
        binding.refreshLayout.complete();
        if(event.getResp().isError()){
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
            return;
        }
        // The reply's list becomes the list that later sort events reorder.
        wordRankList = event.getWordNoteRankInfos();
        refreshList();
        // This activity's own order handler receives the current sort type and direction, so a
        // freshly loaded list is put back into the order the user last chose.
        EventBusUtilsUp.post(new WordNoteRankOrderRefresh(sortType,isOrderDesc));
    }
     // 刷新数据列表，可排序列表会用到
    private void refreshList() {
        // Rows are one header of type 0, one type-1 row per ranking entry, and a type-3 empty tip
        // only when there are no entries; the adapter maps these types to views.
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        datas.add(new BaseRecyclerAdapter.DataHolder(0));
        for (WordNoteRankInfo i : wordRankList) {
            datas.add(new BaseRecyclerAdapter.DataHolder(1, i));
        }
        if (wordRankList.size() == 0) {
            datas.add(new BaseRecyclerAdapter.DataHolder(3));
        }
        adapter.setDatas(datas);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WordNoteRankOrderRefresh event){
        // With no list the event is ignored before its settings are stored.
        if (wordRankList == null) {
            return;
        }
        sortType = event.getType();
        isOrderDesc = event.getOrderDesc();
        // Equal counts fall back to comparing the pinyin names in ascending order, whatever the
        // direction. Otherwise ascending puts smaller counts first: for counts 5 and 3, ascending
        // returns 5-3=2 so 3 comes first, and descending returns 3-5=-2 so 5 comes first. A type
        // other than 1 to 3 leaves the order unchanged.
        switch (sortType) {
            case 1:
                //按生词数排序
                Collections.sort(wordRankList, (info, t1) -> {
                    if (info.getWordCount() == t1.getWordCount()) {
                        return info.getRankNamePinYin().compareTo(t1.getRankNamePinYin());
                    } else {
                        if (!isOrderDesc) {
                            return info.getWordCount() - t1.getWordCount();
                        } else {
                            return t1.getWordCount() - info.getWordCount();
                        }
                    }
                });
                break;
            case 2:
                //按击杀数排序
                Collections.sort(wordRankList, (info, t1) -> {
                    if (info.getKilledCount() == t1.getKilledCount()) {
                        return info.getRankNamePinYin().compareTo(t1.getRankNamePinYin());
                    } else {
                        if (!isOrderDesc) {
                            return info.getKilledCount() - t1.getKilledCount();
                        } else {
                            return t1.getKilledCount() - info.getKilledCount();
                        }
                    }
                });
                break;
            case 3:
                //按近期击杀数排序
                Collections.sort(wordRankList, (info, t1) -> {
                    if (info.getKilledCountLately() == t1.getKilledCountLately()) {
                        return info.getRankNamePinYin().compareTo(t1.getRankNamePinYin());
                    } else {
                        if (isOrderDesc) {
                            return t1.getKilledCountLately() - info.getKilledCountLately();
                        } else {
                            return info.getKilledCountLately() - t1.getKilledCountLately();
                        }
                    }
                });
                break;
        }
        // Redraws from the reordered list so the header and rows match the new order.
        refreshList();
    }
}
