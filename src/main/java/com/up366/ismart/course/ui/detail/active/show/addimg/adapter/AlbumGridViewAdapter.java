/*
 * Grid adapter for choosing images. Each cell loads an ImageItem's thumbnail through a BitmapCache
 * and shows its two selection marks only while that item is selected. Tapping the image or either
 * mark toggles the item in or out of the shared Bimp.tempSelectBitmap list. A new selection is
 * refused when Bimp.isFull() reports the list full. After each toggle the registered
 * onToggleListener gets the new state and the whole grid is redrawn.
 */
package com.up366.ismart.course.ui.detail.active.show.addimg.adapter;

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
import com.up366.ismart.R;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.course.ui.detail.active.show.addimg.util.Bimp;
import com.up366.ismart.course.ui.detail.active.show.addimg.util.BitmapCache;
import com.up366.ismart.course.ui.detail.active.show.addimg.util.ImageItem;

public class AlbumGridViewAdapter extends CommonAdpter<ImageItem> {
	/**
	 * One cache per adapter; every cell's thumbnail load goes through it.
	 */
	private BitmapCache cache;
	/**
	 * Must be set through setListener before any cell is tapped, since the click handler calls it
	 * without a check.
	 */
	onToggleListener listener;

	public AlbumGridViewAdapter(Context context) {
		super(context);
		cache = new BitmapCache();
	}

	public void setListener(onToggleListener listener) {
		this.listener = listener;
	}

	public static interface onToggleListener {
		/**
		 * Receives the item's selected state after each toggle.
		 */
		public void onCheckedChanged(boolean isCheck);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Cells are recycled, so both marks are hidden first; otherwise a reused cell would keep
		// the marks of the item it showed before.
		holder.toggleButton.setVisibility(View.GONE);
		holder.choosetoggle.setVisibility(View.GONE);
		final ImageItem item = datas.get(position);
		// The holder keeps the current item so the click handler toggles the item this cell shows
		// now, not the one it was first created for.
		holder.item = item;
		cache.displayBmp(holder.imageView, item.thumbnailPath, item.imagePath, new BitmapCache.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
				imageView.setImageBitmap(bitmap);
			}
		});
		if (item.isSelected()) {
			holder.toggleButton.setVisibility(View.VISIBLE);
			holder.choosetoggle.setVisibility(View.VISIBLE);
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
				// Only a new selection is blocked when full; deselecting an already selected item
				// still goes through.
				if (Bimp.isFull() && !item.isSelected()) {
					ToastUtils.showToastMessage("最多选择9张图片");
					return;
				}

				if (item.isSelected()) {
					Bimp.tempSelectBitmap.remove(item);
					item.setSelected(false);
				} else {
					Bimp.tempSelectBitmap.add(item);
					item.setSelected(true);
				}
				listener.onCheckedChanged(item.isSelected());
				// Rebinding every cell redraws the marks from each item's selected flag.
				notifyDataSetChanged();
				break;
			}
		}
	}
}
