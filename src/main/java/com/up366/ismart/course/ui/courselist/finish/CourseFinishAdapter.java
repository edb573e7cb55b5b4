/*
 * Shows one course per list row with its picture, name and teacher. The row's four shortcut areas
 * share a click listener that opens DetailCourseMainActivity on the matching page with the course
 * attached. The row layout is the same one the current-course adapter inflates, but this holder
 * injects no count badges and getView sets none. A CourseHolder is built once per inflated row and
 * kept as its tag, so recycled rows reuse their view references.
 */
package com.up366.ismart.course.ui.courselist.finish;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.course.db.CourseInfo;
import com.up366.ismart.course.ui.detail.DetailCourseMainActivity;

public class CourseFinishAdapter extends CommonAdpter<CourseInfo> {
    /**
     * Shared by every row's picture load. The constructor sets one default drawable for both the
     * loading state and the failed state.
     */
    private BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

    public CourseFinishAdapter(Context context){
        super(context);
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }

    class CourseHolder{
        @ViewInject(R.id.is_course_bookself_item_iv_pic)
        ImageView ivPic;
        @ViewInject(R.id.is_course_bookself_item_tv_name)
        TextView tvName;
        @ViewInject(R.id.is_course_bookself_item_tv_teacher)
        TextView tvTeacher;
        @ViewInject(R.id.is_course_list_btn_textbook_layout)
        View book;
        @ViewInject(R.id.is_course_list_btn_work_layout)
        View homework;
        @ViewInject(R.id.is_course_list_btn_activity_layout)
        View activity;
        @ViewInject(R.id.is_course_list_btn_answer_layout)
        View answer;
        @ViewInject(R.id.is_course_list_btn_textbook)
        TextView tvTextbook;

        public CourseHolder(View view){
            ViewUtils.inject(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseHolder holder;
        // Only a null convertView is inflated and tagged with a new holder. A recycled row's
        // holder comes back through getTag, so every new row must be tagged here.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.is_course_list_fragment_item, null);
            holder = new CourseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseHolder)convertView.getTag();
        }
        // position indexes datas directly and must lie within the list last passed to setDatas.
        CourseInfo bookSelf = datas.get(position);
        BitmapMgr.display(holder.ivPic, bookSelf.getPictureUrl(), displayConfig);
        holder.tvName.setText(bookSelf.getCourseName());
        holder.tvTeacher.setText(bookSelf.getTeacherName());
        // Called on every getView, so a recycled row's shortcut areas are rebound to the course it
        // now shows.
        initClickListener(holder, bookSelf);
        return convertView;
    }

    private void initClickListener(CourseHolder holder, CourseInfo info) {
        // The final copy lets the anonymous listener capture the course, which the language
        // requires before Java 8.
        final CourseInfo info_ = info;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int page = 0;
                // Turns the tapped area into the page id to open. For example, the answer layout
                // gives R.id.d_c_btn_question. Any other view id returns without starting
                // anything.
                switch(v.getId()){
                    case R.id.is_course_list_btn_textbook_layout: page = R.id.d_c_btn_book; break;
                    case R.id.is_course_list_btn_work_layout: page = R.id.d_c_btn_homework; break;
                    case R.id.is_course_list_btn_activity_layout: page = R.id.d_c_btn_active; break;
                    case R.id.is_course_list_btn_answer_layout: page = R.id.d_c_btn_question; break;
                    default: return;
                }
                // The course rides as an Intent extra, so CourseInfo must be Serializable or
                // Parcelable for putExtra to accept it.
                Intent intent = new Intent(context, DetailCourseMainActivity.class);
                intent.putExtra("page", page);
                intent.putExtra("course", info_);
                context.startActivity(intent);
            }
        };
        holder.book.setOnClickListener(listener);
        holder.homework.setOnClickListener(listener);
        holder.activity.setOnClickListener(listener);
        holder.answer.setOnClickListener(listener);
        holder.book.setClickable(true);
        holder.homework.setClickable(true);
        holder.activity.setClickable(true);
        holder.answer.setClickable(true);
    }
}
