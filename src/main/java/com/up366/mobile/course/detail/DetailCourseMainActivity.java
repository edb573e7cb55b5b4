/*
 * Course detail screen with five tabs (book, homework, activity, question, count), each a fragment
 * shown in one container. Each fragment is created once per class, cached, and switched by hiding
 * every other fragment and showing the chosen one. The CourseInfo passed in the intent is kept
 * here, and child fragments read it through getCourseInfo. Badge counts first come from that
 * course. An UpdateCourseStatics event then asks the web service for fresh numbers, which arrive
 * as a CourseStaticsUpdate event. The count tab loads the course's books from the database in the
 * background before it shows its fragment.
 */
package com.up366.mobile.course.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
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
import com.up366.logic.common.event_bus.CourseStaticsUpdate;
import com.up366.logic.common.event_bus.UpdateCourseStatics;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.course.db.CourseInfo;
import com.up366.logic.course.db.CourseStatics;
import com.up366.logic.course.logic.course.ICourseMgr;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.utils.DropDownMenu;
import com.up366.mobile.course.detail.active.main.CourseActiveFragment;
import com.up366.mobile.course.detail.addimg.util.Bimp;
import com.up366.mobile.course.detail.book.CourseBookFragment;
import com.up366.mobile.course.detail.count.CourseCountFragment;
import com.up366.mobile.course.detail.homework.CourseHwMainFragment;
import com.up366.mobile.course.detail.question.CourseQuestionFragment;
import com.up366.mobile.course.detail.question.publish.QuestionPublishActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.is_course_detail_main)
public class DetailCourseMainActivity extends BaseFragmentActivity {
    @ViewInject(R.id.iscdm_active_num)
    private TextView activityNum;

    @ViewInject(R.id.iscdm_homework_num)
    private TextView homeworkNum;

    @ViewInject(R.id.iscdm_question_num)
    private TextView questionNum;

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

    /**
     * One instance per fragment class, so a tab keeps its state across tab switches.
     */
    private Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<Class<? extends Fragment>, Fragment>();
    /**
     * Holds a tab button id; currTab starts at 0, which no generated resource id equals, so the
     * first initPage always builds a tab.
     */
    private int page = R.id.d_c_btn_book;

    private int currTab = 0;
    private CourseInfo course;
    /**
     * Set only when the count tab's background load finishes; the book popup writes to it
     * afterwards.
     */
    private CourseCountFragment courseCountFragment;
    /**
     * Assigned on the background thread by the count tab's database load and later read by the
     * book popup.
     */
    private List<BookInfo> bookList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        EventBusUtils.register(this);

        Intent intent = getIntent();
        // The page extra must be one of the five tab button ids, or initPage throws
        // IllegalArgumentException.
        page = intent.getIntExtra("page", R.id.d_c_btn_book);
        course = (CourseInfo) intent.getSerializableExtra("course");

        // course can be null here, and then the badges keep their layout state. The count tab and
        // the ask-question button both read course, so they need it set.
        if(course != null){
            updateStatics(course.getHomeWorkNum(), course.getActivityNum(), course.getDiscussNum());
        }

