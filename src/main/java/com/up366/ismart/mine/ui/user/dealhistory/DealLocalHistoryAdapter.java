/*
 * Binds each Transaction to a history row, reusing row views through a holder stored in the view's
 * tag. Deposit and spending records get an in or out badge with their own amount. Every row also
 * shows the formatted time, the balance and the description.
 */
package com.up366.ismart.mine.ui.user.dealhistory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.mine.db.Transaction;

public class DealLocalHistoryAdapter extends CommonAdpter<Transaction> {
    public DealLocalHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Transaction entity = datas.get(position);
        CourseItemHolder holder;
        // A recycled row already carries its holder in the tag, so inflating and view lookup
        // happen only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deal_listview_item_layout, null);
            holder = new CourseItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseItemHolder) convertView.getTag();
        }
        // Creation time in milliseconds rendered as two-digit year, month, day and 24-hour time
        // with seconds.
        holder.timeTitle.setText(TimeUtils.getTimeStringByMill(entity.getCreateTime(), "yy-MM-dd HH:mm:ss"));
        // Type 2 shows money in with the added amount and type 5 money out with the subtracted
        // amount; %.2f keeps two decimals, so 12.5 shows as 12.50.
        if (entity.getTypes() == 2) {
            holder.dealType.setText("入");
            holder.dealType.setBackgroundResource(R.drawable.real_bg_of_in);
            holder.accout.setText("充值" + String.format("%.2f", entity.getAddNumber()) + "元");

        } else if (entity.getTypes() == 5) {
            holder.dealType.setText("出");
            holder.dealType.setBackgroundResource(R.drawable.real_bg_of_out);
            holder.accout.setText("花费" + String.format("%.2f", entity.getSubtractNumber()) + "元");
        } else {
            // Any other type clears badge text, background and amount, so a recycled row never
            // keeps the previous record's values.
            holder.dealType.setText("");
            holder.dealType.setBackgroundResource(0);
            holder.accout.setText("");
        }
        // Balance uses the same two-decimal format and is shown for every type.
        holder.userAccount.setText("余额:" + String.format("%.2f", entity.getBalance()) + "元");
        holder.productName.setText(entity.getDescr());
        return convertView;
    }

    private static class CourseItemHolder {
        public CourseItemHolder(View view) {
            // Fills the annotated fields from views found inside the given row.
            ViewUtils.inject(this, view);
        }

        @ViewInject(R.id.deal_listview_text_item_layout_text)
        TextView timeTitle;

        @ViewInject(R.id.deal_listview_item_type)
        TextView dealType;

        @ViewInject(R.id.deal_listview_item_title)
        TextView accout;

        @ViewInject(R.id.deal_listview_item_subtitle)
        TextView productName;

        @ViewInject(R.id.deal_listview_item_account)
        TextView userAccount;
    }

}
