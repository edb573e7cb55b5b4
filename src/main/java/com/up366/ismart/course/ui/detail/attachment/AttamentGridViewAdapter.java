/*
 * Shows only the image attachments in a grid, loading each picture from its URL with a shared
 * placeholder, and reports a grid height that grows in bands as the item count rises. setDatas
 * filters and stores the list, and getView and getGridViewHeight both read that filtered list, so
 * the height is only correct after setDatas.
 */
package com.up366.ismart.course.ui.detail.attachment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.course.logic.imgupload.ImageAttachInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AttamentGridViewAdapter extends CommonAdpter<ImageAttachInfo> {
	private Pattern pattern = null;
	private BitmapDisplayConfig displayConfig;

	public AttamentGridViewAdapter(Context context) {
		super(context);
		// The match is whole-string and case-sensitive on the extension, so only exact lowercase
		// values such as "jpg" pass; "JPG" or ".jpg" do not.
		pattern = Pattern.compile("png|jpeg|jpg|png|gif|bmp");
		displayConfig = new BitmapDisplayConfig();
		// One drawable serves as both the loading image and the failed image for every cell.
		Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
		displayConfig.setLoadingDrawable(drawble);
		displayConfig.setLoadFailedDrawable(drawble);
	}

	@Override
	public void setDatas(List<ImageAttachInfo> newDatas) {
		List<ImageAttachInfo> datas = newDatas == null ? new ArrayList<ImageAttachInfo>()
				: newDatas;
		List<ImageAttachInfo> results = new ArrayList<ImageAttachInfo>();
		for (ImageAttachInfo attachInfo : datas) {
			String ext = attachInfo.getExt();
			// Items whose extension does not match are dropped, so positions in this adapter
			// differ from positions in the input list.
			if (pattern.matcher(ext).matches()) {
				results.add(attachInfo);
			}
		}
		this.datas = results;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActShowGridHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.act_show_addimg_grid, null);
			holder = new ActShowGridHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ActShowGridHolder) convertView.getTag();
		}
		BitmapMgr.display(holder.image, datas.get(position).getPictureUrl(),
				displayConfig);

		return convertView;
	}

	/**
	 * Height comes in bands by count: 0 items gives 0, 1 to 3 gives gridview_height, 4 to 6 gives
	 * gridview_height_two, and 7 or more gives gridview_height_three; for example, 5 items return
	 * the two-row value.
	 */
	public int getGridViewHeight() {
		int size = datas.size();
		if (size == 0) {
			return 0;
		} else if (size > 6) {
			return context.getResources().getDimensionPixelSize(
					R.dimen.gridview_height_three);
		} else if (size > 3) {
			return context.getResources().getDimensionPixelSize(
					R.dimen.gridview_height_two);
		} else {
			return context.getResources().getDimensionPixelSize(
					R.dimen.gridview_height);
		}
	}

	public class ActShowGridHolder {
		@ViewInject(R.id.act_show_addimg_iv)
		public ImageView image;

		public ActShowGridHolder(View view) {
			ViewUtils.inject(this, view);
		}

	}

}
