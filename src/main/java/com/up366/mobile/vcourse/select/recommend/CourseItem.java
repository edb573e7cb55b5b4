/*
 * Plain holder for one course row in CourseListAdapter: the bound course plus its text views and
 * the play-or-download control frame.
 */
package com.up366.mobile.vcourse.select.recommend;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.logic.vcourse.db.VCourseInfo;

/**
 * 课程列表里的item
 * */
public class CourseItem {
	public VCourseInfo courseInfo;
	public TextView knowledgeTag;//知识点标签
	public TextView courseName;//课程名
	public TextView teacherName;//老师姓名
	public TextView recommer;//点赞数
	public TextView leavel;//难易程度
	public FrameLayout control;//播放或下载按钮
	public View play;//播放绘制区
}
