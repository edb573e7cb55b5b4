/*
 * Turns a course's BookInfo list into RecyclerView rows, one per book, each showing the cover,
 * name, last study time, reading progress and download state. setDatas tags each book with a view
 * type, getItemViewType reads that tag back, and viewBindData fills only the normal rows, ending
 * with initDownState for the download overlay. Download events reach onEventMainThread once the
 * owner registers the adapter on the event bus. They write state and percentages into the matching
 * book in the shared datas list and rebind just that row.
 */
package com.up366.mobile.course.detail.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.StringUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.mobile.R;
import com.up366.mobile.course.detail.book.views.TipProgress;
import com.up366.mobile.market.views.LoadProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds course books to list rows; every real book is tagged TYPE_NORMAL, and an empty list
 * becomes a single TYPE_NODATA row that shows the no-data layout.
 */
public class CourseBookAdapter extends RecyclerCommonAdpter<BookInfo> {


    /**
     * Shared by all rows; default_picture serves as both the loading and the failed placeholder
     * for covers.
     */
    private BitmapDisplayConfig displayConfig;

    public CourseBookAdapter(Context context) {
        super(context, R.layout.is_course_booklist_item);
        this.noDataLayoutId = R.layout.void_textbook_list_layout;
        displayConfig = new BitmapDisplayConfig();
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        // Every view type, the no-data row included, gets this holder, so its injected views may
        // be absent; viewBindData casts only for TYPE_NORMAL.
        return new BookShelfHolder(view);

    }



    private class BookShelfHolder extends BaseViewHolder<BookInfo> {
        @ViewInject(R.id.iscbi_book_pic)
        ImageView bookPic;

        @ViewInject(R.id.iscbi_download_progress)
        LoadProgressView downloadProgress;

        @ViewInject(R.id.iscbi_last_time)
        TextView lastTime;

        @ViewInject(R.id.iscbi_book_name)
        TextView name;

        @ViewInject(R.id.iscbi_progress_title)
        TextView watchPosition;

        @ViewInject(R.id.iscbi_progress_new)
        TipProgress tipProgress;

        @ViewInject(R.id.iscbi_bottom_line)
        View bottomLine;

        @ViewInject(R.id.iscbi_mask)
        View mask;

        @ViewInject(R.id.iscbi_download_progress_img)
        ImageView tipDownload;

        @ViewInject(R.id.iscbi_download_progress_update)
        ImageView update;

        @ViewInject(R.id.iscbi_download_progress_wait)
        TextView downloadProgressWait;

        public BookShelfHolder(View itemView) {
            super(itemView);
            // The holder is also built on the no-data layout, where this view may not be injected,
            // hence the null check.
            if (tipProgress != null) {
                tipProgress.setMax(100);
                tipProgress.setProgress(20);
            }
        }
    }

    @Override
    public void viewBindData(RecyclerView.ViewHolder viewHolder, BookInfo bookInfo, int position) {
        // Only TYPE_NORMAL rows are bound; the TYPE_NODATA placeholder row carries no book data.
        switch (bookInfo.getViewType()) {
            case TYPE_NORMAL:
                BookShelfHolder holder=(BookShelfHolder)viewHolder;
                //去掉背景颜色
                holder.downloadProgress.setBgColor(0);
                // The tag is compared by reference, so the cover reload is skipped only when this
                // very String instance was set before; an equal but distinct URL string reloads
                // it.
                if (holder.bookPic.getTag() != bookInfo.getImgUrl()) {
                    BitmapMgr.display(holder.bookPic, bookInfo.getImgUrl(), displayConfig);
                    holder.bookPic.setTag(bookInfo.getImgUrl());
                }

                holder.name.setText(bookInfo.getBookName());
                // Visibility is set in both branches because holders are recycled; a row left GONE
                // by one book must show again for the next.
                String time= TimeUtils.castTime(bookInfo.getStudyTime());
                if(StringUtils.isEmptyOrNull(time)){
                    holder.lastTime.setVisibility(View.GONE);
                }else{
                    holder.lastTime.setVisibility(View.VISIBLE);
                    holder.lastTime.setText(time);
                }
                //进度标题
                if(StringUtils.isEmptyOrNull(bookInfo.getSchedule())){
                    holder.bottomLine.setVisibility(View.GONE);
                    holder.watchPosition.setVisibility(View.GONE);
                }else{
                    holder.bottomLine.setVisibility(View.VISIBLE);
                    holder.watchPosition.setVisibility(View.VISIBLE);
                    holder.watchPosition.setText(bookInfo.getSchedule());
                }


                holder.watchPosition.setText(bookInfo.getSchedule());

                // The percent is read on a 0–100 scale; the constructor's value of 20 is
                // overwritten on every bind.
                holder.tipProgress.setMax(100);
                holder.tipProgress.setProgress(bookInfo.getPercent());
                // Runs last because it decides whether tipProgress and the mask are shown for this
                // row.
                initDownState(holder,bookInfo);

                break;
        }

    }

