/*
 * Feeds an expandable list in which each group is a subject tag from CourseExListData and each
 * child is a VCourseInfo row. A row shows the tag, name, teacher, difficulty, like count and a
 * download or play control. Every bound child row is kept in ctrlMap by course id, so download,
 * like and purchase events can repaint that one row in place instead of reloading the list. The
 * liked-course list is fetched from IVCourseMgr at construction, in setExListData and on each like
 * event, and showdianzan checks each row against it. initCtrlLayout sets the control's label and
 * visibility from purchase state, price and download state; both row binding and the event
 * handlers call it.
 */
package com.up366.mobile.vcourse.select.subjectlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.BuyCourseSuccess;
import com.up366.logic.common.event_bus.LikeCourse;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.bean.CourseExListData;
import com.up366.mobile.R;
import com.up366.mobile.vcourse.select.SelectCourseFragment;
import com.up366.mobile.vcourse.select.recommend.CourseItem;

import java.util.HashMap;
import java.util.Map;

public class CourseTreeViewAdapter extends BaseExpandableListAdapter {

	  private CourseExListData exListData;
	    private LayoutInflater inflater = null;
	    /**
	     * Liked course ids held as one string; a row counts as liked when its id appears anywhere
	     * inside it. Empty or null is replaced with "-1" before matching.
	     */
	    private String linkeList ="-1";
	    private final Resources resources;

	    public CourseTreeViewAdapter(Context context, CourseExListData exDatas) {
	        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        this.exListData = exDatas;
	        this.resources = context.getResources();
	        linkeList = ContextMgr.getService(IVCourseMgr.class).getMyLikedList();
	    }

	    @Override
	    public Object getChild(int groupPosition, int childPosition) {
	        Object obj = ((CourseExListData.CourseGroupItem) exListData.getCourseGroupList().get(groupPosition)).getVcourseList()
	                .get(childPosition);
	        return obj;
	    }

	    @Override
	    public long getChildId(int groupPosition, int childPosition) {
	        // Packs both positions into one id, e.g. group 2, child 5 gives 20005. Ids stay
	        // distinct while every group has fewer than 10000 children, which hasStableIds relies
	        // on.
	        return groupPosition * 10000 + childPosition;
	    }

	    @Override
	    public int getChildrenCount(int groupPosition) {
	        return ((CourseExListData.CourseGroupItem) exListData.getCourseGroupList().get(groupPosition)).getVcourseList().size();
	    }

	    @Override
	    public Object getGroup(int groupPosition) {
	        return exListData.getCourseGroupList().get(groupPosition);
	    }

	    @Override
	    public int getGroupCount() {
	        return exListData.getCourseGroupList().size();
	    }

	    @Override
	    public long getGroupId(int groupPosition) {
	        return groupPosition;
	    }

