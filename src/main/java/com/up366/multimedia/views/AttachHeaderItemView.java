package com.up366.multimedia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.afollestad.materialcamera.R;

/**
 * Header row shown above a group of attachment items; created by AttachmentAdapter for view type
 * TYPE_HEADER and never bound to data.
 */
class AttachHeaderItemView extends LinearLayout {

    public AttachHeaderItemView(Context context) {
        super(context);

        initView(context);
    }

    public AttachHeaderItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public AttachHeaderItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.media_attachment_title_item, this);

        setBackgroundResource(R.drawable.attachment_top_bg);
    }
}
