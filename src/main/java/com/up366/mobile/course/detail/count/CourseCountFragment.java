/*
 * A fragment showing statistics for one book of a course: total learning time, score and rank in
 * three ovals, four bars comparing the user's and the class's score and progress, and a line chart
 * of scores per unit. initData, run from onCreate and from setBookId while visible, fetches the
 * data over the network through ICountMgr in refreshData. Pull-to-refresh also calls refreshData.
 * The result is stored in courseCountInfo. Then initView builds the whole chart if chartData is
 * still null, otherwise initViewData updates it. Without a bookId an empty layout is shown
 * instead, and clicks on the ovals open CountDetailActivity at a chosen page.
 */
package com.up366.mobile.course.detail.count;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlBookScoreInfo;
import com.up366.logic.course.logic.detail.count.ICountMgr;
import com.up366.logic.course.logic.detail.count.UrlCountInfo;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.course.detail.BaseCourseFragment;
import com.up366.mobile.course.detail.DetailCourseMainActivity;
import com.up366.mobile.course.detail.count.detail.CountDetailActivity;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class CourseCountFragment extends BaseCourseFragment {
    /**
     * A null or empty value selects the empty layout in initView and skips the request in
     * initData.
     */
    private String bookId;

    public void setBookId(String bookId) {
        this.bookId = bookId;
        // When not visible the id is only stored, and loading waits for the next initData or
        // initView.
        if (this.isVisible()) {
            this.initData();
        }
    }

    @ViewInject(R.id.iscc_top_oval_layout)
    private ViewGroup topLayout;// 顶部圆形布局

    @ViewInject(R.id.course_count_title_more)
    private ImageView more;// 更多按钮

    @ViewInject(R.id.iscc_top_course_name)
    private TextView countBookNameView;// 课程统计在顶部显示哪个book的

    @ViewInject(R.id.is_course_count_pull_layout)
    private PullRefreshLayout pullRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject fills the @ViewInject fields and binds the @OnClick method, so it must
        // run before initView touches any view.
        View v = inflater.inflate(R.layout.is_course_count, null);
        ViewUtils.inject(this, v);
        initView();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the request can be sent before the layout is
        // inflated.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Ends any pull-down animation left running whenever the fragment is hidden or shown.
        RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @ViewInject(R.id.title_text)
    private TextView titleText;
    @ViewInject(R.id.iscc_total_learn_time)
    private TextView learnTime;
    @ViewInject(R.id.iscc_oval_center_num)
    private TextView scoreOrder;
    @ViewInject(R.id.iscc_oval_right_num)
    private TextView progressOrder;
    @ViewInject(R.id.iscc_progress_bar_my_score)
    private ProgressBar myScoreProgress;
    @ViewInject(R.id.iscc_progress_bar_class_score)
    private ProgressBar classScoreProgress;
    @ViewInject(R.id.iscc_progress_bar_my_progress)
    private ProgressBar myProgress;
    @ViewInject(R.id.iscc_progress_bar_class_progress)
    private ProgressBar classProgress;
    @ViewInject(R.id.iscc_progress_bar_my_score_text)
    private TextView myScore;
    @ViewInject(R.id.iscc_progress_bar_class_score_text)
    private TextView classScore;
    @ViewInject(R.id.iscc_progress_bar_my_progress_text)
    private TextView myProgressText;
    @ViewInject(R.id.iscc_progress_bar_class_progress_text)
    private TextView classProgressText;
    @ViewInject(R.id.iscc_oval_left_hours)
    private TextView learnTimeBottom;

    private List<BookInfo> bookList;
    @ViewInject(R.id.icc_chart)
    private LineChartView chartView;
    @ViewInject(R.id.is_count_has_data_ss)
    private ScrollView svHasData;
    @ViewInject(R.id.is_count_no_data_ll)
    private LinearLayout llNoData;

    /**
     * Stays null until initView takes the book branch; refreshData checks this to choose between a
     * full build and a data-only update.
     */
    LineChartData chartData;
    /**
     * initViewData appends one label per point here; initView passes the list to the X axis after
     * that call.
     */
    List<AxisValue> mAxisXValues = new ArrayList<>();
    private UrlCountInfo courseCountInfo;

    private void initViewData() {
        List<Line> lines = new ArrayList<>();
        List<UrlBookScoreInfo> unitScoreList = new ArrayList<>();

        // With no data yet the line is built with zero points.
        int numberOfPoints = 0;
        if (courseCountInfo != null) {
            unitScoreList = courseCountInfo.getUnitScoreList();
            numberOfPoints = unitScoreList.size();
        }

        float[] randomNumbersTab = new float[numberOfPoints];
        ValueShape shape = ValueShape.CIRCLE;
        for (int i = 0; i < numberOfPoints; ++i) {
            randomNumbersTab[i] = unitScoreList.get(i).getValue();
        }
        List<PointValue> values = new ArrayList<>();
        // X positions start at 1, so three units give points at x 1, 2 and 3, labelled "1", "2"
        // and "3".
        for (int j = 1; j < numberOfPoints + 1; ++j) {
            values.add(new PointValue(j, randomNumbersTab[j - 1]));
            mAxisXValues.add(new AxisValue(j).setLabel(j + ""));
        }
        Line line = new Line(values);
        line.setColor(ChartUtils.COLOR_GREEN);
        line.setShape(shape);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLines(true);
        line.setHasPoints(true);

        line.setPointColor(ChartUtils.COLOR_BLUE);
        lines.add(line);
        chartData.setLines(lines);
        chartView.setLineChartData(chartData);

        // Top of the Y range of the viewport.
        float max = 108f;
        if (randomNumbersTab.length > 0 && max > 0 && max < 50) {
            Arrays.sort(randomNumbersTab);
            max = randomNumbersTab[randomNumbersTab.length - 1] * 2;
        }

        // Viewport takes left, top, right, bottom. The X range is at least 0 to 10: 4 points give
        // 0 to 10, and 12 points give 0 to 13.
        Viewport v = new Viewport(0, max, numberOfPoints < 10 ? 10 : numberOfPoints + 1, 0);
        chartView.setMaximumViewport(v);
        chartView.setCurrentViewportWithAnimation(v, 1000);

        if (courseCountInfo != null) {
            initProgressColor();
            double seconds = courseCountInfo.getSeconds();
            // Up to a minute the raw double is shown, so 45 becomes "45.0". Under an hour it shows
            // minutes with two decimals (150 s gives "2.50"); otherwise hours (5400 s gives
            // "1.50").
            if (seconds <= 60) {
                learnTime.setText(seconds + "");
                learnTimeBottom.setText("seconds");
            } else if (seconds / 3600f < 1) {
                learnTime.setText(String.format("%.2f", seconds / 60));
                learnTimeBottom.setText("minutes");
            } else {
                learnTime.setText(String.format("%.2f", seconds / 3600));
                learnTimeBottom.setText("hours");
            }
            scoreOrder.setText(courseCountInfo.getScore() + "");
            progressOrder.setText(courseCountInfo.getScoreOrder() + "");

            double score = courseCountInfo.getScore();
            double cScore = courseCountInfo.getClassScore();
            int mMaxProgress = 100;
            // The bar scale grows to 150 if either score is above 100, so the bar is not pinned
            // full. Max and progress are scaled by 100 to keep two decimals in the integer bar:
            // 87.5 becomes 8750 of 10000. The progress bars share this max.
            if (score > 100 || cScore > 100) mMaxProgress = 150;
            myScoreProgress.setMax(100 * mMaxProgress);
            myScoreProgress.setProgress((int) (100 * score));

            classScoreProgress.setMax(100 * mMaxProgress);
            classScoreProgress.setProgress((int) (100 * cScore));

            myProgress.setMax(100 * mMaxProgress);
            myProgress.setProgress((int) (100 * courseCountInfo.getProgress()));
            classProgress.setMax(100 * mMaxProgress);
            classProgress.setProgress((int) (100 * courseCountInfo.getClassProgress()));

            myScore.setText(String.valueOf(score));
            classScore.setText(String.valueOf(cScore));
            // Progress values are printed as they come with a "%" suffix, unlike the scores.
            myProgressText.setText(String.valueOf(courseCountInfo.getProgress()) + "%");
            classProgressText.setText(String.valueOf(courseCountInfo.getClassProgress()) + "%");
        }

    }

    private void initProgressColor() {
        int color1 = R.drawable.iscc_progress_vote_item_color_1;
        int color4 = R.drawable.iscc_progress_vote_item_color_4;
        // KITKAT_WATCH is API 20, so this branch runs on API 21 and up, where getDrawable takes a
        // theme. The user's bars get color4 and the class bars get color1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            myProgress.setProgressDrawable(getResources().getDrawable(color4, getActivity().getTheme()));
            myScoreProgress.setProgressDrawable(getResources().getDrawable(color4, getActivity().getTheme()));
            classProgress.setProgressDrawable(getResources().getDrawable(color1, getActivity().getTheme()));
            classScoreProgress.setProgressDrawable(getResources().getDrawable(color1, getActivity().getTheme()));
        } else {
            myProgress.setProgressDrawable(getResources().getDrawable(color4));
            myScoreProgress.setProgressDrawable(getResources().getDrawable(color4));
            classProgress.setProgressDrawable(getResources().getDrawable(color1));
            classScoreProgress.setProgressDrawable(getResources().getDrawable(color1));
        }
    }

    private void initView() {
        // The title is set in both branches, and only the book branch sets up the chart and
        // pull-to-refresh.
        if (StringUtils.isEmptyOrNull(bookId)) {
            svHasData.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            titleText.setText(getCourseInfo().getCourseName());
        } else {
            titleText.setText(getCourseInfo().getCourseName());
            svHasData.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            chartView.setOnValueTouchListener(new ValueTouchListener());
            // Created before initViewData, which writes the line into it and needs it to be
            // non-null.
            chartData = new LineChartData();
            Axis axisX = new Axis();
            initViewData();
            // Set after initViewData, because that call fills mAxisXValues.
            axisX.setValues(mAxisXValues);
            Axis axisY = new Axis().setHasLines(true);
            axisX.setName("Unit");
            axisY.setName("分数");
            chartData.setAxisXBottom(axisX);
            chartData.setAxisYLeft(axisY);
            chartData.setBaseValue(1);

            chartView.setLineChartData(chartData);
            chartView.setZoomEnabled(true);
            chartView.setZoomType(ZoomType.HORIZONTAL);
            chartView.setMaxZoom(10);
            chartView.setHorizontalScrollBarEnabled(true);
            chartView.setValueSelectionEnabled(true);

            initRefreshView();
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshView() {
        // The same label is passed to updateRefreshTimeByLabelName in refreshData, so the stored
        // refresh time matches this layout.
        String labelsId = "CourseCountFragment";
        RefreshViewUtil.initRefreshView(labelsId, pullRefreshLayout, null, new RefreshViewUtil.OnRefresh() {
            @Override
            public void onRefresh(String labelsId) {
                refreshData();
            }
        });
    }

    /**
     * 刷新获取数据
     */
    private void refreshData() {
        ContextMgr.getService(ICountMgr.class).getCountInfoFromWeb(getCourseId(), bookId,
                new ICountMgr.CountInfoResult() {
                    @Override
                    public void onResult(int code, String info, UrlCountInfo courseCountInfo) {

                        // The dialog and the refresh state are closed on success and on failure
                        // alike.
                        dismissProgressDialog();// 关闭等待进度

                        RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);// 结束刷新状态
                        RefreshViewUtil.updateRefreshTimeByLabelName("CourseCountFragment");// 设置刷新时间
                        // On failure a toast with the server's info appears only while the
                        // fragment is visible. On success the new data replaces courseCountInfo
                        // before any redraw.
                        if (code == 0) {
                            CourseCountFragment.this.courseCountInfo = courseCountInfo;
                            // A null chartData means initView took the empty branch when it ran,
                            // so the full build happens now. Otherwise only values and labels are
                            // refreshed.
                            if (chartData == null) initView(); else initViewData();
                        } else if (isVisible()) showToastMessage("刷新失败！" + info);
                    }
                });
    }


    /**
     * 折线图事件
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {
        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            // A whole-number Y is shown without decimals, so 80.0 becomes "80" and 72.456 becomes
            // "72.46".
            if ((value.getY() % 1) == 0)
                showToastMessage((int) value.getY() + "");
            else
                showToastMessage(String.format("%.2f", value.getY()));
        }

        @Override
        public void onValueDeselected() {

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void initData() {
        showProgressDialog();
        if (StringUtils.isEmptyOrNull(bookId)) {
            dismissProgressDialog();
        } else if (!NetworkStatus.isConnected()) {
            dismissProgressDialog();
            showToastMessage("请联网...");
        } else {
            refreshData();
        }
    }

    @OnClick({R.id.iscc_oval_left_hours_layout, R.id.iscc_oval_center_hours_layout,
            R.id.iscc_oval_right_hours_layout, R.id.course_count_title_more, R.id.iscdm_title_back})
    public void onClick(View v) {
        // The intent is built first. The back and more cases return before it is used; the other
        // cases add a page number and start it.
        Intent intent = new Intent(getActivity(), CountDetailActivity.class);
        intent.putExtra("courseId", getCourseId());
        intent.putExtra("bookId", bookId);
        switch (v.getId()) {
            case R.id.iscdm_title_back:// 返回按钮
                getActivity().finish();
                return;
            case R.id.course_count_title_more:// 更多按钮
                ((DetailCourseMainActivity) getActivity()).showCountPopupWindow(more);
                return;
            case R.id.iscc_oval_left_hours_layout:// 学习时长
                // Page numbers 1, 2 and 3 follow the left, centre and right ovals.
                intent.putExtra("page", 1);
                break;
            case R.id.iscc_oval_center_hours_layout:// 成绩
                intent.putExtra("page", 2);
                break;
            case R.id.iscc_oval_right_hours_layout:// 进度
                intent.putExtra("page", 3);
                break;
            case R.id.icc_chart:// 折线图
                intent.putExtra("page", 2);
                break;
        }
        startActivity(intent);
    }

    /**
     * 设置更多按钮
     * @param b 是否隐藏
     * @param b1 是否可以点击
     */
    public void setMoreView(final boolean b, final boolean b1) {   /*延时150ms执行*/
        // Posted to the main thread after 150 ms. The null check covers a call made before the
        // views are injected, in which case nothing happens.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() {
                if (more != null) {
                    more.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
                    more.setClickable(b1);
                }
            }
        }, 150);
    }

    /**
     * 设置顶部显示的book名称
     * @param countBookName book名称
     */
    public void setCountBookName(final String countBookName) {
        // Same 150 ms main-thread delay and null guard as setMoreView, so the name is dropped if
        // the view does not exist yet.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() {
                if (countBookNameView != null)
                    countBookNameView.setText(countBookName);
            }
        }, 150);
    }
}
