/*
 * Text row for a chapter list that indents and colors its text by chapter level; indents come from
 * resources at runtime, and the layout editor uses the defaults above.
 */
package com.up366.mobile.flipbook.speech.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.up366.mobile.R;

public class SpeechItemTextView extends TextView {
    /**
     * Indexed by chapter level 0 to 3, with 0 as the top level.
     */
    private float[] textPadding = {20, 60, 100, 120};
    private int[] textColors = {0xff232323, 0xff363636, 0xff5b5b5b, 0xff7a7a7a};

    public SpeechItemTextView(Context context) {
        this(context, null);
    }

    public SpeechItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechItemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initData();
        }
    }

    private void initData() {
        Resources r = getResources();
        textPadding[0] = r.getDimension(R.dimen.sci_text_padding_1);
        textPadding[1] = r.getDimension(R.dimen.sci_text_padding_2);
        textPadding[2] = r.getDimension(R.dimen.sci_text_padding_3);
        textPadding[3] = r.getDimension(R.dimen.sci_text_padding_4);
        // These colors equal the field defaults, so only the paddings actually change in initData.
        textColors[0] = 0xff232323;
        textColors[1] = 0xff363636;
        textColors[2] = 0xff5b5b5b;
        textColors[3] = 0xff7a7a7a;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public void setChapterMode(int chapterLevel) {
        // chapterLevel must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException here,
        // before padding or color change.
        int paddingLeft = (int) textPadding[chapterLevel];
        this.setPadding(paddingLeft, 0, 0, 0);
        this.setTextColor(textColors[chapterLevel]);
    }
}
