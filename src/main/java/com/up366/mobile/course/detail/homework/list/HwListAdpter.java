/*
 * Feeds a RecyclerView list of homework grouped by creation date and keeps each row's deadline,
 * download and grading display current. setDatas turns the given list into the flat row list
 * through getSortList, tagging each element with its view type. onCreateViewHolder, getViewHolder
 * and viewBindData then pick a layout, holder and binding for each type. The type field, set by
 * setType, switches normal rows between two displays: 0 shows deadline text with a downloaded
 * icon, and any other value shows submit time with upload or grading status. onEventMainThread
 * copies download progress onto the matching row and refreshes just that row.
 */
package com.up366.mobile.course.detail.homework.list;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.StringUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.logic.utils.HwTimeUtils;
import com.up366.mobile.R;
import com.up366.mobile.market.views.LoadProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that flattens homework into date header rows (TYPE_TIME) followed by their items
 * (TYPE_NORMAL). An empty list becomes a single no-data row (TYPE_NODATA).
 */
public class HwListAdpter extends RecyclerCommonAdpter<Homework> {
    /**
     * Marks date header rows; FloatHwTimeItem looks for this value to find the header above a row.
     */
    public final static int TYPE_TIME = 4;
    private int type = 0;

    public HwListAdpter(Context context) {
        super(context, R.layout.is_course_hw_list_item);
        this.noDataLayoutId = R.layout.void_homwork_list_layout;
    }

