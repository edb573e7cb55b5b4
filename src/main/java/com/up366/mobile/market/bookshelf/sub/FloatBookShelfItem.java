/*
 * Draws a floating section header over the top of a RecyclerView bookshelf list. Each frame it
 * finds the first child at the top, walks back through the adapter data to the nearest earlier row
 * of view type 3 or 4, and draws that row's view at the top of the canvas with a grey line under
 * it. When the row after the top row is itself a header row, the drawn header is shifted up so the
 * incoming one pushes it off. getHolderView supplies the header view and keeps one off-screen view
 * cached between frames.
 */
package com.up366.mobile.market.bookshelf.sub;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.up366.logic.flipbook.db.BookInfo;

import java.util.List;

class FloatBookShelfItem extends RecyclerView.ItemDecoration {

    /**
     * Grey, 1px-wide paint used only for the divider line under the floating header.
     */
    private Paint p;

    FloatBookShelfItem() {
        p = new Paint();
        p.setColor(0xffaaaaaa);
        p.setStrokeWidth(1);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        View topChild = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Picks the first child whose top is at most 20px down and whose bottom is still below
            // 0, i.e. the row now showing at the top edge.
            if (child.getTop() <= 20 && child.getBottom() > 0) {
                topChild = child;
                break;
            }
        }

        if (topChild == null)
            return;

        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(topChild);

        // -1 means the child has no adapter position, so there is no data to look up.
        if (position == -1) {
            return;
        }

        int viewType = adapter.getItemViewType(position);
        // When the top row is of view type 0, no header is drawn.
        if (viewType == 0) {
            return;
        }

        // Tip rows (view types 3 and 4) are drawn as floating headers
        List<BookInfo> datas = ((BookShelfAdapter) adapter).getDatas();
        int tipPosition = -1;
        // Scanning backward from the top row, the first type 3 or 4 row found is the header of the
        // section now at the top.
        for (int i = position; i > 0; --i) {
            BookInfo info = datas.get(i);
            if (info.getViewType() == 3
                    || info.getViewType() == 4) {
                tipPosition = i;
                break;
            }
        }
        // Skips drawing when the top row is the header itself and its top is still below 0, since
        // it is then fully shown, or when no header row precedes it.
        if ((position == tipPosition && topChild.getTop() > 0) || tipPosition == -1) {
            return;
        }

        boolean needoffset = false;
        if (position + 1 < datas.size()) {
            BookInfo item = datas.get(position + 1);
            if (item.getViewType() == 3
                    || item.getViewType() == 4) {
                needoffset = true;
            }
        }
        int top = 0;
        if (needoffset) {
            View child = getHolderView(parent, tipPosition);
            int h = child.getMeasuredHeight();
            // For example, a 60px header and a top child whose bottom is at 40 give top = -20, so
            // the header is drawn 20px higher. A bottom at 80 gives 20, which is clamped to 0.
            top = (topChild.getBottom() - h);
            if (top > 0) {
                top = 0;
            }
        }
        // The translate must be undone afterwards, or it would shift whatever is drawn on the
        // canvas next.
        c.save();// 保存
        c.translate(0, top);

        View holderView = getHolderView(parent, tipPosition);
        holderView.draw(c);
        c.drawLine(0, holderView.getHeight(), holderView.getWidth(), holderView.getHeight(), p);
        c.restore();// 回复画布到之前保存的状态
    }

    /**
     * hashCode of the BookInfo whose view was last built off-screen; together with holderView it
     * forms a one-entry cache.
     */
    private int holderObj;
    private View holderView;

    private View getHolderView(RecyclerView parent, int position) {
        // If the header row is on screen, its live view is drawn directly.
        View holderView = parent.getLayoutManager().findViewByPosition(position);
        if (holderView == null) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            List<BookInfo> datas = ((BookShelfAdapter) adapter).getDatas();
            BookInfo data = datas.get(position);
            // Same data hash as last time reuses the cached view without creating and binding it
            // again.
            if (data.hashCode() == holderObj) {
                holderView = this.holderView;
            } else {
                holderObj = data.hashCode();
                RecyclerView.ViewHolder holder = adapter.createViewHolder(parent
                        , adapter.getItemViewType(position));
                adapter.bindViewHolder(holder, position);
                // Exact parent width and unbounded height give the view its natural content
                // height. The layout call gives it bounds so that draw() can render it.
                holder.itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                );
                holder.itemView.layout(
                        0,
                        0,
                        parent.getMeasuredWidth(),
                        holder.itemView.getMeasuredHeight()
                );
                holderView = this.holderView = holder.itemView;
            }
        }

        return holderView;
    }
}
