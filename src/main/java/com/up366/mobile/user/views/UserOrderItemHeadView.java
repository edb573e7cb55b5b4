/*
 * Header of an order row: it shows the trade time, the order number and a status label whose text
 * and background follow the order status. setData fills it, and once attached the row is stretched
 * to the full width of its parent.
 */
package com.up366.mobile.user.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.user.order.UserOrderItemData;

public class UserOrderItemHeadView extends LinearLayout {

    private Context context;

    public UserOrderItemHeadView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public UserOrderItemHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public UserOrderItemHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Plain inflation with no binding, so setData looks each child up with findViewById.
        inflate(context, R.layout.user_order_item_head_view, this);
    }

    public void setData(UserOrderItemData data) {
        // Time and order number are shown as received, each after a fixed label, with no
        // formatting.
        final TextView transactionStatus = (TextView) findViewById(R.id.user_order_transaction_status);
        ((TextView) findViewById(R.id.user_order_time)).setText("交易时间: " + data.getOrderTime());
        ((TextView) findViewById(R.id.user_order_num)).setText("订单号: " + data.getOrderNum());
        // Status 0 alone gets the success background; 1, 2 and 3 share the failed background with
        // the labels failed, cancelled and returned. Any other value leaves the label's text and
        // background unchanged.
        switch (data.getStatus()) {
            case 0:
                transactionStatus.setText("交易成功");
                transactionStatus.setBackgroundResource(R.drawable.user_pay_record_status_successed);
                break;
            case 1:
                transactionStatus.setBackgroundResource(R.drawable.user_pay_record_status_failed);
                transactionStatus.setText("交易失败");
                break;
            case 2:
                transactionStatus.setBackgroundResource(R.drawable.user_pay_record_status_failed);
                transactionStatus.setText("已取消");
                break;
            case 3:
                transactionStatus.setText("已退货");
                transactionStatus.setBackgroundResource(R.drawable.user_pay_record_status_failed);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The width is set after attach so the parent's params cannot narrow the row,
        // and requestLayout applies it.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }
}
