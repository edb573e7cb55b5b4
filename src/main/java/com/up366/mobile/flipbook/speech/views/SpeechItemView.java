/*
 * Draws one row of an expandable chapter tree: the TextView text indented and colored by level, a
 * solid or dashed bottom divider, a vertical connector and a green circular plus or minus icon.
 * setChapterMode turns a row's level, expansion and position into the vLineMode and iconMode
 * codes, plus padding and color. setLineMode picks the divider separately. onDraw paints the text,
 * then the divider, connector and icon over it from those codes. The connector and the level-2
 * icon share the x position iconPadding[1], so the connectors of consecutive rows line up through
 * the icons.
 */
package com.up366.mobile.flipbook.speech.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import com.up366.common.utils.DPUtils;
import com.up366.mobile.R;

public class SpeechItemView extends TextView {
    /**
     * Divider style: 0 is solid across the full width, 1 is dashed from the level-1 text indent, 2
     * is dashed from the connector x, and 3 is dashed from the level-3 text indent; any other
     * value is solid.
     */
    private int lineMode = 2;
    /**
     * Connector: 0 none, 1 top half, 2 full height, 3 bottom half of the row.
     */
    private int vLineMode = 1;
    /**
     * Icon: 0 none, 1 collapsed level-1 plus, 2 expanded level-1 minus, 3 collapsed level-2 plus,
     * 4 expanded level-2 minus.
     */
    private int iconMode = 0;
    private float iconStrokeWidth = 4;
    private float[] textPadding = {20, 60, 100, 120};
    /**
     * Icon centers sit left of the level-1 and level-2 text indents; with the defaults here they
     * are at 30 and 75 px.
     */
    private float[] iconPadding = {textPadding[1] - 30, textPadding[2] - 25};
    private float[] iconRadius = {15, 14};
    private int[] textColors = {0xff232323, 0xff363636, 0xff5b5b5b, 0xff7a7a7a};
    private Path path = new Path();
    private Paint paintText;
    private Paint paintBottomLine;
    private Paint paintIconFore;
    private Paint paintIconBg;


    public SpeechItemView(Context context) {
        this(context, null);
    }

