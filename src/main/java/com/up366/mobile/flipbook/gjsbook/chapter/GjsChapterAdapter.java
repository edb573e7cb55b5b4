/*
 * Shows a book's chapter tree as a flat RecyclerView list made of one shared head row and one row
 * per chapter node. setDatas keeps the full node list in realDatas and copies only the visible
 * nodes into the base class's datas; onItemClick flips a node's expanded flag and rebuilds that
 * visible copy the same way. Binding a chapter row indents it by depth, sets download, lock and
 * update indicators from the chapter's state, and passes flags read from sibling and ancestor
 * nodes to the tree line view. Download events update the matching node in realDatas and redraw
 * its row only when that row is in the visible list.
 */
package com.up366.mobile.flipbook.gjsbook.chapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.utils.DPUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.TreeNode;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;
import com.up366.mobile.R;
import com.up366.mobile.market.views.BackGroudLineView;
import com.up366.mobile.market.views.LoadProgressView;

import java.util.ArrayList;
import java.util.List;

public class GjsChapterAdapter extends
        RecyclerCommonAdpter<TreeNode<CatalogPage>> {
    private BookInfo book;
    private ChapterHeadHolder.IOpenPage iOpenPage;
    private TreeBookChapter bookChapter;
    private boolean isMarket;
    /**
     * Every node passed to setDatas, hidden or not; datas holds only the visible subset, and the
     * positions used by getItemViewType and onItemClick index that subset.
     */
    private List<TreeNode<CatalogPage>> realDatas = new ArrayList<>();
    /**
     * Indent per tree level: 20 dp, converted to pixels once. A row at depth 2 gets a 40 dp left
     * margin on its head flag.
     */
    private int marginLeft;
    /**
     * Created on the first view-type-0 request and returned for later ones, so every head row
     * shares this one holder, which setBook can update directly.
     */
    public ChapterHeadHolder chapterHeadHolder;
    private FragmentActivity activity;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        RecyclerView.ViewHolder holder_;
        switch (viewType) {
            case 0:
                // Only the first type-0 request builds a holder from its view; later requests get
                // the same holder and their own view is not used.
                if (null == chapterHeadHolder) {
                    chapterHeadHolder = new ChapterHeadHolder(view);
                    chapterHeadHolder.setiOpenPage(iOpenPage);
                    if (null != chapterHeadHolder) {
                        chapterHeadHolder.setBook(book, bookChapter);
                    }
                }
                holder_ = chapterHeadHolder;
                break;
            case 1:
            default:
                holder_ = new ChapterHolder(view);
                break;
        }
        return holder_;
    }

    /**
     * The context must be a FragmentActivity or the cast throws. The base list starts empty, so
     * the adapter shows nothing until setDatas is called.
     */
    public GjsChapterAdapter(Context context) {
        super(context, R.layout.is_course_book_chapter_item);
        this.activity = (FragmentActivity) context;
        this.headerLayoutId = R.layout.iscbc_head_layout;
        marginLeft = DPUtils.dp2px(20);
        super.setDatas(new ArrayList<TreeNode<CatalogPage>>());
    }

    /**
     * Nodes with deep -2 become type 0 (head) and all others type 1, then the visible list is
     * rebuilt. The list is kept by reference, so later flag changes on its nodes take effect on
     * the next rebuild.
     */
    @Override
    public void setDatas(List<TreeNode<CatalogPage>> datas) {
        this.realDatas = datas;
        for (TreeNode<CatalogPage> ainfo : this.realDatas) {
            if (ainfo.deep == -2) {
                ainfo.setViewType(0);
            } else {
                ainfo.setViewType(1);
            }
        }
        this.datas.clear();
        for (TreeNode<CatalogPage> node : realDatas) {
            if (node.isVisible())
                this.datas.add(node);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void viewBindData(final RecyclerView.ViewHolder holder_, TreeNode<CatalogPage> data, int position) {
        // Only type 1 rows are bound here; the head holder gets its content through setBook.
        switch (data.getViewType()) {
            case 1:
                ChapterHolder holder = ((ChapterHolder) holder_);
                TreeNode<CatalogPage> node = data;
                holder.name.setText(node.obj.obj.getName());

                // The cast requires the flag's parent in the row layout to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.headFlag
                        .getLayoutParams();
                lp.setMargins(marginLeft * node.deep, 0, 0, 0);
                holder.headFlag.requestLayout();

                // Nodes with children show the flag, turned 180 degrees when expanded. Leaves use
                // INVISIBLE rather than GONE, so the flag keeps its space.
                if (node.hasSub) {
                    holder.headFlag.setVisibility(View.VISIBLE);
                    if (node.isExpand)
                        holder.headFlag.setRotation(180);
                    else
                        holder.headFlag.setRotation(0);
                } else {
                    holder.headFlag.setVisibility(View.INVISIBLE);
                }

                // Runs before the cursor logic below, which may show the cursor again after
                // initDownState has hidden it.
                initDownState(holder, node.obj, position);

                // Leaves show the cursor when they are not content or their down state is 4. A
                // lock on the chapter or on its enclosing chapter replaces the cursor with the
                // lock icon.
                if (node.hasSub) {
                    holder.cursor.setVisibility(View.GONE);
                } else if (!node.obj.obj.isContent()
                        || node.obj.obj.getDownState() == 4) {
                    holder.cursor.setVisibility(View.VISIBLE);
                    ChapterInfo c = node.obj.obj;
                    if (c.isLock() || node.obj.isInLockChapter()) {
                        holder.cursor.setVisibility(View.GONE);
                        holder.lock.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.cursor.setVisibility(View.GONE);
                }

                // A content row flagged for update never shows the cursor, even in state 4.
                if (node.obj.obj.isContent() && node.obj.obj.isNeedUpdate())
                    ViewUtil.gone(holder.cursor);

                holder.bgLine.setHasSub(node.hasSub);
                // lineType depends on whether the previous and next same-level nodes have
                // children: 1 when only the previous does, 3 when only the next does, 2 when both
                // do, else 0. Top-level rows are always 0, an end row checks only the previous
                // node and a head row only the next.
                int lineType = 0;

                if (node.deep == 0) {
                    lineType = 0;
                } else if (node.isEnd) {
                    TreeNode<CatalogPage> ls = node
                            .lastSameLevelNode();
                    if (null != ls && ls.hasSub) {
                        lineType = 1;
                    } else {
                        lineType = 0;
                    }
                } else if (node.isHead) {
                    TreeNode<CatalogPage> ns = node
                            .nextSameLevelNode();
                    if (null != ns && ns.hasSub) {
                        lineType = 3;
                    } else {
                        lineType = 0;
                    }
                } else {
                    TreeNode<CatalogPage> lsn = node
                            .lastSameLevelNode();
                    TreeNode<CatalogPage> nsn = node
                            .nextSameLevelNode();
                    if (null != lsn && lsn.hasSub) {
                        if (null != nsn && nsn.hasSub) {
                            lineType = 2;
                        } else {
                            lineType = 1;
                        }
                    } else {
                        if (null != nsn && nsn.hasSub) {
                            lineType = 3;
                        } else {
                            lineType = 0;
                        }
                    }
                }

                // pl packs one bit per ancestor, set when that ancestor's next same-level node has
                // children. Each step shifts left first, so the parent ends in the highest bit and
                // the top ancestor in bit 0. Example: parent flag 1 and grandparent flag 0 give 1,
                // then binary 10, which is 2.
                int pl = 0;
                TreeNode<CatalogPage> temNode = node;
                while (true) {
                    temNode = temNode.parent;

                    if (temNode == null)
                        break;

                    TreeNode<CatalogPage> pn = temNode
                            .nextSameLevelNode();

                    pl <<= 1;
                    if (null != pn && pn.hasSub) {
                        pl = pl | 0x01;
                    }
                }

                // bDeep is the depth of the row drawn below this one: the node's own depth when it
                // is expanded with children, else the next visible node's depth, and 0 when no row
                // follows.
                int bDeep = 0;
                if (node.nextVisibleNode() != null) {
                    if (node.hasSub && node.isExpand)
                        bDeep = node.deep;
                    else
                        bDeep = node.nextVisibleNode().deep;
                }
                // invalidate comes after all four setters, so the line view redraws with this
                // row's values.
                holder.bgLine.setVlMode(pl);
                holder.bgLine.setLevel(node.deep);
                holder.bgLine.setbLevel(bDeep);
                holder.bgLine.setLineType(lineType);
                holder.bgLine.invalidate();
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type assigned in setDatas, looked up in the visible list, so position must
        // index datas and not realDatas.
        TreeNode<CatalogPage> info = this.datas.get(position);
        return info.getViewType();
    }

    class ChapterHolder extends BaseViewHolder<TreeNode<CatalogPage>> {
        @ViewInject(R.id.icbci_bg_line)
        BackGroudLineView bgLine;

        @ViewInject(R.id.icbci_charpet_name)
        TextView name;

        @ViewInject(R.id.icbci_head_flag)
        ImageView headFlag;

        @ViewInject(R.id.icbci_cursor)
        View cursor;

        @ViewInject(R.id.icbci_download_tip)
        ImageView tipPic;

        @ViewInject(R.id.icbci_download_progress)
        LoadProgressView downloadProgress;

        @ViewInject(R.id.icbci_lock)
        View lock;

        @ViewInject(R.id.icbci_download_wait)
        TextView download_wait;

        @ViewInject(R.id.icbci_update)
        View update;

        public ChapterHolder(View view) {
            super(view);
        }

    }

    /**
     * Only nodes with children react. Toggling isExpand changes which descendants report
     * isVisible, and initDatas rebuilds the visible list from realDatas. Clicking a leaf does
     * nothing.
     */
    public void onItemClick(int position) {
        TreeNode node = this.datas.get(position);
        if (node.hasSub) {
            node.isExpand = !node.isExpand;
            initDatas();
        }
    }

    /**
     * Uses the same filter as setDatas but keeps the view types. A full notifyDataSetChanged is
     * used because one toggle can add or remove many rows.
     */
    private void initDatas() {
        this.datas.clear();
        for (TreeNode<CatalogPage> node : realDatas) {
            if (node.isVisible())
                this.datas.add(node);
        }
        this.notifyDataSetChanged();
    }

    /**
     * All six indicators are first set INVISIBLE because holders are reused across rows;
     * non-content chapters keep them hidden. Unbought or locked content shows only the lock,
     * whatever its state. Otherwise state -1 or 0 shows the download tip, 1 the wait text, 2 the
     * progress at the download percent, and 3 the progress at 100 plus the unzip percent (unzip 40
     * gives 140) and clears the update flag. State 4 shows the update mark only if an update is
     * needed, and other states log a warning.
     */
    private void initDownState(ChapterHolder holder, CatalogPage info,
                               int position) {
        int downState = info.obj.getDownState();

        ViewUtil.invisible(holder.download_wait, holder.cursor,
                holder.downloadProgress, holder.tipPic, holder.lock,
                holder.update);

        if (info.obj.isContent()) {
            if (!BuyStateUtil.hasBuy(book, info.obj))
                holder.lock.setVisibility(View.VISIBLE);
            else {
                ChapterInfo c = info.obj;
                if (c.isLock())
                    holder.lock.setVisibility(View.VISIBLE);
                else {
                    switch (downState) {
                        case -1:
                        case 0:
                            holder.tipPic.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            holder.download_wait.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setProgress(info.obj
                                    .getDownPercent());
                            break;
                        case 3:
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setProgress(100 + info.obj
                                    .getUnzipPercent());
                            info.obj.setNeedUpdate(false);
                            break;
                        case 4:
                            if (info.obj.isNeedUpdate())
                                ViewUtil.visible(holder.update);
                            break;
                        default:
                            Logger.warn("unkonw download state...");
                            break;
                    }
                }
            }
        }
    }

    public void setIsMarket(boolean isMarket) {
        this.isMarket = isMarket;
    }

    /**
     * The book also goes to the shared head holder if it already exists; if not, getViewHolder
     * passes it on when it creates the holder.
     */
    public void setBook(BookInfo flipbook, TreeBookChapter pages) {
        this.book = flipbook;
        this.bookChapter = pages;
        if (null != this.chapterHeadHolder) {
            this.chapterHeadHolder.setBook(flipbook, pages);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Takes effect only if set before the head holder is created, because getViewHolder copies it
     * just at that point.
     */
    public void setiOpenPage(ChapterHeadHolder.IOpenPage iOpenPage) {
        this.iOpenPage = iOpenPage;
    }

    /**
     * Only download type 2 events are handled. The first content row whose id matches the
     * download key gets the new state and percents and is redrawn if it is visible.
     */
    public void onEventMainThread(DownloadEvent e) {
        // A state of -1 also shows a toast with the download's name followed by a failure message.
        if (e.getDownloadInfo().getDowntype() == 2) {
            if (e.getDownloadInfo().getState() == -1)
                ToastUtils.showToastMessage(e.getDownloadInfo().getName()
                        + "下载失败...");
            DownloadInfo downInfo = e.getDownloadInfo();
            for (int i = 0; i < this.realDatas.size(); i++) {
                TreeNode<CatalogPage> info = this.realDatas.get(i);
                CatalogPage cInfo = info.obj;
                // The download key is matched against the chapter id. Hidden rows get their model
                // updated and show the new state the next time they are bound.
                if (cInfo != null && cInfo.obj.isContent() && downInfo.getKey().equals(cInfo.obj.getId())) {
                    cInfo.obj.setDownState(downInfo.getState());
                    cInfo.obj.setDownPercent(downInfo.getDownPercent());
                    cInfo.obj.setUnzipPercent(downInfo.getCompressPercent());
                    int pos = this.datas.indexOf(info);
                    if (pos >= 0)
                        this.notifyItemChanged(pos);
                    break;
                }
            }
        }
    }
}
