/*
 * One cell of a picture/video grid. It shows an add tile, a picture, or a video thumbnail with a
 * play marker, plus a delete badge in edit mode. Clicks and long clicks go to listeners set from
 * outside, which receive the item, its position and the edit mode. Call setModelAndSize and
 * setPosition before setData and before any click, because setData reads the mode and size and the
 * handlers pass the position.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialcamera.R;
import com.bumptech.glide.Glide;
import com.up366.common.BitmapUtilsUp;
import com.up366.multimedia.listener.OnPicVideoItemClickListener;
import com.up366.multimedia.listener.OnPicVideoItemLongClickListener;
import com.up366.multimedia.model.PictureVideo;

import java.io.File;

public class PictrureVideoItemView extends FrameLayout {

    /**
     * Type 0 is the add tile, type 1 a picture, and any other type is loaded as a video through
     * Glide.
     */
    private PictureVideo pictureVideo;

    private ImageView viewPicImage;
    private ImageView viewPicVideoBtn;
    private ImageView delView;

    private OnPicVideoItemClickListener itemClickListener;
    private OnPicVideoItemLongClickListener itemLongClickListener;

    private boolean isAddModel;
    private int itemSize;
    private boolean editMode;
    private int position;

    public PictrureVideoItemView(Context context) {
        super(context);

        init(context);
    }

    public PictrureVideoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public PictrureVideoItemView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Set after attach so the cell keeps its content width whatever params the grid assigned.
        getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    private void init(Context context){
        View view = View.inflate(context, R.layout.view_picture_video_item, this);

        viewPicVideoBtn = (ImageView) view.findViewById(R.id.view_pic_video_btn);
        delView = (ImageView) view.findViewById(R.id.view_delete_view);
        // Both start hidden; setData reveals the play marker and setEditMode reveals the delete
        // badge.
        viewPicVideoBtn.setVisibility(GONE);
        delView.setVisibility(GONE);

        viewPicImage = (ImageView) view.findViewById(R.id.view_pic_image);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // Fires for every type, including the add tile, so the listener tells them
                    // apart.
                    itemClickListener.onItemClick(v, pictureVideo, position, editMode);
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // type 0 is the add item
                if(pictureVideo.type == 0)
                    return true;

                // Returning true consumes the long click whether or not a listener is set, so no
                // ordinary click follows it.
                if(itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v, pictureVideo, position, editMode);
                }

                return true;
            }
        });
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setData(PictureVideo data){
        pictureVideo = data;

        // The play marker shows only when isVideo() is true for the item.
        viewPicVideoBtn.setVisibility(pictureVideo.isVideo() ? VISIBLE : GONE);

        if(pictureVideo.type == 0){
            BitmapUtilsUp.display(viewPicImage, R.drawable.add_picture);
        } else if(pictureVideo.type == 1) {
            // Outside add mode, a single picture keeps its aspect ratio and aligns to the start
            // instead of being scaled into the cell.
            if (!isAddModel && itemSize == 1) {
                viewPicImage.setAdjustViewBounds(true);
                viewPicImage.setScaleType(ImageView.ScaleType.FIT_START);
            }
            BitmapUtilsUp.display(viewPicImage, data.url, R.drawable.media_default);
        } else {
            if (!isAddModel && itemSize == 1) { // 视频数量为1时
                viewPicImage.setAdjustViewBounds(true);
                viewPicImage.setScaleType(ImageView.ScaleType.FIT_START);
            }
            // local file path or uri
            if (data.url.startsWith("/")) {
                // A path starting with "/" is wrapped as a file Uri. Anything else is parsed as a
                // Uri string.
                Glide.with(viewPicImage.getContext()).load(Uri.fromFile(new File(data.url))).into(viewPicImage);
            } else {
                Glide.with(viewPicImage.getContext()).load(Uri.parse(data.url)).into(viewPicImage);
            }
        }
    }

    public void setItemClickListener(OnPicVideoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnPicVideoItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * The flag is also passed to both listeners, so they know whether a tap happened in edit mode.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;

        delView.setVisibility(editMode ? VISIBLE : GONE);
    }

    /**
     * Read only by setData, so it must be called before setData to affect the picture or video
     * layout.
     */
    public void setModelAndSize(boolean addModel, int size) {
        isAddModel = addModel;
        itemSize = size;
    }
}
