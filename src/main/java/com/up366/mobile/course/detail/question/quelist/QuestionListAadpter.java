/*
 * Turns a list of course questions into RecyclerView rows. setDatas wraps the given list with a
 * no-data placeholder when it is empty and always adds a trailing footer, and it stores a view
 * type in every entry. getItemViewType, getViewHolder and viewBindData all switch on that stored
 * type, so the three stay consistent only if entries go in through setDatas. Normal rows show the
 * asker's avatar and name, the subject, content, solved state and creation time.
 */
package com.up366.mobile.course.detail.question.quelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.course.db.CourseQuestion;
import com.up366.logic.homework.logic.paper.element.question.Question;
import com.up366.mobile.R;
import com.up366.mobile.common.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：答疑区
 */
public class QuestionListAadpter extends RecyclerCommonAdpter<CourseQuestion> {
    private BitmapDisplayConfig displayConfig;

    /**
     * The default portrait drawable is used both while an avatar loads and when loading it fails.
     */
    public QuestionListAadpter(Context context) {
        super(context, R.layout.is_course_que_all_list_item);
        // Sets the layout that the base adapter uses for the no-data placeholder entry.
        noDataLayoutId = R.layout.void_que_list_layout;
         displayConfig = new BitmapDisplayConfig();
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.login_defaultportrait);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }

    @Override
    public void setDatas(List<CourseQuestion> datas) {

        // A null or empty input becomes [no-data, footer]. Five questions become five TYPE_NORMAL
        // entries plus the footer, six entries in all.
        List<CourseQuestion> queList = new ArrayList<>();
        if (datas == null || datas.size() == 0) {
            CourseQuestion nodata = new CourseQuestion();
            nodata.setViewType(TYPE_NODATA);//占位的 没有数据提示图
            queList.add(nodata);
        }
        if (datas != null) {
            queList.addAll(datas);
            // This changes the caller's objects in place, setting every passed question to TYPE_NORMAL
            // whatever type it had before.
            for (CourseQuestion question : datas) {
                question.setViewType(TYPE_NORMAL);
            }
        }
        CourseQuestion footer = new CourseQuestion();
        footer.setViewType(TYPE_FOOTER);//页尾占位
        queList.add(footer);
        super.setDatas(queList);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type stored in each entry by setDatas; entries added any other way must
        // already carry a type.
        CourseQuestion courseQuestion = datas.get(position);
        return courseQuestion.getViewType();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        RecyclerCommonAdpter.BaseViewHolder holder;
        switch (viewType) {
            case TYPE_FOOTER://页尾占位

                holder = new BaseViewHolder(view);
                break;
            case TYPE_NODATA://没有数据
                holder = new BaseViewHolder(view);
                break;
            // TYPE_NORMAL and any unexpected type get the full row holder, which has the injected
            // views.
            default:
                holder = new ViewNomalHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void viewBindData(RecyclerView.ViewHolder holder_, CourseQuestion data, int position) {
        // Only TYPE_NORMAL rows are bound. Footer and no-data entries keep their layout as inflated.
        switch (data.getViewType()) {
            case TYPE_NORMAL:
                // The cast holds because getViewHolder builds a ViewNomalHolder for every type
                // other than footer and no-data.
                ViewNomalHolder nomalHolder = (ViewNomalHolder) holder_;
                CourseQuestion question = datas.get(position);

                BitmapMgr.display(nomalHolder.quepic, question.getCreatorHeadPhoto(), displayConfig);
                nomalHolder.queusername.setText(question.getRealName());
                nomalHolder.tvname.setText(question.getSubject());
                nomalHolder.tvcontent.setText(question.getContent());
                // Status 1 shows "未解决" (unsolved) on its own background; any other status shows
                // "已解决" (solved) with the label disabled through ViewUtil.
                if (question.getStatus() == 1) {
                    nomalHolder.tvStatus.setText("未解决");
                    nomalHolder.tvStatus.setBackgroundResource(R.drawable.is_juxing_bg);
                } else {
                    nomalHolder.tvStatus.setText("已解决");
                    ViewUtil.disable(nomalHolder.tvStatus);
                }
                // The creation time goes through TimeUtils.getCreateTime before it is shown.
                nomalHolder.tvtime.setText(TimeUtils.getCreateTime(question.getCreateTime()));
                break;
        }
    }

    class ViewNomalHolder extends RecyclerCommonAdpter.BaseViewHolder<Question> {
        @ViewInject(R.id.course_que_pic)
        CircleImageView quepic;
        @ViewInject(R.id.course_que_username)
        TextView queusername;
        @ViewInject(R.id.course_que_tv_name)
        TextView tvname;
        @ViewInject(R.id.course_que_status)
        TextView tvStatus;
        @ViewInject(R.id.course_que_tv_time)
        TextView tvtime;
        @ViewInject(R.id.course_que_tv_content)
        TextView tvcontent;

        public ViewNomalHolder(View view) {
            super(view);
        }
    }
}
