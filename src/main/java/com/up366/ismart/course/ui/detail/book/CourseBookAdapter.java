/*
 * Binds a course's book list to list rows, showing each book's cover, name, time since last study,
 * chapter progress and a download indicator. getView reuses rows through a BookShelfHolder kept in
 * the row tag. It then formats the last-study time with castTime and lets initDownState choose
 * which download widgets to show from the book's download state. Once registered on the event bus,
 * onEventMainThread copies download progress from matching events into the shared data list and
 * calls notifyDataSetChanged, so getView redraws the rows with the new state.
 */
package com.up366.ismart.course.ui.detail.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.course.ui.detail.book.views.TipProgress;
import com.up366.ismart.flipbook.db.BookProgressInfo;
import com.up366.ismart.flipbook.db.CourseBookInfo;
import com.up366.ismart.market.ui.views.LoadProgressView;

public class CourseBookAdapter extends CommonAdpter<CourseBookInfo> {
    /**
     * Shared by all rows; the constructor sets the default picture both as the placeholder while a
     * cover loads and as the image when loading fails.
     */
    private BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

    public CourseBookAdapter(Context context) {
        super(context);
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookShelfHolder holder;
        // A new row gets a holder whose views are injected once; a reused row reads that holder
        // back from its tag, so views are not looked up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.is_course_booklist_item, null);
            holder = new BookShelfHolder(convertView);
            holder.downloadProgress.setBgColor(0);
            convertView.setTag(holder);
        } else {
            holder = (BookShelfHolder) convertView.getTag();
        }
        CourseBookInfo courseBook = datas.get(position);

