/*
 * Centers a search icon in a title-bar-high square. Tapping it records an analytics event, shows
 * the course-code dialog and then posts ShowSearchClassEvent. The icon is white or black, chosen
 * from the layout attribute or through setType.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.ShowSearchClassEvent;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.main.FindCourseCodeDialog;

public class TitleSearchClassView extends AppCompatImageView {

    public TitleSearchClassView(Context context) {
        super(context);
        init(null);
    }

    public TitleSearchClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleSearchClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        int bgIcon = R.drawable.title_search_black_icon;

        //空属性默认黑图，且不可点击
        if (attrs == null){
            setImageResource(bgIcon);
            return;
        }else {
            //布局文件获取属性
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.titleViewStyle);
            // Index 0 of titleViewStyle, with 1 (white) when the attribute is absent.
            int type = a.getInt(0, 1);
            a.recycle();

            setScaleType(ImageView.ScaleType.CENTER);
            setImageResource(type == 1 ? R.drawable.title_search_white_icon : bgIcon);
        }

        setOnClickListener(v -> {
            //搜索
            Up366AppMonitor.onEvent(CustomEvent.课程码入口);
            // The dialog is shown before the event is posted, so subscribers run after it is
            // already on screen.
            FindCourseCodeDialog.show(getContext());
            EventBusUtilsUp.post(new ShowSearchClassEvent());
        });
    }

    /**
     * 1-白图
     * 2-黑图
     */
    public void setType(int type) {
        setImageResource(type == 1 ? R.drawable.title_search_white_icon : R.drawable.title_search_black_icon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square of title_bar_height; UNSPECIFIED mode is 0, so each spec equals the
        // pixel size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sideSize = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        int widSpec = View.MeasureSpec.makeMeasureSpec(sideSize, View.MeasureSpec.UNSPECIFIED);
        int heiSpec = View.MeasureSpec.makeMeasureSpec(sideSize, View.MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(widSpec, heiSpec);
    }
}
