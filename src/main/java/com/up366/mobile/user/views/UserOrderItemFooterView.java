/*
 * Footer of an order row: it shows a total line only when the order holds more than one item, plus
 * action buttons chosen by order status. Each button becomes a HandleOrder event posted on the
 * event bus with an action code: 0 pay, 1 cancel, 2 delete, 3 rebuy. Cancel and delete ask for
 * confirmation first. Subscribers to those events carry out the actual order handling.
 */
package com.up366.mobile.user.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.event.HandleOrder;
import com.up366.mobile.common.utils.MoneyUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.UserOrderItemFooterViewBinding;
import com.up366.mobile.user.order.UserOrderItemData;

public class UserOrderItemFooterView extends LinearLayout {

    private UserOrderItemFooterViewBinding binding;

    public UserOrderItemFooterView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public UserOrderItemFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public UserOrderItemFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (isInEditMode()) {
            View.inflate(getContext(), R.layout.user_order_item_footer_view, this);
        } else {
            // Outside the layout preview the binding uses the inflater of the activity returned by
            // GB's callback; in the preview binding stays null.
            binding = DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity().getLayoutInflater(), R.layout.user_order_item_footer_view, this, true);
        }
    }

    public void setData(UserOrderItemData data) {
        int goodNum = data.getGoodNum();
        binding.userOrderSumOrderNum.setText("共计" + goodNum + "件产品");
        binding.userOrderSumPrice.setText(MoneyUtils.format(data.getTotalMoney()));
        // A goodNum of 1 hides the sum row and its line; 2 or more shows both.
        binding.userOrderSumLayout.setVisibility(goodNum > 1 ? View.VISIBLE : View.GONE);
        binding.totalLine.setVisibility(goodNum > 1 ? View.VISIBLE : View.GONE);

        // Each listener captures this call's data, so rebinding points every button at the current
        // order.
        binding.userOrderDeleteBtn.setOnClickListener(v -> deleteOrder(data));
        binding.userOrderCancelBtn.setOnClickListener(v -> cancelOrder(data));
        binding.userOrderPayBtn.setOnClickListener(v -> payOrder(data));
        binding.userOrderRebuyBtn.setOnClickListener(v -> reBuyOrder(data));
        // All four buttons are hidden first so none is left over from an earlier status, and an
        // unknown status ends with no button visible.
        ViewUtil.gone( binding.userOrderDeleteBtn,binding.userOrderCancelBtn,binding.userOrderPayBtn,binding.userOrderRebuyBtn);
        // Status 0 and 3 offer delete only, 1 offers cancel and pay, and 2 offers delete and
        // rebuy.
        switch (data.getStatus()){
            case 0:
                ViewUtil.visible(binding.userOrderDeleteBtn);
                break;
            case 1:
                ViewUtil.visible(binding.userOrderCancelBtn,binding.userOrderPayBtn);
                break;
            case 2:
                ViewUtil.visible(binding.userOrderDeleteBtn,binding.userOrderRebuyBtn);
                break;
            case 3:
                ViewUtil.visible(binding.userOrderDeleteBtn);
                break;
            default:
                break;
        }
    }

    private void payOrder(UserOrderItemData data) {
        EventBusUtilsUp.post(new HandleOrder(data, 0));
    }

    private void cancelOrder(UserOrderItemData data) {
        // Only the confirm button posts action 1; any other button id posts nothing.
        DialogOkCancle.showDialog("提示", "确认取消订单?", v -> {
            switch (v.getId()) {
                case R.id.dialog_common_confirm:
                    EventBusUtilsUp.post(new HandleOrder(data, 1));
                    break;
                default:
                    break;
            }
        });
    }

    private void deleteOrder(UserOrderItemData data) {
        // Only the confirm button posts action 2; any other button id posts nothing.
        DialogOkCancle.showDialog("提示", "确认删除订单?", v -> {
            switch (v.getId()) {
                case R.id.dialog_common_confirm:
                    EventBusUtilsUp.post(new HandleOrder(data, 2));
                    break;
                default:
                    break;
            }
        });
    }

    private void reBuyOrder(UserOrderItemData data){
        EventBusUtilsUp.post(new HandleOrder(data, 3));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The width is forced after attach so the row fills the parent
        // whatever params it was added with. requestLayout applies the params changed in place.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }
}
