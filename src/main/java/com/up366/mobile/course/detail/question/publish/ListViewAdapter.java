/*
 * Backs the invite list: it holds Student items, sorts them on every setDatas call using Student's
 * own ordering, and draws each row as a name with a selected or unselected icon. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.up366.mobile.course.detail.question.publish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.view.CommonAdpter;
import com.up366.logic.course.logic.model.Student;
import com.up366.mobile.R;

import java.util.Collections;
import java.util.List;

public class ListViewAdapter extends CommonAdpter<Student> {
    public ListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public void setDatas(List<Student> datas) {
        super.setDatas(datas);
        // Sorting after every replacement keeps rows in Student's natural order, whether the data
        // is the full list or a search result.
        Collections.sort(getDatas());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its child views cached only when no recycled view is given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.is_course_que_invite_other_list_view, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.selectView = (ImageView) convertView.findViewById(R.id.selectView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Student stu = datas.get(position);
        viewHolder.name.setText(stu.getRealName());
        // The icon follows the student's selected flag, so notifyDataSetChanged refreshes checks
        // after a tap.
        viewHolder.selectView.setImageResource(stu.isSelected() ? R.drawable.is_select_selected : R.drawable.is_select_not_selected);
        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public ImageView selectView;
    }

}
