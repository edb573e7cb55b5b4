/*
 * Feeds a RecyclerView that shows the bookshelf as one flat list, where each BookInfo's view type
 * chooses its row: a header with a login/register prompt and picture carousel, a section title, an
 * empty-shelf row, or a book row with cover, names and download status. onCreateViewHolder
 * inflates a layout per type, getViewHolder wraps it, and viewBindData fills it from the item at
 * that position. Download progress arrives through onEventMainThread(DownloadEvent), which writes
 * the new state into the matching BookInfo and redraws only that row. The owning fragment
 * registers the adapter on the event bus when it creates it and unregisters it in onDestroy.
 */
package com.up366.mobile.market.bookshelf.sub;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.utils.DeviceUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.mobile.R;
import com.up366.mobile.market.views.LoadProgressView;
import com.up366.mobile.mine.login.LoginActivity;
import com.up366.mobile.mine.register.RegisterActivity;

public class BookShelfAdapter extends RecyclerCommonAdpter<BookInfo> {
    private final BookShelfFragment bookShelfFragment;
    private BitmapDisplayConfig displayConfig;
    /**
     * Width-to-height ratio for the header's picture area; a screen 1080 px wide gives a height of
     * (int)(1080 / 2.2857144) = 472 px.
     */
    private float w_h = 2.2857144F;
    /**
     * View types stored on each BookInfo and returned by getItemViewType; 0 is the header and 1
     * (the default branch) is a book row.
     */
    public static final int TYPE_RECOMMON_VIEW = 3;
    public static final int TYPE_HAS_BUY_VIEW = 4;
    public static final int TYPE_NOBOOK_VIEW = 5;


    /**
     * Sets the header layout and one placeholder drawable, used both while a cover loads and when
     * loading fails.
     */
    public BookShelfAdapter(Context context, BookShelfFragment fragment) {
        super(context, R.layout.is_market_bookself_fragment_item);
        this.bookShelfFragment = fragment;
        headerLayoutId = R.layout.is_market_head_layout;
        displayConfig = new BitmapDisplayConfig();
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }

    /**
     * Rows of types 3 and 4 share one title layout, told apart later only by the text viewBindData
     * sets; the header view is also kept in mHeaderView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(headerLayoutId, parent, false);
                mHeaderView = view;
                break;
            case TYPE_RECOMMON_VIEW:
            case TYPE_HAS_BUY_VIEW:
                view = inflater.inflate(R.layout.is_market_recommon_layout, parent, false);
                break;
            case TYPE_NOBOOK_VIEW:
                view = inflater.inflate(R.layout.is_market_no_book_layout, parent, false);
                break;
            default:
                view = inflater.inflate(layoutId, parent, false);
                break;
        }
        return getViewHolder(view, viewType);
    }

    /**
     * Every non-book type gets a HeadViewHolder, whose injected fields stay null when the layout
     * lacks those views; only the header layout builds the carousel.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new HeadViewHolder(view);
                break;
            case TYPE_RECOMMON_VIEW:
            case TYPE_HAS_BUY_VIEW:
            case TYPE_NOBOOK_VIEW:
                holder = new HeadViewHolder(view);
                break;
            default:
                holder = new ViewHolder(view);
        }
        return holder;
    }

    /**
     * Switches on the item's own view type, so each row's holder must come from the same type; a
     * book item given a non-book type would fail the cast.
     */
    @Override
    public void viewBindData(RecyclerView.ViewHolder viewHolder, BookInfo data, int position) {
        switch (data.getViewType()) {
            case 0:
                HeadViewHolder headHolder = (HeadViewHolder) viewHolder;
                if (AuthInfo.isAuth()) {
                    ViewUtil.gone(headHolder.loginLayout);
                } else {
                    ViewUtil.visible(headHolder.loginLayout);
                }
                break;
            case TYPE_RECOMMON_VIEW: {
                HeadViewHolder headHolder1 = (HeadViewHolder) viewHolder;
                headHolder1.tipTitle.setText("推荐");
            }
            break;
            case TYPE_HAS_BUY_VIEW: {
                HeadViewHolder headHolder1 = (HeadViewHolder) viewHolder;
                headHolder1.tipTitle.setText("已购");
            }
            break;
            case TYPE_NOBOOK_VIEW:
                break;
            default:
                ViewHolder holder = (ViewHolder) viewHolder;
                holder.bookInfo = data;
                BitmapMgr.display(holder.ivPic, data.getImgUrl(), displayConfig);
                holder.tvName.setText(data.getMainName());
                holder.tvLeve.setText(data.getSubName());
                initDownState(holder, data);
                break;
        }
    }

    /**
     * View type comes straight from the data, so the list must be prepared with types set, as the
     * fragment's sort step does.
     */
    @Override
    public int getItemViewType(int position) {
        BookInfo info = datas.get(position);
        return info.getViewType();
    }

