/*
 * Runs a course's detail screen. It reads the course from the launching intent, shows count
 * badges, and swaps five tab fragments in one container when the bottom buttons are tapped.
 * initPage picks the tab and resets the title controls. showFragment keeps one fragment per class
 * in fragmentMap and hides the others in a single transaction. The statistics tab first loads the
 * course's books on a background task; a title drop-down then lets the user switch books.
 * Event-bus handlers, registered in onCreate, refresh the badge counts.
 */
package com.up366.ismart.course.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bus.SDCardNoSpace;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.CourseStaticsUpdate;
import com.up366.ismart.common.event_bus.UpdateCourseStatics;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseFragmentActivity;
import com.up366.ismart.common.utils.DropDownMenu;
import com.up366.ismart.course.db.CourseInfo;
import com.up366.ismart.course.db.CourseStatics;
import com.up366.ismart.course.logic.course.ICourseMgr;
import com.up366.ismart.course.logic.detail.book.ICourseBookMgr;
import com.up366.ismart.course.ui.detail.active.main.CourseActiveFragment;
import com.up366.ismart.course.ui.detail.book.CourseBookFragment;
import com.up366.ismart.course.ui.detail.count.CourseCountFragment;
import com.up366.ismart.course.ui.detail.homework.CourseHwMainFragment;
import com.up366.ismart.course.ui.detail.question.CourseQuestionFragment;
import com.up366.ismart.course.ui.detail.question.mine.publish.QuestionPublishActivity;
import com.up366.ismart.flipbook.db.CourseBookInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 课程详情界面
 */
@ContentView(R.layout.is_course_detail_main)
public class DetailCourseMainActivity extends BaseFragmentActivity
{
    /**
     * These annotated fields are filled by ViewUtils.inject in onCreate and are null before that
     * call.
     */
    @ViewInject(R.id.title_text)
    private TextView titleText;

    @ViewInject(R.id.d_c_btn_book)
    private View bookBtn;
    @ViewInject(R.id.d_c_btn_count)
    private View countBtn;
    @ViewInject(R.id.d_c_btn_active)
    private View activeBtn;
    @ViewInject(R.id.d_c_btn_homework)
    private View homeworkBtn;
    @ViewInject(R.id.d_c_btn_question)
    private View questionBtn;

    @ViewInject(R.id.iscdm_homework_num)
    private TextView homeworkNum;
    @ViewInject(R.id.iscdm_active_num)
    private TextView activityNum;
    @ViewInject(R.id.iscdm_question_num)
    private TextView questionNum;

    @ViewInject(R.id.course_count_title_more)
    private ImageView more;

    @ViewInject(R.id.iscc_top_course_name)
    private TextView countBookName;
    /**
     * Shown only on the statistics tab; initPage hides it on every other tab switch.
     */
    @ViewInject(R.id.course_count_title_more)
    private View countMore;

    /**
     * Made visible only while the question tab is selected.
     */
    @ViewInject(R.id.curse_detail_ask_question) // 提问
    private View askQuestion;

    /**
     * Each holds the fragment last returned by showFragment for its tab, which is the same cached
     * instance on every later switch to that tab.
     */
    private BaseCourseFragment courseHwMainFragment; // 课程作业
    private BaseCourseFragment courseQuestionFragment; // 课程提问
    private BaseCourseFragment courseActiveFragment; // 课程活动
    private BaseCourseFragment courseCountFragment; // 课程统计fragment
    private CourseBookFragment courseBookFragment; // 课程书籍

    private CourseInfo courseInfo;
    /**
     * Falls back to the book tab when the intent carries no "page" extra.
     */
    private int page = R.id.d_c_btn_book;
    /**
     * View id of the tab now shown, or 0 before any tab; initPage compares against it to skip
     * reselecting the same tab.
     */
    private int currTab = 0;
    /**
     * Cache of one lazily created fragment per class; hideAllFragment walks its values.
     */
    private Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<>();

    /**
     * Written by the statistics tab's background load and read by the title drop-down menu.
     */
    private List<CourseBookInfo> bookList; // 课程习题的书籍列表
    /**
     * True only between onResume and onPause.
     */
    private boolean isVisible = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before any injected view field is touched below.
        ViewUtils.inject(this);

        // Registration is what routes the onEventMainThread methods below to the event bus.
        EventBusUtils.register(this);

