/*
 * Draws a row of five course tabs and keeps exactly one of them disabled as the selected tab. Each
 * tab click logs an analytics event and posts an EventCourseTabSelected on the bus. The view
 * receives that event in onMessageEvent, like any other subscriber, and there it enables every tab
 * and disables the chosen one. Subscription lasts from attach to detach, and onMeasure fixes the
 * height to the tab bar dimension.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.EventCourseTabSelected;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.CourseMainTabViewLayoutBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
    测验、教材、统计、问答、活动、公用自定义TabView
 */
public class CourseMainTabView extends FrameLayout {

    private CourseMainTabViewLayoutBinding binding;

    public CourseMainTabView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CourseMainTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseMainTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast needs an Activity context, and there is no separate edit-mode path here.
        binding = DataBindingUtil.inflate(((Activity)context).getLayoutInflater(), R.layout.course_main_tab_view_layout, this, true);
        // The tab is not disabled here. The change waits until the posted event comes back through
        // onMessageEvent, so it happens only while this view is registered.
        binding.homework.setOnClickListener(view -> {
            Up366AppMonitor.onEvent(CustomEvent.学习_课程_测验);
            EventBusUtilsUp.post(new EventCourseTabSelected(EventCourseTabSelected.HOMEWORK));
        });
        binding.book.setOnClickListener(view -> {
            Up366AppMonitor.onEvent(CustomEvent.学习_课程_目录);
            EventBusUtilsUp.post(new EventCourseTabSelected(EventCourseTabSelected.BOOK));
        });
        binding.count.setOnClickListener(view -> {
            Up366AppMonitor.onEvent(CustomEvent.学习_课程_统计);
            EventBusUtilsUp.post(new EventCourseTabSelected(EventCourseTabSelected.COUNT));
        });
        binding.question.setOnClickListener(view -> {
            Up366AppMonitor.onEvent(CustomEvent.学习_课程_问答);
            EventBusUtilsUp.post(new EventCourseTabSelected(EventCourseTabSelected.QUESTION));
        });

        binding.activity.setOnClickListener(view -> {
            Up366AppMonitor.onEvent(CustomEvent.学习_课程_活动);
            EventBusUtilsUp.post(new EventCourseTabSelected(EventCourseTabSelected.ACTIVITY));
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Register here and unregister on detach, so only attached tab views react to selection
        // events.
        EventBusUtilsUp.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED has zero mode bits, so a spec built with it is numerically equal to its
        // size. setMeasuredDimension therefore gets the offered width, for example 1080 stays
        // 1080, and the tab bar height in pixels, replacing what super measured. Children are
        // still measured against the fixed-height spec.
        int measuredWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.main_bottom_view_tab_bar_height), MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredWidthSpec, heightMeasureSpec);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventCourseTabSelected event) {
        // Enables all five tabs first, so only the newly selected tab ends disabled. A type
        // outside the five throws after the tabs are re-enabled.
        ViewUtil.enable(binding.homework, binding.book, binding.count, binding.question, binding.activity);
        switch (event.getType()){
            case EventCourseTabSelected.HOMEWORK:
                ViewUtil.disable(binding.homework);
                break;
            case EventCourseTabSelected.BOOK:
                ViewUtil.disable(binding.book);
                break;
            case EventCourseTabSelected.COUNT:
                ViewUtil.disable(binding.count);
                break;
            case EventCourseTabSelected.QUESTION:
                ViewUtil.disable(binding.question);
                break;
            case EventCourseTabSelected.ACTIVITY:
                ViewUtil.disable(binding.activity);
                break;
            default:
                throw new IllegalStateException("unknown type " + event.getType());
        }
    }
}
