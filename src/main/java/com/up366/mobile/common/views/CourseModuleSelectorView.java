/*
 * Shows a course's name and invitation code above five module buttons, and opens
 * CourseMainActivity on the page that matches the button tapped. Each click copies the course
 * name, id and stage id from courseInfo into the intent, adds a page number chosen by the button
 * id, and logs an analytics event. When attached, the view subscribes to EventBus, hides the
 * homework red dot and asks the course logic to load the stat list. The CourseStateListRefresh
 * event that follows shows the dot when this course has tests. setCourseInfo must run before any
 * button can be tapped, since onClick reads courseInfo without a check.
 */
package com.up366.mobile.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CourseStateListRefresh;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.course.mgr.CourseStatInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CourseModuleSelectorView extends FrameLayout {

    @ViewInject(R.id.course_title_txt)
    private TextView bookName;
    @ViewInject(R.id.course_title_code_txt)
    private TextView bookCode;

    /**
     * Set by setCourseInfo and read by onClick and the event handler; the handler does nothing
     * while it is null.
     */
    private CourseInfo courseInfo;
    /**
     * The context passed to the constructor; onClick uses it to build and start the intent.
     */
    private Context context;

    @ViewInject(R.id.homework_btn_ll)
    private RedPointImageView homeworkIconView;

    public CourseModuleSelectorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseModuleSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseModuleSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_title_class_view_layout, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width whatever width the parent gave this view.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Asks for a new layout pass so that the changed width takes effect.
        requestLayout();
        // Registering here and unregistering in onDetachedFromWindow means stat events reach the
        // view only while it is attached.
        EventBusUtilsUp.register(this);
        // The dot stays hidden until the stat list arrives, so a dot from an earlier attach does
        // not linger.
        homeworkIconView.showRedPoint(false);
        // Starts the load whose result comes back to onMessageEvent as a CourseStateListRefresh.
        Auth.cur().course().loadCourseStatList();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    public void setTitleTxt(String text) {
        bookName.setText(text);
    }

    public void setTitleCodeTxt(String text) {
        bookCode.setText(text);
    }

    /**
     * Page numbers by button: homework 1, book 2, count 3, question 4, activity 5; for example,
     * tapping book_btn_ll starts CourseMainActivity with page 2 and logs the catalogue event.
     */
    @Event(value = {R.id.homework_btn_ll, R.id.book_btn_ll, R.id.count_btn_ll,
            R.id.question_btn_ll, R.id.activity_btn_ll}, type = View.OnClickListener.class)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onClick(View view) {
        Intent intent = new Intent(context, CourseMainActivity.class);
        intent.putExtra("name", courseInfo.getCourseName());
        intent.putExtra("id", courseInfo.getCourseId());
        intent.putExtra("stageId", courseInfo.getStageId());

        switch (view.getId()) {
            case R.id.activity_btn_ll:
                Up366AppMonitor.onEvent(CustomEvent.学习_活动);
                intent.putExtra("page", 5);
                break;
            case R.id.homework_btn_ll:
                intent.putExtra("page", 1);
                Up366AppMonitor.onEvent(CustomEvent.学习_测验);
                break;
            case R.id.count_btn_ll:
                Up366AppMonitor.onEvent(CustomEvent.学习_统计);
                intent.putExtra("page", 3);
                break;
            case R.id.book_btn_ll:
                Up366AppMonitor.onEvent(CustomEvent.学习_目录);
                intent.putExtra("page", 2);
                break;
            case R.id.question_btn_ll:
                Up366AppMonitor.onEvent(CustomEvent.学习_问答);
                intent.putExtra("page", 4);
                break;
            default:
                break;
        }
        // An id not listed in the switch would still start the activity, only without a page
        // extra.
        context.startActivity(intent);
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
        bookName.setText(courseInfo.getCourseName());
        // The code is shown after a fixed invitation-code label, unlike setTitleCodeTxt, which
        // sets the raw text.
        bookCode.setText("邀请码：" + courseInfo.getCourseCode());
    }

    /**
     * Runs on the main thread. Error responses are ignored, and so is a map with no entry for this
     * course id, which leaves the dot as it was. A test count above 0 shows the dot; 0 or less
     * hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseStateListRefresh event) {
        if (!event.getResp().isError()) {
            if (courseInfo != null && event.getMap().get(courseInfo.getCourseId()) != null) {
                CourseStatInfo statInfo = (CourseStatInfo) event.getMap().get(courseInfo.getCourseId());
                if (statInfo.getTestNum() > 0) {
                    homeworkIconView.showRedPoint(true);
                } else {
                    homeworkIconView.showRedPoint(false);
                }
            }
        }
    }
}
