/*
 * Adapter for the finished-homework list that groups records under per-day header rows and draws
 * each record's download progress or grading status. setDatas rebuilds the list with a placeholder
 * Homework (id "TIME", name holding the day label) before each run of records created on the same
 * day. getView draws either a header or a record row from that list. Download events of type 7
 * update the matching record in place and redraw, and because the rebuilt list holds the same
 * Homework objects, the fragment's click handlers see the new download state too.
 */
package com.up366.ismart.course.ui.detail.homework.finish;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.homework.db.homework.Homework;
import com.up366.ismart.market.ui.views.LoadProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HwFinishListAdpter extends CommonAdpter<Homework> {

    public HwFinishListAdpter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.is_course_hw_finish_list_item, null);
            holder = new ViewHolder(view);
            ((LinearLayout) view).setPadding(DPUtils.dp2px(3), 0, DPUtils.dp2px(3), 0);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Rows are recycled, so every part that can be toggled is hidden first and then shown
        // again only for this row's kind.
        holder.chwcontainer.setVisibility(View.GONE);
        holder.listtime.setVisibility(View.GONE);
        holder.imgicon.setVisibility(View.GONE);
        holder.tvscore.setVisibility(View.GONE);

        Homework homework = datas.get(position);
        int topM = 0;
        if ("TIME".equals(homework.getHomeworkId())) {
            holder.listtime.setText(homework.getHomeworkName());
            holder.listtime.setVisibility(View.VISIBLE);
            holder.imgicon.setVisibility(View.VISIBLE);
            // Only a header at the very top gets a 10dp top margin; every other row sets the
            // margin back to 0 and so clears any margin left on a recycled view.
            if (position == 0)
                topM = DPUtils.dp2px(10);
        } else {
            holder.chwcontainer.setVisibility(View.VISIBLE);
            holder.tvname.setText(homework.getHomeworkName());
            String submitTime = homework.getSubmitTime();
            // The + binds before the ternary, so a null time shows the plain submitted label and
            // any other time shows the formatted time followed by the submit suffix.
            holder.tvleve.setText(submitTime == null ? "已提交" : getSubmitTime(submitTime)
                    + "提交");
            initDownloadStatus(holder, homework);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.topline.getLayoutParams();
        lp.topMargin = topM;

        return view;

    }

    private String getSubmitTime(String submitTime) {
        // A value containing ':' is parsed as a date string, and any other value is read as
        // milliseconds (for example a string made only of digits). Both are formatted as
        // year/month/day hour:minute, and an empty or null value gives an empty string.
        return StringUtils.isEmptyOrNull(submitTime) ? "" : (submitTime.contains(":") ? TimeUtils
                .getDateStringToPatternStr(submitTime, "yyyy/MM/dd HH:mm") : TimeUtils.getTimeStringByMill(submitTime,
                "yyyy/MM/dd HH:mm"));
    }

    @Override
    public void setDatas(List<Homework> datas) {
        super.setDatas(getSortList(datas));
    }

    private void initDownloadStatus(ViewHolder holder, Homework bean) {
        // The reset comes before the switch so that a recycled row does not keep the button,
        // background or progress bar of a different state.
        holder.tvdown.setVisibility(View.GONE);
        holder.tvdown.setBackgroundResource(R.drawable.is_circle_gray_bg);
        holder.pvdownload.setVisibility(View.GONE);
        holder.ivloaded.setVisibility(View.GONE);
        switch (bean.getDownstate()) {
            case -1: // 失败
            // A failed download (-1) shows the same download button as one that never started, so
            // the user can retry.
            case 0: // 未下载
                holder.tvdown.setVisibility(View.VISIBLE);
                holder.tvdown.setText("下载");
                break;
            case 1: // 等待下载
                holder.tvdown.setVisibility(View.VISIBLE);
                holder.tvdown.setText("等待");
                break;
            case 2: // 下载中
                holder.pvdownload.setVisibility(View.VISIBLE);
                holder.pvdownload.setProgress(bean.getDownPercent());
                break;
            case 3: // 解压课件包
                holder.tvdown.setVisibility(View.VISIBLE);
                holder.tvdown.setText(bean.getUnzipPercent() + "%");
                break;
            case 4: // 成功
                initUpStatus(holder, bean);
                break;
            default:
                break;
        }
    }

    private void initUpStatus(ViewHolder holder, Homework homework) {
        // Default badge styling is restored here on each bind, because the scored case changes the
        // colour and background.
        holder.tvscore.setBackgroundResource(R.drawable.is_hw_piyue_bg);
        holder.tvscore.setTextColor(Color.WHITE);
        holder.tvscore.setVisibility(View.VISIBLE);
        switch (homework.getStatus()) {
            case 2:
                holder.tvscore.setText("未批改");
                break;
            case 3:
                // A score is shown only when the record allows it; otherwise a graded record still
                // reads as ungraded.
                if (homework.canShowScore()) {
                    holder.tvscore.setText(convertScore(homework.getScore()));
                    holder.tvscore.setTextColor(Color.RED);
                    holder.tvscore.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    holder.tvscore.setText("未批改");
                }
                break;
            case 5:
            case 6:
                holder.tvscore.setText("未上传");
                break;
            case 7:
                holder.tvscore.setText("已上传");
                break;
        }
    }

    private String convertScore(double score) {
        // A whole score drops its fraction: 85.0 gives 85.0 - 85 = 0 and prints "85", while 85.5
        // prints "85.5".
        return score - (int) score == 0 ? (int) score + "" : score + "";
    }

    /**
     * Builds a new list and leaves the input untouched, returning an empty list for null or empty
     * input. A header is inserted each time the day label differs from the previous record's, so
     * only consecutive same-day records share one. For example, days A, A, B give header A, A1,
     * A2, header B, B1.
     */
    private List<Homework> getSortList(List<Homework> homeworks) {
        List<Homework> homeworkList = new ArrayList<Homework>();
        String homeTime = "";
        if (homeworks == null || homeworks.size() == 0)
            return homeworkList;
        Homework home;
        String addTime;
        for (Homework h : homeworks) {
            addTime = getAddTime(h);
            if (homeTime.equals(addTime))
                homeworkList.add(h);
            else {
                homeTime = addTime;
                home = new Homework();
                home.setHomeworkName(addTime);
                home.setHomeworkId("TIME");
                homeworkList.add(home);
                homeworkList.add(h);
            }
        }
        return homeworkList;
    }

    private String getAddTime(Homework homework) {
        return TimeUtils.getTimeStringByMill(homework.getCreateTime(), "MM月dd日");
    }

    public void onEventMainThread(DownloadEvent downloadEvent) {
        // Only downloads of type 7 concern this list.
        if (downloadEvent.getDownloadInfo().getDowntype() != 7) {
            return;
        }
        DownloadInfo info = downloadEvent.getDownloadInfo();
        Homework hw;
        for (Iterator<Homework> iterator = datas.iterator(); iterator.hasNext(); ) {
            hw = iterator.next();
            // Matches on the homework id, so header placeholders (id "TIME") are never updated.
            // The loop stops at the first match, redrawing once per event.
            if (info.getKey().equals(hw.getHomeworkId())) {
                hw.setDownstate(info.getState());
                hw.setDownPercent(info.getDownPercent());
                hw.setUnzipPercent(info.getCompressPercent());
                hw.setFileSize(info.getTotal());
                hw.setDownFileSize(info.getCurrent());
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Holds the row's views, injected by id from the inflated item layout once per new row and
     * reused through the view tag.
     */
    class ViewHolder {
        @ViewInject(R.id.is_chw_fin_container)
        LinearLayout chwcontainer;
        @ViewInject(R.id.is_chw_fin_tv_name)
        TextView tvname;
        @ViewInject(R.id.is_chw_fin_tv_down)
        TextView tvdown;
        @ViewInject(R.id.is_chw_fin_pv_download)
        LoadProgressView pvdownload;
        @ViewInject(R.id.is_chw_fin_iv_loaded)
        ImageView ivloaded;
        @ViewInject(R.id.is_chw_fin_tv_leve)
        TextView tvleve;
        @ViewInject(R.id.is_chw_fin_tv_score)
        TextView tvscore;
        @ViewInject(R.id.is_chw_fin_list_time)
        TextView listtime;
        @ViewInject(R.id.is_chw_fin_img_icon)
        ImageView imgicon;
        @ViewInject(R.id.is_chw_fin_top_line)
        View topline;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

}