    @Override
    public void setDatas(List<Homework> homeworks) {
        // The caller's list object is not passed on, but its elements are, and setDatas overwrites
        // their view type.
        List<Homework> homeworksList = new ArrayList<>();
        if (homeworks == null || homeworks.size() == 0) {
            Homework homework = new Homework();
            homework.setViewType(TYPE_NODATA);
            homeworksList.add(homework);
            super.setDatas(homeworksList);
        } else {
            List<Homework> list = getSortList(homeworks);
            for (Homework homework : list) {
                // Only the rows created by getSortList carry the "TIME" id; every other element is
                // retagged in place as a normal row.
                if ("TIME".equals(homework.getHomeworkId())) {
                    homework.setViewType(TYPE_TIME);
                } else {
                    homework.setViewType(TYPE_NORMAL);
                }
            }
            homeworksList.addAll(list);
            super.setDatas(homeworksList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_NODATA:
                view = inflater.inflate(noDataLayoutId, parent, false);
                break;
            case TYPE_TIME:
                view = inflater.inflate(R.layout.is_course_hw_list_item_time, parent, false);
                break;
            // Any other view type, including TYPE_NORMAL, uses the layout given to the
            // constructor.
            default:
                view = inflater.inflate(layoutId, parent, false);
                break;
        }
        return getViewHolder(view, viewType);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_NODATA:
                holder = new BaseViewHolder(v);
                break;
            case TYPE_TIME:
                holder = new TimeHolder(v);
                break;
            default:
                holder = new ViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is stored on each element, so setDatas must tag the elements before the
        // list is shown.
        return datas.get(position).getViewType();
    }

    @Override
    public void viewBindData(RecyclerView.ViewHolder baseHolder, Homework data, int position) {
        switch (data.getViewType()) {
            case TYPE_NORMAL:
                ViewHolder holder = (ViewHolder) baseHolder;
                Homework h1 = datas.get(position);
                holder.homeworkInfo = h1;
                holder.tvname.setText(h1.getHomeworkName());
                if (type == 0) {
                    // Type 0 shows time left or time overdue, as computed by getOutdate.
                    holder.tvleve.setText(getOutdate(h1));
                } else {
                    long submitTime = h1.getSubmitTime();
                    // A submit time of 0 gives a plain submitted label; otherwise the label is the
                    // time, formatted as year/month/day hour:minute, with a submitted suffix.
                    String time = submitTime == 0 ? "已提交" : TimeUtils.getDateTimeString(submitTime, "yyyy/MM/dd HH:mm") + "提交";
                    holder.tvleve.setText(time);
                    // A status below 2 overrides the submit text: paper status 3 shows an ended
                    // label, and any other paper status shows an expired label.
                    if (h1.getStatus() < 2) {
                        if (h1.getPaperStatus() == 3) {
                            holder.tvleve.setText("已结束");
                        } else {
                            holder.tvleve.setText("已过期");
                        }
                    }
                }
                initDownloadStatus(holder, h1);
                break;
            case TYPE_TIME:
                TimeHolder timeHolder = (TimeHolder) baseHolder;
                Homework hTimeItem = datas.get(position);

                // A header row's name holds its date text, which getSortList sets.
                timeHolder.listtime.setText(hTimeItem.getHomeworkName() + "");
                break;

            default:
                break;
        }
    }

    /***
     * 根据状态设置下载的状态，和进度
     */
    private void initDownloadStatus(ViewHolder holder, Homework bean) {
        // Every indicator is hidden first because holders are recycled; each state then shows at
        // most one of them, and states not listed show none.
        ViewUtil.gone(holder.tvdown, holder.pvdownload, holder.ivloaded, holder.tvFinScore);

        int downState = bean.getDownstate();
        switch (downState) {
            case -1:
            case 0:
                holder.tvdown.setVisibility(View.VISIBLE);
                holder.tvdown.setText("下载");
                break;

            case 1:
                holder.tvdown.setVisibility(View.VISIBLE);
                holder.tvdown.setText("等待");
                break;

            case 2:
                holder.pvdownload.setVisibility(View.VISIBLE);
                holder.pvdownload.setProgress(bean.getDownPercent());
                break;

            case 3:
                holder.tvdown.setVisibility(View.VISIBLE);
                // Example: an unzip percent of 45 shows "45%".
                holder.tvdown.setText(bean.getUnzipPercent() + "%");
                break;

            case 4:
                // For state 4, type 0 shows the downloaded icon; any other type shows the upload
                // or grading badge in its place.
                if (type == 0) {
                    holder.ivloaded.setVisibility(View.VISIBLE);
                } else {
                    initUpStatus(holder, bean);
                }
                break;

            default:
                break;

        }

    }

    /***
     * 判断作业是否已经过期
     */
    private String getOutdate(Homework homework) {
        String outdate = "";
        // The sign of s picks the prefix: a negative value means the end time has passed.
        long s = HwTimeUtils.judgeIfOutDate(homework);
        if (homework.getEndTime() == null) {
            outdate = "无期限";
        } else {
            String oldTime = StringUtils.getTimetoString(Math.abs(s));
            // Keeps the text only up to the first 天, so a formatted "2天3小时" becomes "2天".
            if (oldTime.contains("天")) {
                oldTime = oldTime.substring(0, oldTime.indexOf("天") + 1);
            }
            outdate = (s < 0 ? "过期" : "剩余") + oldTime;
        }
        return outdate;
    }

    /***
     * 根据状态显示上传判题的状态
     */
    private void initUpStatus(ViewHolder holder, Homework homework) {
        // Background, colour and visibility are reset on every bind because a recycled row may
        // still carry the red, transparent score style from status 3.
        holder.tvFinScore.setBackgroundResource(R.drawable.is_hw_piyue_bg);
        holder.tvFinScore.setTextColor(Color.WHITE);
        holder.tvFinScore.setVisibility(View.VISIBLE);
        switch (homework.getStatus()) {
            case 0:
            case 1:
                holder.tvFinScore.setVisibility(View.GONE);
                break;

            case 2:
                holder.tvFinScore.setText("未批改");
                break;

            case 3:
                // Graded work shows its score in red when canShowScore allows it, and a reviewed
                // label otherwise.
                if (homework.canShowScore()) {
                    holder.tvFinScore.setText(convertScore(homework.getScore()));
                    holder.tvFinScore.setTextColor(Color.RED);
                    holder.tvFinScore.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    holder.tvFinScore.setText("已批阅");
                }
                break;
            case 5:
            case 6:
                holder.tvFinScore.setText("未上传");
                break;

            case 7:
                holder.tvFinScore.setText("已上传");
                break;

            default:
                break;
        }

    }

    private String convertScore(double scoreStr) {

        // Whole scores drop the fraction: 85.0 gives "85", while 85.5 stays "85.5".
        if ((scoreStr - (int) scoreStr) == 0)
            return "" + (int) scoreStr;
        else
            return "" + scoreStr;
    }

    public void setType(int type) {
        this.type = type;
    }

    class ViewHolder extends RecyclerCommonAdpter.BaseViewHolder {
        /**
         * The homework currently bound to this row.
         */
        Homework homeworkInfo;
        @ViewInject(R.id.is_chw_tv_name)
        TextView tvname;
        @ViewInject(R.id.is_chw_tv_time)
        TextView tvleve;
        @ViewInject(R.id.is_chw_tv_down)
        TextView tvdown;
        @ViewInject(R.id.is_chw_pv_download)
        LoadProgressView pvdownload;
        @ViewInject(R.id.is_chw_iv_loaded)
        ImageView ivloaded;
        @ViewInject(R.id.is_chw_container)
        LinearLayout chwcontainer;
        @ViewInject(R.id.is_chw_fin_tv_score)
        TextView tvFinScore;

        public ViewHolder(View v) {
            super(v);
        }
    }

    class TimeHolder extends RecyclerCommonAdpter.BaseViewHolder {
        @ViewInject(R.id.is_chw_list_time)
        TextView listtime;
        @ViewInject(R.id.is_chw_img_icon)
        ImageView imgicon;

        public TimeHolder(View v) {
            super(v);
        }
    }

    private List<Homework> getSortList(List<Homework> datas) {
        List<Homework> list = new ArrayList<>();
        if (datas == null || datas.size() == 0)
            return list;
        // Holds the date text of the last header inserted.
        String homeTime = "";
        for (Homework info : datas) {
            String addTime = getAddTime(info);
            // Only consecutive items are grouped, so input order matters: dates A, A, B give
            // header A, a1, a2, header B, b1, while A, B, A give three headers.
            if (homeTime.equals(addTime)) {
                list.add(info);
            } else {
                homeTime = addTime;
                // The synthetic header carries the date in its name and the "TIME" id, which
                // setDatas turns into TYPE_TIME.
                Homework home = new Homework();
                home.setHomeworkName(addTime);
                home.setHomeworkId("TIME");
                list.add(home);
                list.add(info);
            }
        }
        return list;
    }

    private String getAddTime(Homework homework) {
        // Only month and day are used, so items from the same day in different years get equal
        // text and merge when they are adjacent.
        String time = TimeUtils.getTimeStringByMill(homework.getCreateTime(), "MM月dd日");
        return time;
    }

    public void onEventMainThread(DownloadEvent e) {
        // Only downloads of type 7 concern this list; all other events are ignored.
        if (e.getDownloadInfo().getDowntype() != 7) {
            return;
        }

        DownloadInfo downloadInfo = e.getDownloadInfo();
        for (int i = 0; i < datas.size(); i++) {
            Homework hw = datas.get(i);
            // The first row whose homework id equals the download key is updated and refreshed
            // alone, and the loop stops there.
            if (downloadInfo.getKey().equals(hw.getHomeworkId())) {
                hw.setDownstate(downloadInfo.getState());
                hw.setDownPercent(downloadInfo.getDownPercent());
                hw.setUnzipPercent(downloadInfo.getCompressPercent());
                hw.setFileSize(downloadInfo.getTotal());
                hw.setDownFileSize(downloadInfo.getCurrent());
                notifyItemChanged(i);
                return;
            }
        }
    }
}
