/*
 * Binds ExerciseMenu items to list rows, reusing recycled rows through a ViewHolder stored in the
 * view tag. Each row's view id is set to its menu key, so a click handler can tell the entries
 * apart by getId.
 */
package com.up366.mobile.exercise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.view.CommonAdpter;
import com.up366.mobile.R;

public class MenuAdapter extends CommonAdpter<ExerciseMenu>{

	public MenuAdapter(Context context) {
		super(context);
	}

	class ViewHolder{
		public ImageView imageView;
		public TextView textView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ExerciseMenu menu = datas.get(position);
		// A row is inflated only when no recycled row is offered. Otherwise its holder is read
		// back from the tag set here.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.is_exercise_main_menu_list_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.is_ex_imageview);
			holder.textView = (TextView) convertView.findViewById(R.id.is_ex_textview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled row takes the key of the item it now shows.
		convertView.setId(menu.getKey());
		holder.imageView.setImageResource(menu.getDrawable());
		holder.textView.setText(menu.getText());
		return convertView;
	}

}
