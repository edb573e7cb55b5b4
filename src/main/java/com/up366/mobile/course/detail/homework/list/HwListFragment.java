/*
 * Shows one course's exercise homework in a pull-to-refresh RecyclerView, filtered by dataType (0
 * unfinished, 1 finished). onCreateView registers the fragment on the event bus, injects views,
 * builds the adapter and asks IExerciseMgr for a server load, then initData reads the matching
 * list from the database in a background DbTask and hands it to the adapter. An HwsUpdateEvent
 * stops the refresh indicator and, on success, re-reads the database. An UploadEvent with status 7
 * moves the homework out of the unfinished list. Item clicks open the exercise screen or start a
 * download, and long clicks offer a resubmit or a delete. setDataType must be called before the
 * view is created, because the adapter reads the type only once.
 */
package com.up366.mobile.course.detail.homework.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.http.DataCache;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.TimeUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.HwsUpdateEvent;
import com.up366.logic.common.event_bus.UploadEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.course.logic.course.ICourseMgr;
import com.up366.logic.course.logic.detail.homework.HwUploadHelper;
import com.up366.logic.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.logic.course.logic.detail.homework.IExerciseMgr;
import com.up366.logic.course.logic.detail.homework.UrlPaperDownInfo;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.HomeworkTestData;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.logic.utils.HwFileUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.DownloadHelper;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.course.detail.BaseCourseFragment;
import com.up366.mobile.homework.homework.ExerciseHomeworkActivity;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 练习作业列表
 */
public class HwListFragment extends BaseCourseFragment {

    /**
     * Filled by ViewUtils.inject in onCreateView, so these views are null until that call.
     */
    @ViewInject(R.id.is_course_hw_fragment_pull_refresh_list)
    private RecyclerView recyclerView;

    @ViewInject(R.id.is_course_hw_fragment_pull_layout)
    private PullRefreshLayout pullRefreshLayout;

    @ViewInject(R.id.is_course_hw_time_line)
    private View viewTimeLine;

    /**
     * Also an event bus subscriber: registered in initView and unregistered in onDestroy.
     */
    private HwListAdpter hwCurrentAdapter;

    /**
     * Last list read from the database; null until the first DbTask finishes, and edited in place
     * by the UploadEvent handler.
     */
    private List<Homework> hwList = null;

    /**
     * Task name that lets onDestroy cancel a pending database load.
     */
    private String DB_LOAD_HW_LIST = "dbLoadHwList";

