/*
 * Hosts the course screen: a title that switches between current and past courses, a course-list
 * child fragment, and a join-course panel child fragment that slides in from the bottom.
 * onCreateView adds the list fragment at once and the panel fragment 400 ms later, and it hides
 * the select button for teachers. The title menu forwards the chosen state to the list fragment.
 * The select button and the panel's own callback toggle the panel, and onBackPress closes it. The
 * visibility of selLayout is the shared state that the toggle, hide and back handling all read.
 */
package com.up366.mobile.course.courselist;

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
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.personalinfo.UserInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.common.utils.DropDownMenu;

/**
 *
 * 选课模式（跳到选课界面）
 *
 *
 */
public class CourseFragment extends BaseFragment{

    @ViewInject(R.id.is_course_title_text)
    private TextView titleView;
    @ViewInject(R.id.is_course_main_select_btn)
    private TextView selBtn;
    @ViewInject(R.id.iscm_sel_coursse)
    private View selLayout;
    /**
     * Arrow icon beside the title; tapping it opens the same menu as tapping the title, and it is
     * handed to DropDownMenu together with the title.
     */
    @ViewInject(R.id.is_course_change_im)
	private ImageView changeImageView;
    private SelCourseFragment selFragment;
	private CourseListFragment courseListFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_course_main, null);
        ViewUtils.inject(this, view);
        initView();
        // Teachers do not get the select button; every other user sees it.
        if (UserInfo.isTeacher()) {
			invisible(selBtn);
		}else{
			visible(selBtn);
		}
        return view;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking starts here and is closed by onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Returns true only when the join panel was open and has just been closed, so the host can
     * skip its own back action; otherwise it returns false and changes nothing.
     */
    public boolean  onBackPress() {
       boolean handle=false;
       if (selLayout.getVisibility() == View.VISIBLE) {
    	   handle=true;
    	   hideJoinClass();
       }
       return handle;
    }
 
	/**
	 * The list fragment is added at once; the join-course fragment is added 400 ms later. Until
	 * then selFragment is null, so toggling the join layout in that window does nothing.
	 */
	private void initView(){
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		courseListFragment = new CourseListFragment();
		ft.add(R.id.iscm_list, courseListFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.show(courseListFragment);
		// Committing while allowing state loss avoids an exception if this runs after the host
		// saved its state.
		ft.commitAllowingStateLoss();
		TaskUtils.postMainTaskDelay(new Task() {
			@Override
			public void run() throws Exception {
				selFragment = new SelCourseFragment();
				getChildFragmentManager().beginTransaction()
						.add(R.id.iscm_sel_coursse, selFragment)
						.commitAllowingStateLoss();
				// The panel's callback uses code 0 to toggle the panel and code 1 to switch the
				// list to current courses; any other code is ignored.
				selFragment.setCallback(new CommonCallBack<String>() {
					@Override
					public void onResult(int code) {
						switch (code) {
							case 0:// 隐藏选课布局
								toggleJoinClass();
								break;
							case 1:// 切换到进行中的课程
								gotoCurCourseList();
								break;
						}
					}
				});
			}
		}, 400);
	}

	/**
	 * 标题、切换图标和选课按钮的点击事件
	 *
	 * @param v
	 */
	@OnClick({ R.id.is_course_main_select_btn,
			R.id.is_course_title_text, R.id.is_course_change_im })
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.is_course_title_text:
			case R.id.is_course_change_im:
				// A tap on the title or the arrow opens the menu and also closes the join panel if
				// it is open.
				showTitlePopupWindow(v);
				// 点击标题时隐藏选课布局
				hideJoinClass();
				break;
			/**
			 * 点击选课按钮，切换加入课程界面
			 */
			case R.id.is_course_main_select_btn:
				toggleJoinClass();
				break;
			default:
				break;
		}
	}

	/**
	 * 切换加入课程布局的显示
	 *
	 */
	private void toggleJoinClass() {
		//显示选课信息
		if(!AuthInfo.isAuth()){
			//选课模式，记录未登录，不能使用选课功能
			CuDialog dialog = new CuDialog(getActivity())
					.create(R.layout.dialog_ok);
			// Users who are not logged in get a one-button notice and the panel is left as it is.
			// This check comes before the null check, so the notice appears even during the first
			// 400 ms.
			dialog.setText(R.id.dialog_d_f_msg, "登录后才能使用选课功能！请转到首页登录。");
			dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok},null);
			dialog.show();
			return;
		}
		// The panel fragment is added 400 ms after initView; until then the toggle has no effect.
		if (selFragment == null) {
			return;
		}
		if (selLayout.getVisibility() == View.VISIBLE) {

			// Closing path: the panel animates out, becomes INVISIBLE, its fragment is hidden and
			// the button label returns to 选课.
			AnimUtils.outToBottom(selLayout);
			selLayout.setVisibility(View.INVISIBLE);
			selFragment.hide();
			selBtn.setText("选课");
		} else {
			// Opening path: the view is made VISIBLE before the slide-in animation starts, the
			// input is shown and the label becomes 取消.
			selLayout.setVisibility(View.VISIBLE);
			AnimUtils.inFromBottom(selLayout);
			selFragment.showInput();
			selBtn.setText("取消");
		}
	}

	/**
	 * 隐藏打开加入课程布局
	 *
	 */
	private void hideJoinClass() {
		// The label is reset even when the panel is already hidden. The toggle runs only when the
		// panel is visible, so this method never opens it.
		selBtn.setText("选课");
		if (selLayout.getVisibility() == View.VISIBLE) {
			toggleJoinClass();
		}
	}

	private void showTitlePopupWindow(View v) {
		// A new menu is built on every tap. Item ids 1 and 2 are the course states passed to the
		// list fragment.
		DropDownMenu dropMenu = new DropDownMenu(getActivity(),titleView,changeImageView);
		dropMenu.addItem(1, "当前课程");
		dropMenu.addItem(2, "以往课程");
		dropMenu.setOnItemClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
					case 1:
						titleView.setText("当前课程");
						courseListFragment.setCurCourseState(1);
						break;
					case 2:
						titleView.setText("以往课程");
						courseListFragment.setCurCourseState(2);
						break;
				}
			}
		});
		dropMenu.show();
	}


	/**
	 * Called for panel callback code 1; it sets the same title and state as menu item 1.
	 */
	public void gotoCurCourseList() {
		titleView.setText("当前课程");
		courseListFragment.setCurCourseState(1);
	}
}
