/*
 * Shows a course's current homework, meaning records with status 0 read from the local database in
 * a DbTask. Before display, overdue entries that already have a local answer folder are submitted
 * rather than listed. If the first database load of a view comes back empty, the manager is asked
 * to load the list from the server. An HwsUpdateEvent with stat 0 reloads from the database, and
 * an UploadEvent drops the matching homework from the list. A tap acts on the download state, and
 * a long press offers to delete an expired homework or a downloaded homework's local files.
 */
package com.up366.ismart.course.ui.detail.homework.current;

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
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.TimeUtils;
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
import com.up366.ismart.homework.logic.utils.HwTimeUtils;
import com.up366.ismart.homework.ui.exercise.DetailMainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseHwCurrentFragment extends BaseCourseFragment {

	@ViewInject(R.id.is_course_hw_load_tip)
	private TextView loadingTip;
	@ViewInject(R.id.is_course_hw_fragment_pull_refresh_list)
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Registered on the event bus in initView and unregistered in onDestroy, so it gets
	 * DownloadEvent updates only while the fragment lives.
	 */
	private HwCurrentListAdpter hwCurrentAdapter;
	/**
	 * Holds the output of checkHomeWorkSubmit: null when the database returned nothing, otherwise
	 * the records that were not diverted to submission.
	 */
	private List<Homework> hwList = null;
	private ICourseHomeMgr hwMgr;
	/**
	 * Task name shared by initData and onDestroy, so the pending database load can be cancelled by
	 * name.
	 */
	private String DB_LOAD_HW_LIST = "dbLoadHwList";
	/**
	 * Reset on each view creation so that an empty first database result triggers one server load;
	 * later empty results go to initHwData instead.
	 */
	private boolean onCreate = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.is_course_hw_current, null);
		// Registers the fragment's onEventMainThread handlers for HwsUpdateEvent and UploadEvent.
		EventBusUtils.register(this);
		ViewUtils.inject(this, v);
		hwMgr = ContextMgr.getService(ICourseHomeMgr.class);
		initData();
		initView();
		onCreate = true;
		return v;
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
		// Cancels any still-pending load registered under DB_LOAD_HW_LIST before teardown.
		DbTask.cancleDBHandleByName(DB_LOAD_HW_LIST);
		super.onDestroy();
		EventBusUtils.unregister(this);
		EventBusUtils.unregister(hwCurrentAdapter);
	}

	private void initView() {
		pullToRefreshListView.getRefreshableView().setDividerHeight(0);
		hwCurrentAdapter = new HwCurrentListAdpter(getActivity());
		EventBusUtils.register(hwCurrentAdapter);
		pullToRefreshListView.setAdapter(hwCurrentAdapter);
		initRefreshListView();
	}

	@OnItemClick(R.id.is_course_hw_fragment_pull_refresh_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView maps the position itself here, whereas the long-click handler adjusts the
		// index by hand.
		Homework homework = (Homework)parent.getItemAtPosition(position);
		handleItemByDownState(homework);
	}

	@OnItemLongClick(R.id.is_course_hw_fragment_pull_refresh_list)
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 of the pull-to-refresh ListView is its header row, so adapter index =
		// position - 1. That index can also land on a "TIME" date row, which has no end time.
		int index = position - 1;
		Homework homeworkItem = hwCurrentAdapter.getDatas().get(index);
		long diff = 0;
		Date endTime = TimeUtils.stringToDate(homeworkItem.getEndTime(), "yyyy-MM-dd HH:mm:ss");
		if (endTime != null)
			diff = endTime.getTime() - System.currentTimeMillis();
		// A missing or unparsable end time leaves diff at 0, which counts as expired. Example: an
		// end time one hour ago gives a negative diff and the delete dialog; a future end time
		// with downstate 4 gives the delete-local-files dialog; other cases do nothing but still
		// consume the press.
		if (diff <= 0) {
			showDeleteDialog(homeworkItem);
		} else if (homeworkItem.getDownstate() == 4) {//下载完成时，才能弹出
			showDeleteLocalFileDialog(homeworkItem);
		}
		return true;
	}

	private void initRefreshListView() {
		RefreshViewUtil.initRefreshView(getClass().getName(), pullToRefreshListView, loadingTip, new RefreshViewUtil.OnRefresh() {
			@Override
			public void onRefresh(String labelId) {
				hwMgr.loadCourseHomeList(courseId + "", 0, labelId);
			}
		});
	}

	/**
	 * Reads status-0 homework for courseId in the background. It then either renders the list or,
	 * once per view creation, falls back to a server load.
	 */
	protected  void initData(){
		DbTask.handle(new DbTask.DBNoParamHandler<List<Homework>>(DB_LOAD_HW_LIST) {
			@Override
			protected List<Homework> doInBackground(Void... voids) {
				return hwMgr.getHWListFormDBByStatus(courseId + "", 0);
			}

			@Override
			protected void onPostExecute(final List<Homework> result) {
				hwList = checkHomeWorkSubmit(result);
				// Tests the raw result, not hwList. So if every record was diverted to submission,
				// hwList is empty while result is not, and the "暂无内容" tip is shown.
				if ((result == null || result.size() == 0) && onCreate) {
					onCreate = false;
					// Nothing is rendered on this branch; the list stays as it was until a later
					// initData call.
					hwMgr.loadCourseHomeList(courseId + "", 0, RefreshViewUtil.getLabelName(getClass().getName()));
				} else {
					initHwData();
				}
			}
		});
	}

	/**
	 * A homework past its duration whose answer folder exists gets the current time as its submit
	 * time and status 6. Both are saved through hwMgr, it is sent to the server, and it is left
	 * out of the result. Null or empty input returns null rather than an empty list.
	 */
	private List<Homework> checkHomeWorkSubmit(List<Homework> hwList) {
		List<Homework> results = new ArrayList<Homework>();
		if(hwList != null && hwList.size() > 0) {
			for (Homework hw : hwList) {
				boolean answerFileExist = FileHelper.isFileExists(HwFileUtils.getStuHomeworkAnswerDir(hw.getHomeworkId()));
				if (HwTimeUtils.judgeIfOutDuration(hw) && answerFileExist) {
					hw.setSubmitTime(TimeUtils.getCurrentDateTimeString());
					hwMgr.updateHWSubmitTime(hw);
					hw.setStatus(6);
					hwMgr.updateHWStatus(hw);
					hwMgr.submitToServer(hw);
				} else {
					results.add(hw);
				}
			}
		}else{
			results = null;
		}
		return results;
	}

	private void refreshComplete() {
		// Ends the pull-to-refresh animation on the main thread after a 100 ms delay.
		TaskUtils.postMainTaskDelay(new Task() {
			@Override
			public void run() throws Exception {
				pullToRefreshListView.onRefreshComplete();
			}
		}, 100);
	}

	private void initHwData() {
		refreshComplete();
		if (hwList != null && hwList.size() > 0) {
			loadingTip.setVisibility(View.GONE);
		} else {
			loadingTip.setVisibility(View.VISIBLE);
			loadingTip.setText("暂无内容");
		}
		// A null hwList is passed as is; the adapter's setDatas turns null into an empty list.
		hwCurrentAdapter.setDatas(hwList);
	}

	private void showDeleteDialog(final Homework homework) {
		// The one-argument onResult is the hook that showDialog calls when OK is pressed.
		showDialog(getResources().getString(R.string.delete_homework_overtime_file), new CommonCallBack<String>() {
			@Override
			public void onResult(int retCode) {
				hwMgr.deleteHomework(homework, new CommonCallBack<String>(){
					@Override
					public void onResult(int retCode, String info) {
						super.onResult(retCode, info);
						// A non-negative retCode reloads from the database; the info message is
						// toasted whether or not the deletion succeeded.
						if(retCode >= 0){
							initData();
						}
						showToastMessage(info);
					}
				});
			}
		});
	}

	private void showDeleteLocalFileDialog(final Homework homework) {
		showDialog(getResources().getString(R.string.delete_homework_localfile), new CommonCallBack<String>() {
			@Override
			public void onResult(int retCode) {
				// Removes the homework's whole local folder, then reloads the list from the
				// database.
				FileHelper.deleteDir(HwFileUtils.getHomeworkDir(homework.getHomeworkId()));
				initData();
				showToastMessage(R.string.delete_local_homework_done);
			}
		});
	}

	/**
	 * Created once and reused. Each showDialog call replaces the message and the click listener,
	 * so only the latest callback is bound.
	 */
	CuDialog dialog;
	private void showDialog(String msg, final CommonCallBack<String> callBack){
		if (dialog == null) {
			dialog = new CuDialog(getActivity())
					.create(R.layout.dialog_ok_cancle);
		}
		dialog.setText(R.id.dialog_d_f_msg, msg);
		dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the OK button reaches the callback; the cancel id is registered but has no
				// case here.
				switch (view.getId()){
					case R.id.dialog_d_f_ok:
						callBack.onResult(0);
						break;
				}
			}
		});
		dialog.show();
	}

	private void handleItemByDownState(Homework homework ) {
		int state = homework.getDownstate();
		// 3 (unzip percentage shown by the adapter), -1 and 2 only show a toast, 4 opens the
		// exercise screen with from=1, and 0 starts a download. 1 ("等待" in the adapter) and any
		// other value do nothing.
		switch (state) {
			case 3:
				showToastMessage(R.string.on_handling);
				break;
			case -1:
				showToastMessage(R.string.on_failed);
				break;
			case 2:
				showToastMessage(R.string.on_downloading);
				break;
			case 4:
				Intent intent = new Intent(getActivity(), DetailMainActivity.class);
				intent.putExtra("homework",homework);
				intent.putExtra("from", 1);
				startActivity(intent);
				break;
			case 0:
				if(!NetworkStatus.isConnected()) {
					showToastMessage(R.string.spoken_down_first_network);
					return;
				}
				final DownloadInfo dInfo = homework.getDownloadInfo();
				// Fetches the paper's URL, MD5 and size, and only on retCode 0 fills the
				// homework's DownloadInfo and queues it. Progress then comes back to the adapter
				// as DownloadEvent.
				ContextMgr.getService(ICourseHomeMgr.class).getDownInfoByPaperId(homework.getRefPaperId(), new CommonCallBack<UrlPaperDownInfo>() {
					@Override
					public void onResult(int retCode, String info, UrlPaperDownInfo d) {
						if (retCode == 0) {
							dInfo.setDownloadUrl(d.getDownloadurl());
							dInfo.setFileMD5(d.getFilemd5());
							dInfo.setFilesize(d.getFilesize());
							DownloadMgr.addNewDownload(dInfo);
						} else {
							showToastMessage("下载失败：未找到文件。");
						}
					}
				});
				break;
			default:
				break;
		}
	}

	public void onEventMainThread(HwsUpdateEvent e) {
		// Only stat 0 triggers a reload; other stat values are ignored.
		if(e.getStat() == 0) {
			initData();
		}
	}

	public void onEventMainThread(UploadEvent e) {
		if (hwList == null) {
			return;
		}
		// Updates and saves the matching homework's status, removes it from hwList and re-feeds
		// the adapter. The break right after remove stops the for-each before it would throw
		// ConcurrentModificationException.
		for (Homework h : hwList) {
			if (e.getHomeId().equals(h.getHomeworkId())) {
				h.setStatus(e.getStatus());
				hwList.remove(h);
				hwMgr.updateHWStatus(h);
				hwCurrentAdapter.setDatas(hwList);
				break;
			}
		}
	}

}
