/*
 * Draws the connector lines for one row of a tree-like list. These are an optional vertical line
 * at the row's own level, full-height vertical lines for selected lower levels, and a horizontal
 * line along the bottom. Each level is 20dp wide after a 23dp base margin.
 */
package com.up366.ismart.market.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.up366.common.utils.DPUtils;

import java.util.ArrayList;
import java.util.List;

public class BackGroudLineView extends View {
    private int level = 1; // 纵线 在第几个等级绘制
    private int lineType = 2; // 1.上半，2.中间，3.下半
    private boolean hasSub;
    private int bLevel; // 横线需要延伸到的等级
    private final int lineColor = 0x66666666; //线条颜色
    private float dp20 = DPUtils.dp2px(20);
    private int vlMode; // 按位标记需要绘制的竖线
    private float baseDp = DPUtils.dp2px(23);
    private List<Integer> otherLevels = new ArrayList<Integer>();

    public BackGroudLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BackGroudLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackGroudLineView(Context context) {
        super(context);
        init();
    }

    private final Paint paint = new Paint();

    private void init() {
        paint.setColor(lineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        // Example: level 2 places the line at 23dp + 40dp, converted to pixels.
        int x = (int) (baseDp + dp20 * level);

        // 绘制中间线
        if (hasSub) {
            // lineType 1 draws the top half, 2 the full height and 3 the bottom half; any other
            // value draws nothing.
            switch (lineType) {
                case 1:
                    canvas.drawLine(x, 0, x, height / 2, paint);
                    break;
                case 2:
                    canvas.drawLine(x, 0, x, height, paint);
                    break;
                case 3:
                    canvas.drawLine(x, height / 2, x, height, paint);
                    break;
            }
        }
        int temVl = vlMode;
        // Bit i of vlMode turns on a full-height line at level i, for levels below the row's own;
        // bit 0 is never read. Example: level 3 with vlMode 6 (binary 110) draws lines at levels 2
        // and 1.
        for (int i = level - 1; i > 0; i--) {
            if (((temVl >> i) & 1) == 1) {
                canvas.drawLine(baseDp + dp20 * i, 0, baseDp + dp20 * i, height, paint);
            }
        }

        // 横线一直在底部
        canvas.drawLine(baseDp + dp20 * bLevel + dp20, height - 1, width, height - 1, paint);
    }

    /**
     * The setters only store values and do not request a redraw.
     */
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
}
