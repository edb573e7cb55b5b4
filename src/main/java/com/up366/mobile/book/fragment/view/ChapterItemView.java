/*
 * Draws one row of a book's chapter tree: the name, indentation by depth, an expand arrow, lock,
 * cursor and score state, and tree connector lines painted in onDraw. setNode copies what it needs
 * from a TreeNode into level, lineType, vlMode and bLevel and then invalidates, so onDraw only
 * reads those fields and never touches the tree. Tapping a leaf posts a BookOpenStudy event for
 * its page; tapping a node with children hands it to the ChapterAdapter. The hosting context must
 * be a BookStudyActivity, whose bookChapterInfo supplies the task scores shown per row.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.ChapterAdapter;
import com.up366.mobile.book.model.BookTaskFinishedInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.book.model.TreeNode;
import com.up366.mobile.common.event.BookOpenStudy;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.BookChapterItemLayoutBinding;

import java.util.List;

public class ChapterItemView extends FrameLayout {
    /**
     * Pixel defaults used only in edit mode; the runtime constructor replaces these three with
     * dp2px of 16, 27 and 16.
     */
    private float dp16 = 48.0F;
    private float dp27 = 81.0F;
    private float baseDp = 48.0F;
    /**
     * Indentation per tree depth, 27dp in pixels; the spacer width is this value times node.deep.
     */
    private int marginLeft;

    private BookChapterItemLayoutBinding b;

    //线段开始所在层数
    private int level = 1;
    //线段类型
    private int lineType = 2;
    //是否有子节点
    private boolean hasSub;
    //各层祖先节点的下一个同辈兄弟节点是否有子节点，按位记录
    private int vlMode;
    //下一个显示的节点所在层数，用于绘制横线
    private int bLevel;
    /**
     * One semi-transparent grey paint is shared by every connector and separator line.
     */
    private Paint paint;
    private TreeNode<CatalogPage> node;
    private Context context;
    private TreeBookChapter bookChapterInfo;
    private ChapterAdapter adapter;

    public ChapterItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The cast fails unless the view is created inside a BookStudyActivity.
        this.bookChapterInfo = ((BookStudyActivity) context).bookChapterInfo;
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(0x66666666);
        // In the layout preview the data binding and click listener are skipped, leaving b null.
        if (isInEditMode()) {
            View.inflate(context, R.layout.book_chapter_item_layout, this);
            return;
        }
        b = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.book_chapter_item_layout, this, true);
        dp16 = DpUtilsUp.dp2px(16);
        dp27 = DpUtilsUp.dp2px(27);
        baseDp = DpUtilsUp.dp2px(16);
        marginLeft = DpUtilsUp.dp2px(27);
        setOnClickListener(v -> {
            if (!node.hasSub) {
                EventBusUtilsUp.post(new BookOpenStudy(node.obj, node.obj.getPageNo(), null));
            } else {
                // adapter is set only by the (Context, ChapterAdapter) constructor; rows built
                // with the other constructors have no adapter to receive this call.
                adapter.onItemClick(node);
            }
        });
    }

    public ChapterItemView(@NonNull Context context) {
        this(context, null, 0);
    }

    public ChapterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterItemView(Context context, ChapterAdapter adapter) {
        this(context);
        this.adapter = adapter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // 计算竖线x坐标
        int vlvX = (int) (baseDp + dp27 * level);
        // Type 0, set when no same-level neighbour has children, falls to default and draws
        // nothing.
        if (hasSub) {
            switch (lineType) {
                case 1:
                    // 1 上半竖线
                    canvas.drawLine(vlvX, 0, vlvX, height / 2, paint);
                    break;
                case 2:
                    // 2 全线
                    canvas.drawLine(vlvX, 0, vlvX, height, paint);
                    break;
                case 3:
                    // 3 下半竖线
                    canvas.drawLine(vlvX, height / 2, vlvX, height, paint);
                    break;
                default:
                    break;
            }
        }
        // 根据vlMode delta最大值为level-1
        int delta = level - 1;
        int mode = vlMode;
        while (delta > 0) {
            if ((mode >> delta & 1) == 1) {
                float x = baseDp + dp27 * delta;
                canvas.drawLine(x, 0, x, height, paint);
            }
            delta--;
        }

        // The bottom separator starts 16dp past the column of bLevel and runs to the right edge on
        // the last pixel row of the view.
        float lx = baseDp + dp27 * bLevel + dp16;
        //绘制横线
        canvas.drawLine(lx, height - 1, width, height - 1, paint);
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setHasSub(boolean hasSub) {
        this.hasSub = hasSub;
    }

    public void setbLevel(int bLevel) {
        this.bLevel = bLevel;
    }

    public void setVlMode(int vlMode) {
        this.vlMode = vlMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width whatever layout params the parent assigned; the params must exist by
        // attach time.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setNode(TreeNode<CatalogPage> node) {
        this.node = node;
        b.chapterName.setText(node.obj.obj.getName());
        ViewGroup.LayoutParams lp = b.space.getLayoutParams();
        // Indent grows linearly: depth 2 gives a spacer of twice marginLeft.
        lp.width = marginLeft * node.deep;
        b.space.setLayoutParams(lp);

        if (node.hasSub) {
            b.headFlag.setVisibility(VISIBLE);
            if (node.isExpand) {
                // Rotated 180 degrees when expanded and 0 when collapsed; leaves keep the arrow's
                // space but hide it.
                b.headFlag.setRotation(180);
            } else {
                b.headFlag.setRotation(0);
            }
        } else {
            b.headFlag.setVisibility(INVISIBLE);
        }

        initLockState();


        setHasSub(node.hasSub);
        int lineType = 0;
        // Depth 0 gets no vertical line of its own. isEnd is tested before isHead, so a node that
        // is both takes the isEnd branch.
        if (node.deep == 0) {
            // root not draw line
        } else if (node.isEnd) {
            TreeNode lastNode = node.lastSameLevelNode();
            //如果有且有孩子
            if (lastNode != null && lastNode.hasSub) {
                lineType = 1;
            } else {
                lineType = 0;
            }
        } else if (node.isHead) {
            TreeNode nextNode = node.nextSameLevelNode();
            // A first node draws only the lower half, joining a next sibling that has children.
            if (nextNode != null && nextNode.hasSub) {
                lineType = 3;
            } else {
                lineType = 0;
            }
        } else {
            TreeNode lastNode = node.lastSameLevelNode();
            TreeNode nextNode = node.nextSameLevelNode();
            // A middle node draws the full line when both neighbours have children, the upper half
            // when only the previous one does, and the lower half when only the next one does.
            if (lastNode != null && lastNode.hasSub) {
                if (nextNode != null && nextNode.hasSub) {
                    lineType = 2;
                } else {
                    lineType = 1;
                }
            } else {
                if (nextNode != null && nextNode.hasSub) {
                    lineType = 3;
                } else {
                    lineType = 0;
                }
            }
        }

        int vlMode = 0;
        TreeNode<CatalogPage> delta = node;
        // Walks up from the parent and shifts left at each step, so the topmost ancestor ends in
        // bit 0 and bit k belongs to the ancestor with k ancestors above it. For parents p2, p1,
        // p0 where only p1's next sibling has children, vlMode ends as 2.
        while ((delta = delta.parent) != null) {
            TreeNode<CatalogPage> nextSameLevelNode = delta.nextSameLevelNode();
            vlMode = vlMode << 1;
            if (nextSameLevelNode != null && nextSameLevelNode.hasSub) {
                vlMode |= 1;
            }
        }

        TreeNode<CatalogPage> nextVisibleNode = node.nextVisibleNode();
        int bLevel = 0;
        // no next visible node
        if (null == nextVisibleNode)
            bLevel = 0;
            // expanded node with children
        else if (node.hasSub && node.isExpand)
            bLevel = node.deep;
        else
            bLevel = nextVisibleNode.deep;

        setVlMode(vlMode);
        setLevel(node.deep);
        setbLevel(bLevel);
        setLineType(lineType);
        // Schedules onDraw so the new line fields take effect.
        invalidate();
    }

    private void initLockState() {
        // Hides all three indicators first, so a repeated setNode call starts from a hidden state.
        ViewUtil.gone(b.cursor, b.lock, b.score);
        ChapterInfo info = node.obj.obj;
        // Paid content shows the lock and nothing else.
        if (!info.isFree()) {
            ViewUtil.visible(b.lock);
            return;
        }
        if (info.isLock() || node.obj.isInLockChapter()) {
            ViewUtil.visible(b.lock);
            return;
        }
        // Only leaves show the cursor and a score; unlocked nodes with children keep every
        // indicator hidden.
        if (!node.hasSub) {
            ViewUtil.visible(b.cursor);
            BookTaskFinishedInfo taskInfo = bookChapterInfo.getTaskMap().get(node.obj.obj.getId());
            //如果是章对象，则直接使用一个 taskInfo 信息即可
            if (node.obj instanceof CatalogChapter) {
                taskInfo = ((CatalogChapter) node.obj).taskInfo;
                List tasks = ((CatalogChapter) node.obj).tasks;
                //将第一个小节作为当前章节的初始化数据
                if (tasks.size() > 0) {
                    taskInfo = bookChapterInfo.getTaskMap().get(((CatalogChapter) tasks.get(0)).obj.getId());
                }
            }
            // A missing record, or one with both percent and score at 0, shows an empty score.
            if (taskInfo == null || (taskInfo.getPercent() == 0 && taskInfo.getScore() == 0)) {
                b.score.setText("");
            } else {
                //移除最后一个小数点后面的0
                b.score.setText(StringUtils.format("%.1f", taskInfo.getScore()).replace(".0", ""));
            }
        }
    }
}
