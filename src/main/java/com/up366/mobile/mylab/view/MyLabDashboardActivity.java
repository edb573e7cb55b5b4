/*
 * Shows the current user's ranking dashboard. onCreate binds the layout, hides the rank views,
 * shows a progress dialog and then requests the statistics; a pull-down refresh runs the same
 * request again. The callback closes the dialog and the refresh spinner before anything else, so
 * both end even on error. On success it writes the overall record and the four section records
 * into the bound views as colored HTML text.
 */
package com.up366.mobile.mylab.view;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.up366.common.BitmapUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.MylabDashboardLayoutBinding;
import com.up366.mobile.mylab.data.MyLabDashboardInfo;

import java.text.MessageFormat;

public class MyLabDashboardActivity extends BaseActivity {

    MylabDashboardLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.mylab_dashboard_layout);
        initView();
        initData();
    }

    private void initView() {
        binding.orderNo.setVisibility(View.GONE);
        binding.orderGrammar.setVisibility(View.GONE);
        binding.orderListen.setVisibility(View.GONE);
        binding.orderReading.setVisibility(View.GONE);
        binding.orderVocabulary.setVisibility(View.GONE);
        // Pull-down reuses initData, but the progress dialog is shown only once, here, so a
        // refresh shows only the pull-refresh spinner.
        binding.pullRefresh.setOnPullDownListener(this::initData);
        showProgressDialog();
    }

    private void initData() {
        Auth.cur().getMyLabMgr().getMyLabDashboardStatistics((response, info) -> {
            dismissProgressDialog();
            binding.pullRefresh.complete();
            if (response.isError()) {
                showToastMessage(response.getInfo());
                return;
            }
            initViewData(info);
        });
    }

    /**
     * This check covers only a missing result; the section fields themselves are never null after
     * MyLabDashboardInfo.parse.
     */
    @SuppressLint("SetTextI18n")
    private void initViewData(MyLabDashboardInfo info) {

        if (info == null)
            return;

        BitmapUtilsUp.display(binding.head, info.total.getHeadPhoto());
        // The # pattern prints the rank with no grouping and no decimals, so rank 3 gives NO.3.
        binding.orderNo.setText(MessageFormat.format("NO.{0,number,#}", info.total.getRank()));
        binding.name.setText(info.total.getRealname());
        binding.time.setText(getFormatTimeText(info.total.getTime()));
        binding.total.setText(getFormatTotalText(info.total.getTotal()));
        binding.get.setText(getFormatGetText(info.total.getGet()));

        binding.totalListen.setText(getFormatTotalText(info.listen.getTotal()));
        binding.getListen.setText(getFormatGetText(info.listen.getGet()));
        binding.orderListen.setText("第" + info.listen.getRank() + "名");

        binding.totalReading.setText(getFormatTotalText(info.reading.getTotal()));
        binding.getReading.setText(getFormatGetText(info.reading.getGet()));
        binding.orderReading.setText("第" + info.reading.getRank() + "名");

        binding.totalVocabulary.setText(getFormatTotalText(info.vocabulary.getTotal()));
        binding.getVocabulary.setText(getFormatGetText(info.vocabulary.getGet()));
        binding.orderVocabulary.setText("第" + info.vocabulary.getRank() + "名");

        binding.totalGrammar.setText(getFormatTotalText(info.grammarg.getTotal()));
        binding.getGrammar.setText(getFormatGetText(info.grammarg.getGet()));
        binding.orderGrammar.setText("第" + info.grammarg.getRank() + "名");
    }


    /**
     * MessageFormat reads two single quotes as one literal quote, so the HTML attributes come out
     * as color='#666666'. The int time from the record widens to float here: 5400 seconds divided
     * by 3600 gives 1.5, shown as Time:1.5h, with at most two decimals.
     */
    private Spanned getFormatTimeText(float seconds) {
        String formatString = "<font color=''#666666''>Time:</font><font color=''#ee955b''>{0,number,#.##}h</font>";
        return Html.fromHtml(MessageFormat.format(formatString, seconds / 3600f));
    }

    private Spanned getFormatTotalText(float total) {
        String formatString = "<font color=''#666666''>Total:</font><font color=''#ee955b''>{0,number,#}</font>";
        return Html.fromHtml(MessageFormat.format(formatString, total));
    }


    /**
     * The # pattern rounds to a whole number with half-even rounding, so a score of 7.6 shows as 8
     * and 2.5 shows as 2.
     */
    private Spanned getFormatGetText(float get) {
        String formatString = "<font color=''#666666''>Get:</font><font color=''#ee955b''>{0,number,#}</font>";
        return Html.fromHtml(MessageFormat.format(formatString, get));
    }


}
