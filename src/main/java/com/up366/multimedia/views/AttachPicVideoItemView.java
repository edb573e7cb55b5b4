/*
 * Holds a PictureVideoGridView that shows a group of picture or video items inside the attachment
 * list. The divider height is only stored when it is set, and reaches the grid on the next setData
 * call, so the adapter sets it before each bind.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialcamera.R;
import com.up366.multimedia.util.AlbumHelper;

import java.util.ArrayList;

public class AttachPicVideoItemView extends LinearLayout {

    private View rootView;
    private PictureVideoGridView gridView;
    private int dividerHeight;

    public AttachPicVideoItemView(Context context) {
        super(context);
        init(context, null);
    }

    public AttachPicVideoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AttachPicVideoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs){
        rootView = LayoutInflater.from(context).inflate(R.layout.media_attachment_pic_video_item, this);

        gridView = (PictureVideoGridView) rootView.findViewById(R.id.pic_gridview);
    }

    /**
     * The divider height is pushed before the items so the grid lays them out with the current
     * spacing.
     */
    public void setData(ArrayList<AlbumHelper.ImageItem> datas){
        gridView.setDividerHeight(dividerHeight);
        gridView.setDatas(datas);
    }

    public void setDividerHeight(int height){
        dividerHeight = height;
    }


}
