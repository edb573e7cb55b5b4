/*
 * Draws a book title in white with a drop shadow and, when the book must be bought, a red price
 * label on a rounded translucent box beside it. count() measures the title against the current
 * width and decides whether it fits on one line or must be split into title1 and title2. onDraw
 * calls it first, and so does initHeight, which setTitle, setPrice, setNeedBuy and onLayout use;
 * the split therefore follows the latest title, price and width. initHeight sizes the view to one
 * or two lines, and onDraw paints the text itself instead of drawing the TextView text.
 */
package com.up366.mobile.flipbook.speech.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.up366.common.StringUtils;
import com.up366.mobile.R;

import java.util.Locale;

public class BookNameTextView extends TextView {
    /**
     * Only used to build the label text; setPrice keeps sPrice in step with it.
     */
    private float price = 34.25f;// 价格
    private float textSize = 34;
    private float priceTextSize = 18;
    private float radius = 8;
    // 原标题
    private String title = "语音风暴";
    // 第分割后的第一行标题
    private String title1 = "语音风暴";
    // 第分割后的第二行标题
    private String title2 = "语音风暴";
    /**
     * When true, a price box is drawn and its width is taken out of the free space beside the
     * title.
     */
    private boolean needBuy = true;
    private float firstLineWidth = 320;
    private float secondLineWidth = 320;
    /**
     * Measured width of sPrice, refreshed by count(); with a price the title is shifted left by a
     * quarter of it, so title and price together stay roughly centered.
     */
    private float priceWidth = 50;
    private boolean singleLine = true;
    private Paint paintText;// 标题画笔
    private Paint pPriceText;// 价格画笔
    private Paint paintTextBg;// 价格背景画笔

    private RectF rect;// 价格背景的矩形
    private String sPrice;// 显示的价格描述

    public BookNameTextView(Context context) {
        this(context, null);
    }

