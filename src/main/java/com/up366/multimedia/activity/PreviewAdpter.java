/*
 * Feeds a ViewPager with full-screen previews of picked images and videos. setDatas and deleteItem
 * change the adapter's own list and call notifyDataSetChanged, and since getItemPosition answers
 * POSITION_NONE the pager rebuilds its pages through instantiateItem. Page views are inflated once
 * per position and kept in a SparseArray, and deleteItemIndex decides which cached views
 * addViewData must refill with the data now at that position.
 */
package com.up366.multimedia.activity;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialcamera.R;
import com.bumptech.glide.Glide;
import com.photoview.PhotoView;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.util.PictureVideoHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.utils.IOUtils;

public class PreviewAdpter extends PagerAdapter {

    private Context context;
    private List<AlbumHelper.ImageItem> datas = new ArrayList<>();
    //用来记录实例化过的样式
    private SparseArray<View> map = new SparseArray<>();
    /**
     * Lowest position whose cached view may show stale data; instantiateItem refills any position
     * at or above it and moves it past that position, and deleteItem lowers it.
     */
    private int deleteItemIndex = 0;

    public PreviewAdpter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = map.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.media_preview_item, null);
            map.put(position, view);
            addViewData(view, position);
        }
        // Example: with pages 0 to 4 built the mark is 5; deleteItem(2) sets it to 2, so position
        // 2 is refilled and the mark moves to 3, while positions 0 and 1 keep their views. A
        // freshly inflated view at or above the mark is filled twice.
        if (position >= deleteItemIndex) {//删除之后后续重新绘制
            deleteItemIndex = position + 1;
            addViewData(view, position);
        }
        container.addView(view);
        return view;
    }

    /**
     * Both views start hidden and the old listener is cleared, because a cached view may be reused
     * for an item of the other kind.
     */
    private void addViewData(View view, int position) {
        final AlbumHelper.ImageItem item = datas.get(position);
        PhotoView photoView = view.findViewById(R.id.preview_item_gif);
        View videoButton = view.findViewById(R.id.preview_video_btn);
        photoView.setVisibility(View.GONE);
        videoButton.setVisibility(View.GONE);
        videoButton.setOnClickListener(null);
        // A non-empty videoPath makes a video page: Glide loads a frame from the local file and
        // the button opens the player. Otherwise imagePath is shown with media_default as
        // placeholder.
        if (!StringUtils.isEmptyOrNull(item.videoPath)) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureVideoHelper.getInstance().toSeeVideo(item.videoPath,false );
                }
            };
            videoButton.setVisibility(View.VISIBLE);
            videoButton.setOnClickListener(clickListener);
            photoView.setVisibility(View.VISIBLE);
            Glide.with(view.getContext()).load(Uri.fromFile(new File(item.videoPath))).into(photoView);
        } else {
            photoView.setVisibility(View.VISIBLE);
            photoView.setAdjustViewBounds(true);
            photoView.enable();
            BitmapUtilsUp.display(photoView, item.imagePath, R.drawable.media_default);
        }
    }

    public void setDatas(List<AlbumHelper.ImageItem> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view stays in the map, so the same position can reattach it later without inflating.
        container.removeView(map.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page stale on notifyDataSetChanged, so visible pages are all rebuilt.
        return POSITION_NONE;
    }

    /**
     * Reads up to the first three bytes of a local file and compares them with gif, ignoring case;
     * empty paths, http URLs and read failures give false.
     */
    private boolean isGif(String url) {
        if (StringUtils.isEmptyOrNull(url) || url.startsWith("http")) {
            return false;
        }
        String ext = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            byte[] b = new byte[3];
            int read = fis.read(b);
            if (read != -1) {
                ext = new String(b, 0, read);
            }
        } catch (Exception e) {
            Logger.error("getFileType error :" + e.getMessage());
        } finally {
            IOUtils.closeQuietly(fis);
        }
        return "gif".equalsIgnoreCase(ext);
    }

    /**
     * Later items shift down one index, so the refill mark drops to the removed index; an index
     * outside the list makes List.remove throw.
     */
    public void deleteItem(int select) {
        datas.remove(select);
        deleteItemIndex = select;
        notifyDataSetChanged();
    }
}
