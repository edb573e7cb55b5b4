/*
 * Shows only image attachments as thumbnails in a grid and reports how tall the grid should be.
 * setDatas keeps the items whose extension ends in an image type and makes that filtered list the
 * adapter's data. getView binds each kept item into a recycled cell and loads its picture through
 * BitmapMgr with one shared placeholder config. getGridViewHeight then picks one of three height
 * dimensions from the kept count, so the height always reflects images only.
 */
package com.up366.mobile.course.detail.attachment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.StringUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.mobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AttamentGridViewAdapter extends CommonAdpter<ImageAttachInfo> {

    /**
     * Shared by every cell, and the same default drawable is shown both while a picture loads and
     * when loading fails.
     */
    private BitmapDisplayConfig displayConfig;
    private Pattern pattern = null;

    public AttamentGridViewAdapter(Context context) {
        super(context);

        // matches() must cover the whole extension, so the leading ".*" lets any text that ends in
        // an image type pass. With CASE_INSENSITIVE "JPG" passes and "pdf" does not.
        pattern = Pattern.compile(".*(png|jpeg|jpg|png|gif|bmp)",
                Pattern.CASE_INSENSITIVE);

        displayConfig = new BitmapDisplayConfig();
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }

    @Override
    public void setDatas(List<ImageAttachInfo> list) {
        // A null list becomes empty, which clears the grid instead of failing.
        if (list == null) {
            list = new ArrayList<ImageAttachInfo>();
        }
        List<ImageAttachInfo> l = new ArrayList<ImageAttachInfo>();
        for (ImageAttachInfo item : list) {
            String ext = item.getExt();
            if (pattern.matcher(ext).matches()) {
                l.add(item);
            }
        }
        this.datas = l;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActShowGridHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.act_show_addimg_grid, null);
            holder = new ActShowGridHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ActShowGridHolder) convertView.getTag();
        }

        ImageAttachInfo item = datas.get(position);
        // The picture URL is preferred, and only an empty or null one falls back to the download
        // URL.
        if (StringUtils.isEmptyOrNull(item.getPictureUrl())) {
            BitmapMgr.display(holder.image, item.getDownloadUrl(), displayConfig);
        } else {
            BitmapMgr.display(holder.image, item.getPictureUrl(), displayConfig);
        }

        return convertView;
    }

    /**
     * A count of 0 gives 0, 1 to 3 gives gridview_height, 4 to 6 gives gridview_height_two, and 7
     * or more gives gridview_height_three. For example, 5 images yield gridview_height_two.
     */
    public int getGridViewHeight() {
        int num = datas.size();
        if (num == 0) {
            return 0;
        } else if (num > 6) {
            return context.getResources().getDimensionPixelSize(
                    R.dimen.gridview_height_three);
        } else if (num > 3) {
            return context.getResources().getDimensionPixelSize(
                    R.dimen.gridview_height_two);
        } else {
            return context.getResources().getDimensionPixelSize(
                    R.dimen.gridview_height);
        }
    }

    public class ActShowGridHolder {

        public ActShowGridHolder(View view) {
            ViewUtils.inject(this, view);
        }

        @ViewInject(R.id.act_show_addimg_iv)
        public ImageView image;
    }
}