        Intent intent = getIntent();
        page = intent.getIntExtra("page", R.id.d_c_btn_book);
        // The "course" extra is required, because its name and counts are read right away.
        courseInfo = (CourseInfo) intent.getSerializableExtra("course");
        titleText.setText(courseInfo.getCourseName());
        // A badge shows only a positive count; for example 3 homeworks shows "3", and 0 hides the
        // badge.
        if(courseInfo.getHomeWorkNum() > 0)
            homeworkNum.setText(String.valueOf(courseInfo.getHomeWorkNum()));
        else
            homeworkNum.setVisibility(View.GONE);
        if(courseInfo.getActivityNum() > 0)
            activityNum.setText(String.valueOf(courseInfo.getActivityNum()));
        else
            activityNum.setVisibility(View.GONE);
        if(courseInfo.getDiscussNum() > 0)
            questionNum.setText(String.valueOf(courseInfo.getDiscussNum()));
        else
            questionNum.setVisibility(View.GONE);
        // currTab starts at 0, so this first call is never skipped for a real button id.
        initPage(page);
    }

    @OnClick({R.id.iscdm_title_back, R.id.curse_detail_ask_question/*提问*/, R.id.course_count_title_more/*标题右侧的三角*/,
            R.id.d_c_btn_book, R.id.d_c_btn_homework, R.id.d_c_btn_active, R.id.d_c_btn_question, R.id.d_c_btn_count})
    public void onClick(View v) {
        // Ids other than back, ask and the title arrow are the bottom tab buttons.
        switch (v.getId()) {
            case R.id.iscdm_title_back:
                finish();
                break;
            case R.id.curse_detail_ask_question: // 提问
                Intent intent = new Intent(this, QuestionPublishActivity.class);
                intent.putExtra("name", courseInfo.getCourseName());
                intent.putExtra("courseId", courseInfo.getCourseId());
                intent.putExtra("fromType", QuestionPublishActivity.QUESTION_FLAG);
                startActivity(intent);
                break;
            case R.id.course_count_title_more:
                showTitlePopupWindow(v);
                break;
            default:
                //底部
                initPage(v.getId());
                break;
        }
    }

    /**
     * Menu item ids are list index plus one. With three books the ids are 1, 2 and 3, and tapping
     * id 2 selects bookList.get(1).
     */
    private void showTitlePopupWindow(View v) {
        DropDownMenu dropMenu = new DropDownMenu(this, more, null, Gravity.END);
        // With no books loaded, no menu is shown; the title label reads "无教材" instead.
        if (bookList == null || bookList.size() <= 0) {
            countBookName.setText("无教材");
        } else {
            for(int i = 0; i < bookList.size(); ++i) {
                dropMenu.addItem(i+1, bookList.get(i).getBookName());
            }
            dropMenu.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i = 0; i < bookList.size(); ++i) {
                        // Maps the tapped item id back to its book index, then sets both the title
                        // label and the statistics fragment's book.
                        if (v.getId() == i+1) {
                            countBookName.setText(bookList.get(i).getBookName());
                            ((CourseCountFragment) courseCountFragment).setBookId(bookList.get(i).getBookId());
                        }
                    }
                }
            });
            // Shown only when there is at least one book.
            dropMenu.show();
        }
    }

    /**
     * 更新底部的点击事件
     */
    private void initBottomButtons()
    {
        // Enables every tab button; initPage then disables the selected one, so a disabled button
        // marks the current tab.
        bookBtn.setEnabled(true);
        countBtn.setEnabled(true);
        activeBtn.setEnabled(true);
        homeworkBtn.setEnabled(true);
        questionBtn.setEnabled(true);
    }
    /**
     * 检测会重复显示的错误
     * @param page 以变量ID为准
     */
    private void initPage(int page) {
        // Returning early avoids a new fragment transaction and a repeated reset of the title
        // controls.
        if (currTab == page) return;
        currTab = page;

        initBottomButtons();
        // Tab-specific title controls are hidden first; each case re-shows only what its tab
        // needs.
        askQuestion.setVisibility(View.GONE);
        countMore.setVisibility(View.GONE);
        countBookName.setVisibility(View.GONE);
        switch (page) {
            case R.id.d_c_btn_book:
                // The course id is set again on every switch, because the cached fragment is
                // reused.
                courseBookFragment = (CourseBookFragment) showFragment(CourseBookFragment.class);
                courseBookFragment.setCourseId(courseInfo.getCourseId());
                bookBtn.setEnabled(false);
                break;
            case R.id.d_c_btn_homework:
                courseHwMainFragment = (BaseCourseFragment) showFragment(CourseHwMainFragment.class);
                courseHwMainFragment.setCourseId(courseInfo.getCourseId());
                homeworkBtn.setEnabled(false);
                break;
            case R.id.d_c_btn_active:
                courseActiveFragment = (BaseCourseFragment) showFragment(CourseActiveFragment.class);
                courseActiveFragment.setCourseId(courseInfo.getCourseId());
                activeBtn.setEnabled(false);
                break;
            case R.id.d_c_btn_question:
                courseQuestionFragment = (BaseCourseFragment) showFragment(CourseQuestionFragment.class);
                courseQuestionFragment.setCourseId(courseInfo.getCourseId());
                questionBtn.setEnabled(false);
                askQuestion.setVisibility(View.VISIBLE);
                break;
            case R.id.d_c_btn_count:
                // The book query runs off the main thread. The statistics fragment is shown only
                // in onPostExecute, while the button state and title controls change at once.
                DbTask.handle(new DbTask.DBNoParamHandler<List<CourseBookInfo>>() {
                    @Override
                    protected List<CourseBookInfo> doInBackground(Void... params) {
                         bookList = ContextMgr.getService(ICourseBookMgr.class).getBookListFromDB(courseInfo.getCourseId());
                        return bookList;
                    }

                    @Override
                    protected void onPostExecute(List<CourseBookInfo> bookInfoList) {
                        super.onPostExecute(bookInfoList);
                        // Preselects the first book. For books [A, B], the label shows A's name
                        // and the fragment gets A's book id.
                        courseCountFragment = (BaseCourseFragment) showFragment(CourseCountFragment.class);
                        courseCountFragment.setCourseId(courseInfo.getCourseId());
                        if (bookInfoList != null && bookInfoList.size() > 0) {
                            countBookName.setText(bookInfoList.get(0).getBookName());
                            ((CourseCountFragment) courseCountFragment).setBookId(bookList.get(0).getBookId());
                        }
                    }
                });
                countBtn.setEnabled(false);
                visible(countMore, countBookName);
                break;
            default:
                // Any view id routed here without a matching case, for example one added to the
                // OnClick list, throws.
                throw new IllegalArgumentException("page id error ");
        }
    }

    /**
     * Builds one transaction that hides all cached fragments, adds the target the first time,
     * shows it and commits. commitAllowingStateLoss keeps the commit from throwing after the
     * activity state is saved.
     */
    private Fragment showFragment(Class<? extends Fragment> fragmentClass)
    {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragment(ft);
        Fragment fragment = fragmentMap.get(fragmentClass);
        if (fragment == null)
        {
            try
            {
                // Needs a public no-argument constructor; on failure the exception is logged and
                // fragment stays null.
                fragment = fragmentClass.newInstance();
            }
            catch (Exception e)
            {
                Logger.error(e.getMessage(), e);
            }
            assert fragment != null;
            // A newly created instance is attached to the container once, with the open
            // transition.
            if (!fragment.isAdded())
            {
                ft.add(R.id.d_c_fragment_container, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }

            // Caching by class means later calls reuse this instance and skip the add.
            fragmentMap.put(fragmentClass, fragment);
        }
        // Also undoes the hide that hideAllFragment applied to this fragment within the same
        // transaction.
        ft.show(fragment);
        ft.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Hides every cached fragment, the target included; showFragment re-shows the target before
     * committing.
     */
    private void hideAllFragment(FragmentTransaction ft)
    {
        for (Iterator<Class<? extends Fragment>> it = fragmentMap.keySet().iterator(); it.hasNext();)
            ft.hide(fragmentMap.get(it.next()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics use the activity's simple class name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        this.isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        this.isVisible = false;
    }

    /**
     * Requests fresh statistics for this course, passing the id followed by ";", for example 42
     * becomes "42;".
     */
    public void onEventMainThread(UpdateCourseStatics e)
    {
        ContextMgr.getService(ICourseMgr.class).getCourseStatiscalFromWeb(courseInfo.getCourseId() + ";");
    }

    public void onEventMainThread(CourseStaticsUpdate e)
    {
        // Reads only the first entry, so the event's list must not be empty.
        final CourseStatics courseStatic = e.getCourseStatics().get(0);
        final int aNum = courseStatic.getActivityNum();
        final int hNum = courseStatic.getHomeWorkNum();
        final int dNum = courseStatic.getDiscussNum();
        // Only positive counts replace the badge text; the badge's visibility is left unchanged
        // here.
        if(aNum > 0)
            activityNum.setText(aNum + "");
        if(hNum > 0)
            homeworkNum.setText(hNum + "");
        if(dNum > 0)
            questionNum.setText(dNum + "");
    }

    /**
     * Receives SDCardNoSpace events and takes no action.
     */
    public void onEventMainThread(SDCardNoSpace e)
    {
    }
}
