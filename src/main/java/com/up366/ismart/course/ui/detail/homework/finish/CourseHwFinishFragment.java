/*
 * Shows a course's finished homework records as a pull-to-refresh list and acts on taps and long
 * presses according to each record's download state and status. The list is read from the local
 * database on a background task (status argument 1), and both pull-to-refresh and bus events lead
 * back to that reload. Tapping opens a downloaded paper in DetailMainActivity, or fetches a
 * download address and queues the download. Long-pressing offers either resubmission or deletion
 * of local files through one shared confirm dialog. The fragment and its adapter are each
 * registered on the event bus, so onDestroy must unregister both.
 */
package com.up366.ismart.course.ui.detail.homework.finish;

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
import com.up366.common.bus.UploadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.HwsUpdateEvent;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.ismart.course.logic.detail.homework.UrlPaperDownInfo;
import com.up366.ismart.course.ui.detail.BaseCourseFragment;
import com.up366.ismart.homework.db.homework.Homework;
import com.up366.ismart.homework.logic.utils.HwFileUtils;
import com.up366.ismart.homework.ui.exercise.DetailMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成作业记录
 */
public class CourseHwFinishFragment extends BaseCourseFragment {
    /**
     * Tag handed to DbTask for the background query that loads the finished list.
     */
    private static final String DB_FIND_FINHW_LIST = "db_find_finhw_list";
    @ViewInject(R.id.is_course_hw_fin_fragment_pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.is_course_hw_fin_load_tip)
    private TextView noHomeworkTip;

    private List<Homework> hwList; // 完成的记录
    private HwFinishListAdpter hwFinishAdapter;

