/*
 * Each row of the course statistics list is one book: its name, cover image, score, percentage and
 * a relative "time ago" label for its last update. setData fills the injected views from a
 * CourseCountBook and keeps that book. A click later reads the kept book to open
 * CountBookDetailActivity with its ids. The label is computed against NTP-corrected current time
 * using fixed millisecond units.
 */
package com.up366.mobile.course.count;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.count.model.CourseCountBook;

import org.xutils.view.annotation.ViewInject;

public class CountMainItemView extends FrameLayout {
    /**
     * Units for getTimeFormatText; month and year are fixed lengths, not calendar-accurate.
     */
    private static final long MSEC_OF_MIN = 60000L;
    private static final long MSEC_OF_HOUR = 3600000L;
    private static final long MSEC_OF_DAY = 86400000L;
    // 31 days
    private static final long MSEC_OF_MONTH = 2678400000L;
    // 12 months of 31 days
    private static final long MSEC_OF_YEAR = 32140800000L;

    @ViewInject(R.id.book_name)
    TextView bookName;

    @ViewInject(R.id.book_img)
    ImageView bookImg;



    @ViewInject(R.id.course_pic)
    ImageView pictureUrl;

    @ViewInject(R.id.course_update_time)
    TextView upDataTime;
    @ViewInject(R.id.course_score)
    TextView score;
    @ViewInject(R.id.course_percent)
    TextView percent;
    private CourseCountBook data;
    private Context context;

    public CountMainItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CountMainItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CountMainItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.count_main_list_item, this);
        ViewUtils.inject(this);
        // The book is read at click time, so the extras always describe the last book passed to
        // setData, which matters because rows are recycled.
        this.setOnClickListener((v) -> {
            Intent intent = new Intent();
            intent.putExtra("bookId", data.getBookId());
            intent.putExtra("bookName", data.getBookName());
            intent.putExtra("courseId", data.getCourseId());
            intent.setClass(context, CountBookDetailActivity.class);
            context.startActivity(intent);
        });
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Overrides whatever width the parent assigned so the row spans the full list;
        // requestLayout makes the new width take effect.
        this.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setData(CourseCountBook data) {
        this.data = data;
        bookName.setText(data.getBookName());

        // An update time of 0 means no update recorded, so both the time text and its icon are
        // hidden. The other branch makes both visible again, so a recycled row shows them.
        if(data.getUpdateTime() == 0)
        {
            upDataTime.setVisibility(INVISIBLE);
            bookImg.setVisibility(INVISIBLE);
        }
        else
        {
            upDataTime.setVisibility(VISIBLE);
            bookImg.setVisibility(VISIBLE);
            upDataTime.setText(getTimeFormatText(data.getUpdateTime()));
        }
        BitmapUtilsUp.display(pictureUrl, data.getGoodsImg());
        score.setText(data.getScoreStr());
        // The percentage string comes without a sign, so "%" is appended here.
        percent.setText(data.getPercentStr()+"%");
    }
    //源为毫秒数
    private  String getTimeFormatText(long pubTime) {

        // Uses NTP-corrected time, so the label does not depend on the device clock setting.
        long nowTime = TimeUtils.getCurrentNtpTimeInMillisecond();
        // 获得两个时间的毫秒时间差异
        long diff = nowTime - pubTime;
        String time = "";
        // Units are tested largest first with strict ">", and integer division truncates. Example:
        // a diff of 90,000,000 ms passes the day test (86,400,000) and gives "1天前". A diff of
        // exactly one hour fails the hour test and gives "60分钟前". A future update time (negative
        // diff) falls through to "刚刚" (just now).
        if(diff > MSEC_OF_YEAR)
        {
            time =  diff/MSEC_OF_YEAR+"年前";
        }
        else if(diff > MSEC_OF_MONTH)
        {
            time =  diff/MSEC_OF_MONTH+"个月前";
        }
        else if(diff > MSEC_OF_DAY)
        {
            time = diff/MSEC_OF_DAY+"天前";
        }
        else if(diff > MSEC_OF_HOUR)
        {
            time = diff/MSEC_OF_HOUR+"个小时前";
        }
        else if(diff > MSEC_OF_MIN)
        {
            time = diff/MSEC_OF_MIN+"分钟前";
        }
        else
        {
            time = "刚刚";
        }
        return time;
    }
}
