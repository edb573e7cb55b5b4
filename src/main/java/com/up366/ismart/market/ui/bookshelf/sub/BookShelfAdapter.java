/*
 * Binds market book rows to a list. Each row shows a cover, two name lines and a download-state
 * widget. The entry flagged -302 is the exception: it returns a caller-supplied header view in
 * place of a row. Each row caches its child views in a holder stored as the row tag. The adapter
 * also listens on the event bus for download events of type 10, copies their state and percentages
 * into the matching book and redraws, so it only tracks progress while it is registered with the
 * bus.
 */
package com.up366.ismart.market.ui.bookshelf.sub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.utils.DPUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.flipbook.db.MarketBookInfo;
import com.up366.ismart.market.ui.views.LoadProgressView;

public class BookShelfAdapter extends CommonAdpter<MarketBookInfo> {

    /**
     * One config is shared by every cover load, and the default picture stands in both while
     * loading and after a failed load.
     */
    private BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    private View headView;

    public BookShelfAdapter(Context context) {
        super(context);
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarketBookInfo bookInfo = datas.get(position);
        //判断是不是大数据书籍列表的帮助项 写成-302便于管理
        if (bookInfo.getFlag() == -302) {
            // The help entry reuses the single header view instead of inflating a row, so
            // setHeadView must have run before such an entry is drawn.
            return headView;
        }
        BookShelfHolder holder;
        // A recycled view without a holder tag is inflated afresh, because the tag is what marks a
        // view as a book row.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.is_market_bookself_fragment_item, null);
            holder = new BookShelfHolder(convertView);
            convertView.setPadding(DPUtils.dp2px(10), 0, DPUtils.dp2px(10), 0);
            convertView.setTag(holder);
        } else {
            holder = (BookShelfHolder) convertView.getTag();
        }
        // The tag records which URL the image view was last given, and the display call runs only
        // when that tag is not the current URL object, so a recycled row already showing this
        // cover skips a reload.
        if (holder.ivPic.getTag() != bookInfo.getImgUrl()) {

            BitmapMgr.display(holder.ivPic, bookInfo.getImgUrl(), displayConfig);

            holder.ivPic.setTag(bookInfo.getImgUrl());
        }
        holder.tvName.setText(bookInfo.getMainName());
        holder.tvLeve.setText(bookInfo.getSubName());
        initDownState(holder, bookInfo);
        return convertView;
    }

    /**
     * All three state widgets are hidden first so a recycled row keeps nothing from its previous
     * book, then the one that fits is shown. States -1 and 0 show the download button, 1 shows a
     * progress bar at zero, 2 shows the download percent, 3 the unzip percent and 4 the downloaded
     * mark. Any other value leaves all three hidden and logs a warning.
     */
    private void initDownState(BookShelfHolder holder, MarketBookInfo info) {

        int downState = info.getDownState();
        holder.pvDownStatus.setVisibility(View.GONE);
        holder.ivLoaded.setVisibility(View.GONE);
        holder.tvDown.setVisibility(View.GONE);
        switch (downState) {
            case -1:
            case 0:
                holder.tvDown.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.pvDownStatus.setVisibility(View.VISIBLE);
                holder.pvDownStatus.setProgress(0);
                break;
            case 2:
                holder.pvDownStatus.setVisibility(View.VISIBLE);
                holder.pvDownStatus.setProgress(info.getDownPercent());
                break;
            // Unzip progress is set 100 higher than download progress, so 40 percent unzipped is
            // set as 140.
            case 3:// 加100是为了显示区分
                holder.pvDownStatus.setVisibility(View.VISIBLE);
                holder.pvDownStatus.setProgress(info.getUnzipPercent() + 100);
                break;
            case 4:
                holder.ivLoaded.setVisibility(View.VISIBLE);
                break;
            default:
                Logger.warn("unkonw download state...");
                break;
        }
    }


    /**
     * Precondition: the view must still sit in a parent, because it is detached from that parent
     * here so the list can host it as a row.
     */
    public void setHeadView(View headView) {
        this.headView = headView;
        ((ViewGroup) headView.getParent()).removeView(headView);
        //headView没有layoutinflater去加载，没有默认LayoutParams，需要add的时候根据需要手动添加
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        this.headView.setLayoutParams(params);
        // Redraws so that a help entry already in the data picks up the new view.
        this.notifyDataSetChanged();

    }

    /**
     * 下载进度通知
     *
     * @param e
     */
    public void onEventMainThread(DownloadEvent e) {
        // Only downloads of type 10 concern this list, and a failed one (state -1) is toasted
        // before its state is copied.
        if (e.getDownloadInfo().getDowntype() == 10) {
            if (e.getDownloadInfo().getState() == -1) {
                ToastUtils.showToastMessage(e.getDownloadInfo().getName() + "下载失败...");
            }
            DownloadInfo downInfo = e.getDownloadInfo();
            // Matches on book id, updates only the first book found and redraws once, so an event
            // for a book not in the list changes nothing.
            for (MarketBookInfo info : datas) {
                if (downInfo.getKey().equals(info.getBookId())) {
                    info.setDownState(downInfo.getState());
                    info.setDownPercent(downInfo.getDownPercent());
                    info.setUnzipPercent(downInfo.getCompressPercent());
                    this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 优化listview代码
     */
    class BookShelfHolder {
        @ViewInject(R.id.is_market_bookself_item_iv_pic)
        ImageView ivPic;
        @ViewInject(R.id.is_market_bookself_item_tv_name)
        TextView tvName;
        @ViewInject(R.id.is_market_bookself_item_tv_leve)
        TextView tvLeve;
        @ViewInject(R.id.is_market_bookself_item_iv_loaded)
        ImageView ivLoaded;
        @ViewInject(R.id.is_market_bookself_item_pv_download)
        LoadProgressView pvDownStatus;
        @ViewInject(R.id.is_market_bookself_item_tv_down)
        ImageView tvDown;

        /**
         * Fills the annotated fields from the row's child views by their ids.
         */
        public BookShelfHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
