/*
 * Feeds course rows to a RecyclerView. setDatas copies the caller's courses into a new list and
 * tags each one TYPE_NORMAL; when the input is null or empty it adds a single TYPE_NODATA
 * placeholder instead. getItemViewType reads that tag back. viewBindData fills only normal rows:
 * picture, name, teacher name or invite code, and count badges. The homework, activity, answer and
 * textbook areas of a row open DetailCourseMainActivity at the matching tab and pass along the
 * course.
 */
package com.up366.mobile.course.courselist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.course.db.CourseInfo;
import com.up366.logic.mine.logic.personalinfo.UserInfo;
import com.up366.mobile.R;
import com.up366.mobile.course.detail.DetailCourseMainActivity;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends RecyclerCommonAdpter<CourseInfo> {
    private BitmapDisplayConfig displayConfig;

    public CourseListAdapter(Context context) {
        super(context, R.layout.is_course_list_fragment_item);
        noDataLayoutId = R.layout.void_course_list_layout;
        // One display config serves all rows, with the same default picture while loading and on
        // failure. noDataLayoutId is set just before it for the placeholder row.
        displayConfig = new BitmapDisplayConfig();
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        return new CourseHolder(view);
    }

    @Override
    public void setDatas(List<CourseInfo> datas) {
        // The caller's list is not resized, but its items get their view type overwritten. For
        // example, null or an empty list becomes [placeholder], and 3 courses become those same 3
        // courses tagged TYPE_NORMAL with no placeholder.
        List<CourseInfo> list = new ArrayList<>();
        if (datas == null || datas.size() == 0) {
            CourseInfo noData = new CourseInfo();
            // 无数据占位项
            noData.setViewType(TYPE_NODATA);
            list.add(noData);
        }
        if (datas != null) {
            for (CourseInfo info : datas) {
                // 课程数据项
                info.setViewType(TYPE_NORMAL);
            }
            // addAll on an empty input adds nothing, so the list holds either the placeholder or
            // courses, never both.
            list.addAll(datas);
        }
        super.setDatas(list);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item itself, so every item must have gone through setDatas
        // to carry TYPE_NORMAL or TYPE_NODATA.
        return datas.get(position).getViewType();
    }

    @Override
    public void viewBindData(RecyclerView.ViewHolder holder_, CourseInfo data, int position) {
        // The placeholder row, and any type other than TYPE_NORMAL, binds nothing.
        switch (data.getViewType()) {
            case TYPE_NORMAL:
                CourseHolder holder = (CourseHolder) holder_;
                CourseInfo course = data;
                BitmapMgr.display(holder.ivPic, course.getPictureUrl(), displayConfig);
                holder.tvName.setText(course.getCourseName());
                // Teachers see the course's invite code after a fixed prefix; other users see the
                // teacher's name.
                holder.tvTeacher.setText(UserInfo.isTeacher() ? "邀请码：" + course.getCourseCode() : course.getTeacherName());
                // All three badges are hidden first and shown only for counts above zero, so a
                // recycled row never keeps an old badge. For example, homework 3 and discussion 0
                // show a "3" homework badge and hide the discussion badge.
                holder.homeworkNum.setVisibility(View.GONE);
                holder.discussNum.setVisibility(View.GONE);
                holder.activityNum.setVisibility(View.GONE);
                if (course.getHomeWorkNum() > 0) {
                    holder.homeworkNum.setVisibility(View.VISIBLE);
                    holder.homeworkNum.setText(String.valueOf(course.getHomeWorkNum()));
                }
                if (course.getDiscussNum() > 0) {
                    holder.discussNum.setVisibility(View.VISIBLE);
                    holder.discussNum.setText(String.valueOf(course.getDiscussNum()));
                }
                if (course.getActivityNum() > 0) {
                    holder.activityNum.setVisibility(View.VISIBLE);
                    holder.activityNum.setText(String.valueOf(course.getActivityNum()));
                }
                initDownState(holder, course);
                break;
            default:
                break;
        }
    }


    /**
     * Currently only wires the click listeners.
     */
    private void initDownState(CourseHolder holder, CourseInfo info) {

        initClickListener(holder, info);
    }

    private void initClickListener(CourseHolder holder, final CourseInfo info) {
        // One listener serves all four areas. It maps the clicked area's id to the detail screen's
        // tab id, sent as the "page" extra. Any other id returns without starting anything.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int page;
                switch (v.getId()) {
                    case R.id.is_course_list_btn_textbook_layout:
                        page = R.id.d_c_btn_book;
                        break;
                    case R.id.is_course_list_btn_work_layout:
                        page = R.id.d_c_btn_homework;
                        break;
                    case R.id.is_course_list_btn_activity_layout:
                        page = R.id.d_c_btn_active;
                        break;
                    case R.id.is_course_list_btn_answer_layout:
                        page = R.id.d_c_btn_question;
                        break;
                    default:
                        return;
                }
                Intent intent = new Intent(context, DetailCourseMainActivity.class);
                intent.putExtra("page", page);
                intent.putExtra("course", info);
                context.startActivity(intent);
            }
        };
        // The listeners are replaced on every bind and capture the row's current course, so a
        // recycled row opens the course it now shows.
        holder.book.setOnClickListener(onClickListener);
        holder.homework.setOnClickListener(onClickListener);
        holder.activity.setOnClickListener(onClickListener);
        holder.answer.setOnClickListener(onClickListener);

        holder.book.setClickable(true);
        holder.homework.setClickable(true);
        holder.activity.setClickable(true);
        holder.answer.setClickable(true);
    }

    class CourseHolder extends BaseViewHolder<CourseInfo> {

        @ViewInject(R.id.is_course_bookself_item_iv_pic)
        ImageView ivPic;

        @ViewInject(R.id.is_course_bookself_item_tv_name)
        TextView tvName;

        @ViewInject(R.id.is_course_bookself_item_tv_teacher)
        TextView tvTeacher;

        @ViewInject(R.id.is_course_list_btn_textbook)
        TextView tvTextbook;
        @ViewInject(R.id.is_course_list_btn_textbook_layout)
        View book;
        @ViewInject(R.id.isclfi_homework_num)
        TextView homeworkNum;
        @ViewInject(R.id.is_course_list_btn_work_layout)
        View homework;
        @ViewInject(R.id.isclfi_discuss_num)
        TextView discussNum;
        @ViewInject(R.id.isclfi_activity_num)
        TextView activityNum;
        @ViewInject(R.id.is_course_list_btn_activity_layout)
        View activity;
        @ViewInject(R.id.is_course_list_btn_answer_layout)
        View answer;

        /**
         * The textbook area is hidden whenever the layout contains it, so in that case only the
         * homework, activity and answer listeners can be reached.
         */
        public CourseHolder(View view) {
            super(view);
            if (book != null)
                ViewUtil.gone(book);
        }
    }
}