    public SpeechItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initData();
        }
        paintBottomLine = new Paint();
        paintBottomLine.setColor(0xffdcdcdc);
        paintBottomLine.setStrokeWidth(1);
        paintBottomLine.setStyle(Paint.Style.STROKE);
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.LEFT);
        paintIconBg = new Paint();
        paintIconBg.setAntiAlias(true);
        paintIconBg.setColor(0xff59a24a);
        paintIconFore = new Paint(paintIconBg);
        // Set after initData so the dp-based width applies; in the layout editor the default of 4
        // is used.
        paintIconFore.setStrokeWidth(iconStrokeWidth);
        paintIconFore.setAntiAlias(true);
        paintIconFore.setColor(0xffffffff);
    }

    private void initData() {
        Resources r = getResources();
        textPadding[0] = r.getDimension(R.dimen.sci_text_padding_1);
        textPadding[1] = r.getDimension(R.dimen.sci_text_padding_2);
        textPadding[2] = r.getDimension(R.dimen.sci_text_padding_3);
        textPadding[3] = r.getDimension(R.dimen.sci_text_padding_4);
        iconPadding[0] = textPadding[1] - r.getDimension(R.dimen.speech_icon_padding_big);
        iconPadding[1] = textPadding[2] - r.getDimension(R.dimen.speech_icon_padding_small);
        iconRadius[0] = r.getDimension(R.dimen.speech_radius_big);
        iconRadius[1] = r.getDimension(R.dimen.speech_radius_small);
        iconStrokeWidth = DPUtils.dp2px(2.5f);
        textColors[0] = 0xff232323;
        textColors[1] = 0xff363636;
        textColors[2] = 0xff5b5b5b;
        textColors[3] = 0xff7a7a7a;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBottomLine(canvas);
        drawVerticalLine(canvas);
        drawIcon(canvas);
    }

    private void drawVerticalLine(Canvas canvas) {
        final int height = getHeight();
        if (vLineMode == 1) {
            canvas.drawLine(iconPadding[1], 0, iconPadding[1], height / 2f, paintBottomLine);
        } else if (vLineMode == 2) {
            canvas.drawLine(iconPadding[1], 0, iconPadding[1], height, paintBottomLine);
        } else if (vLineMode == 3) {
            canvas.drawLine(iconPadding[1], height / 2f, iconPadding[1], height, paintBottomLine);
        }
    }

    private void drawIcon(Canvas canvas) {
        final int height = getHeight();
        // 显示第一级别的图标
        if (iconMode == 1 || iconMode == 2) {
            canvas.drawCircle(iconPadding[0], height / 2f, iconRadius[0], paintIconBg);
            // The horizontal bar spans the circle's diameter minus 5 px at each end; the collapsed
            // modes add a vertical bar to form a plus.
            canvas.drawLine(iconPadding[0] - iconRadius[0] + 5, height / 2f, iconPadding[0] + iconRadius[0] - 5,
                    height / 2f, paintIconFore);
            if (iconMode == 1) {
                canvas.drawLine(iconPadding[0], height / 2f - iconRadius[0] + 5, iconPadding[0], height / 2f
                        + iconRadius[0] - 5, paintIconFore);
            }
        }
        // 显示第二级别的图标
        if (iconMode == 3 || iconMode == 4) {
            canvas.drawCircle(iconPadding[1], height / 2f, iconRadius[1], paintIconBg);
            canvas.drawLine(iconPadding[1] - iconRadius[1] + 5, height / 2f, iconPadding[1] + iconRadius[1] - 5,
                    height / 2f, paintIconFore);
            if (iconMode == 3) {
                canvas.drawLine(iconPadding[1], height / 2f - iconRadius[1] + 5, iconPadding[1], height / 2f
                        + iconRadius[1] - 5, paintIconFore);
            }
        }
    }

    private void drawBottomLine(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        switch (lineMode) {
            case 0:
                canvas.drawLine(0, height - 1, width, height - 1, paintBottomLine);
                break;
            case 1:
                drawDashLine(canvas, textPadding[1], height - 1, width, height - 1, paintBottomLine);
                break;
            case 2:
                drawDashLine(canvas, iconPadding[1], height - 1, width, height - 1, paintBottomLine);
                break;
            case 3:
                drawDashLine(canvas, textPadding[3], height - 1, width, height - 1, paintBottomLine);
                break;
            default:
                canvas.drawLine(0, height - 1, width, height - 1, paintBottomLine);
                break;
        }

    }

    /**
     * Only startY is used for the line, and stopY is ignored. Dashes are 2 px long and start every
     * 4 px, so startX 100 and stopX 400 give 75 dashes, the last ending at 398.
     */
    private void drawDashLine(Canvas canvas, float startX, int startY, int stopX, int stopY, Paint paint) {
        // The shared path is cleared so dashes from the previous draw are not repeated.
        path.reset();
        int curLength = 0;
        while (curLength < stopX - startX) {
            path.moveTo(curLength + startX, startY);
            path.lineTo(curLength + startX + 2, startY);
            curLength += 4;
        }
        canvas.drawPath(path, paint);
    }

    public int getLineMode() {
        return lineMode;
    }

    public void setLineMode(int lineMode) {
        // Does not invalidate; the new style appears on the next draw.
        this.lineMode = lineMode;
    }

    public void setChapterMode(int chapterLevel, boolean isExpend, boolean hasSub, boolean isHead, boolean isEnd) {
        // Levels 0 and 1 get no connector; level 3 always gets a full-height one.
        if (chapterLevel == 0) {
            // 只显示底部
            vLineMode = 0;
        } else if (chapterLevel == 1) {
            vLineMode = 0;
        } else if (chapterLevel == 2) {
            // For a level-2 row with children, the head row draws only the lower half, so the line
            // starts at its icon. An expanded end row continues down to its children, and a
            // collapsed end row stops at its icon. Middle rows run full height.
            if (hasSub) {
                if (isHead) {
                    vLineMode = 3;
                } else if (isEnd) {
                    if (isExpend) {
                        vLineMode = 2;
                    } else {
                        vLineMode = 1;
                    }
                } else {
                    vLineMode = 2;
                }
            } else {
                vLineMode = 2;
            }
        } else if (chapterLevel == 3) {
            vLineMode = 2;
        }
        // Icons appear only on level-1 and level-2 rows that have children; expanded rows get the
        // minus form.
        iconMode = 0;
        if (hasSub) {
            if (chapterLevel == 1) {
                iconMode = isExpend ? 2 : 1;
            } else if (chapterLevel == 2) {
                iconMode = isExpend ? 4 : 3;
            } else {
                iconMode = 0;
            }
        } else {
            iconMode = 0;
        }
        // chapterLevel must be 0 to 3; other values throw ArrayIndexOutOfBoundsException from
        // these array lookups.
        int paddingLeft = (int) textPadding[chapterLevel];
        this.setPadding(paddingLeft, 0, 0, 0);
        this.setTextColor(textColors[chapterLevel]);
    }

}
