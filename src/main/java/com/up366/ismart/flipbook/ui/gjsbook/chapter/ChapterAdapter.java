/*
 * Backs the book's chapter list. It takes the flattened tree from ParseNodeUtil, keeps every node
 * in realDatas and exposes only the visible ones through datas. Each row is drawn with its indent,
 * expand arrow, lock or download state and connector lines. onItemClick toggles a parent's
 * expansion and rebuilds datas from realDatas, so the full list must be set with setDatas first.
 * The node with deep -2 is not a chapter row; getView returns the shared headView for it.
 */
package com.up366.ismart.flipbook.ui.gjsbook.chapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.utils.DPUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.flipbook.db.CourseBookChapter;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.ui.speech.chapter.TreeNode;
import com.up366.ismart.market.ui.views.BackGroudLineView;
import com.up366.ismart.market.ui.views.LoadProgressView;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends CommonAdpter<TreeNode<TreeBookChapter.Page>> {

    /**
     * Every node in tree order, including hidden ones; datas is rebuilt from it whenever
     * visibility changes.
     */
    private List<TreeNode<TreeBookChapter.Page>> realDatas = new ArrayList<>();
    /**
     * Indent per tree level in pixels; a row at deep 2 is shifted by twice this value.
     */
    private int marginLeft = DPUtils.dp2px(20);
    private FlipBookInfo book;
    /**
     * Row shown for the deep -2 placeholder node; it is an empty FrameLayout until setHeadView
     * supplies the real header.
     */
    private FrameLayout headView;
    /**
     * Fetched from ChapterActivity.bookChapter by the first content row that passes the buy check,
     * then kept for later rows.
     */
    private List<TreeChapterInfo> treeChapters;

    public ChapterAdapter(Context mContext) {
        super(mContext);

        headView = new FrameLayout(mContext);
    }

    @Override
    public void setDatas(List<TreeNode<TreeBookChapter.Page>> tempDatas) {
        // The given list is kept by reference, so node flags changed later show up on the next
        // initDatas.
        realDatas = tempDatas;
        initDatas();
    }

    public void onItemClick(int position) {
        // The position passed in is one greater than the index into datas, so callers must pass at
        // least 1. Leaf rows are ignored; only parents flip isExpand, after which the visible list
        // is recomputed.
        TreeNode<TreeBookChapter.Page> node = datas.get(position - 1);
        if (node.hasSub) {
            node.isExpand = !node.isExpand;
            initDatas();
        }
    }

    public void setBook(FlipBookInfo book) {
        this.book = book;
        notifyDataSetChanged();
    }

    /**
     * Filters realDatas down to nodes whose isVisible() holds, keeping their order, then refreshes
     * the list.
     */
    private void initDatas() {
        datas.clear();
        for (TreeNode<TreeBookChapter.Page> node : realDatas) {
            if (node.isVisible()) {
                datas.add(node);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {

        //first head view
        TreeNode<TreeBookChapter.Page> node = datas.get(paramInt);
        // The header placeholder created by ParseNodeUtil has deep -2 and bypasses the holder
        // logic entirely.
        if (node.deep == -2) {
            return headView;
        }

        ChapterHolder holder;
        // A recycled view without a holder tag, such as the header, is never reused for a chapter
        // row; a fresh item layout is inflated instead.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.is_course_book_chapter_item, null);
            holder = new ChapterHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChapterHolder) convertView.getTag();
        }

        holder.name.setText(node.obj.getName());

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.headFlag.getLayoutParams();
        // Indents the arrow by one marginLeft per level; the layout params are changed in place,
        // so requestLayout is needed for the change to apply.
        lp.setMargins(marginLeft * node.deep, 0, 0, 0);
        holder.headFlag.requestLayout();

        // The arrow shows only for parents, rotated 180 degrees while expanded; leaves keep its
        // space as INVISIBLE so the names stay aligned.
        if (node.hasSub) {
            holder.headFlag.setVisibility(View.VISIBLE);
            if (node.isExpand) {
                holder.headFlag.setRotation(180);
            } else {
                holder.headFlag.setRotation(0);
            }
        } else {
            holder.headFlag.setVisibility(View.INVISIBLE);
        }

        initDownState(holder, node.obj, paramInt);

        // initDownState hides the cursor, so this block decides it last: hidden for parents and
        // for content pages not yet in state 4, shown otherwise.
        if (node.hasSub) {
            holder.cursor.setVisibility(View.GONE);
        } else {
            if (node.obj.isContent() && node.obj.getDownState() != 4) {
                holder.cursor.setVisibility(View.GONE);
            } else {
                holder.cursor.setVisibility(View.VISIBLE);
            }
        }

        holder.bgLine.setHasSub(node.hasSub);

        // pl collects one bit per ancestor. Each step up shifts the earlier bits left and sets bit
        // 0 when that ancestor's next sibling has children, so the top ancestor ends in bit 0. For
        // a deep 2 row whose parent's next sibling has children but whose grandparent's does not,
        // pl is binary 10, i.e. 2. Top-level rows have no parent and get 0.
        int pl = 0,bDeep;
        TreeNode<TreeBookChapter.Page> temNode = node;
        do {
            temNode = temNode.parent;
            if (temNode == null)
                break;
            TreeNode<TreeBookChapter.Page> pn = temNode.nextSameLevelNode();
            pl <<= 1;
            if (pn != null && pn.hasSub) {
                pl |= 1;
            }
        } while (true);

        // bDeep is the level of the row drawn next. It is the node's own level when the node is an
        // expanded parent, otherwise the next visible node's level, and 0 on the last row.
        bDeep = 0;
        if (node.nextVisibleNode() != null) {
            bDeep = (node.hasSub && node.isExpand) ? node.deep : node.nextVisibleNode().deep;
        }

        // Line type comes from the siblings. Top-level rows use 0, and the isEnd test runs before
        // isHead, so an only child follows the end rule. 1 means the previous sibling has
        // children, 3 means the next one does, 2 means both and 0 neither.
        int lineType;
        if (node.deep == 0){
            lineType = 0;
        } else if (node.isEnd) {
            TreeNode<TreeBookChapter.Page> ls = node.lastSameLevelNode();
            if (ls != null && ls.hasSub) {
                lineType = 1;
            } else {
                lineType = 0;
            }
        } else if (node.isHead) {
            TreeNode<TreeBookChapter.Page> ns = node.nextSameLevelNode();
            if (ns != null && ns.hasSub) {
                lineType = 3;
            } else {
                lineType = 0;
            }
        } else {
            TreeNode<TreeBookChapter.Page> lsn = node.lastSameLevelNode();
            TreeNode<TreeBookChapter.Page> nsn = node.nextSameLevelNode();
            if (lsn != null && lsn.hasSub) {
                if (nsn != null && nsn.hasSub) {
                    lineType = 2;
                } else {
                    lineType = 1;
                }
            } else {
                if (nsn != null && nsn.hasSub) {
                    lineType = 3;
                } else {
                    lineType = 0;
                }
            }
        }

        // All line parameters are set before postInvalidate, so the line view redraws with the
        // full state.
        holder.bgLine.setVlMode(pl);
        holder.bgLine.setLevel(node.deep);
        holder.bgLine.setbLevel(bDeep);
        holder.bgLine.setLineType(lineType);
        holder.bgLine.postInvalidate();

        return convertView;
    }

    /**
     * Resets every status view to GONE, then shows at most one. The lock shows when the page is
     * not bought or, outside market mode, when its course chapter is not planned; otherwise the
     * indicator for downState is shown. Non-content rows end with everything hidden.
     */
    private void initDownState(ChapterHolder holder, TreeBookChapter.Page info, int position) {

        int downState = info.getDownState();
        holder.cursor.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.GONE);
        holder.tipPic.setVisibility(View.GONE);
        holder.lock.setVisibility(View.GONE);

        if (info.isContent()) {

            if (!BuyStateUtil.hasBuy(book, info)) {
                holder.lock.setVisibility(View.VISIBLE);
                return;
            }

            if (treeChapters == null) {
                treeChapters = ChapterActivity.bookChapter.getTreeChapters();
            }

            // The plan check only runs when position is below the last index of treeChapters, and
            // it reads that entry as a CourseBookChapter.
            if (!isMarket && treeChapters.size() - 1 > position) {
                CourseBookChapter c = (CourseBookChapter) treeChapters.get(position);
                if (!c.isPlan()) {
                    holder.lock.setVisibility(View.VISIBLE);
                    return;
                }
            }

            switch (downState) {
                case -1:
                case 0:
                    holder.tipPic.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(0);
                    break;
                case 2:
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(info.getDownPercent());
                    break;
                case 3:
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    // Unzip progress is offset by 100 on the same bar, so an unzip percent of 30
                    // is shown as 130.
                    holder.downloadProgress.setProgress(info.getUnzipPercent() + 100);
                    break;
                case 4:
                    break;
                default:
                    Logger.warn("unkonw download state...");
                    break;
            }
        }
    }

    /**
     * The given frame must already have a parent. It is detached so the list can host it, and it
     * gets list-compatible layout params before the refresh.
     */
    public void setHeadView(FrameLayout fl) {
        headView = fl;
        ((ViewGroup) fl.getParent()).removeView(fl);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(params);
        notifyDataSetChanged();
    }

    public void setIsMarket(boolean isMarket) {
        this.isMarket = isMarket;
    }

    private boolean isMarket;

    /**
     * Handles only download events of type 6; a state of -1 also shows a failure toast before the
     * state is copied.
     */
    public void onEventMainThread(DownloadEvent e) {

        if (e.getDownloadInfo().getDowntype() != 6)
            return;

        if (e.getDownloadInfo().getState() == -1) {
            ToastUtils.showToastMessage(e.getDownloadInfo().getName() + "下载失败...");
        }

        DownloadInfo downInfo = e.getDownloadInfo();
        // All rows are searched, so pages hidden inside collapsed parents get the new state too.
        for (TreeNode<TreeBookChapter.Page> info : realDatas) {
            TreeBookChapter.Page cInfo = info.obj;
            if (cInfo == null || !cInfo.isContent())
                continue;

            // Matches the event key against page ids and copies the state and the download and
            // unzip percentages into the first matching page only.
            if (downInfo.getKey().equals(cInfo.getId())) {
                cInfo.setDownState(downInfo.getState());
                cInfo.setDownPercent(downInfo.getDownPercent());
                cInfo.setUnzipPercent(downInfo.getCompressPercent());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Row views are bound by id through xUtils injection when the holder is built.
     */
    class ChapterHolder {

        @ViewInject(R.id.icbci_charpet_name) TextView name;
        @ViewInject(R.id.icbci_cursor) View cursor;
        @ViewInject(R.id.icbci_download_progress) LoadProgressView downloadProgress;
        @ViewInject(R.id.icbci_download_tip) ImageView tipPic;
        @ViewInject(R.id.icbci_lock) View lock;
        @ViewInject(R.id.icbci_head_flag) ImageView headFlag;
        @ViewInject(R.id.icbci_bg_line) BackGroudLineView bgLine;

        public ChapterHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

}