	    @Override
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	        GroupItem groupItem = null;
	        // Recycled header views reuse the GroupItem stored as their tag; only a fresh view is
	        // inflated and looked up.
	        if (convertView == null) {
	            groupItem = new GroupItem();
	            convertView = inflater.inflate(R.layout.course_expandable_group_item_layout, null);
	            groupItem.title = (TextView) convertView.findViewById(R.id.course_ex_group_item);
	            convertView.setTag(groupItem);
	        } else {
	            groupItem = (GroupItem) convertView.getTag();
	        }
	        // The header text is the group's subject tag name.
	        groupItem.title.setText(((CourseExListData.CourseGroupItem) exListData.getCourseGroupList()
	                .get(groupPosition)).getSubjectTagInfo().getName());
	        return convertView;
	    }

	    @Override
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	        CourseItem viewHolder = null;
	        // Follows the view-holder pattern: a new row is inflated and its widgets are cached in
	        // a CourseItem tag, while a recycled row reuses that tag.
	        if (convertView == null) {
	            viewHolder = new CourseItem();
	            convertView = inflater.inflate(R.layout.course_ads_list_item, null);
	            viewHolder.knowledgeTag = (TextView) convertView.findViewById(R.id.course_item_subject_tag);
	            viewHolder.courseName = (TextView) convertView.findViewById(R.id.course_item_course_name);
	            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.course_item_course_tecther_name);
	            viewHolder.recommer = (TextView) convertView.findViewById(R.id.course_item_course_tuijian);
	            viewHolder.leavel = (TextView) convertView.findViewById(R.id.course_item_level);
	            viewHolder.control = (FrameLayout) convertView.findViewById(R.id.course_item_ctrl);
	            viewHolder.play = convertView.findViewById(R.id.btn_play);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (CourseItem) convertView.getTag();
	        }
	        VCourseInfo courseInfo = (VCourseInfo) ((CourseExListData.CourseGroupItem) exListData.getCourseGroupList()
	                .get(groupPosition)).getVcourseList().get(childPosition);
	        // The tag text comes from the shared subject and tag table held by
	        // SelectCourseFragment, not from this adapter's data.
	        viewHolder.knowledgeTag.setText(SelectCourseFragment.getSubjectAndTags().getTagNameByCourse(courseInfo));
	        viewHolder.courseName.setText(courseInfo.getClassName());
	        viewHolder.teacherName.setText("讲师 : " + courseInfo.getTeacherName());
	        setLevelText(courseInfo.getDiffLevel(), viewHolder.leavel);
	        // 设置点赞数字
	        viewHolder.recommer.setText(String.valueOf(courseInfo.getLikedCount()));
	        // The holder keeps the bound course so the event handlers can check which course a
	        // recycled row currently shows.
	        viewHolder.courseInfo = courseInfo;
	        showdianzan(viewHolder.recommer,courseInfo);
	        initCtrlLayout(viewHolder, courseInfo);
	        // Registering the holder after binding lets events find the row. Because rows are
	        // recycled, one holder can stay mapped under several older ids, so each handler
	        // compares the id against holder.courseInfo before repainting.
	        ctrlMap.put(courseInfo.getUclassId(), viewHolder);
	        return convertView;
	    }

	    private void showdianzan(TextView recommerView,VCourseInfo courseInfo) {
	    	if(StringUtils.isEmptyOrNull(linkeList)){
	    		linkeList ="-1";
	    	}
            // Liked rows get the zan_sel icon and others get zan. Bounds are set to the drawable's
            // minimum size because setCompoundDrawables draws with the bounds already on the
            // drawable.
            if(linkeList.contains(courseInfo.getUclassId())){
            	   Drawable drawable = resources.getDrawable(R.drawable.zan_sel);
                   drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                  	drawable.getMinimumHeight());
                   recommerView.setCompoundDrawables(drawable,
                   null, null, null);
            }else{
            	 Drawable drawable = resources.getDrawable(R.drawable.zan);
                 drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                  	drawable.getMinimumHeight());
                 recommerView.setCompoundDrawables(drawable,
                 null, null, null);
            }
            // Setting the count here as well lets the like handler repaint the number without
            // going through getChildView.
            recommerView.setText(String.valueOf(courseInfo.getLikedCount()));
	}

		/**
		 * Rebuilds the control area from the course's purchase and download fields, and writes the
		 * chosen label back into courseInfo through setBtnName.
		 */
		private void initCtrlLayout(CourseItem viewHolder, VCourseInfo courseInfo) {
	        ProgressBar pb = (ProgressBar) viewHolder.control.findViewById(R.id.progress);
	        TextView mBtnDownLoadorview = (TextView) viewHolder.control.findViewById(R.id.btn_play);
	        pb.setProgress(courseInfo.getDownPecent());
	        // The button and then the progress bar are hidden first, so each download state below
	        // only turns on what it needs.
	        mBtnDownLoadorview.setVisibility(View.INVISIBLE);
	        // Label choice: not bought with price 0 gives "免费", not bought at any other price
	        // gives "查看", and bought gives "下载".
	        if (courseInfo.getHasBuy() != 1) {
	            if (courseInfo.getPrice() == 0) {
	                courseInfo.setBtnName("免费");
	            } else {
	                courseInfo.setBtnName("查看");
	            }
	        } else {
	            courseInfo.setBtnName("下载");
	        }
	        mBtnDownLoadorview.setText(courseInfo.getBtnName());
	        pb.setVisibility(View.INVISIBLE);
	        // States -1 and 0 show the button, and 1 and 2 show only the progress bar. State 4
	        // relabels the button "播放" and falls through to default, which shows it, as it does
	        // for any other state.
	        switch (courseInfo.getDownState()) {
	            case -1:
	            case 0:
	                mBtnDownLoadorview.setVisibility(View.VISIBLE);
	                break;
	            case 1:
	            case 2:
	                pb.setVisibility(View.VISIBLE);
	                break;
	            case 4:
	                mBtnDownLoadorview.setText("播放");
	            default:
	                mBtnDownLoadorview.setVisibility(View.VISIBLE);
	                break;
	        }
	    }

	    /**
	     * Maps difficulty 1 to the hard text on gse and 3 to easy on lvs. Every other value, e.g.
	     * 0 or 2, gets medium on hse.
	     */
	    private void setLevelText(int i, TextView levelView) {
	        switch (i) {
	            case 1:
	                levelView.setText(resources.getText(R.string.vcourse_hard));
	                levelView.setBackgroundResource(R.drawable.gse);
	                break;
	            case 3:
	                levelView.setText(resources.getText(R.string.vcourse_easy));
	                levelView.setBackgroundResource(R.drawable.lvs);
	                break;
	            default:
	                levelView.setText(resources.getText(R.string.vcourse_mid));
	                levelView.setBackgroundResource(R.drawable.hse);
	                break;
	        }
	    }

	    public void setExListData(CourseExListData exListData) {
	    	// The liked list is refreshed before notifyDataSetChanged so the redraw paints like
	    	// icons against current data.
	    	linkeList = ContextMgr.getService(IVCourseMgr.class).getMyLikedList();
	        this.exListData = exListData;
	        notifyDataSetChanged();
	    }

	    @Override
	    public boolean hasStableIds() {
	        // Ids are derived from positions through getChildId and getGroupId.
	        return true;
	    }

	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
	    }
	    /**
	     * Maps a course id to the view holder that last bound that course. Entries are added in
	     * getChildView and never removed here.
	     */
	    private final Map<String, CourseItem> ctrlMap = new HashMap<String, CourseItem>();
	    /**
	     * 通知下载进度更新
	     * 
	     * @param info 下载对象
	     */
	    private void notifyDownProgress(DownloadInfo info) {
	        // The download key is matched against course ids; a miss means that course's row was
	        // never bound.
	        CourseItem downViewHolder = ctrlMap.get(info.getKey());
	        if (downViewHolder == null)
	            return;
	        if (info.getKey().equals(downViewHolder.courseInfo.getUclassId())) {
	            downViewHolder.courseInfo.setDownState(info.getState());
	            downViewHolder.courseInfo.setDownPecent(info.getDownPercent());
	            //异常信息
	            if (downViewHolder.courseInfo.getDownState() == -1) {
	                // The toast shows the course name in quotes followed by the download info
	                // message.
	                ToastUtils.showToastMessage("\"" + downViewHolder.courseInfo.getClassName() + "\"" + info.getInfo());
	            }
	            initCtrlLayout(downViewHolder, downViewHolder.courseInfo);
	        }
	    }

	    // 更新UI数据
	    public void onEventMainThread(DownloadEvent downloadEvent) {
	        // Only download events whose type is 0 reach the rows; all others are ignored.
	        if (downloadEvent.getDownloadInfo().getDowntype() == 0) {
	            notifyDownProgress(downloadEvent.getDownloadInfo());
	        }
	    }
	    
	    /**
	     * Reloads the liked list first, so showdianzan below sees the new like state.
	     */
	    public void onEventMainThread(LikeCourse info) {
	        // 刷新我点赞的列表
	    	initLikeList();
            // The stored course only takes the new like count, while the icon and number are drawn
            // from the event's own course object.
            VCourseInfo courseInfo = info.getInfo();
            CourseItem downViewHolder = ctrlMap.get(courseInfo.getUclassId());
            if (downViewHolder == null)
                return;
            if (courseInfo.getUclassId().equals(downViewHolder.courseInfo.getUclassId())) {
                downViewHolder.courseInfo.setLikedCount(courseInfo.getLikedCount());
                showdianzan(downViewHolder.recommer,courseInfo);
            }
    	}
	    
	    /**
	     * Same fetch as in the constructor, but any exception is only logged and the previous list
	     * string stays in place.
	     */
	    private void initLikeList() {
			try {
				linkeList = ContextMgr.getService(IVCourseMgr.class).getMyLikedList();
			} catch (Exception e) {
				Logger.debug("error : " + e.getMessage());
			}
		}

	    // 购买成功后修改界面按钮状态
	    public void onEventMainThread(BuyCourseSuccess successEntity) {
	        VCourseInfo courseEntity = successEntity.getCourseInfo();
	        CourseItem downViewHolder = ctrlMap.get(courseEntity.getUclassId());
	        if (downViewHolder == null)
	            return;
	        if (courseEntity.getUclassId().equals(downViewHolder.courseInfo.getUclassId())) {
	            // The holder switches to the event's course object, so later download events
	            // update the object that carries the bought flag.
	            downViewHolder.courseInfo = courseEntity;
	            initCtrlLayout(downViewHolder, courseEntity);
	        }
	    }

	    /**
	     * Holder for a group header view, stored as the view's tag.
	     */
	    private class GroupItem {
	        public TextView title = null;
	    }


}