    /**
     * Looked up in onCreate before initData runs, because the background query and the refresh
     * callback both call through it.
     */
    private ICourseHomeMgr hwMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must be set before initData, whose background task uses it straight away.
        hwMgr = ContextMgr.getService(ICourseHomeMgr.class);
        EventBusUtils.register(this);
        initData();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_course_hw_finish, container, false);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }
    private void initView() {
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
        // When the view is recreated, the old adapter is unregistered first so that only the
        // adapter attached to the list receives download events.
        if (hwFinishAdapter != null)
            EventBusUtils.unregister(hwFinishAdapter);
        hwFinishAdapter = new HwFinishListAdpter(getActivity());
        EventBusUtils.register(hwFinishAdapter);
        pullToRefreshListView.setAdapter(hwFinishAdapter);
        initRefreshListView();
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(getActivity());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(getActivity());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        EventBusUtils.unregister(hwFinishAdapter);
    }

    @SuppressWarnings("all")
    @OnItemClick(R.id.is_course_hw_fin_fragment_pull_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Homework homework = (Homework) parent.getItemAtPosition(position);
        handleItemByDownState(homework);
    }
    @OnItemLongClick(R.id.is_course_hw_fin_fragment_pull_refresh_list)
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                               int arg2, long arg3) {
        Homework item = (Homework) arg0.getItemAtPosition(arg2);
        int state = item.getStatus();
        // Only status 5 or 7 offers resubmission; otherwise a row whose download state is 4 offers
        // deletion of its local files, and any other row does nothing.
        if(state == 5||state == 7){
            showUploadDialog(item);
        }else if(item.getDownstate() == 4){
            showDeleteLocalFileDialog(item);
        }
        // Returning true consumes the long press, so the item click handler does not also fire.
        return true;
    }


    protected void initData() {
        // The list is reset to empty at once, then replaced when the background query returns.
        hwList = new ArrayList<>(); // 完成的记录
        DbTask.handle(new DbTask.DBNoParamHandler<List<Homework>>(DB_FIND_FINHW_LIST) {
            @Override
            protected List<Homework> doInBackground(Void... params) {
                return hwMgr.getHWListFormDBByStatus(courseId + "", 1);
            }
            @Override
            protected void onPostExecute(List<Homework> homeworks) {
                hwList = homeworks;
                // initViewData writes to the tip view and the adapter, so these must already exist
                // from onCreateView.
                initViewData();
            }
        });
    }
    private void initViewData() {
        // A null result leaves the screen unchanged. An empty list shows the no-content tip, and a
        // non-empty one hides it.
        if (hwList != null) {
            noHomeworkTip.setVisibility(View.GONE);
            if (hwList.size() <= 0) {
                noHomeworkTip.setVisibility(View.VISIBLE);
                noHomeworkTip.setText("暂无内容");
            }
            // The adapter regroups these items under date headers, so adapter positions do not
            // match indices in hwList.
            hwFinishAdapter.setDatas(hwList);
        }
    }
    private void initRefreshListView() {
        RefreshViewUtil.initRefreshView(getClass().getName(), pullToRefreshListView, noHomeworkTip,
                new RefreshViewUtil.OnRefresh() {
                    @Override
                    public void onRefresh(String labelId) {
                        // This only asks the manager to load from the server; the list is
                        // refreshed when a HwsUpdateEvent with stat 1 arrives.
                        hwMgr.loadCourseHomeList(courseId+"", 1, labelId);
                    }
                });
    }
    private void handleItemByDownState(Homework homework) {
        // Download state 1 and any value not listed fall through with no action.
        switch (homework.getDownstate()) { // 根据下载状态处理
            case -1:
                showToastMessage(R.string.on_failed);
                break;
            case 4: { // 预览
                String paperXmlPath = HwFileUtils.getHomeworkPaperXMLPath(homework.getHomeworkId());
                // When the record says downloaded but the paper XML is missing, the paper
                // directory is removed and the list is reloaded, so the row can be downloaded
                // again.
                if (!FileUtils.isFileExists(paperXmlPath)) {
                    FileHelper.deleteDir(HwFileUtils.getHomeworkPaperDir(homework.getHomeworkId()));
                    showToastMessage("文件未下载完全，请重新下载...");
                    initData();
                } else {
                    Intent intent = new Intent(getActivity(), DetailMainActivity.class);
                    intent.putExtra("homework", homework);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                }
                break;
            }
            case 3: // 解析
                showToastMessage(R.string.on_handling);
                break;
            case 2: // 下载
                showToastMessage(R.string.on_downloading);
                break;
            case 0:{ // 未下载
                if (!NetworkStatus.isConnected()) {
                    showToastMessage(R.string.spoken_down_first_network);
                } else {
                    // 获取下载地址
                    final DownloadInfo dInfo = homework.getDownloadInfo();
                    ContextMgr.getService(ICourseHomeMgr.class).getDownInfoByPaperId(homework.getRefPaperId(), new CommonCallBack<UrlPaperDownInfo>() {
                        @Override
                        public void onResult(int code, String info, UrlPaperDownInfo urlPaperDownInfo) {
                            // Only code 0 queues a download; any other code only shows the
                            // file-not-found message and leaves the record unchanged.
                            if (code == 0) {
                                dInfo.setDownloadUrl(urlPaperDownInfo.getDownloadurl());
                                dInfo.setFileMD5(urlPaperDownInfo.getFilemd5());
                                dInfo.setFilesize(urlPaperDownInfo.getFilesize());
                                //开始下载
                                DownloadMgr.addNewDownload(dInfo);
                            } else {
                                showToastMessage("下载失败：未找到文件。");
                            }
                        }
                    });
                }
                break;
            }
        }
    }

    CuDialog dialog;
    private void showDialog(String msg, final CommonCallBack<String> callBack) {
        // The dialog is built once; each call sets its message text and replaces the listener
        // with the new callback.
        if (dialog == null)
            dialog = new CuDialog(getActivity()).create(R.layout.dialog_ok_cancle);
        dialog.setText(R.id.dialog_d_f_msg, msg);

        // Only the OK button calls back (with code 0); the cancel id is registered but its branch
        // does nothing.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_d_f_ok:
                        callBack.onResult(0);
                        break;
                    default:
                        break;
                }
            }
        };
        dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, listener);
        dialog.show();
    }
    private void showUploadDialog(final Homework homework){
        showDialog(getResources().getString(R.string.again_submit_homework),
                new CommonCallBack<String>() {
                    @Override
                    public void onResult(int code) {
                        // The callback ignores the code it is given, since showDialog only calls
                        // it for the OK button.
                        hwMgr.submitToServer(homework);
                        showToastMessage(R.string.again_submit_homework_has);
                    }
                });

    }
    private void showDeleteLocalFileDialog(final Homework homework){
        showDialog(getResources().getString(R.string.delete_homework_localfile),
                new CommonCallBack<String>() {
                    @Override
                    public void onResult(int code) {
                        // The whole homework directory is deleted, not just the paper directory.
                        // The state is then reset to 0 and saved, so the row shows its download
                        // button again.
                        FileHelper.deleteDir(HwFileUtils.getHomeworkDir(homework.getHomeworkId()));
                        homework.setDownstate(0);
                        hwMgr.updateHWStatus(homework);
                        hwFinishAdapter.notifyDataSetChanged();
                        showToastMessage(R.string.delete_homework_success);
                    }
                });
    }
    /**
     * 刷新成功
     *
     * @param e
     */
    public void onEventMainThread(HwsUpdateEvent e) {
        // Only stat 1 ends the refresh animation and reloads; any other stat leaves the refresh
        // state as it is.
        if (e.getStat() == 1) { // 成功
            RefreshViewUtil.complete(pullToRefreshListView);
            initData();
        }
    }
    public void onEventMainThread(UploadEvent uploadEvent) {
        // Any upload event reloads the list from the database, so upload status labels stay
        // current.
        initData();
    }
}