    @Override
    public void setDatas(List<BookInfo> books) {
        // A fresh list is handed to the base class, but the BookInfo objects are the caller's own,
        // so the view-type tags below change them.
        List<BookInfo> bookInfo = new ArrayList<>();
        if (books == null || books.size() == 0) {
            BookInfo noDataBook = new BookInfo();
            noDataBook.setViewType(TYPE_NODATA);
            bookInfo.add(noDataBook);
        } else {
            bookInfo.addAll(books);
            for (BookInfo book : books) {
                book.setViewType(TYPE_NORMAL);
            }
        }
        super.setDatas(bookInfo);
    }

    /**
     * First hides every overlay and shows the mask, then the switch turns on exactly the parts for
     * this state; without the reset a recycled row would keep the previous book's overlay.
     */
    private void initDownState(BookShelfHolder holder, BookInfo bookInfo) {
        int downState = bookInfo.getDownState();
        holder.tipDownload.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.GONE);
        holder.tipProgress.setVisibility(View.INVISIBLE);
        holder.mask.setVisibility(View.VISIBLE);
        holder.downloadProgressWait.setVisibility(View.GONE);
        ViewUtil.gone(holder.update);
        switch (downState) {
            // No break: state -1 falls through and shows the same download icon as state 0.
            case -1:
                // error
            case 0://未下载的
                holder.tipDownload.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.downloadProgressWait.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(bookInfo.getDownPercent());
                break;
            case 3:
                holder.downloadProgress.setVisibility(View.VISIBLE);
                // The unzip phase continues past 100 on the same bar, e.g. an unzip percent of 40
                // is drawn as 140.
                holder.downloadProgress.setProgress(100 + bookInfo.getUnzipPercent());
                // Cleared so that once unzipping ends and the state reaches 4, the row shows
                // reading progress instead of the update icon.
                bookInfo.setNeedUpdate(false);
                break;
            case 4://下载完成
            	if(bookInfo.isNeedUpdate() ){
            		holder.update.setVisibility(View.VISIBLE);
            	}else{
            		holder.tipProgress.setVisibility(View.VISIBLE);
            		holder.mask.setVisibility(View.GONE);
            	}
            	break;
            default:
                Logger.warn("unkonw download state...");
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the tag written in setDatas, so the placeholder row gets TYPE_NODATA.
        BookInfo bookInfo = datas.get(position);

        return bookInfo.getViewType();
    }

    /* 文件下载相关订阅、begin。*/

    public void onEventMainThread(DownloadEvent e) {
        // Events whose download type is not 1 are ignored.
        if(e.getDownloadInfo().getDowntype()!=1)
        {
            return;
        }
        if(e.getDownloadInfo().getState() == -1)
        {
        }
        DownloadInfo downInfo = e.getDownloadInfo();
        for(int i=0;i<datas.size();i++){
            BookInfo book = datas.get(i);
            // The download key is matched against the book id; only the first matching row is
            // updated.
            if (downInfo.getKey().equals(book.getBookId())) {
                book.setDownState(downInfo.getState());
                book.setDownPercent(downInfo.getDownPercent());
                book.setUnzipPercent(downInfo.getCompressPercent());
                // Rebinding just this row reruns initDownState with the new state and percentages.
                notifyItemChanged(i);
                break;
            }
        }
    }

    /* 文件下载相关订阅、end。*/
}
