/*
 * Lists the user's joined courses and quits several at once in edit mode. Data is requested
 * through Auth.cur().course() on start and on pull-down. The result comes back as a
 * UserCourseManagerRefresh event on the main thread, which fills the adapter. Row choices arrive
 * as CourseManageSelectUpdate events. Quitting joins the chosen ids, asks for confirmation, and on
 * success leaves edit mode and refetches both this list and the general course list.
 */
package com.up366.mobile.user.setting;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.event.CourseManageSelectUpdate;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.UserCourseManagerRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.databinding.UserCourseManagerLayoutBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The courses the user has joined. In edit mode (the title bar's right menu) courses can be
 * chosen and quit together.
 */
public class UserCourseManagerActivity extends BaseActivity {

    private UserCourseManagerLayoutBinding binding;
    private UserCourseManagerAdapter adapter;
    /**
     * Kept here as well as in the adapter, so a reloaded list can be given the current mode again.
     */
    private boolean editModel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.user_course_manager_layout);
        // Registered before the first fetch, so its refresh event reaches this screen.
        EventBusUtilsUp.register(this);
        binding.titleBar.setTitle("课程管理");
        binding.titleBar.setOnBackClickListener(v -> finish());
        binding.titleBar.addRightDropDownMenuItem("编辑", v -> setEditModel(!editModel));
        binding.titleBar.addRightButton(R.drawable.title_bar_more, v -> binding.titleBar.showRightDropDownMenu());
        adapter = new UserCourseManagerAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        // A pull-down only starts the fetch; the refresh spinner is stopped in the
        // UserCourseManagerRefresh handler.
        binding.refreshLayout.setOnPullDownListener(() -> Auth.cur().course().fetchUserCourseManagerAllCourse());
        binding.userCourseManagerQuitCourseBtn.setOnClickListener(v -> quitSelected());
        binding.userCourseManagerQuitCourse.setVisibility(View.GONE);
        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
        Auth.cur().course().fetchUserCourseManagerAllCourse();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void setEditModel(boolean edit) {
        editModel = edit;
        adapter.setEditModel(edit);
        binding.userCourseManagerQuitCourse.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    /**
     * Ids are joined with commas, so courses 12 and 34 are sent as "12,34".
     */
    private void quitSelected() {
        List<String> ids = new ArrayList<>();
        for (BaseRecyclerAdapter.DataHolder holder : adapter.getDatas()) {
            if (holder.o instanceof UserCourseManangerData && ((UserCourseManangerData) holder.o).isSelected()) {
                ids.add(String.valueOf(((UserCourseManangerData) holder.o).getCourseId()));
            }
        }
        if (ids.isEmpty()) {
            showToastMessage("请选择要退出的课程");
            return;
        }
        DialogOkCancle.showDialog("提示", "确定退出选中的课程吗？", v -> {
            // The quit is reported to the app monitor only after the user confirms, and before the
            // request goes out.
            Up366AppMonitor.onEvent(CustomEvent.我_设置_课程管理_退出课程);
            showProgressDialog();
            Auth.cur().course().quitCourse(StringUtils.join(ids, ","), (resp, data) -> {
                dismissProgressDialog();
                if (resp.isError()) {
                    showToastMessage(resp.getInfo());
                    return;
                }
                setEditModel(false);
                // Both lists are refetched, so this screen and the course list drop the quit
                // courses.
                Auth.cur().course().fetchUserCourseManagerAllCourse();
                Auth.cur().course().fetchCourseList();
            });
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserCourseManagerRefresh event) {
        // The spinner is stopped first, on both the error path and the success path.
        binding.refreshLayout.complete();
        // A null response counts as success, and the course data is shown.
        if (event.getResp() != null && event.getResp().isError()) {
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
            showToastMessage(event.getResp().getInfo());
            return;
        }
        adapter.setDatas(DataHolderUtils.convertToDataHolder(event.getCourseManangerData()));
        // Applied after setDatas, so the new rows keep edit mode if it was on.
        adapter.setEditModel(editModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseManageSelectUpdate event) {
        adapter.notifyDataSetChanged();
    }
}