    public BookNameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookNameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHeight(50);
        // Resource dimensions are read only at runtime; in the layout editor the field defaults
        // above are used.
        if (!isInEditMode()) {
            initData();
        }
        // 标题画笔对象
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(textSize);
        paintText.setShadowLayer(5, 2, 5, Color.BLACK);
        // 价格画笔对象
        pPriceText = new Paint(paintText);
        pPriceText.setShadowLayer(0, 0, 0, Color.BLACK);
        pPriceText.setColor(Color.RED);
        pPriceText.setTextSize(priceTextSize);
        // 价格背景画笔对象
        paintTextBg = new Paint();
        paintTextBg.setAntiAlias(true);
        paintTextBg.setColor(0x66ffffff);
        rect = new RectF(0, 0, 50, 25);
        // The constructor formats even a zero default price as an amount; only setPrice swaps in
        // the free label.
        sPrice = String.format(Locale.getDefault(), "￥%.2f", price);
        // The width is still 0 at construction, so this split uses no real width; it is redone on
        // layout and on each draw.
        count();
    }

    private void initData() {
        Resources r = getResources();
        textSize = r.getDimension(R.dimen.ldx_c_head_text_size);
        priceTextSize = r.getDimension(R.dimen.ldx_c_head_price_text_size);
        radius = r.getDimension(R.dimen.ldx_c_head_price_radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        count();
        float w = getWidth();
        float lineHeight = paintText.getFontSpacing();
        float lineHeight2 = pPriceText.getFontSpacing();
        if (singleLine) {
            if (needBuy) {
                // With a price, the title center moves left by priceWidth/4, and the price box
                // starts at the title's right edge.
                canvas.drawText(title1, (w - priceWidth / 2) / 2, lineHeight, paintText);
                rect.left = (w - priceWidth / 2) / 2 + firstLineWidth / 2;
                rect.top = textSize / 2;
                rect.right = rect.left + priceWidth + 6;
                rect.bottom = rect.top + lineHeight2;
                // Raises the box 2 px so it sits level with the title glyphs.
                rect.offset(0, -2);
                canvas.drawRoundRect(rect, radius, radius, paintTextBg);
                // The price is centered in the box, which is priceWidth + 6 wide with its center
                // at left + priceWidth/2 + 3. Its baseline is lifted by half the difference
                // between the title size and the price line height.
                canvas.drawText(sPrice, (w - priceWidth / 2) / 2 + firstLineWidth / 2 + priceWidth / 2 + 2, lineHeight
                        - (textSize - lineHeight2) / 2, pPriceText);
            } else {
                canvas.drawText(title1, w / 2, lineHeight, paintText);
            }
        } else {
            if (needBuy) {
                canvas.drawText(title1, w / 2, lineHeight, paintText);
                canvas.drawText(title2, (w - priceWidth / 2) / 2, lineHeight * 2, paintText);
                float max = (w - priceWidth / 2) / 2 + secondLineWidth / 2;
                // Keeps the box inside the view: with w = 400, priceWidth = 60 and a 330 px second
                // line, max = 350 and 350 + 63 > 400, so max becomes 400 - 65 = 335.
                if (max + priceWidth + 3 > w) {
                    max = w - priceWidth - 5;
                }
                rect.left = max;
                rect.top = textSize / 2 + lineHeight;
                rect.right = rect.left + priceWidth + 6;
                rect.bottom = rect.top + lineHeight2;
                rect.offset(0, -2);
                canvas.drawRoundRect(rect, radius, radius, paintTextBg);
                canvas.drawText(sPrice, max + priceWidth / 2 + 2, lineHeight * 2 - (textSize - lineHeight2) / 2,
                        pPriceText);
            } else {
                canvas.drawText(title1, w / 2, lineHeight, paintText);
                canvas.drawText(title2, w / 2, lineHeight * 2, paintText);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored, keeping the previous title and height.
        if (!StringUtils.isEmptyOrNull(title)) {
            this.title = title;
            initHeight();
        }
    }

    private void initHeight() {
        count();
        float lineHeight = paintText.getFontSpacing();
        // Height is one or two font line spacings plus half the text size as margin; spacing 40
        // and size 34 give 57 px for one line and 97 px for two.
        int rh = (int) ((singleLine ? 1 : 2) * lineHeight + textSize / 2);
        setHeight(rh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout because the line split depends on the width, which is known
        // only after layout.
        initHeight();
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
        // A price of exactly 0 shows the free label instead of an amount; other values use two
        // decimals, so 34.25 gives ￥34.25.
        if (price == 0) {
            sPrice = "免费";
        } else {
            sPrice = String.format(Locale.getDefault(), "￥%.2f", price);
        }
        initHeight();
    }

    public boolean isNeedBuy() {
        return needBuy;
    }

    public void setNeedBuy(boolean needBuy) {
        this.needBuy = needBuy;
        initHeight();
    }

    private void count() {
        float w = getWidth();
        float fw = paintText.measureText(title, 0, title.length());
        priceWidth = pPriceText.measureText(sPrice);
        rect.right = priceWidth + 5;
        // f1 is the margin left on each side when the title, plus the price if needed, is
        // centered. With w = 400, a 300 px title and a 50 px price it is 200 - 150 - 25 = 25,
        // below 30, so the title wraps; without the price the margin is 50 and it stays on one
        // line.
        float f1 = needBuy ? w / 2 - fw / 2 - priceWidth / 2 : w / 2 - fw / 2;
        if (f1 < 30) {
            singleLine = false;
            int index = -1;
            // Scans from the longest prefix down to one character for the first prefix that leaves
            // more than 20 px on each side; the price is not counted here.
            for (int i = title.length() - 1; i > 0; i--) {
                fw = paintText.measureText(title, 0, i);
                if (w / 2 - fw / 2 > 20) {
                    index = i;
                    break;
                }
            }
            // If no prefix fits, for example while the width is still 0, title1 and title2 keep
            // their previous values.
            if (index > 0) {
                title1 = title.substring(0, index);
                title2 = title.substring(index);
            }
        } else {
            singleLine = true;
            title1 = title;
        }
        firstLineWidth = paintText.measureText(title1, 0, title1.length());
        secondLineWidth = paintText.measureText(title2, 0, title2.length());
    }
}
