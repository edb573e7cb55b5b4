/*
 * Hosts a course's tabs as fragments in R.id.content and switches between them through the event
 * bus. onCreate reads the course id, name, stage id and starting page from the intent, then posts
 * EventCourseTabSelected with that page after 20 ms. This activity's own subscriber receives the
 * event and calls showFragment, which keeps one instance per fragment class in fragmentMap and
 * shows only the chosen one. The hosted fragments can read the intent values through the getters.
 */
package com.up366.mobile.course;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.BookRecommendRefresh;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.EventCourseTabSelected;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.activity.ActivityFragment;
import com.up366.mobile.course.book.BookFragment;
import com.up366.mobile.course.count.CountMainFragment;
import com.up366.mobile.course.homework.HomeworkFragment;
import com.up366.mobile.course.question.QuestionFragment;
import com.up366.mobile.databinding.CourseMainActivityBinding;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseMainActivity extends BaseFragmentActivity {

    /**
     * Holds one fragment per class. showFragment creates each on first use and reuses it
     * afterwards, so a hidden tab keeps its fragment.
     */
    private Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<>();
    private CourseMainActivityBinding binding;
    /**
     * Tab type from the last EventCourseTabSelected; starts at 1, the homework tab.
     */
    private int currTab = 1;
    private int courseId;
    private String courseName;
    private int stageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.course_main_activity);
        // After recreation the manager already holds the earlier fragments. Recording those in
        // R.id.content lets showFragment hide and reuse them instead of adding a second copy.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f != null && f.getId() == R.id.content)
                    fragmentMap.put(f.getClass(), f);
            }
        }

        EventBusUtilsUp.register(this);

        // A missing id or stageId extra comes back as -1, and a missing name as null.
        courseId = getIntent().getIntExtra("id", -1);
        courseName = getIntent().getStringExtra("name");
        stageId = getIntent().getIntExtra("stageId", -1);
        // A missing page opens tab 1. The event reaches this activity, registered just above, the
        // same way as any later tab change.
        final int type = getIntent().getIntExtra("page", 1);
        TaskUtils.postMainTaskDelay(20, () -> EventBusUtilsUp.post(new EventCourseTabSelected(type)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void showFragment(Class<? extends Fragment> clazz) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every cached fragment is hidden first, so only the requested one is visible once the
        // transaction commits.
        for (Class<? extends Fragment> cls : fragmentMap.keySet())
            ft.hide(fragmentMap.get(cls));
        Fragment fragment = fragmentMap.get(clazz);
        if (fragment == null) {
            try {
                fragment = clazz.newInstance();
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
            if (!fragment.isAdded())
                ft.add(R.id.content, fragment);
            fragmentMap.put(clazz, fragment);
        }
        ft.show(fragment);
        // commitAllowingStateLoss does not throw if state was already saved, but this change may
        // then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventCourseTabSelected event) {
        currTab = event.getType();
        // Types 1 to 5 map to the homework, book, count, question and activity fragments; any
        // other value throws IllegalStateException on the main thread.
        switch (event.getType()) {
            case 1:
                showFragment(HomeworkFragment.class);
                break;
            case 2:
                showFragment(BookFragment.class);
                break;
            case 3:
                showFragment(CountMainFragment.class);
                break;
            case 4:
                showFragment(QuestionFragment.class);
                break;
            case 5:
                showFragment(ActivityFragment.class);
                break;
            default:
                throw new IllegalStateException("unknown type " + event.getType());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent event) {
        // Only type-0 upload results are handled, and a successful one refetches the course stat
        // list.
        if (event.getType() != 0)
            return;

        if (event.isSuccess()) {
            Auth.cur().course().fetchCourseStatList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookRecommendRefresh event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginFailed event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
    }

    /**
     * Takes a View so it can serve as a click handler; it opens LoginActivity.
     */
    public void openLogin(View view) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Returns the id read from the intent in onCreate, or -1 when it was not passed.
     */
    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getStageId() {
        return stageId;
    }

    public void loadBooks(View view) {
    }
}
