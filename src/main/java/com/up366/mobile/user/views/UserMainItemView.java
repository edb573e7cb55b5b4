/*
 * A menu row made of an icon and a label, both taken from the R.styleable.UserMainItemView
 * attributes and applied once during construction.
 */
package com.up366.mobile.user.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;

public class UserMainItemView extends LinearLayout {

    private int imageSrcResId;

    private String textViewText;

    public UserMainItemView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public UserMainItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public UserMainItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UserMainItemView);
        // A missing icon attribute yields resource id 0, which leaves the image empty.
        imageSrcResId = array.getResourceId(0, 0);
        textViewText = array.getString(1);
        // Recycled before init; the icon id and label were already copied into fields.
        array.recycle();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.user_main_item_layout, this);
        ((ImageView) findViewById(R.id.mine_main_item_img)).setImageResource(imageSrcResId);
        ((TextView) findViewById(R.id.mine_main_item_tx)).setText(textViewText);
    }
}
