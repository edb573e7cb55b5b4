/*
 * Turns coupons into list rows with the view-holder pattern, storing the holder as the row's tag.
 * A coupon whose bonus id is "#user@manual#" shows a fixed usage-rules text. Every other coupon
 * shows a card with its amount, course restrictions, minimum spend and expiry, coloured by amount
 * tier. Because rows are reused, each branch sets the visibility and content of every view it
 * depends on.
 */
package com.up366.ismart.mine.ui.user.voucher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.mine.db.Coupon;

import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends BaseAdapter {
	private List<Coupon> vouchers = new ArrayList<Coupon>();
	private Context context;
	private final LayoutInflater inflater;

	/**
	 * Caches a row's child views, filled by annotation injection from the inflated row, so reused
	 * rows skip repeated lookups.
	 */
	private static class CourseItemHolder {

		public CourseItemHolder(View convertView) {
			ViewUtils.inject(this, convertView);
		}

		@ViewInject(R.id.vcoucher_normal_content)
		View normalContent;

		@ViewInject(R.id.vcoucher_tip_content)
		View textContent;

		@ViewInject(R.id.vcoucher_tip_content_text)
		TextView textContentText;

		@ViewInject(R.id.voucher_listview_item_tip)
		ImageView qTip;

		@ViewInject(R.id.voucher_listview_item_title)
		TextView vocherName;

		@ViewInject(R.id.voucher_listview_item_account)
		TextView accout;

		@ViewInject(R.id.voucher_listview_item_invailedime)
		TextView invailedTime;

		@ViewInject(R.id.voucher_listview_item_money_limit)
		TextView limit;

		@ViewInject(R.id.voucher_listview_item_title_layout)
		View limitLayout;

		@ViewInject(R.id.voucher_listview_item_title_layout_line)
		ImageView line;
	}

	public VoucherAdapter(Context cont) {
		this.context = cont;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		return vouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a coupon after setVouchers changes
		// the order.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Coupon voucher = vouchers.get(position);
		View view;
		CourseItemHolder holder;
		if (null == convertView) {
			// Inflated with no parent, which is why the InflateParams lint warning is suppressed.
			view = inflater.inflate(R.layout.voucher_listview_item_layout, null);
			holder = new CourseItemHolder(view);
			((FrameLayout) view).setPadding(DPUtils.dp2px(10), 0, DPUtils.dp2px(10), 0);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CourseItemHolder) view.getTag();
		}

		// Marker entry: hides the card and shows the rules panel instead.
		if ("#user@manual#".equals(voucher.getBonusId())) {
			holder.normalContent.setVisibility(View.GONE);
			holder.textContent.setVisibility(View.VISIBLE);
			holder.textContentText.setText(
					Html.fromHtml("<font color=\"#868686\">优惠券使用规则</font><br/>" + "<font color=\"#AEAEAE\">" + "<small>"
							+ "1. 在“我的”—“优惠券”中查看，了解您手中优惠券的类型和使用范围。<br/>"
							+ "2. 一个订单只能使用一张优惠券。在退款情况下，用优惠券支付的部分恕不能退回。<br/>"
							+ "3. 必须在有效期内使用；不可兑现，也不能开具发票。<br/>"
							+ "4. 如优惠券金额超出订单金额，差额部分不退；如优惠券金额不足订单金额   ，则您需支付差额。<br/>"
							+ "示例平台在法律允许范围内拥有本规则解释权。" + "<small>"));
		} else {
			holder.normalContent.setVisibility(View.VISIBLE);
			holder.textContent.setVisibility(View.GONE);

			double money = voucher.getBonusMoney();
			// Resets state left by a previous coupon on a reused row before the restriction text
			// is appended.
			holder.limitLayout.setVisibility(View.VISIBLE);
			holder.vocherName.setText("");
			String lis = "";
			// "不限制" hides the restriction area. A null or empty value leaves it visible with blank
			// text. Otherwise "A,,B" splits into A, empty and B, skips the empty part, and yields
			// two lines with the trailing newline cut off.
			if (!"不限制".equals(voucher.getUseGoods())) {
				if (!StringUtils.isEmptyOrNull(voucher.getUseGoods())) {
					String[] products = voucher.getUseGoods().split(",");
					for (String product : products) {
						if (!StringUtils.isEmptyOrNull(product)) {
							lis += " • 仅限  \"" + product + "\" 课程使用\n";
						}
					}
					if (lis.endsWith("\n")) {
						lis = lis.substring(0, lis.length() - 1);
					}
					holder.vocherName.append(lis);
				}
			} else {
				holder.limitLayout.setVisibility(View.GONE);
			}
			// The minimum spend arrives as a string and is parsed here. For example, "50" produces
			// the "满50元…" text, while "0" produces the no-limit text.
			if (Double.valueOf(voucher.getUsePriceLine()) > 0) {
				holder.limit.setText("满" + voucher.getUsePriceLine() + "元即可享用" + voucher.getBonusMoney() + "元优惠券");
			} else {
				holder.limit.setText("无限制金额使用");
			}

			// The expiry row appears only when an end time is present.
			if (voucher.getEndTime() != null) {
				holder.invailedTime.setText("失效时间 : " + voucher.getEndTime());
				holder.invailedTime.setVisibility(View.VISIBLE);
			} else {
				holder.invailedTime.setVisibility(View.GONE);
			}

			// %.0f rounds to a whole amount, so 9.6 displays as 10. The tier check below still
			// uses the unrounded 9.6 and picks the first tier.
			holder.accout.setText(Html.fromHtml(
					"<small><small>" + "<small><small><small><sup>￥</sup></small></small></small></small></small>"
							+ "<small><i>" + String.format("%.0f", money) + "</i></small>"
							+ "<sub><small><small><small><small><small><small>元</small></small></small></small></small></small></sub>"));

			// Tiers are below 10, from 10 up to but not including 100, and 100 or more. A 50
			// coupon gets the second colour set, drawable and divider line.
			if (money < 10) {
				holder.normalContent.setBackgroundColor(0xFFF18DA4);
				holder.qTip.setImageDrawable(context.getResources().getDrawable(R.drawable.gws));
				holder.line.setImageResource(R.drawable.voucher_list_item_line_g);
				holder.invailedTime.setTextColor(0xFFFF5784);
			} else if (money < 100) {
				holder.normalContent.setBackgroundColor(0xFFF9AF4E);
				holder.qTip.setImageDrawable(context.getResources().getDrawable(R.drawable.sws));
				holder.line.setImageResource(R.drawable.voucher_list_item_line_s);
				holder.invailedTime.setTextColor(0xFFE49421);
			} else {
				holder.normalContent.setBackgroundColor(0xFF11BDC1);
				holder.qTip.setImageDrawable(context.getResources().getDrawable(R.drawable.bws));
				holder.line.setImageResource(R.drawable.voucher_list_item_line_b);
				holder.invailedTime.setTextColor(0xFF09A4AC);
			}

			if ("#user@manual#".equals(voucher.getBonusId())) {
				holder.normalContent.setVisibility(View.GONE);
				holder.textContent.setVisibility(View.VISIBLE);
				holder.textContentText.setText(
						Html.fromHtml("<font color=\"#868686\">优惠券使用规则</font><br/>" + "<font color=\"#AEAEAE\">" + "<small>"
								+ "1. 在“我的”—“优惠券”中查看，了解您手中优惠券的类型和使用范围。<br/>"
								+ "2. 一个订单只能使用一张优惠券。在退款情况下，用优惠券支付的部分恕不能退回。<br/>"
								+ "3. 必须在有效期内使用；不可兑现，也不能开具发票。<br/>"
								+ "4. 如优惠券金额超出订单金额，差额部分不退；如优惠券金额不足订单金额   ，则您需支付差额。<br/>"
								+ "示例平台在法律允许范围内拥有本规则解释权。" + "<small>"));
			} else {
				holder.normalContent.setVisibility(View.VISIBLE);
				holder.textContent.setVisibility(View.GONE);
			}

		}
		return view;
	}

	/**
	 * Returns the live list object that was last passed to setVouchers, not a copy.
	 */
	public List<Coupon> getVouchers() {
		return vouchers;
	}

	/**
	 * Stores the caller's list by reference, so changes the caller makes later appear on the next
	 * notifyDataSetChanged.
	 */
	public void setVouchers(List<Coupon> lists) {
		this.vouchers = lists;
		notifyDataSetChanged();
	}

}
