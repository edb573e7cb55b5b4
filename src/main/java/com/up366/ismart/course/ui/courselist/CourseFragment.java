/*
 * Hosts the course screen. A title drop-down switches a child area between the current-course list
 * and the finished-course list, and a button slides a course-code join panel in over it. Both list
 * fragments are created the first time they are selected. After that they are only hidden and
 * shown in one transaction, so each instance is kept. The join panel is a SelCourseFragment whose
 * callback calls back into toggleJoinClass, so the panel can close itself after a join. Its open
 * state is read from selLayout's visibility, which onBackPress, onClick and hideJoinClass all
 * check before toggling.
 */
package com.up366.ismart.course.ui.courselist;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.download.DownloadMgr;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLoginSuccess;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.common.utils.AnimUtils;
import com.up366.ismart.common.utils.DropDownMenu;
import com.up366.ismart.course.ui.courselist.current.CourseListFragment;
import com.up366.ismart.course.ui.courselist.finish.CourseFinishListFragment;

public class CourseFragment extends BaseFragment {

    @ViewInject(R.id.is_course_main_select_btn)
    private TextView selBtn;
    @ViewInject(R.id.iscm_sel_coursse)
    private View selLayout;

    @ViewInject(R.id.is_course_change_im)
    private ImageView changeImageView;
    @ViewInject(R.id.is_course_title_text)
    private TextView titleView;

    /**
     * Null until the delayed task in initView adds it; every use goes through toggleJoinClass,
     * which returns early while it is null.
     */
    private SelCourseFragment selFragment;
    /**
     * Created on demand by initFragment and never removed, like courseFinishListFragment; null
     * means that list has not been shown yet.
     */
    private CourseListFragment courseListFragment;
    private CourseFinishListFragment courseFinishListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject binds the @ViewInject fields and the @OnClick handler to this view, so
        // it must run before anything touches selLayout, selBtn or titleView.
        View view = inflater.inflate(R.layout.is_course_main, null);
        ViewUtils.inject(this, view);
        initPageHead();
        initView();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subscription made here is undone in onDestroy, so it covers the fragment's whole
        // lifetime rather than just its view.
        EventBusUtils.register(this);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadMgr.onEventBusMode();
        // Page start here and page end in onPause both use the simple class name as the page key,
        // so the analytics agent can pair them.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initData() {

    }

    /**
     * Returns true when the join panel was open and has now been closed, meaning the back press
     * was consumed; false leaves it to the caller.
     */
    public boolean onBackPress() {
        if (selLayout.getVisibility() == View.VISIBLE) {
            hideJoinClass();
            return true;
        }
        return false;
    }

    private void initView() {

        // Starts on the current-course list, status 0.
        initFragment(0);

        // The join panel fragment is added after a 400 ms delay, so selFragment stays null until
        // then; toggleJoinClass does nothing before that.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                //加入班级
                selFragment = new SelCourseFragment();
                // commitAllowingStateLoss avoids the exception a plain commit throws if the state
                // was saved during the 400 ms wait.
                getChildFragmentManager().beginTransaction().add(R.id.iscm_sel_coursse, selFragment).commitAllowingStateLoss();
                // SelCourseFragment reports a finished join through this callback; toggling here
                // flips the panel, closing it when it is open.
                selFragment.setCallback(new CommonCallBack<String>() {
                    @Override
                    public void onResult(int status) {
                        toggleJoinClass();
                    }
                });
            }
        }, 400);

    }

    private void initPageHead() {

    }

    /**
     * Status 0 selects the current list and 1 the finished list. Example: initFragment(0) then
     * initFragment(1) hides the current list, then adds and shows a new finished list. A later
     * initFragment(0) only hides the finished list and shows the existing current one, with no
     * transition set.
     */
    private void initFragment(int status) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        hideAllFragment(ft);
        if (status == 0 && courseListFragment == null) {
            courseListFragment = new CourseListFragment();
            ft.add(R.id.iscm_list, courseListFragment);
            ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        if (status == 1 && courseFinishListFragment == null) {
            courseFinishListFragment = new CourseFinishListFragment();
            ft.add(R.id.iscm_list, courseFinishListFragment);
            ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        ft.show(status == 0 ? courseListFragment : courseFinishListFragment);
        ft.commitAllowingStateLoss();
    }

    private void hideAllFragment(FragmentTransaction ft) {
        // The null checks are needed because either list may not have been created yet.
        if (courseListFragment != null)
            ft.hide(courseListFragment);
        if (courseFinishListFragment != null)
            ft.hide(courseFinishListFragment);
    }

    /**
     * After a login-success event, re-runs the page-head and data setup on the main thread.
     */
    public void onEventMainThread(AuthLoginSuccess auth) {
        initPageHead();
        initData();
    }

    @OnClick({R.id.is_course_title_text, R.id.is_course_change_im, R.id.is_course_main_select_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the title or its arrow opens the course drop-down and also closes the join
            // panel if it is open.
            case R.id.is_course_title_text:
            case R.id.is_course_change_im:
                showTitlePopupWindow(v);
                hideJoinClass();
                break;
            case R.id.is_course_main_select_btn:
                toggleJoinClass();
                break;
        }
    }

    private void toggleJoinClass() {
        if (selFragment == null) {
            return;
        }
        // Hiding animates out before going INVISIBLE and tells the panel to drop its dialog and
        // keyboard. Showing turns VISIBLE before animating in and resets the input. The button
        // text swaps on each call, so it offers the opposite action.
        if (selLayout.getVisibility() == View.VISIBLE) {
            AnimUtils.outToRight(selLayout);
            selLayout.setVisibility(View.INVISIBLE);
            selFragment.hide();
            selBtn.setText("选课");
        } else {
            selLayout.setVisibility(View.VISIBLE);
            AnimUtils.inFromRight(selLayout);
            selFragment.showInput();
            selBtn.setText("取消");
        }
    }

    private void hideJoinClass() {
        // The label is reset even when the panel is already hidden, and toggling happens only when
        // it is visible, so calling this twice is harmless.
        selBtn.setText("选课");
        if (selLayout.getVisibility() == View.VISIBLE) {
            toggleJoinClass();
        }
    }

    private void showTitlePopupWindow(View v) {
        // A new menu is built on each open; item ids 1 and 2 set the title text and map to
        // initFragment statuses 0 and 1.
        DropDownMenu dropMenu = new DropDownMenu(getActivity(), titleView, changeImageView);
        dropMenu.addItem(1, "当前课程");
        dropMenu.addItem(2, "以往课程");
        dropMenu.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case 1:
                        titleView.setText("当前课程");
                        initFragment(0);
                        break;
                    case 2:
                        titleView.setText("以往课程");
                        initFragment(1);
                        break;
                }
            }
        });
        dropMenu.show();
    }
}
