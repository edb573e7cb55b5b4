/*
 * Binds coupons to a RecyclerView as coupon cards, always followed by one extra row that holds the
 * usage rules. setDatas tags each real coupon with TYPE_NORMAL and appends a blank Coupon tagged
 * TYPE_END. getItemViewType reads that tag back, onCreateViewHolder picks the layout from it, and
 * viewBindData fills either the rules text or the card. Both row kinds share one holder class
 * whose annotated fields map to views in either layout.
 */
package com.up366.mobile.mine.user.voucher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.mine.db.Coupon;
import com.up366.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends RecyclerCommonAdpter<Coupon> {

    public static final int TYPE_END = 100;

    public VoucherAdapter(Context context) {
        super(context, R.layout.voucher_listview_item_layout);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        // TYPE_END is the rules item. Everything else, including the TYPE_NORMAL given to real
        // coupons, uses the coupon card layout.
        switch (viewType) {
            case TYPE_HEADER:
                view = inflater.inflate(this.headerLayoutId, parent, false);
                mHeaderView = view;
                break;
            case TYPE_FOOTER:
                view = inflater.inflate(this.footerLayoutId, parent, false);
                mFooterView = view;
                break;
            case TYPE_END:
                view = inflater.inflate(R.layout.voucher_listview_item_end_layout, parent, false);
                break;
            default:
                view = inflater.inflate(this.layoutId, parent, false);
                break;

        }
        // The layout is chosen above; building the holder is left to getViewHolder, which returns
        // a CourseItemHolder for every type.
        return getViewHolder(view, viewType);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_END:
                holder = new CourseItemHolder(view);
                break;
            default:
                holder = new CourseItemHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void setDatas(List<Coupon> datas) {
        // Copies into a new list so the caller's list is not extended with the rules row. For
        // example, 3 coupons in give 4 rows: positions 0 to 2 are cards and 3 is the rules. An
        // empty list gives a single rules row, while a null list throws on addAll.
        List<Coupon> enhancedDatas = new ArrayList<>();
        enhancedDatas.addAll(datas);
        
        // The tag is written onto the caller's Coupon objects themselves.
        for (Coupon coupon : datas) {
            coupon.setViewType(TYPE_NORMAL);
        }
        Coupon info = new Coupon();
        info.setViewType(TYPE_END);
        enhancedDatas.add(info);
        super.setDatas(enhancedDatas);
    }

    @Override
    public void viewBindData(RecyclerView.ViewHolder holder, Coupon t,
                             int position) {
        // The tag stored by setDatas picks the branch, matching what getItemViewType reported for
        // this position.
        switch (t.getViewType()) {
            case TYPE_END:
                CourseItemHolder itemholder = (CourseItemHolder) holder;
                // Html.fromHtml renders the colored heading and the smaller rule lines as a single
                // styled text.
                itemholder.textContentText.setText(Html.fromHtml (
                        "<font color=\"#868686\">优惠券使用规则</font><br/><font color=\"#AEAEAE\"><small>" +
                       "1. 在“我的”—“优惠券”中查看，了解您手中优惠券的类型和使用范围。<br/>" +
                       "2. 一个订单只能使用一张优惠券。在退款情况下，用优惠券支付的部分恕不能退回。<br/>" +
                       "3. 必须在有效期内使用；不可兑现，也不能开具发票。<br/>" +
                       "4. 如优惠券金额超出订单金额，差额部分不退；如优惠券金额不足订单金额   ，则您需支付差额。<br/>" +
                        "示例公司在法律允许范围内拥有本规则解释权。" +
                       "<small>"));

                break;
            default:
                CourseItemHolder holderNew = (CourseItemHolder) holder;

                double money = t.getBonusMoney();
                // Holders are recycled, so visibility and title text are reset on every bind
                // before being set for this coupon.
                holderNew.limitLayout.setVisibility(View.VISIBLE);
                holderNew.vocherName.setText("");
                // When the description equals the literal in this check, the whole title strip is
                // hidden; any other value, including null, is shown as the title.
                if(!"不限制".equals(t.getUseDesc())){
                    holderNew.vocherName.setText(t.getUseDesc());
                }else{
                    holderNew.limitLayout.setVisibility(View.GONE);
                }

                // A positive price line shows the spend threshold together with the bonus amount,
                // while zero or less shows the no-minimum text.
                if (t.getUsePriceLine()>0) {
                    holderNew.limit.setText("满" + t.getUsePriceLine() + "元即可享用" + t.getBonusMoney() + "元优惠券");
                } else {
                    holderNew.limit.setText("无限制金额使用");
                }

                holderNew.invailedTime.setText("失效时间 : " + TimeUtils.getTimeStringByMill(t.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                holderNew.invailedTime.setVisibility(View.VISIBLE);

                // The nested small tags shrink the currency sign and the unit well below the
                // amount, and sup and sub raise and lower them. The amount itself is rounded to
                // whole units by %.0f, so 25.6 shows as 26.
                holderNew.accout.setText(Html.fromHtml("<small>" +
                        "<small>" +
                        "<small>" +
                        "<small>" +
                        "<small><sup>￥</sup></small>" +
                        "</small>" +
                        "</small>" +
                        "</small>" +
                        "</small>" +
                        "<small>" +
                        "<i>" + String.format("%.0f",money) + "</i>" +
                        "</small>" +
                        "<sub>" +
                        "<small>" +
                        "<small>" +
                        "<small>" +
                        "<small>" +
                        "<small>" +
                        "<small>元</small>" +
                        "</small>" +
                        "</small>" +
                        "</small>" +
                        "</small>" +
                        "</small>" +
                        "</sub>"));
                // Tiers are chosen from the unrounded amount: below 10, from 10 up to below 100,
                // and 100 or more, so 50 takes the middle tier. Each tier sets the background, tip
                // icon, divider image and end-time color together, so a recycled holder gets all
                // four changed when it moves to another tier.
                if (money < 10) {
                    holderNew.normalContent.setBackgroundColor(0xFFF18DA4);
                    holderNew.qTip.setImageDrawable(context.getResources().getDrawable(R.drawable.gws));
                    holderNew.line.setImageResource(R.drawable.voucher_list_item_line_g);
                    holderNew.invailedTime.setTextColor(0xFFFF5784);
                } else if (money < 100) {
                    holderNew.normalContent.setBackgroundColor(0xFFF9AF4E);
                    holderNew.qTip.setImageDrawable(context.getResources().getDrawable(R.drawable.sws));
                    holderNew.line.setImageResource(R.drawable.voucher_list_item_line_s);
                    holderNew.invailedTime.setTextColor(0xFFE49421);
                } else {
                    holderNew.normalContent.setBackgroundColor(0xFF11BDC1);
                    holderNew.qTip.setImageDrawable(context.getResources().getDrawable(R.drawable.bws));
                    holderNew.line.setImageResource(R.drawable.voucher_list_item_line_b);
                    holderNew.invailedTime.setTextColor(0xFF09A4AC);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the tag set in setDatas, so the appended last row reports TYPE_END.
        Coupon info = datas.get(position);

        return info.getViewType();
    }

    /**
     * One holder class serves both layouts, and each branch of viewBindData touches only the
     * fields of the layout it was inflated with.
     */
    private class CourseItemHolder extends BaseViewHolder<Coupon> {
        public CourseItemHolder(View view) {
            super(view);
        }

        @ViewInject(R.id.voucher_listview_item_title)
        TextView vocherName;

        @ViewInject(R.id.voucher_listview_item_money_limit)
        TextView limit;

        @ViewInject(R.id.voucher_listview_item_invailedime)
        TextView invailedTime;

        @ViewInject(R.id.voucher_listview_item_tip)
        ImageView qTip;

        @ViewInject(R.id.voucher_listview_item_title_layout_line)
        ImageView line;

        @ViewInject(R.id.voucher_listview_item_account)
        TextView accout;

        @ViewInject(R.id.voucher_listview_item_title_layout)
        View limitLayout;

        @ViewInject(R.id.vcoucher_normal_content)
        View normalContent;

        @ViewInject(R.id.vcoucher_tip_content_text)
        TextView textContentText;
    }

}
