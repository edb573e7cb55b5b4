/*
 * Shows a course book's statistics: a line chart of per-unit scores, learning time, score and rank
 * figures, and paired own-versus-class bars for score and progress. onCreate calls initData, which
 * asks the ICountMgr service for the counts. On success it stores them in courseCountInfo and
 * redraws through initView once the view exists. initView shows the no-data panel when bookId is
 * empty; otherwise it sets up the chart axes and zoom and hands over to initViewData, which fills
 * the chart, labels and bars. Tapping one of the three top ovals opens CountDetailActivity on a
 * matching page.
 */
package com.up366.ismart.course.ui.detail.count;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.course.logic.detail.book.urlmodel.UrlBookScoreInfo;
import com.up366.ismart.course.logic.detail.count.ICountMgr;
import com.up366.ismart.course.logic.detail.count.UrlCountInfo;
import com.up366.ismart.course.ui.detail.BaseCourseFragment;
import com.up366.ismart.course.ui.detail.count.detail.CountDetailActivity;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class CourseCountFragment extends BaseCourseFragment {

    @ViewInject(R.id.is_count_has_data_ss)
    private ScrollView svHasData;
    @ViewInject(R.id.is_count_no_data_ll)
    private LinearLayout llNoData;
    @ViewInject(R.id.icc_chart)
    private LineChartView chartView;
    @ViewInject(R.id.iscc_top_oval_layout)
    private ViewGroup topLayout;

    @ViewInject(R.id.iscc_total_learn_time)
    private TextView learnTime;
    @ViewInject(R.id.iscc_oval_right_num)
    private TextView progressOrder;
    @ViewInject(R.id.iscc_oval_center_num)
    private TextView scoreOrder;
    @ViewInject(R.id.iscc_progress_bar_my_progress)
    private ProgressBar myProgress;
    @ViewInject(R.id.iscc_progress_bar_class_progress)
    private ProgressBar classProgress;
    @ViewInject(R.id.iscc_progress_bar_my_score)
    private ProgressBar myScoreProgress;
    @ViewInject(R.id.iscc_progress_bar_class_score)
    private ProgressBar classScoreProgress;
    @ViewInject(R.id.iscc_progress_bar_class_score_text)
    private TextView classScore;
    @ViewInject(R.id.iscc_progress_bar_my_score_text)
    private TextView myScore;
    @ViewInject(R.id.iscc_progress_bar_my_progress_text)
    private TextView myProgressText;
    @ViewInject(R.id.iscc_progress_bar_class_progress_text)
    private TextView classProgressText;

    /**
     * Holds the last successful result. It stays null until a fetch succeeds, and until then
     * initViewData draws an empty chart.
     */
    private UrlCountInfo courseCountInfo;
    private String bookId;

    /**
     * Refetches only while the fragment is visible; otherwise the id is just kept for the next
     * initData or initView.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
        if (this.isVisible())
            initData();
    }

    /**
     * Each initView creates this anew with its axes, and initViewData adds the line to it, so
     * initViewData may only run after initView has set it.
     */
    LineChartData chartData;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.is_course_count, null);
        // Injection must follow inflation so that the @ViewInject fields point into this layout
        // before initView uses them.
        ViewUtils.inject(this, v);
        initView();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch starts in onCreate, before the view exists; a result that comes first is drawn
        // by initView in onCreateView, and one that comes later rebuilds the chart with initView.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause are reported as a pair, keyed by the
        // class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    private void initViewData() {
        List<Line> lines = new ArrayList<Line>();
        // Starts empty, so a missing result yields zero points rather than a null list.
        List<UrlBookScoreInfo> scoreList = new ArrayList<UrlBookScoreInfo>();
        int numberOfPoints = 0;
        if (courseCountInfo != null) {
            scoreList = courseCountInfo.getUnitScoreList();
            numberOfPoints = scoreList.size();
        }
        float[] randomNumbersTab = new float[numberOfPoints];

        ValueShape shape = ValueShape.CIRCLE;
        for (int i = 0; i < numberOfPoints; ++i) {
            randomNumbersTab[i] = scoreList.get(i).getValue();
        }

        List<PointValue> values = new ArrayList<PointValue>();
        // Points are numbered from 1, so list entry i sits at x = i + 1, matching the viewport's
        // left edge of 1.
        for (int j = 1; j < numberOfPoints + 1; j++) {
            values.add(new PointValue(j, randomNumbersTab[j - 1]));
        }

        Line line = new Line(values);
        line.setColor(ChartUtils.COLOR_GREEN);
        line.setShape(shape);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabels(true);
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setPointColor(ChartUtils.COLOR_BLUE);


        lines.add(line);
        chartData.setLines(lines);
        chartView.setLineChartData(chartData);

        // The y range 0 to 108 leaves headroom above a score of 100. The x range runs from 1 to at
        // least 10: 4 units give a right edge of 10, and 12 units give 13. The same viewport also
        // bounds scrolling as the maximum.
        Viewport v = new Viewport(1, 108, numberOfPoints < 10 ? 10 : numberOfPoints + 1, 0);
        chartView.setMaximumViewport(v);
        chartView.setCurrentViewportWithAnimation(v, 1000);

        if (courseCountInfo != null) {
            learnTime.setText(courseCountInfo.getSeconds() + "");
            scoreOrder.setText(courseCountInfo.getScore() + "");
            progressOrder.setText(courseCountInfo.getScoreOrder() + "");
            int myScoreValue = courseCountInfo.getScore();
            int classScoreValue = courseCountInfo.getClassScore();
            // Both score bars share one scale, 100, or 150 when either score passes 100. For
            // example, own 120 and class 90 both use 150, so the two bars stay comparable.
            int max = 100;
            if (myScoreValue > 100 || classScoreValue > 100)
                max = 150;
            myScoreProgress.setMax(max);
            myScoreProgress.setProgress(myScoreValue);
            classScoreProgress.setMax(max);
            classScoreProgress.setProgress(classScoreValue);

            myProgress.setProgress(courseCountInfo.getProgress());
            classProgress.setProgress(courseCountInfo.getClassProgress());
        }
        // The labels read their values back from the bars, and ProgressBar clamps progress to
        // 0..max, so a score of 160 shows as 150. With no result, the labels show whatever the
        // bars already hold.
        myScore.setText(String.valueOf(myScoreProgress.getProgress()));
        classScore.setText(String.valueOf(classScoreProgress.getProgress()));
        myProgressText.setText(String.valueOf(myProgress.getProgress()) + "%");
        classProgressText.setText(String.valueOf(classProgress.getProgress()) + "%");
    }

    private void initView() {
        // An empty bookId shows the no-data panel and leaves the chart and labels untouched.
        if (StringUtils.isEmptyOrNull(bookId)) {
            svHasData.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        } else {
            svHasData.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);

            chartView.setOnValueTouchListener(new ValueTouchListener());

            chartData = new LineChartData();
            Axis axisX = new Axis(); // X axis
            Axis axisY = new Axis().setHasLines(true);
            axisX.setName("Unit");
            axisY.setName("分数");
            chartData.setAxisXBottom(axisX);
            chartData.setAxisYLeft(axisY);
            chartData.setBaseValue(1);
            chartView.setLineChartData(chartData);

            chartView.setZoomEnabled(true);
            chartView.setZoomType(ZoomType.HORIZONTAL);
            chartView.setMaxZoom(1f);
            chartView.setHorizontalScrollBarEnabled(true);
            chartView.setValueSelectionEnabled(true);
            initViewData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The 200 ms delay lets layout run first, so each child has a measured width. Each child
        // is then made square with its width capped at 150dp; a 180dp-wide oval, for example,
        // becomes 150 by 150dp.
        final int maxWidth = DPUtils.dp2px(150);
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                int count = topLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = topLayout.getChildAt(i);
                    int w = child.getWidth();
                    if (w > maxWidth) w = maxWidth;
                    child.getLayoutParams().width = w;
                    child.getLayoutParams().height = w;
                }
                topLayout.requestLayout();
            }
        }, 200);
    }

    public void initData() {
        // The dialog is shown first and dismissed on every path: an empty bookId returns silently,
        // no network shows a toast, and a started fetch dismisses it in its callback.
        showProgressDialog();
        if (StringUtils.isEmptyOrNull(bookId)) {
            dismissProgressDilog();
            return;
        }
        if (!NetworkStatus.isConnected()) {
            dismissProgressDilog();
            showToastMessage("请连网...");
            return;
        }
        ContextMgr.getService(ICountMgr.class).getCountInfoFromWeb(
                courseId, bookId, new ICountMgr.CountInfoResult() {
                    @Override
                    public void onResult(int err, String msg, UrlCountInfo info) {
                        dismissProgressDilog();
                        // err 0 means success. getView is null before onCreateView has returned
                        // the layout, and initView is skipped then.
                        if (err == 0) {
                            courseCountInfo = info;
                            if (getView() != null)
                                initView();
                        } else {
                            // Failures are reported only while the fragment is on screen.
                            if (isVisible())
                                showToastMessage("刷新失败！" + msg);
                        }
                    }
                }
        );
    }

    /**
     * Shows the tapped point's value in a toast; deselection needs no action.
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            Toast.makeText(getActivity(), "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {
        }

    }

    /**
     * The left, centre and right ovals open the detail screen on pages 1, 2 and 3, passing
     * courseId and bookId along.
     */
    @OnClick({R.id.iscc_oval_left_hours_layout, R.id.iscc_oval_center_hours_layout,
            R.id.iscc_oval_right_hours_layout})
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), CountDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("bookId", bookId);

        switch (v.getId()) {
            case R.id.iscc_oval_left_hours_layout:
                intent.putExtra("page", 1);
                break;

            case R.id.iscc_oval_center_hours_layout:
                intent.putExtra("page", 2);
                break;

            case R.id.iscc_oval_right_hours_layout:
                intent.putExtra("page", 3);
                break;

            case R.id.icc_chart:
                intent.putExtra("page", 2);
                break;
        }
        startActivity(intent);
    }
}