    private int dataType = 0;//dataType：0为未完成的作业，1为已完成的作业

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.is_course_hw_current, null);
        // Registers for the HwsUpdateEvent and UploadEvent handlers below.
        EventBusUtils.register(this);
        ViewUtils.inject(this, v);
        // initView needs the injected recyclerView and pullRefreshLayout, and initData delivers
        // into the adapter that initView creates, so the order matters.
        initView();
        initData();
        return v;
    }


    /**
     * 当作业是等待上传中时的dialog显示
     */
    private void showUploadDialog(final Homework homework){
        // On confirm, a new HwUploadHelper is asked to upload to the server and a toast reports
        // it; the homework argument is not passed on.
        CuDialog.showDialog(getActivity(), getResources().getString(R.string.again_submit_homework), new CommonCallBack<String>() {
            @Override
            public void onResult(int code) {
                HwUploadHelper helper = new HwUploadHelper();
                helper.uploadToServer();
                showToastMessage(R.string.again_submit_homework_has);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        //统计使用
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stops any running pull-down animation whenever the fragment is shown or hidden.
        RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计使用
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Cancels the load queued under DB_LOAD_HW_LIST before the fragment goes away.
        DbTask.cancleDBHandleByName(DB_LOAD_HW_LIST);
        super.onDestroy();
        // Unregisters both subscribers, matching the register calls in onCreateView and initView.
        EventBusUtils.unregister(this);
        EventBusUtils.unregister(hwCurrentAdapter);
    }

    private void initView() {
        hwCurrentAdapter = new HwListAdpter(getActivity());
        // The type is copied into the adapter only here, so a later setDataType call does not
        // reach the adapter.
        hwCurrentAdapter.setType(dataType);
        EventBusUtils.register(hwCurrentAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new FloatHwTimeItem());
        recyclerView.setAdapter(hwCurrentAdapter);
        hwCurrentAdapter.setOnItemClickListener(onItemClickListener);
        hwCurrentAdapter.setOnItemLongClickListener(onItemLongClickListener);

        // The key "HwListFragment" plus course id is also used with getLabelName for the first
        // load and in the UploadEvent handler, so all three share one label.
        RefreshViewUtil.initRefreshView("HwListFragment" + getCourseId(), pullRefreshLayout, null,
                new RefreshViewUtil.OnRefresh() {
                    @Override
                    public void onRefresh(String labelId) {
                        // Reloads the current type for the chosen label. The refresh indicator is
                        // stopped in the HwsUpdateEvent handler.
                        ContextMgr.getService(IExerciseMgr.class).loadCourseHomeList("" + getCourseId(), dataType, labelId);
                        //刷新已完成列表时，同时请求未完成的作业列表
                        if (dataType == 1){
                            // A finished-list refresh also reloads type 0, so the unfinished list
                            // stays in step.
                            ContextMgr.getService(IExerciseMgr.class).loadCourseHomeList("" + getCourseId(), 0, labelId);
                        }
                        //刷新课程统计数据
                        ContextMgr.getService(ICourseMgr.class).getCourseStatiscalFromWeb(getCourseId() + ";");
                    }
                });
        //加载练习作业列表
        ContextMgr.getService(IExerciseMgr.class).loadCourseHomeList("" + getCourseId(), dataType, RefreshViewUtil.getLabelName("HwListFragment" + getCourseId()));
    }

    protected void initData() {
        // The query runs on a background thread and onPostExecute delivers the result on the main
        // thread.
        DbTask.handle(new DbTask.DBNoParamHandler<List<Homework>>(DB_LOAD_HW_LIST) {
            @Override
            protected List<Homework> doInBackground(Void... params) {
                // dataType is passed as the status filter, with the course id as a string.
                return ContextMgr.getService(ICourseHomeMgr.class).getHWListFormDBByStatus("" + getCourseId(), dataType);
            }

            @Override
            protected void onPostExecute(List<Homework> result) {
                hwList = result;
                // A null list and an empty list both hide the timeline view.
                if (hwList != null && hwList.size() > 0) {
                    visible(viewTimeLine);
                } else {
                    gone(viewTimeLine);
                }
                initHwData();
            }
        });
    }

    /**
     * 通知刷新停止
     */
    private void refreshComplete() {
        // Completes the pull-down after a 100 ms delay instead of right away.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
            }
        }, 100);
    }

    private void initHwData() {
        refreshComplete();
        // Can pass null when the database returned nothing.
        hwCurrentAdapter.setDatas(hwList);
    }

    public void onEventMainThread(HwsUpdateEvent e) {
        // Ends the refresh with the event's result code, whether it succeeded or failed.
        RefreshViewUtil.complete(pullRefreshLayout, e.getCode());
        // On error the current list is kept and only a toast appears. On success the course
        // statistics are reloaded and the list is re-read from the database.
        if (ErrInfo.isError(e.getCode())) {
            showToastMessage("刷新失败！" + e.getInfo());
        } else {
            //刷新课程统计数据
            ContextMgr.getService(ICourseMgr.class).getCourseStatiscalFromWeb(getCourseId() + ";");
            initData();
        }
    }

    /**
     * 收到上传事件后，更新作业列表
     */
    public void onEventMainThread(UploadEvent e) {
        // Only status 7 is handled; every other upload status is ignored.
        if (e.getStatus() == 7) {
            //请求已完成作业列表
            ContextMgr.getService(IExerciseMgr.class).loadCourseHomeList("" + getCourseId(), 1, RefreshViewUtil.getLabelName("HwListFragment" + getCourseId()));
            if (dataType == 0) {
                if (hwList != null) {
                    // Searches the unfinished list for the uploaded homework by id. The handler
                    // returns right after remove, so the for-each never steps past the modified
                    // list.
                    for (Homework h : hwList) {
                        if (e.getInfo().getHomeworkId().equals(h.getHomeworkId())) {
                            // The status is saved through updateHWStatus before the adapter is
                            // refreshed with the shortened list.
                            h.setStatus(e.getStatus());
                            hwList.remove(h);
                            ContextMgr.getService(ICourseHomeMgr.class).updateHWStatus(h);
                            initHwData();
                            return;
                        }
                    }
                }
            }else{
                //刷新作业列表的上传作业状态变化
                Homework h =new Homework();
                h.setHomeworkId(e.getInfo().getHomeworkId());
                h.setStatus(e.getStatus());
                ContextMgr.getService(ICourseHomeMgr.class).updateHWStatus(h);
                initData();
            }

        }
    }

    /**************
     * method for click event
     ***************/

    public void setDataType(int type) {
        dataType = type;
    }
    RecyclerCommonAdpter.OnItemClickListener onItemClickListener = new RecyclerCommonAdpter. OnItemClickListener() {
        @Override
        public void onClick(View v, Object data, int position) {
            // Only rows with viewType 1 are homework entries; any other view type is ignored.
            final Homework homework = (Homework) data;
            int viewType = homework.getViewType();
            if (viewType == 1) {   // 仅处理列表项
                // A downstate of 4 means the paper is already on the device, so the homework
                // opens; any other value starts a download.
                if (homework.getDownstate() == 4) {
                    // 本地已有资源，打开作业
                    Intent intent = new Intent(getActivity(), ExerciseHomeworkActivity.class);
                    HomeworkTestData testData = new HomeworkTestData();
                    testData.homework = homework;
                    testData.homeworkId = homework.getHomeworkId();
                    testData.homeworkName = homework.getHomeworkName();
                    testData.refPaperId = homework.getRefPaperId();
                    // dataType 0 gives model 1 and dataType 1 gives model 2. Any other dataType
                    // leaves model at its default.
                    switch (dataType) {
                        case 0:
                            testData.model = 1;
                            break;
                        case 1:
                            testData.model = 2;
                            break;
                    }
                    // The exercise id comes from the homework and the model, so the same homework
                    // keeps separate saved data for each mode.
                    String exerciseId = ExerciseData.generateExerciseId(homework, testData.model);
                    testData.d = ContextMgr.getService(IExerciseMgr.class).findById(ExerciseData.class, exerciseId);
                    // No stored record means a first attempt, so a new ExerciseData gets the
                    // derived id.
                    if (testData.d == null) {
                        // 此练习作业第一次做, 由作业和模式生成固定的exercisedata id
                        testData.d = new ExerciseData();
                        testData.d.setExerciseId(exerciseId);
                    }
                    // Model 1 marks the exercise as unsubmitted and model 2 as submitted. The
                    // default branch leaves the value unchanged.
                    switch (testData.model) {
                        case 1:
                            testData.d.setHasSubmit(0);
                            break;
                        case 2:
                            testData.d.setHasSubmit(1);
                            break;
                        default:
                            break;
                    }
                    // Paper XML, standard answer XML and the resource folder are all resolved from
                    // the homework id.
                    testData.d.setPaperXml(FileHelper.getFullPathFile(HwFileUtils.getHomeworkPaperXMLPath(homework.getHomeworkId())));
                    testData.d.setStandardXml(FileHelper.getFullPathFile(HwFileUtils.getHomeworkStandardAnswerXMLPath(homework.getHomeworkId())));
                    testData.d.setResourceDir(HwFileUtils.getHomeworkPaperDir(homework.getHomeworkId()));
                    // Only status 3 sets hasMark to 1; every other status resets it to 0.
                    if (testData.homework.getStatus() == 3) {
                        testData.d.setHasMark(1);
                    } else {
                        testData.d.setHasMark(0);
                    }
                    // The data is handed to the activity under the key "testData" instead of as an
                    // intent extra.
                    WeakRefUtil.put("testData", testData);
                    startActivity(intent);
                } else {
                    // 本地没资源, 从服务端试卷info拿下载路径
                    if (!NetworkStatus.isConnected()) {
                        showToastMessage("下载失败！请先连接网络");
                    } else {
                        final DownloadInfo downloadInfo = homework.getDownloadInfo();
                        // The server lookup runs inside DataCache.doIfNoCache, keyed by this
                        // homework's download key.
                        DataCache.doIfNoCache(downloadInfo.getKey(), 1, new Runnable() {
                            @Override
                            public void run() {
                                ContextMgr.getService(ICourseHomeMgr.class).getDownInfoByPaperId(homework.getRefPaperId(), new CommonCallBack<UrlPaperDownInfo>() {
                                    @Override
                                    public void onResult(int code, String info, UrlPaperDownInfo data) {
                                        // Code 0 copies the URL, MD5 and size into the
                                        // DownloadInfo before queuing it. Any other code shows a
                                        // file-not-found toast.
                                        if (code == 0) {
                                            downloadInfo.setDownloadUrl(data.getDownloadurl());
                                            downloadInfo.setFileMD5(data.getFilemd5());
                                            downloadInfo.setFilesize(data.getFilesize());
                                            DownloadHelper.addToDownload(getActivity(), downloadInfo);
                                        }else{
                                            showToastMessage("下载失败：未找到文件。");
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    };
    RecyclerCommonAdpter.OnItemLongClickListener onItemLongClickListener = new RecyclerCommonAdpter.OnItemLongClickListener() {

        @Override
        public void onLongClick(View v, Object data, int position) {
            // The item is taken from the adapter by position instead of from the data argument.
            final Homework homeworkItem = hwCurrentAdapter.getDatas().get(position);
            if (homeworkItem.getViewType() != 1) {
                return;
            }
            // diff is the time in milliseconds until the end time, using server time converted
            // from seconds. For example, an end time of 10:00:00 checked at 09:59:00 gives 60000.
            // An end time that cannot be parsed leaves diff at 0, which counts as expired.
            long diff = 0;
            Date endTime = TimeUtils.stringToDate(homeworkItem.getEndTime(), "yyyy-MM-dd HH:mm:ss");
            if(endTime!=null){
                diff = endTime.getTime() - com.up366.logic.common.utils.TimeUtils.getCurrentTimeNtpInSeconds() * 1000L;
            }
            int state = homeworkItem.getStatus();
            // Statuses 5, 6 and 7 always get the resubmit dialog, which takes priority over the
            // expiry check.
            if (state == 5
                    || state == 6
                    || state == 7) {//这些状态下提示重新提交作业
                showUploadDialog(homeworkItem);
                return;
            }
            //当作业过期了，就出现删除作业的操作
            if (diff <= 0) {
                String txt = getResources().getString(R.string.delete_homework_overtime_file);
                CuDialog.showDialog(getActivity(), txt, new CommonCallBack<String>() {
                    @Override
                    public void onResult(int code) {
                        ContextMgr.getService(ICourseHomeMgr.class).deleteHomework(homeworkItem, new CommonCallBack<String>() {
                            @Override
                            public void onResult(int code, String result) {
                                super.onResult(code, result);
                                // A code of 0 or more reloads the list. The result text is shown
                                // as a toast whether or not the delete worked.
                                if (code >= 0) {
                                    initData();
                                }
                                showToastMessage(result);
                            }
                        });

                    }
                });
            }else{
                // A homework that is not expired can only have its downloaded files removed. If
                // nothing is downloaded, a long click does nothing.
                if (homeworkItem.getDownstate() == 4) {
                    String txt = getResources().getString(R.string.delete_homework_localfile);
                    CuDialog.showDialog(getActivity(), txt, new CommonCallBack<String>() {
                        @Override
                        public void onResult(int code) {
                            // Deletes the homework's local folder, then re-reads the list so its
                            // download state updates.
                            FileHelper.deleteDir(HwFileUtils.getHomeworkDir(homeworkItem.getHomeworkId()));
                            initData();
                            showToastMessage(R.string.delete_local_homework_done);
                        }
                    });
                }
            }
        }
    };
}
