/*
 * Draws the header row for an exercise pager. The row holds an audio button, a line of page
 * numbers rendered from HTML, and a trailing image. The current page's number is enlarged and
 * coloured blue, and the trailing image switches to its selected drawable when the page is one
 * past the last question. setPage rebuilds the whole row from the stored total and listener, so
 * setTotal and setChapterListener must be called before setPage to take effect.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.DpUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.databinding.V1ExerciseHeadPagerViewLayoutBinding;

public class V1ExerciseHeadPagerView  extends FrameLayout {
    private int total;
    private int page;
    private V1ExerciseHeadPagerViewLayoutBinding binding;
    private OnClickListener chapterListener;

    public V1ExerciseHeadPagerView(@NonNull Context context) {
        this(context, null);
    }

    public V1ExerciseHeadPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V1ExerciseHeadPagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            inflate(context, R.layout.v1_exercise_head_pager_view_layout, this);
            return;
        }
        // The binding is created only outside edit mode; in the layout editor it stays null, so
        // setPage cannot run there.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.v1_exercise_head_pager_view_layout, this, true);
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPage(int page) {
        this.page = page;
        // Each call rebuilds every child view from scratch rather than updating the existing ones.
        initCircleLayout(page);
    }

    private void initCircleLayout(int page) {
        int total = this.total;
        ViewGroup layout = binding.exerciseHeadCircleLayout;
        // Clearing first keeps repeated setPage calls from stacking new rows onto the old ones.
        layout.removeAllViews();
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.drawable.zuoti_zhangjiebofang_btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpUtilsUp.dp2px(30), DpUtilsUp.dp2px(30));
        imageView.setLayoutParams(params);
        imageView.setId(R.id.exercise_big_audio);
        // The listener is read at build time, so a listener set after setPage reaches the button
        // only on the next setPage.
        imageView.setOnClickListener(chapterListener);
        layout.addView(imageView);

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        StringBuilder html = new StringBuilder().append("&nbsp;");

        // The page argument is 0-based while the displayed numbers are 1-based; page 0 highlights
        // "1".
        int curPage = page + 1;

        int start = 0, end = 0;
        // With 11 or fewer pages every number is listed, e.g. total 5 and page 2 gives 1 2 3 4 5
        // with 3 enlarged.
        if (total < 12) {
            for (int i = 0; i < total; ) {
                i++;
                addTextPage(String.valueOf(i), i == curPage, html);
            }
        }

        // Many pages: show the first and last page and a window around the current one, with ellipses between
        if (total > 11) {
            addTextPage(String.valueOf(1), 1 == curPage, html);
            // The window is chosen by curPage. With total 20 and curPage 3 it is start 1, end 8,
            // giving 1 2..8 … 20. With curPage 10 it is start 6, end 13, giving 1 … 7..13 … 20.
            // With curPage 18 it is start 12, end 20, giving 1 … 13..20 with no trailing ellipsis.
            if (curPage < 7) {
                start = 1;
                end = 8;
            } else if (curPage > 6 && curPage < total - 4) {
                start = curPage - 4;
                end = curPage + 3;
            } else {
                start = total - 8;
                end = total;
            }

            if (start != 1) {
                addTextPage("\u2026", false, html);
            }
            // The counter is incremented before use, so this prints start+1 through end and never
            // repeats the "1" already added.
            for (int i = start; i < end; ) {
                i++;
                addTextPage(String.valueOf(i), i == curPage, html);
            }
            if (end != total) {
                addTextPage("\u2026", false, html);
                addTextPage(String.valueOf(total), total == curPage, html);
            }
            html.append("&nbsp;");
        }

        TextView textView = new TextView(getContext());
        textView.setText(Html.fromHtml(html.toString()));
        textView.setLayoutParams(params);
        textView.setTextSize(12);
        layout.addView(textView);

        ImageView yzbImgView = new ImageView(getContext());
        yzbImgView.setBackgroundResource(R.drawable.yzb);
        // curPage equals total+1 only when page equals total, i.e. the extra page after the last
        // question.
        if (curPage == total + 1) {
            yzbImgView.setBackgroundResource(R.drawable.yzb_sel);
        }
        params = new LinearLayout.LayoutParams(DpUtilsUp.dp2px(20), DpUtilsUp.dp2px(20));
        yzbImgView.setLayoutParams(params);
        layout.addView(yzbImgView);
    }

    /**
     * Appends one entry wrapped in non-breaking spaces. The current entry is blue and doubly
     * enlarged, and every other entry is grey at normal size. Ellipses go through here too, always
     * as non-current.
     */
    private void addTextPage(String page, boolean isCur, StringBuilder html) {
        html.append("&nbsp;&nbsp;<font color=\"");
        if (isCur) {
            html.append("#2b95e6");
            html.append("\">");
            html.append("<big><big>" + page + "</big></big>");
        } else {
            html.append("#c4c4c4");
            html.append("\">");
            html.append(page);
        }

        html.append("</font>&nbsp;&nbsp;");
    }

    public void setChapterListener(OnClickListener chapterListener) {
        this.chapterListener = chapterListener;
    }
}
