/*
 * Shows a grid of album images and lets the user pick or unpick each one. getView recycles row
 * views through ViewHolder, loads each thumbnail through one BitmapCache owned by the adapter, and
 * shows both selection markers only for selected items. A click on any of the three views toggles
 * the item in the static list Bimp.tempSelectBitmap, which other code shares. It refuses a new
 * pick once Bimp.isFull() reports the limit, then tells the registered listener the new state and
 * redraws the grid.
 */
package com.up366.mobile.course.detail.addimg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.view.CommonAdpter;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.detail.addimg.util.Bimp;
import com.up366.mobile.course.detail.addimg.util.BitmapCache;
import com.up366.mobile.course.detail.addimg.util.ImageItem;

public class AlbumGridViewAdapter extends CommonAdpter<ImageItem> {
	private BitmapCache cache = new BitmapCache();
	onToggleListener listener;

	public AlbumGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Recycled views may still show the markers of the item they held before, so both markers
		// are hidden first and shown again only if this item is selected.
		viewHolder.toggleButton.setVisibility(View.GONE);
		viewHolder.choosetoggle.setVisibility(View.GONE);
		final ImageItem item = datas.get(position);
		viewHolder.item = item;
		// The callback just sets the loaded bitmap on the ImageView handed back to it.
		cache.displayBmp(viewHolder.imageView, item.thumbnailPath, item.imagePath, new BitmapCache.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
				imageView.setImageBitmap(bitmap);
			}
		});

		if (item.isSelected()) {
			viewHolder.toggleButton.setVisibility(View.VISIBLE);
			viewHolder.choosetoggle.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.image_view)
		public ImageView imageView;
		@ViewInject(R.id.toggle_button)
		public View toggleButton;
		@ViewInject(R.id.choosedbt)
		public Button choosetoggle;
		public ImageItem item;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}

		@OnClick({ R.id.image_view, R.id.toggle_button, R.id.choosedbt })
		private void onClick(View v) {
			switch (v.getId()) {
				case R.id.image_view:
				case R.id.toggle_button:
				case R.id.choosedbt:
					// A full list blocks only new picks; an item that is already selected can
					// still be unpicked.
					if ((Bimp.isFull() && !item.isSelected())) {
						ToastUtils.showToastMessage("最多选择" + Bimp.TOTAL_IMG + "张图片");
						break;
					}
					if (item.isSelected()) {
						// If this exact object is not in the shared list, the entry with the same
						// imageId is removed instead, so an item rebuilt from the same image can
						// still be unpicked.
						if (!Bimp.tempSelectBitmap.contains(item)) {
							for (ImageItem tempItem : Bimp.tempSelectBitmap) {
								if (tempItem.imageId.equals(item.imageId)) {
									Bimp.tempSelectBitmap.remove(tempItem);
									break;
								}
							}
						} else {
							Bimp.tempSelectBitmap.remove(item);
						}
						item.setSelected(false);
					} else {
						Bimp.tempSelectBitmap.add(item);
						item.setSelected(true);
					}
					// setListener must have been called before any click, because the listener is
					// called here without a null check.
					listener.onCheckedChanged(item.isSelected());
					notifyDataSetChanged();
					break;
			}
		}
	}

	/**
	 * 获取当前图片的选择状态
	 */
	public interface onToggleListener {
		public void onCheckedChanged(boolean isChecked);
	}

	public void setListener(onToggleListener listener) {
		this.listener = listener;
	}
}
