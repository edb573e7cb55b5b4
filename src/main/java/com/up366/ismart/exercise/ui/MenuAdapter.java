/*
 * Binds ExerciseMenu items from the inherited datas list to list rows that show an icon and a
 * label, reusing recycled row views.
 */
package com.up366.ismart.exercise.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;

public class MenuAdapter extends CommonAdpter<ExerciseMenu> {

	public MenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExerciseMenu exerciseMenu = datas.get(position);
		ViewHolder viewHolder = null;
		// A fresh row is inflated once and its two child views are cached in a ViewHolder stored
		// as the tag. Recycled rows then skip findViewById and only rebind the id, image and text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.is_exercise_main_menu_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.is_ex_imageview);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.is_ex_textview);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// Set on every bind, so a recycled row takes the key of the item it now shows.
		convertView.setId(exerciseMenu.getKey());
		viewHolder.imageView.setImageResource(exerciseMenu.getDrawable());
		viewHolder.textView.setText(exerciseMenu.getText());
		return convertView;
	}

	class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}
}
