/*
 * Adapter for a chapter list that binds each row to a cached ChapterItemHolder and picks the row
 * icon from the purchase state. initDownState then hides every widget and shows only those that
 * fit the chapter's download state, progress value and medal. Rows are indexed by chapter id in
 * ctrlMap. Download events of type 6 update the matching chapter and redraw its row, with a toast
 * on failure. Edit mode swaps the update badge on ready chapters for a delete button.
 */
package com.up366.ismart.flipbook.ui.ldxbook.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.LDXChapter;
import com.up366.ismart.flipbook.ui.ldxbook.views.LDXProgressView;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LDXCatalogAdapter extends BaseAdapter {

    /**
     * getView casts every item to LDXChapter, so the list must hold only that type. setData
     * replaces the reference rather than copying it, and the list must not be null because
     * getCount calls size on it.
     */
    private List<TreeBookChapter.Chapter> chapters;
    private FlipBookInfo book;
    private boolean editMode;
    /**
     * Chapter id to the holder that last displayed it. Because rows are recycled, a holder can
     * stay listed under an id it no longer shows.
     */
    private final Map<String, ChapterItemHolder> ctrlMap;
    private final LayoutInflater inflater;

    public LDXCatalogAdapter(Context context, FlipBookInfo book) {
        this.editMode = false;
        this.book = book;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctrlMap = new HashMap<>();
        chapters = new ArrayList<>();
    }

    public void setData(List<TreeBookChapter.Chapter> list) {
        this.chapters = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ldx_catalog_item, null);
            holder = new ChapterItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChapterItemHolder) convertView.getTag();
        }

        LDXChapter chapterInfo = (LDXChapter) chapters.get(position);
        // Only the icon image and background are chosen here; initDownState decides whether the
        // icon is visible.
        if (BuyStateUtil.hasBuy(book, chapterInfo)) {
            holder.img.setImageResource(R.drawable.ldx_gangbi);
            holder.img.setBackgroundResource(R.drawable.ldx_c_item_oval_blue);
        } else {
            holder.img.setImageResource(R.drawable.ldx_suo);
            holder.img.setBackgroundResource(R.drawable.ldx_c_item_oval_gray);
        }

        holder.chapterInfo = chapterInfo;
        // A later bind of the same id overwrites the entry. A recycled holder keeps any older key
        // that still points to it.
        ctrlMap.put(chapterInfo.getId(), holder);

        // Row numbers are 1-based.
        holder.number.setText(String.valueOf(position + 1));
        initDownState(holder, chapterInfo);

        return convertView;
    }

    private void initDownState(ChapterItemHolder holder, LDXChapter info) {
        int downState = info.getDownState();
        // Everything is hidden first because a recycled row keeps the previous chapter's
        // visibility. Each case then turns on only what it needs.
        holder.img.setVisibility(View.INVISIBLE);
        holder.imgAlpa.setVisibility(View.INVISIBLE);
        holder.medal.setVisibility(View.GONE);
        holder.number.setVisibility(View.INVISIBLE);
        holder.progress.setVisibility(View.INVISIBLE);
        holder.del.setVisibility(View.INVISIBLE);
        holder.update.setVisibility(View.GONE);

        switch (downState) {
            // States -1 and 0 show just the icon with the progress reset to 0.
            case -1:
            case 0:
                holder.progress.setProgress(0);
                holder.img.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
                holder.progress.setVisibility(View.VISIBLE);
                holder.imgAlpa.setVisibility(View.VISIBLE);
                holder.progress.setProgress(info.getDownPercent());
                holder.img.setVisibility(View.VISIBLE);
                break;
            // Example: an unzip percent of 40 gives a progress value of 140. Download states 1 and
            // 2 use 0–100.
            case 3:
                holder.progress.setVisibility(View.VISIBLE);
                holder.imgAlpa.setVisibility(View.VISIBLE);
                // unzip progress is offset past the download progress
                holder.progress.setProgress(info.getUnzipPercent() + 100);
                holder.img.setVisibility(View.VISIBLE);
                break;
            // Delete takes precedence over the update badge in edit mode. The badge also needs
            // both isUpdate and isNeedUpdate.
            case 4:
                if(editMode) {
                    holder.del.setVisibility(View.VISIBLE);
                } else if(info.isUpdate() && info.isNeedUpdate()){
                    holder.update.setVisibility(View.VISIBLE);
                }
                holder.number.setVisibility(View.VISIBLE);
                holder.medal.setVisibility(View.VISIBLE);
                holder.progress.setProgress(0);

                // Medal states 1 to 3 choose an image; any other value hides the medal.
                switch (info.getMedalState()) {
                    case 1:
                        holder.medal.setImageResource(R.drawable.ldx_jiangzhang_one);
                        break;
                    case 2:
                        holder.medal.setImageResource(R.drawable.ldx_jiangzhang_two);
                        break;
                    case 3:
                        holder.medal.setImageResource(R.drawable.ldx_jiangzhang_three);
                        break;
                    default:
                        holder.medal.setVisibility(View.GONE);
                        break;
                }
                break;

            default:
                Logger.warn("unkonw download state...");
                break;
        }
    }

    /**
     * 更新某个章节的下载进度
     */
    private void notifyNotBookDownProgress(DownloadInfo info) {

        // The model is updated even when no row is bound, so the next getView shows the new state.
        LDXChapter chapter = findChapter(info.getKey());
        if (chapter != null) {
            chapter.setDownState(info.getState());
            chapter.setDownPercent(info.getDownPercent());
            chapter.setUnzipPercent(info.getCompressPercent());
        }
        ChapterItemHolder item = ctrlMap.get(info.getKey());
        if (item != null) {
            // Guards against a recycled holder that now shows a different chapter than the one in
            // the event.
            if (info.getKey().equals(item.chapterInfo.getId())) {
                item.chapterInfo.setDownState(info.getState());
                item.chapterInfo.setDownPercent(info.getDownPercent());
                item.chapterInfo.setUnzipPercent(info.getCompressPercent());
                // Refreshes the row in place before the full redraw.
                initDownState(item, item.chapterInfo);
                notifyDataSetChanged();
            }
        }

    }

    private LDXChapter findChapter(String id) {
        for (TreeBookChapter.Chapter c : chapters) {
            // Entries that are not LDXChapter are skipped.
            if (c instanceof LDXChapter && id.equals(((LDXChapter) c).getId())) {
                return (LDXChapter) c;
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DownloadEvent e) {
        // Only download type 6 is handled. A failed state still passes its state and percents on
        // to the row.
        if (e.getDownloadInfo().getDowntype() == 6) {
            if (e.getDownloadInfo().getState() == -1) {
                ToastUtils.showToastMessage(e.getDownloadInfo().getName() + "下载失败...");
            }
            notifyNotBookDownProgress(e.getDownloadInfo());
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // The redraw makes rows in state 4 switch between the delete button and the update badge.
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    class ChapterItemHolder {
        @ViewInject(R.id.ldx_ci_img_alpa)
        public View imgAlpa;
        @ViewInject(R.id.ldx_ci_img)
        public ImageView img;
        @ViewInject(R.id.ldx_ci_img_medal)
        public ImageView medal;
        @ViewInject(R.id.ldx_ci_number)
        public TextView number;
        @ViewInject(R.id.ldx_ci_progress)
        public LDXProgressView progress;
        @ViewInject(R.id.ldx_ci_update)
        public View update;
        @ViewInject(R.id.ldx_ci_img_del)
        public ImageView del;
        public LDXChapter chapterInfo;

        public ChapterItemHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