        initPage(page);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    private void initPage(int page) {
        // Tapping the tab that is already shown does nothing.
        if (currTab != page) {
            currTab= page;

            // Every tab button is enabled first and then only the chosen one is disabled, so the
            // current tab cannot be tapped again.
            enable(bookBtn , countBtn, activeBtn, homeworkBtn, questionBtn);
            switch (page) {
                case R.id.d_c_btn_book:
                    showFragment(CourseBookFragment.class);
                    bookBtn.setEnabled(false);
                    break;
                case R.id.d_c_btn_homework:
                    showFragment(CourseHwMainFragment.class);
                    homeworkBtn.setEnabled(false);
                    break;
                case R.id.d_c_btn_active:
                    showFragment(CourseActiveFragment.class);
                    activeBtn.setEnabled(false);
                    break;
                case R.id.d_c_btn_question:
                    showFragment(CourseQuestionFragment.class);
                    questionBtn.setEnabled(false);
                    break;
                case R.id.d_c_btn_count:
                    // The book list is read off the main thread, and the count fragment is shown
                    // and filled only in onPostExecute.
                    DbTask.handle(new DbTask.DBNoParamHandler<List<BookInfo>>() {
                        @Override
                        protected List<BookInfo> doInBackground(Void... params) {
                            bookList = ContextMgr.getService(ICourseBookMgr.class).getBookListFromDB(course.getCourseId());
                            return bookList;
                        }

                        @Override
                        protected void onPostExecute(List<BookInfo> bookInfoList) {
                            super.onPostExecute(bookInfoList);
                            courseCountFragment = (CourseCountFragment) showFragment(CourseCountFragment.class);
                            if (bookInfoList != null && bookInfoList.size() > 0) {
                                // The stored book id defaults to the first book's id. Each book
                                // checked before a match sets the first book, and a match sets
                                // itself and stops. Example: books A, B, C with stored B: A is set
                                // and then B, so B stays. With a stored id matching none, the
                                // first book stays.
                                String relativeBookId = PreferenceUtils.getString("RaletiveBookId",bookInfoList.get(0).getBookId());
                                for (BookInfo bookInfo : bookInfoList) {
                                    if (relativeBookId.equals(bookInfo.getBookId())) {
                                        courseCountFragment.setCountBookName(bookInfo.getBookName());
                                        courseCountFragment.setBookId(bookInfo.getBookId());
                                        break;
                                    }else {
                                        courseCountFragment.setCountBookName(bookInfoList.get(0).getBookName());
                                        courseCountFragment.setBookId(bookList.get(0).getBookId());
                                    }
                                }
                            }
                            // With zero or one book the second argument to setMoreView is false.
                            if (bookList == null || bookList.size() <= 1) {
                                courseCountFragment.setMoreView(true, false);
                            }
                        }
                    });
                    // The button is disabled at once, before the background load finishes.
                    countBtn.setEnabled(false);
                    // This runs before onPostExecute. On the first visit the fragment is still
                    // null, so it is skipped. On later visits it sets (true, true), which
                    // onPostExecute then replaces with (true, false) when there is at most one
                    // book.
                    if (courseCountFragment != null)
                        courseCountFragment.setMoreView(true, true);
                    break;
                default:
                    throw new IllegalArgumentException("page id error ");
            }
        }
    }

    /**
     * Hides every cached fragment, then shows the requested one. The first time a class is
     * requested, an instance is made through its no-argument constructor and added to the
     * container with an open transition. commitAllowingStateLoss lets the commit run even after
     * the activity state has been saved. The returned instance is the cached one.
     */
    private Fragment showFragment(Class<? extends Fragment> fragmentClass) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //先全部隐藏，再根据需求设置某个显示
        for (Class<? extends Fragment> aClass : fragmentMap.keySet())
            ft.hide(fragmentMap.get(aClass));

        Fragment fragment = fragmentMap.get(fragmentClass);
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
            assert fragment != null;
            if (!fragment.isAdded())
                ft.add(R.id.d_c_fragment_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentMap.put(fragmentClass, fragment);
        }
        ft.show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @OnClick({R.id.d_c_btn_book, R.id.d_c_btn_count, R.id.d_c_btn_active, R.id.d_c_btn_homework, R.id.d_c_btn_question, R.id.iscdm_title_back,R.id.course_count_title_more,R.id.curse_detail_ask_question})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iscdm_title_back:
                finish();
                break;

