/*
 * Shows one student's MyLab statistics. The uid comes from the intent, and one studentRanking
 * request loads everything. On success the total fills the header, and each of four parts gets an
 * inflated row in llItems. With no network, or on failure, tvLoadTip shows the reason and nothing
 * else is filled. Times are shown in whole minutes and scores as got/total.
 */
package com.up366.mobile.course.detail.count.personal;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.course.logic.detail.book.urlmodel.MyLabPersonalData;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlMyLabRecord;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

/**
 * MyLab 个人统计：听力、语法、阅读、词汇各项与总计的得分、用时和排名，数据来自 studentRanking。
 */
@ContentView(R.layout.mylab_personal_statistics_activity)
public class PersonalStatisticsActivity extends BaseActivity {

    @ViewInject(R.id.personal_title_text)
    private TextView tvTitle;
    @ViewInject(R.id.personal_head_img)
    private ImageView ivHead;
    @ViewInject(R.id.personal_name)
    private TextView tvName;
    @ViewInject(R.id.personal_total_score)
    private TextView tvTotalScore;
    @ViewInject(R.id.personal_total_rank)
    private TextView tvTotalRank;
    @ViewInject(R.id.personal_total_time)
    private TextView tvTotalTime;
    @ViewInject(R.id.personal_item_list)
    private LinearLayout llItems;
    @ViewInject(R.id.personal_load_tip)
    private TextView tvLoadTip;

    /**
     * Read from the intent with 0 as the default, and passed to studentRanking as the student
     * whose figures are loaded.
     */
    private int uid;
    private BitmapDisplayConfig displayConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        uid = getIntent().getIntExtra("uid", 0);
        // The same default portrait serves for both loading and failure, so the head image is
        // never blank while the photo loads or when it fails.
        displayConfig = new BitmapDisplayConfig();
        Drawable drawable = BitmapMgr.getDrawable(R.drawable.login_defaultportrait);
        displayConfig.setLoadingDrawable(drawable);
        displayConfig.setLoadFailedDrawable(drawable);
        tvTitle.setText("个人统计");
        loadData();
    }

    private void loadData() {
        // Checked before any request. In this case the tip is shown and no progress dialog is
        // opened.
        if (!NetworkStatus.isConnected()) {
            showNoNetworkToast();
            tvLoadTip.setText("网络未连接，请连接网络后重试");
            visible(tvLoadTip);
            return;
        }
        showProgressDialog();
        // courseId 0 leaves the course out, so the ranking covers all of the student's MyLab work.
        ContextMgr.getService(ICourseBookMgr.class).studentRanking(0, uid, new CommonCallBack<MyLabPersonalData>() {
            @Override
            public void onResult(int code, String info, MyLabPersonalData data) {
                // The dialog is closed first, so it goes away on failure too.
                dismissProgressDialog();
                if (code == 0 && data != null) {
                    // The tip is hidden only on success. A failed load leaves the header and the
                    // rows as they were.
                    gone(tvLoadTip);
                    initViewData(data);
                } else {
                    tvLoadTip.setText("加载失败：" + info);
                    visible(tvLoadTip);
                }
            }
        });
    }

    private void initViewData(MyLabPersonalData data) {
        UrlMyLabRecord total = data.total;
        // Without a total record the header keeps what it had, but the part rows are still added.
        if (total != null) {
            tvName.setText(total.getRealname());
            BitmapMgr.display(ivHead, total.getHeadPhoto(), displayConfig);
            tvTotalScore.setText(formatScore(total));
            tvTotalRank.setText(formatRank(total));
            tvTotalTime.setText(formatTime(total));
        }
        // Clearing first means a repeated call replaces the rows instead of doubling them.
        llItems.removeAllViews();
        // Rows follow this fixed order, and every part gets a row even when its record is missing.
        addItem("听力", data.listen);
        addItem("语法", data.grammarg);
        addItem("阅读", data.reading);
        addItem("词汇", data.vocabulary);
    }

    /**
     * One row per part; a part the student has no record for shows dashes.
     */
    private void addItem(String name, UrlMyLabRecord record) {
        // Inflated with llItems as the parent but not attached, so it takes LinearLayout layout
        // params. The addView below attaches it exactly once.
        View row = LayoutInflater.from(this).inflate(R.layout.mylab_personal_statistics_item, llItems, false);
        ((TextView) row.findViewById(R.id.personal_item_name)).setText(name);
        ((TextView) row.findViewById(R.id.personal_item_score)).setText(record == null ? "--" : formatScore(record));
        ((TextView) row.findViewById(R.id.personal_item_time)).setText(record == null ? "--" : formatTime(record));
        ((TextView) row.findViewById(R.id.personal_item_rank)).setText(record == null ? "--" : formatRank(record));
        llItems.addView(row);
    }

    private static String formatScore(UrlMyLabRecord record) {
        // The two values are joined as they come, e.g. 45 and 50 give "45/50分".
        return record.getGet() + "/" + record.getTotal() + "分";
    }

    private static String formatRank(UrlMyLabRecord record) {
        // e.g. rank 3 gives "第3名".
        return "第" + record.getRank() + "名";
    }

    /**
     * The time is given in seconds and shown in whole minutes, for example 150 gives "2分钟".
     */
    private static String formatTime(UrlMyLabRecord record) {
        // The remainder is dropped, so anything under 60 seconds shows as "0分钟".
        return (record.getTime() / 60) + "分钟";
    }

    @OnClick({R.id.personal_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing; this call must stay paired with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
