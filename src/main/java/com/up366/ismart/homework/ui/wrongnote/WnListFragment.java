/*
 * Lists one subject's wrong questions grouped either by time or by question type, as chosen by the
 * shared static curTag. Each load runs as a DbTask against IWrongnoteMgr and hands its result to
 * showListByGroup; tapping a group fetches that group's questions and opens DetailMainActivity.
 * Pull-to-refresh counts the locally stored wrong notes to pick a page, asks the manager to fetch
 * from the web, then reloads the list. Event-bus handlers end the refresh animation or resync
 * after deletions, then reload.
 */
package com.up366.ismart.homework.ui.wrongnote;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.DeleteWrongnoteSuccess;
import com.up366.ismart.common.event_bus.QuestionByKnowledge;
import com.up366.ismart.common.event_bus.WnGroupEvent;
import com.up366.ismart.common.event_bus.WrongQuestionsUpdate;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.homework.db.dictdata.SubjectInfo;
import com.up366.ismart.homework.db.wrongnote.Wrongnote;
import com.up366.ismart.homework.logic.wrongnote.IWrongnoteMgr;
import com.up366.ismart.homework.logic.wrongnote.model.Report;
import com.up366.ismart.homework.ui.exercise.DetailMainActivity;
import com.up366.ismart.homework.ui.wrongnote.adapter.WrongnoteAdapter;
import com.up366.ismart.homework.ui.wrongnote.model.WrongNoteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WnListFragment extends BaseFragment {

    @ViewInject(R.id.hw_fragment_pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;

    @ViewInject(R.id.hw_isfirst_refresh_tip)
    private ImageView isFirstRefreshTip;
    @ViewInject(R.id.hw_load_tip)
    private TextView noHomeworkTip;

    /**
     * Subject whose lists are loaded; set through setWnCurSubject and read by the loaders and by
     * gotoDetail, which builds request ids from it.
     */
    private SubjectInfo curSubject;

    private IWrongnoteMgr wrongNoteMgr;

    private WrongnoteAdapter wrongnoteAdapter;

    /**
     * Count of locally stored wrong notes from the last refreshData; the initial 1 is replaced on
     * the first refresh.
     */
    private int wrongQestionSize = 1;

    /**
     * Page sent to the web fetch, derived in refreshData from the stored count.
     */
    private int page = 1;

    /**
     * Static, so every instance shares one value and it outlives a recreated fragment; WnActivity
     * writes it when the grouping changes.
     */
    public static int curTag = 0; //记录当前tag，用来确定刷新界面前的选项框内容

    /**
     * Must match WnActivity's constants of the same names.
     */
    private static final int GROUP_TAG_TIME = 0;
    private static final int GROUP_TAG_QUESTION = 1;

    public void setWnCurSubject(SubjectInfo curSubject) {
        this.curSubject = curSubject;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the onEventMainThread methods below are the
        // handlers.
        EventBusUtils.register(this);
        wrongNoteMgr = ContextMgr.getService(IWrongnoteMgr.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wn_list_fragment, container, false);
        ViewUtils.inject(this, view);
        // Both setup steps use the list view injected on the line above, so they must run after
        // it.
        initRefreshListView();
        initWrongNotListView();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void initWrongNotListView() {
        // Copied into a final local so the background task reads the subject that was current when
        // the load started.
        final SubjectInfo subjectInfo = curSubject;
        // A curTag outside the two grouping codes loads nothing.
        switch (curTag) {
            case GROUP_TAG_TIME:
                // doInBackground queries the manager and onPostExecute passes the reports to
                // showListByGroup.
                DbTask.handle(new DbTask.DBNoParamHandler<List<Report>>("") {
                    @Override
                    protected List<Report> doInBackground(Void... params) {
                        return wrongNoteMgr.getReportTimeList(subjectInfo, 0);
                    }

                    @Override
                    protected void onPostExecute(List<Report> reports) {
                        showListByGroup(reports);
                    }
                }, new Void[0]);
                break;
            case GROUP_TAG_QUESTION:
                DbTask.handle(new DbTask.DBNoParamHandler<List<Report>>("") {
                    @Override
                    protected List<Report> doInBackground(Void... params) {
                        return wrongNoteMgr.getReportQTypeList(subjectInfo, 0);
                    }

                    @Override
                    protected void onPostExecute(List<Report> reports) {
                        showListByGroup(reports);
                    }
                }, new Void[0]);
                break;
        }
    }

    private void initRefreshListView() {
        wrongnoteAdapter = new WrongnoteAdapter(getActivity());
        pullToRefreshListView.setAdapter(wrongnoteAdapter);
        RefreshViewUtil.initRefreshView("WnListFragment", pullToRefreshListView, isFirstRefreshTip, noHomeworkTip, new RefreshViewUtil.OnRefresh() {
            @Override
            public void onRefresh(String labelId) {
                // The web sync is started first, then the grouped list reloads right away from
                // what is stored; the update events handled below reload it again.
                refreshData(labelId);
                initWrongNotListView();
            }
        });
    }

    private void refreshData(final String labelId) {
        DbTask.handle(new DbTask.DBNoParamHandler<List<Wrongnote>>("") {
            @Override
            protected List<Wrongnote> doInBackground(Void... params) {
                return wrongNoteMgr.getWrongnoteListFromDB();
            }

            @Override
            protected void onPostExecute(List<Wrongnote> wrongnotes) {
                // The stored count picks the page: 0 or 499 notes give page 1, 500 gives page 2,
                // 1234 gives page 3.
                wrongQestionSize = wrongnotes.size();
                page = wrongQestionSize / 500 + 1;
                wrongNoteMgr.getWrongQuestionsFromWeb(labelId, page);
            }
        }, new Void[0]);
    }

    private void showListByGroup(List<Report> reportList) {
        // A null result becomes an empty list, and an empty list gets one placeholder row named
        // 无记录 with sequence 1, so the list never renders blank.
        final List<Report> reports = reportList != null ? reportList : new ArrayList<Report>();
        noHomeworkTip.setVisibility(View.GONE);
        if (reports.size() == 0) {
            Report report = new Report();
            report.setSequence(1);
            report.setName("无记录");
            reports.add(report);
        } else {
            // Real reports get fromType 2 and a 1-based sequence in list order, for example three
            // reports numbered 1, 2 and 3.
            for (int i = 0, sequence = 1; i < reports.size(); i++, sequence++) {
                Report report = reports.get(i);
                report.setFromType(2);
                report.setSequence(sequence);
            }
        }
        if (wrongnoteAdapter == null) {
            wrongnoteAdapter = new WrongnoteAdapter(getActivity());
        }
        wrongnoteAdapter.setDatas(reports);
        pullToRefreshListView.setAdapter(wrongnoteAdapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include the pull-to-refresh header row, so report index is
                // position minus one; position 1 maps to reports.get(0).
                Report report = reports.get(position - 1);
                // Only reports with a positive question count open details; other rows ignore
                // taps.
                if (report != null && report.getNum() > 0) {
                    String type = "time";
                    String param = report.getName();
                    // curTag is read at click time: time groups send the report name,
                    // question-type groups send the report id.
                    if (curTag != GROUP_TAG_TIME) {
                        type = "qType";
                        param = report.getId();
                    }
                    gotoDetail(type, param);
                }
            }
        });
        wrongnoteAdapter.notifyDataSetChanged();
    }

    private void gotoDetail(String type, String param) {
        // For type time and param X the map holds type=time, subjectId, stageId and time=X; for
        // qType the last key is qType instead.
        final Map<String,String> params = new HashMap<String, String>();
        params.put("type",type);
        params.put("subjectId",""+curSubject.getId());
        params.put("stageId",""+curSubject.getStageid());
        if("qType".equals(type)){
            params.put("qType",param);
        }else{
            params.put("time",param);
        }

        DbTask.handle(new DbTask.DBNoParamHandler<List<WrongNoteData>>(""){
            @Override
            protected List<WrongNoteData> doInBackground(Void... args) {
                return wrongNoteMgr.getWrongNoteDatas(params);
            }

            @Override
            protected void onPostExecute(List<WrongNoteData> wrongNoteDatas) {
                super.onPostExecute(wrongNoteDatas);
                // Copied into an ArrayList, a concrete Serializable type that Intent.putExtra
                // accepts, unlike the List interface.
                ArrayList<WrongNoteData> datas = new ArrayList<>();
                datas.addAll(wrongNoteDatas);
                Intent intent = new Intent(getActivity(), DetailMainActivity.class);
                intent.putExtra("wrongnote", datas);
                // from value 3 marks this launch as coming from the wrong-question list.
                intent.putExtra("from", 3);
                startActivity(intent);
            }
        }, new Void[0]);
    }

    /**
     * The three handlers below stop the refresh animation and reload the grouped list.
     */
    public void onEventMainThread(QuestionByKnowledge e) {
        RefreshViewUtil.complete(pullToRefreshListView);
        initWrongNotListView();
    }


    public void onEventMainThread(WrongQuestionsUpdate e) {
        RefreshViewUtil.complete(pullToRefreshListView);
        initWrongNotListView();
    }

    /**
     * WnActivity sets curTag before posting this event, so this reload uses the new grouping.
     */
    public void onEventMainThread(WnGroupEvent e) {
        RefreshViewUtil.complete(pullToRefreshListView);
        initWrongNotListView();
    }


    public void onEventMainThread(DeleteWrongnoteSuccess e){
        // Removes the deleted entry's resource folder, resyncs with the web using the stored label
        // name, then reloads the list.
        FileHelper.deleteDir(e.getResPath());
        refreshData(RefreshViewUtil.getLabelName("WnListFragment"));
        initWrongNotListView();
    }


}
