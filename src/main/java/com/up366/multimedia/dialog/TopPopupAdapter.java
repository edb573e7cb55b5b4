/*
 * Feeds a ListView with album buckets, one row per bucket, showing a cover (the bucket's first
 * image), the bucket name, its image count and a radio icon. Selection is kept twice: as the
 * isSelected flag on each bucket, which getView reads to pick the icon, and as
 * curSelectedPosition, which getCurSelectedPosition returns. setSelectedPosition keeps the two in
 * step and refreshes the list, and setDatas swaps in a new list and refreshes.
 */
package com.up366.multimedia.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialcamera.R;
import com.up366.common.BitmapUtilsUp;
import com.up366.multimedia.util.AlbumHelper.ImageBucket;

import java.util.ArrayList;
import java.util.List;

public class TopPopupAdapter  extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before setDatas is called.
     */
    private List<ImageBucket> buckets  = new ArrayList<>();
    /**
     * Index last passed to setSelectedPosition; it stays 0 until then, even though no bucket flag
     * is set yet.
     */
    private int curSelectedPosition = 0;
    private Context context;

    /**
     * Holds a row's child views in the row's tag so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder{
        public ImageView imageView;
        public TextView folderName;
        public TextView fileNum;
        public ImageView selectView;
    }

    public TopPopupAdapter(Context context){
        this.context = context;
    }

    public void setDatas(List<ImageBucket> imageBuckets){
        // The caller's list is kept by reference, not copied, and must not be null because
        // getCount calls size on it.
        buckets = imageBuckets;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition){
        // Every flag is cleared first so exactly one row shows selected; with 3 buckets and
        // position 1 the flags end as false, true, false.
        for (ImageBucket bucket:buckets){
            bucket.isSelected = false;
        }
        // The position must be between 0 and size minus 1, otherwise List.get throws
        // IndexOutOfBoundsException after the flags were already cleared.
        buckets.get(selectedPosition).isSelected = true;
        curSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public List<ImageBucket> getDatas(){
        return buckets;
    }

    public int getCurSelectedPosition(){
        return curSelectedPosition;
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a bucket when setDatas replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise its cached holder is
        // reused.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.media_popup_dialog_select_folder,null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.media_dialog_tip_image);
            holder.folderName = (TextView) convertView.findViewById(R.id.media_dialog_album_name);
            holder.fileNum = (TextView) convertView.findViewById(R.id.media_dialog_pic_num);
            holder.selectView = (ImageView) convertView.findViewById(R.id.media_dialog_select_view);

            holder.imageView.setAdjustViewBounds(true);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final ImageBucket bucket = buckets.get(position);
        // An empty bucket has no first image, so an empty path is passed rather than indexing into
        // the list; the default drawable is given to the display call alongside it.
        String path = (bucket.imageList.size() != 0)?bucket.imageList.get(0).imagePath:"";
        BitmapUtilsUp.display(holder.imageView, path, R.drawable.media_default);
        holder.folderName.setText(bucket.bucketName);
        // The count is followed by a unit character, so a bucket of 12 images shows 12 and that
        // character.
        holder.fileNum.setText(String.valueOf(bucket.imageList.size()) +"张");
        BitmapUtilsUp.display(holder.selectView,bucket.isSelected? R.drawable.radio_selected : R.drawable.radio_unslected);
        return convertView;
    }
}