        // 封面
        if (holder.bookPic.getTag() != courseBook.getImgUrl()) {
            // The image tag keeps the last cover URL requested for this row, so the display call
            // is skipped when the tag already holds that same URL object.
            BitmapMgr.display(holder.bookPic, courseBook.getImgUrl(), displayConfig);
            holder.bookPic.setTag(courseBook.getImgUrl());
        }
        holder.name.setText(courseBook.getBookName());
        // 用书进度
        BookProgressInfo bpi = courseBook.getBpi();
        // castTime returns an empty string for a zero timestamp, which hides the last-study label.
        String time = castTime(bpi.getLastStudyTime());
        if (StringUtils.isEmptyOrNull(time)) {
            holder.lastTime.setVisibility(View.GONE);
        } else {
            holder.lastTime.setVisibility(View.VISIBLE);
            holder.lastTime.setText(time);
        }
        // With no schedule text, both the bottom line and the position label are hidden.
        if (StringUtils.isEmptyOrNull(bpi.getSchedule())) {
            holder.bottomLine.setVisibility(View.GONE);
            holder.watchPosition.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.watchPosition.setVisibility(View.VISIBLE);
            holder.watchPosition.setText(bpi.getSchedule());
        }
        holder.watchPosition.setText(bpi.getSchedule());
        // Chapter progress is studied chapters out of total chapters, and initDownState makes it
        // visible only for state 4.
        holder.tipProgress.setProgress(bpi.getStudyChapterNum());
        holder.tipProgress.setMax(bpi.getTotalChapterNum());
        //下载状态
        initDownState(holder, courseBook);
        return convertView;
    }

    /**
     * Picks the largest unit the elapsed time exceeds, counting a month as 30 days and truncating
     * by integer division. Example: 50 hours ago is over one day but under 30, so 180000000 /
     * 86400000 gives 2 with the day suffix. Zero means no study was recorded and gives an empty
     * string. Under one minute, or a time in the future, gives the just-now text.
     */
    private String castTime(long updateTime) {
        if (updateTime == 0)
            return "";

        long time = System.currentTimeMillis() - updateTime;
        String str = "";
        // The 1000L keeps these products in long: 30 days is 2592000000 milliseconds, which is
        // past the int range.
        if (time > 1000L * 60 * 60 * 24 * 30)// 月前
            str = time / (1000L * 60 * 60 * 24 * 30) + "月前";
        else if (time > 1000L * 60 * 60 * 24)// 天前
            str = time / (1000L * 60 * 60 * 24) + "天前";
        else if (time > 1000L * 60 * 60)// 小时前
            str = time / (1000L * 60 * 60) + "小时前";
        else if (time > 1000L * 60)// 分钟前
            str = time / (1000L * 60) + "分钟前";
        else
            str = "刚刚";
        return str;
    }

    /**
     * Every download widget is reset first, so a reused row keeps nothing from its previous book.
     * Then one indicator is shown per state: -1 and 0 show the download mark, 1 and 2 the bar with
     * the download percent, 3 the bar with the unzip percent, and 4 hides the mask and shows
     * chapter progress.
     */
    private void initDownState(BookShelfHolder holder, CourseBookInfo info) {
        int downState = info.getDownState();
        holder.tipDownload.setVisibility(View.GONE); // 书架右侧下载标记
        holder.downloadProgress.setVisibility(View.GONE); // 书架右侧下载进度条
        holder.tipProgress.setVisibility(View.INVISIBLE);
        holder.mask.setVisibility(View.VISIBLE);
        switch (downState) {
            case -1:
            case 0:
                holder.tipDownload.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(info.getDownPercent());
                break;
            case 2:
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(info.getDownPercent());
                break;
            case 3:
                holder.downloadProgress.setVisibility(View.VISIBLE);
                // Unzip percent is shifted up by 100, so 40% unzipped gives 140 and the value
                // stays above any download percent.
                holder.downloadProgress.setProgress(info.getUnzipPercent() + 100);
                break;
            case 4:
                holder.tipProgress.setVisibility(View.VISIBLE);
                holder.mask.setVisibility(View.GONE);
                break;
            default:
                Logger.warn("unkonw download state...");
                break;
        }
    }

    /**
     * Handles only events whose download type is 11, and a state of -1 also raises a failure
     * toast. The first book whose id equals the download key takes the event's state and percents,
     * and then the list redraws. An event that matches no book changes nothing.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(DownloadEvent e) {
        if (e.getDownloadInfo().getDowntype() != 11)
            return;
        if (e.getDownloadInfo().getState() == -1)
            ToastUtils.showToastMessage(e.getDownloadInfo().getName() + "下载失败...");
        DownloadInfo info = e.getDownloadInfo();
        for (CourseBookInfo courseBook : datas) {
            if (info.getKey().equals(courseBook.getBookId())) {
                courseBook.setDownState(info.getState());
                courseBook.setDownPercent(info.getDownPercent());
                courseBook.setUnzipPercent(info.getCompressPercent());
                notifyDataSetChanged();
                break;
            }
        }
    }

    class BookShelfHolder {
        @ViewInject(R.id.iscbi_book_pic)
        ImageView bookPic;
        @ViewInject(R.id.iscbi_book_name)
        TextView name;
        @ViewInject(R.id.iscbi_last_time)
        TextView lastTime;
        @ViewInject(R.id.iscbi_progress_title)
        TextView watchPosition;
        @ViewInject(R.id.iscbi_download_progress_img)
        ImageView tipDownload;
        @ViewInject(R.id.iscbi_download_progress)
        LoadProgressView downloadProgress;
        @ViewInject(R.id.iscbi_bottom_line)
        View bottomLine;
        @ViewInject(R.id.iscbi_progress_new)
        TipProgress tipProgress;
        @ViewInject(R.id.iscbi_mask)
        View mask;

        /**
         * The starting max of 100 and progress of 20 are replaced in getView by each book's
         * chapter counts.
         */
        public BookShelfHolder(View view) {
            ViewUtils.inject(this, view);
            tipProgress.setMax(100);
            tipProgress.setProgress(20);
        }
    }

}
