/*
 * Shows one course per list row: the course picture, name and teacher, plus count badges for
 * homework, discussion and activity. Each row's four shortcut areas share one click listener that
 * opens DetailCourseMainActivity on a matching page with the row's course attached. A CourseHolder
 * is built once for each inflated row and kept as the view's tag, so recycled rows reuse their
 * injected view references. One display config, built in the constructor, serves every picture
 * load.
 */
package com.up366.ismart.course.ui.courselist.current;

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

public class CourseCurrentAdapter extends CommonAdpter<CourseInfo> {
	/**
	 * Shared by every row's picture load. Both its loading and its failed drawable are set once in
	 * the constructor.
	 */
	private BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

	public CourseCurrentAdapter(Context context) {
		super(context);
		Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
		displayConfig.setLoadingDrawable(drawble);
		displayConfig.setLoadFailedDrawable(drawble);
	}

	class CourseHolder {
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
		@ViewInject(R.id.isclfi_homework_num)
		TextView homeworkNum;
		@ViewInject(R.id.isclfi_discuss_num)
		TextView discussNum;
		@ViewInject(R.id.isclfi_activity_num)
		TextView activityNum;

		public CourseHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseHolder holder;
		// Only a null convertView gets a new row and holder. A recycled row brings its holder back
		// through the tag, so each new row must be tagged here for the cast in the else branch to
		// work.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.is_course_list_fragment_item, null);
			holder = new CourseHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CourseHolder) convertView.getTag();
		}
		// position indexes datas directly, so it must be within the list most recently passed to
		// setDatas.
		CourseInfo course = datas.get(position);
		BitmapMgr.display(holder.ivPic, course.getPictureUrl(), displayConfig);
		holder.tvName.setText(course.getCourseName());
		holder.tvTeacher.setText(course.getTeacherName());

		// 作业
		holder.homeworkNum.setVisibility(View.GONE);
		// 讨论
		holder.discussNum.setVisibility(View.GONE);
		// 活动
		holder.activityNum.setVisibility(View.GONE);
		// The three badges are hidden first because a recycled row may still show the counts of
		// its previous course. Each badge is shown again only for a count above zero. For example,
		// homework 3 shows "3", while homework 0 leaves that badge hidden.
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
        // initDownState only delegates to initClickListener.
        initDownState(holder, course);
		return convertView;

	}

    private void initDownState(CourseHolder holder, CourseInfo info) {
        initClickListener(holder, info);
    }

	/**
	 * A new listener is built on every getView call and captures this row's info. A recycled row's
	 * shortcut areas are therefore rebound to the course it now shows.
	 */
	private void initClickListener(CourseHolder holder, CourseInfo info) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int page = 0;
				// Turns the tapped area's id into the id of the page to open. For example, a tap
				// on the work layout sends page = R.id.d_c_btn_homework. Any other view id returns
				// without starting anything.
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
				// The course goes into the Intent as an extra, so CourseInfo must be a type
				// putExtra accepts (Serializable or Parcelable).
				Intent intent = new Intent(context, DetailCourseMainActivity.class);
				intent.putExtra("page", page);
				intent.putExtra("course", info);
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
