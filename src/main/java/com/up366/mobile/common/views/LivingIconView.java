/*
 * Shows a live-class icon that switches between two drawables depending on whether any course
 * reports live classes. Attaching registers the view on the event bus and starts a course
 * statistics load. The CourseStateListRefresh event handler sums the live class counts and calls
 * setType, and detaching unregisters the view. The first drawable comes from a styleable
 * attribute, or is live_icon when the view is built without attributes.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CourseStateListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.mgr.CourseStatInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivingIconView extends AppCompatImageView {

    public LivingIconView(Context context) {
        super(context);
        init(null);
    }

    public LivingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LivingIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Without attributes the drawable is live_icon and the scale type stays at its default; only
     * the attribute path sets CENTER.
     */
    private void init(AttributeSet attrs) {
        if (attrs == null) {
            setImageResource(R.drawable.live_icon);
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LivingIconViewStyle);
        // Reads index 0 of the styleable. A missing value defaults to 1, which selects live_icon;
        // any other number selects living_new_icon.
        int type = typedArray.getInt(0, 1);
        typedArray.recycle();
        setScaleType(ScaleType.CENTER);
        setImageResource(type == 1 ? R.drawable.live_icon : R.drawable.living_new_icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering before the load request lets this view receive a refresh event produced by
        // that load.
        EventBusUtilsUp.register(this);
        // 需发起一次数量查询，后续的更新与此页面无关
        Auth.cur().course().loadCourseStatList();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    public void setType(int type) {
        setImageResource(type == 1 ? R.drawable.live_icon : R.drawable.living_new_icon);
    }

    @Override
    @SuppressWarnings("SuspiciousNameCombination")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseStateListRefresh event) {
        // An error response leaves the current icon as it is.
        if (event.getResp() != null && event.getResp().isError()) {
            return;
        }
        int num = 0;
        SparseArray<CourseStatInfo> map = event.getMap();
        // Example: two courses with 0 and 3 live classes give num 3, so setType(0) shows
        // living_new_icon; all zeros give setType(1) and live_icon.
        for (int i = 0; i < map.size(); i++) {
            num += map.valueAt(i).getLiveClassNum();
        }
        setType(num == 0 ? 1 : 0);
    }
}
