/*
 * Binds TestMenu items to rows showing a title and subtitle. A recycled row is reused through the
 * ViewHolder kept in its tag, and a new row is inflated only when none is offered.
 */
package com.up366.mobile.exercise.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.common.view.CommonAdpter;
import com.up366.mobile.R;

public class TestMenuAdapter extends CommonAdpter<TestMenu>{

    public TestMenuAdapter(Context context) {
        super(context);
    }

    class ViewHolder{
        public TextView titleview, subtitleview;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.is_exercise_test_list_item, null);
            holder = new ViewHolder();
            holder.titleview = (TextView) convertView.findViewById(R.id.is_ex_test_title);
            holder.subtitleview = (TextView) convertView.findViewById(R.id.is_ex_test_subtitle);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is read after the holder is ready, so a recycled row is overwritten with this
        // position's strings.
        TestMenu menu = datas.get(position);
        holder.titleview.setText(menu.getTitle());
        holder.subtitleview.setText(menu.getSubTitle());
        return convertView;
    }

}