            case R.id.course_count_title_more:
                showCountPopupWindow(v);
                break;
            case R.id.curse_detail_ask_question:
                Bimp.tempSelectBitmap.clear();
                Intent intent = new Intent(DetailCourseMainActivity.this, QuestionPublishActivity.class);
                intent.putExtra("name",course.getCourseName());
                intent.putExtra("courseId",course.getCourseId());
                intent.putExtra("fromType",QuestionPublishActivity.QUESTION_FLAG);
                startActivity(intent);
                break;
            default:
                initPage(v.getId());
                break;
        }
    }

    /**
     * Builds a two-item menu with ids 1 and 2; tapping an item only shows a toast with that item's
     * text.
     */
    public void showActPopupWindow(View v) {
        DropDownMenu dropMenu = new DropDownMenu(this, v, null, Gravity.END);
        dropMenu.addItem(1, "新建投票");
        dropMenu.addItem(2, "新建展示");
        dropMenu.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case 1:
                        showToastMessage("新建投票");
                        break;
                    case 2:
                        showToastMessage("新建展示");
                        break;
                }
            }
        });
        dropMenu.show();
    }

    /**
     * Book i gets menu id i+1, and a tap maps the id back to that index to set the count
     * fragment's book name and id. Example: tapping the item with id 2 selects bookList.get(1).
     * With no book list, the count fragment shows the no-textbook text instead, so
     * courseCountFragment must already exist.
     */
    public void showCountPopupWindow(View v) {
        DropDownMenu dropMenu = new DropDownMenu(this, v, null, Gravity.END);

        if (bookList != null && bookList.size() >= 0) {
            for (int i = 0; i < bookList.size(); i++) {
                dropMenu.addItem(i+1, bookList.get(i).getBookName());
            }
            dropMenu.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < bookList.size(); i++) {
                        if (v.getId() == (i+1)) {
                            courseCountFragment.setCountBookName(bookList.get(i).getBookName());
                            courseCountFragment.setBookId(bookList.get(i).getBookId());
                        }
                    }
                }
            });
            dropMenu.show();
        } else {
            courseCountFragment.setCountBookName("无教材");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());          //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());           //保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * Hides all three badges, then shows each one whose count is positive. Example: (3, 0, 1)
     * shows homework "3" and question "1", and the activity badge stays hidden.
     */
    private void updateStatics(int homeWorkNum, int actNum, int discussNum){
        gone(homeworkNum, activityNum, questionNum);
        if(homeWorkNum > 0){
            visible(homeworkNum);
            homeworkNum.setText(String.valueOf(homeWorkNum));
        }
        if(actNum > 0){
            visible(activityNum);
            activityNum.setText(String.valueOf(actNum));
        }
        if(discussNum > 0){
            visible(questionNum);
            questionNum.setText(String.valueOf(discussNum));
        }
    }

    /**
     * Redraws the badges from the counts stored in course, then asks the web service for fresh
     * statistics with the course id followed by ";", e.g. 42 becomes "42;". The reply arrives as a
     * CourseStaticsUpdate.
     */
    public void onEventMainThread(UpdateCourseStatics e){
        if(course != null) {
            updateStatics(course.getHomeWorkNum(), course.getActivityNum(), course.getDiscussNum());
            ContextMgr.getService(ICourseMgr.class).getCourseStatiscalFromWeb(course.getCourseId() + ";");
        }
    }

    /**
     * Only the first entry is used, so the list must not be empty.
     */
    public void onEventMainThread(CourseStaticsUpdate e){
        List<CourseStatics> courseStaticsList = e.getCourseStatics();
        CourseStatics courseStatic = courseStaticsList.get(0);
        int aNum = courseStatic.getActivityNum();
        int hNum = courseStatic.getHomeWorkNum();
        int dNum = courseStatic.getDiscussNum();

        updateStatics(hNum, aNum, dNum);
    }

    public void onEventMainThread(SDCardNoSpace e) {
    }

    /**
     * Read by BaseCourseFragment for every child fragment; it returns null when the intent carried
     * no course.
     */
    public CourseInfo getCourseInfo(){
        return course;
    }
}
