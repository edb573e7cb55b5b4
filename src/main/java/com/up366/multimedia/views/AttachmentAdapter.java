/*
 * Turns DataHolder entries into attachment rows: a header, a picture/video grid, or a file or
 * audio row. onCreateViewHolder picks the view class from the view type, and onBindViewHolder
 * casts itemView to that same class, so the two switches must stay in step. Divider height and
 * name text size come from setAttrs and are pushed into the views on each bind. isFirst and isLast
 * look at neighbouring entries to find the edges of a run of file rows.
 */
package com.up366.multimedia.views;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.multimedia.base.BaseAdapter;
import com.up366.multimedia.model.MediaAttachInfo;

import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter<MediaAttachInfo> {

    private int dividerHeight;      // picvideo item divider height
    private int attTextSize;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // TYPE_AUDIO and the default branch both build an AttachItemView, so TYPE_NORMAL and any
        // unlisted type get a file row.
        switch (viewType){
            case TYPE_HEADER: // title
                holder = new BaseViewHolder(new AttachHeaderItemView(parent.getContext()));
                break;
            case TYPE_PICTURE: // picture
            case TYPE_VIDEO: // video
                holder = new BaseViewHolder(new AttachPicVideoItemView(parent.getContext()));
                break;
            case TYPE_AUDIO:
                holder = new BaseViewHolder(new AttachItemView(parent.getContext()));
                break;
            default:
                holder = new BaseViewHolder(new AttachItemView(parent.getContext()));
                break;
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DataHolder dataHolder = datas.get(position);

        // Types other than TYPE_NORMAL, TYPE_AUDIO, TYPE_PICTURE and TYPE_VIDEO, including the
        // header, get no data.
        switch (dataHolder.viewType){
            case TYPE_NORMAL:
            case TYPE_AUDIO:
                ((AttachItemView)holder.itemView).setNameTextSize(attTextSize);
                ((AttachItemView)holder.itemView).setData((MediaAttachInfo)dataHolder.o, isFirst(position), isLast(position));
                break;
            case TYPE_PICTURE: // picture
            case TYPE_VIDEO: // video
                ((AttachPicVideoItemView)holder.itemView).setDividerHeight(dividerHeight);
                ((AttachPicVideoItemView)holder.itemView).setData((ArrayList)dataHolder.o);
                break;
            default:
                break;
        }
    }

    /**
     * 附件列表第一个不是图片也不是视频
     */
    private boolean isFirst(int curPos){
        // Position 0 is always first. Otherwise a row is first when the previous payload is not a
        // MediaAttachInfo. For [header, a, b], isFirst(1) is true and isFirst(2) is false.
        if(curPos == 0)
            return true;

        DataHolder<MediaAttachInfo> holder = datas.get(curPos-1);
        if(holder.o instanceof MediaAttachInfo)
            return false;

        return true;
    }

    /**
     * 最后一个不是图片也不是视频
     */
    private boolean isLast(int curPos){
        // The mirror of isFirst: the final position is always last. For [a, b, grid], isLast(1) is
        // true because the grid's payload is a list, not a MediaAttachInfo.
        int len = datas.size();
        if(curPos == len - 1)
            return true;

        DataHolder<MediaAttachInfo> holder = datas.get(curPos + 1);
        if(holder.o instanceof MediaAttachInfo)
            return false;

        return true;
    }

    /**
     * Only stores the values. They reach the item views on their next bind.
     */
    public void setAttrs(int dividerHeight, int attTextSize){
        this.dividerHeight = dividerHeight;
        this.attTextSize = attTextSize;
    }
}
