/*
 * Turns the DataHolder rows that CourseFragment builds into views for the course list.
 * onCreateViewHolder picks a view class from a row's viewType, and onBindViewHolder fills that
 * view from the same row's viewType and payload o, casting both the item view and the payload.
 * Types 0 and 3 are written as bare numbers: CourseFragment uses 0 for the top strip and 3 for the
 * no-match tip.
 */
package com.up366.mobile.course;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.views.CourseBookExternalItemView;
import com.up366.mobile.common.views.CourseModuleSelectorView;
import com.up366.mobile.common.views.CourseTitleTxtView;
import com.up366.mobile.common.views.CourseTopView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.NoLoginOrNoClassTipView;
import com.up366.mobile.common.views.NoNoClassHalfTipView;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.course.mgr.CourseInfo;

public class CourseAdapter extends BaseRecyclerAdapter {

    /**
     * Row type codes shared with CourseFragment. Creation and binding both switch on them, so a
     * new type that carries data needs a case in each switch.
     */
    static final int TYPE_TITLE_TXT = 5;
    static final int TYPE_TITLE_SELECT = 6;
    static final int TYPE_BOOK_CLASS = 7;
    static final int TYPE_BOOK_MINE = 8;
    static final int TYPE_LOGIN = 10;
    static final int TYPE_JOIN_CLASS = 11;
    static final int TYPE_NO_DATA_FOR_NANTONG = 12;
    static final int TYPE_COURSE_NO_BOOK = 13;
    static final int TYPE_GRAY_LINE = 14;
    static final int TYPE_SPACE = 15;
    static final int TYPE_JOIN_CLASS_HALF = 16;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Several types share a view class. TYPE_LOGIN and TYPE_JOIN_CLASS both use
        // NoLoginOrNoClassTipView and differ only in the info bound to it.
        // TYPE_NO_DATA_FOR_NANTONG and 3 both use NoDataBigTipView.
        switch (viewType) {
            case TYPE_JOIN_CLASS_HALF:
                return new BaseViewHolder(new NoNoClassHalfTipView(parent.getContext()));

            case TYPE_NO_DATA_FOR_NANTONG:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));

            case TYPE_LOGIN:
                return new BaseViewHolder(new NoLoginOrNoClassTipView(parent.getContext()));

            case TYPE_JOIN_CLASS:
                return new BaseViewHolder(new NoLoginOrNoClassTipView(parent.getContext()));

            // Some rows have no case in onBindViewHolder and show as created: those inflated from
            // a layout here (no-book, gray line, space) and the type-0 top strip.
            case TYPE_COURSE_NO_BOOK:
                return new BaseViewHolder(inflate(parent, R.layout.course_no_book_view_layout));

            case TYPE_TITLE_TXT:
                return new BaseViewHolder(new CourseTitleTxtView(parent.getContext()));

            case 0:
                return new BaseViewHolder(new CourseTopView(parent.getContext()));

            case 3:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));

            case TYPE_TITLE_SELECT:
                return new BaseViewHolder(new CourseModuleSelectorView(parent.getContext()));

            // Class books and own products share one item view. onBindViewHolder tells them apart
            // by calling setCourseBookInfo or setProductInfo.
            case TYPE_BOOK_CLASS:
            case TYPE_BOOK_MINE:
                return new BaseViewHolder(new CourseBookExternalItemView(parent.getContext()));

            case TYPE_GRAY_LINE:
                return new BaseViewHolder(inflate(parent, R.layout.line_view_layout));

            case TYPE_SPACE:
                return new BaseViewHolder(inflate(parent, R.layout.space_view_layout));

            // Any other type falls back to a title view, which onBindViewHolder leaves unbound
            // because no case matches it.
            default:
                return new BaseViewHolder(new CourseTitleTxtView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts hold only while holder's view was created for dataHolder.viewType and the
        // payload o fits that type: a String for TYPE_TITLE_TXT, a CourseInfo for
        // TYPE_TITLE_SELECT, a CourseBookInfo for TYPE_BOOK_CLASS and a ProductInfo for
        // TYPE_BOOK_MINE. Anything else throws ClassCastException.
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            // The half-height join tip gets the same info as the full TYPE_JOIN_CLASS tip; only
            // the view class differs.
            case TYPE_JOIN_CLASS_HALF:
                ((NoNoClassHalfTipView) holder.itemView).setNoLoginOrClassInfo(new NoDataLoginInfo(2, R.drawable.no_data_course, "练起来吧！新同学！", "加入课程"));
                break;

            case TYPE_NO_DATA_FOR_NANTONG:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_course, "暂无数据...", ""));
                break;

            case TYPE_LOGIN:
                ((NoLoginOrNoClassTipView) holder.itemView).setNoLoginOrClassInfo(new NoDataLoginInfo(1, R.drawable.no_data_login_icon, "你还没有登录，请先登录！", "登录"));
                break;

            case TYPE_JOIN_CLASS:
                ((NoLoginOrNoClassTipView) holder.itemView).setNoLoginOrClassInfo(new NoDataLoginInfo(2, R.drawable.no_data_course, "练起来吧！新同学！", "加入课程"));
                break;

            case TYPE_TITLE_TXT:
                ((CourseTitleTxtView) holder.itemView).setTitleTxt((String) dataHolder.o);
                break;

            // Type 3 carries the no-match message that CourseFragment shows before data arrives
            // and when a search finds nothing.
            case 3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_course, "未搜索到匹配的内容", ""));
                break;

            case TYPE_TITLE_SELECT:
                ((CourseModuleSelectorView) holder.itemView).setCourseInfo((CourseInfo) dataHolder.o);
                break;

            case TYPE_BOOK_CLASS:
                ((CourseBookExternalItemView) holder.itemView).setCourseBookInfo((CourseBookInfo) dataHolder.o);
                break;

            case TYPE_BOOK_MINE:
                ((CourseBookExternalItemView) holder.itemView).setProductInfo((ProductInfo) dataHolder.o);
                break;
        }
    }
}