    /**
     * Shows exactly one status widget for states -1 to 4, chosen from the book's stored download
     * state; an unknown state leaves all of them hidden and logs a warning.
     */
    private void initDownState(ViewHolder holder, BookInfo book) {
        int downState = book.getDownState();
        // Holders are recycled, so every status widget is hidden first or an earlier book's status
        // would remain visible.
        ViewUtil.gone(holder.pvDownStatus, holder.ivLoaded, holder.tvDown, holder.update, holder.tvWait);
        switch (downState) {
            case -1:
            case 0:
                holder.tvDown.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.tvWait.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.pvDownStatus.setVisibility(View.VISIBLE);
                holder.pvDownStatus.setProgress(book.getDownPercent());
                break;
            case 3:
                holder.pvDownStatus.setVisibility(View.VISIBLE);
                // Unzip progress is shown on the same progress view offset by 100, e.g. 40 %
                // unzipped is passed as 140.
                holder.pvDownStatus.setProgress(book.getUnzipPercent() + 100);
                // Clearing the update flag here makes the finished row (state 4) show the loaded
                // icon instead of the update icon.
                book.setNeedUpdate(false);
                break;
            case 4:
                if (book.isNeedUpdate()) {
                    ViewUtil.visible(holder.update);
                } else {
                    holder.ivLoaded.setVisibility(View.VISIBLE);
                }
                break;
            default:
                Logger.warn("unkonw download state...");
                break;
        }
    }

    /**
     * Holder for book rows; bookInfo holds the item last bound to this row.
     */
    public class ViewHolder extends RecyclerCommonAdpter.BaseViewHolder<BookInfo> {
        public BookInfo bookInfo;
        @ViewInject(R.id.is_market_bookself_item_iv_pic)
        ImageView ivPic;
        @ViewInject(R.id.is_market_bookself_item_tv_name)
        TextView tvName;
        @ViewInject(R.id.is_market_bookself_item_tv_leve)
        TextView tvLeve;
        @ViewInject(R.id.is_market_bookself_item_tv_update)
        ImageView update;
        @ViewInject(R.id.is_market_bookself_item_tv_down)
        ImageView tvDown;
        @ViewInject(R.id.is_market_bookself_item_tv_wait)
        TextView tvWait;
        @ViewInject(R.id.is_market_bookself_item_pv_download)
        LoadProgressView pvDownStatus;
        @ViewInject(R.id.is_market_bookself_item_iv_loaded)
        ImageView ivLoaded;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared by the header, both section titles and the empty-shelf row; each field is filled only
     * if its id exists in the inflated layout.
     */
    public class HeadViewHolder extends RecyclerCommonAdpter.BaseViewHolder<Void> {
        @ViewInject(R.id.ismm_login_register_layout)
        View loginLayout;
        @ViewInject(R.id.ismm_flow_pic)
        FrameLayout picLayout;
        @ViewInject(R.id.tip_title)
        TextView tipTitle;

        public HeadViewHolder(View itemView) {
            super(itemView);
            // Only the header layout contains the picture frame, so this block runs only for
            // header holders.
            if (picLayout != null) {
                Point p = DeviceUtils.getScreenSize(bookShelfFragment.getActivity());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picLayout.getLayoutParams();
                // Height follows screen width divided by w_h, keeping the carousel's proportions
                // across devices.
                params.height = (int) (p.x / w_h);
                picLayout.requestLayout();
                FragmentTransaction ft = bookShelfFragment.getChildFragmentManager().beginTransaction();
                ft.add(R.id.ismm_flow_pic, new FlowPictureFragment().setType(0));
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Each new header holder adds a fresh FlowPictureFragment to the fragment's child
                // manager; allowing state loss avoids the exception a normal commit throws after
                // state is saved.
                ft.commitAllowingStateLoss();
            }
        }

        /**
         * Opens the login or register screen from the header prompt, which viewBindData shows only
         * when the user is not authenticated.
         */
        @OnClick({R.id.ismm_login, R.id.ismm_register})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ismm_login:
                    JumperUtils.JumpTo(bookShelfFragment.getActivity(), LoginActivity.class);
                    break;
                case R.id.ismm_register:
                    JumperUtils.JumpTo(bookShelfFragment.getActivity(), RegisterActivity.class);
                    break;
            }
        }
    }

    /**
     * Ignores download events whose type is not 1, matches the event key to a book id, copies
     * download state and download and unzip percents, redraws that row, and stops at the first
     * match.
     */
    public void onEventMainThread(DownloadEvent e) {
        if (e.getDownloadInfo().getDowntype() != 1)
            return;
        if (e.getDownloadInfo().getState() == -1){
        }
        DownloadInfo downInfo = e.getDownloadInfo();
        for (int i = 0; i < datas.size(); i++) {
            BookInfo book = datas.get(i);
            if (downInfo.getKey().equals(book.getBookId())) {
                book.setDownState(downInfo.getState());
                book.setDownPercent(downInfo.getDownPercent());
                book.setUnzipPercent(downInfo.getCompressPercent());
                notifyItemChanged(i);
                return;
            }
        }
    }
}
