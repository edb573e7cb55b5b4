/*
 * Draws a copy of the nearest date header pinned over the top of a RecyclerView whose adapter is a
 * HwListAdpter, so the current group's date stays visible while scrolling. onDrawOver finds the
 * topmost visible row and walks the adapter data backwards to the header that owns it. It then
 * asks getHolderView for a view of that header. getHolderView uses the on-screen header view when
 * there is one; otherwise it builds, binds and lays out a view, caching it in holderView keyed by
 * holderObj. When the row below is another header, the pinned copy is shifted up so it looks
 * pushed away.
 */
package com.up366.mobile.course.detail.homework.list;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.up366.logic.homework.db.homework.Homework;

import java.util.List;

public class FloatHwTimeItem extends RecyclerView.ItemDecoration {
    /**
     * Draws the thin divider under the pinned header.
     */
    private Paint paint;
    private View holderView;
    /**
     * hashCode of the Homework whose header view sits in holderView; a match means the cached view
     * is reused without rebinding.
     */
    private int holderObj;

    public FloatHwTimeItem() {
        paint = new Paint();
        paint.setColor(0x33AAAAAA);
        paint.setStrokeWidth(1);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!state.isPreLayout() && parent.getChildCount() != 0) {
            View topChild = null;
            int i = 0;
            for (; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // The first child that reaches within 20 px of the top edge and still shows part
                // of itself is taken as the row under the pinned header.
                if (child.getTop() <= 20 && child.getBottom() > 0) {
                    topChild = child;
                    break;
                }
            }

            if (topChild == null) {
                return;
            }
            RecyclerView.Adapter wrappedAdapter = parent.getAdapter();
            int childAdapterPosition = parent.getChildAdapterPosition(topChild);
            if (childAdapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            // no floating header over the "no data" item
            int viewType = wrappedAdapter.getItemViewType(childAdapterPosition);
            if (viewType == 3) {
                return;
            }

            final int realPosition = childAdapterPosition;
            // The cast requires the adapter to be a HwListAdpter, whose data list positions match
            // adapter positions.
            List<Homework> eleClasses = ((HwListAdpter) wrappedAdapter).getDatas();
            int firstPosition = -1;
            // Walking back from the top row, the first TIME row found is the header of that row's
            // group; if none is found, firstPosition stays -1 and nothing is drawn.
            for (i = realPosition; i >= 0; i--) {
                Homework homework = eleClasses.get(i);
                if (homework.getViewType() == HwListAdpter.TYPE_TIME) {
                    firstPosition = i;
                    break;
                }
            }
            if (firstPosition == -1) {
                return;
            }

            // When the header itself is the top row and still lies fully below the top edge, the
            // real row is visible and no copy is needed.
            if (childAdapterPosition == firstPosition && topChild.getTop() > 0)
                return;

            // push the floating header up when the next time header is right below
            int nextHeaderOffset = 0;
            boolean ifFounded = false;
            if (childAdapterPosition + 1 < eleClasses.size()) {
                Homework data = eleClasses.get(realPosition + 1);
                if (data.getViewType() == HwListAdpter.TYPE_TIME) {
                    ifFounded = true;
                }
            }
            if (ifFounded) {
                View holderView = getHolderView(parent, firstPosition);
                int holderHeight = holderView.getMeasuredHeight();
                // Example: a top row bottom at 30 px and a header height of 50 px give -20, so the
                // copy is drawn 20 px higher; a bottom at 80 px gives 30, which is clamped to 0.
                nextHeaderOffset = topChild.getBottom() - holderHeight;
                if (nextHeaderOffset > 0) {
                    nextHeaderOffset = 0;
                }
            }
            c.save();
            c.translate(0, nextHeaderOffset);
            View holderView = getHolderView(parent, firstPosition);
            holderView.draw(c);
            c.drawLine(0, holderView.getHeight(), holderView.getWidth(), holderView.getHeight(), paint);
            c.restore();
        }
    }

    /**
     * 获取指定position下的TimeHolder对应的View
     */
    private View getHolderView(RecyclerView rv, int position) {
        // A header row still laid out on screen is used directly; otherwise the single cached view
        // is reused or replaced.
        View holderView = rv.getLayoutManager().findViewByPosition(position);
        if (holderView == null) {
            RecyclerView.Adapter adapter = rv.getAdapter();
            List<Homework> eleClasses = ((HwListAdpter) adapter).getDatas();
            final Homework data = eleClasses.get(position);
            if (data.hashCode() == holderObj) {
                holderView = this.holderView;
            } else {
                holderObj = data.hashCode();
                // The header is built off-screen through the adapter so that it matches the real
                // row, then laid out at the origin so that draw() can paint it onto the canvas.
                RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
                adapter.bindViewHolder(viewHolder, position);
                View item = viewHolder.itemView;
                //根据rv的MeasureSpec生成对应的childMeasureSpec
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                item.measure(widthMeasureSpec, heightMeasureSpec);
                item.layout(0, 0, rv.getMeasuredWidth(), item.getMeasuredHeight());
                this.holderView = viewHolder.itemView;
                holderView = this.holderView;
            }
        }
        return holderView;
    }
}
