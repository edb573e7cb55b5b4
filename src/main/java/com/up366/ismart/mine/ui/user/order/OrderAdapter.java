/*
 * Builds the rows of the order list: each row shows the order id, total, creation time, payment
 * state and one line per purchased item. getView reuses recycled row views through a
 * CourseItemHolder stored as the view's tag, so the buttons and the goods container are reset
 * before new values are set.
 */
package com.up366.ismart.mine.ui.user.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.mine.db.GoodsList;
import com.up366.ismart.mine.db.Order;

import java.util.List;

public class OrderAdapter extends CommonAdpter<Order> {
    /**
     * Goods of the order currently being bound; reassigned on every getView call.
     */
    List<GoodsList> goodsList;

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Order order = datas.get(position);
        CourseItemHolder holder;
        // A new row is inflated only when no recycled view is given; the holder kept in the tag
        // avoids repeated view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.is_userinfo_order_list_item, null);
            holder = new CourseItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseItemHolder) convertView.getTag();
        }
        //先置对应控件的隐藏
        holder.toPay.setVisibility(View.GONE);
        holder.canclePay.setVisibility(View.GONE);
        holder.hasPay.setVisibility(View.GONE);
        // Recycled rows may carry the previous order's buttons, so all three were hidden just
        // above. A pay status of 2 shows the finished mark; any other value shows the pay and
        // cancel buttons.
        if (order.getPayStatus() == 2) {
            holder.hasPay.setVisibility(View.VISIBLE);
        }else{
            holder.toPay.setVisibility(View.VISIBLE);
            holder.canclePay.setVisibility(View.VISIBLE);
        }
        //获取订单商品列表
        goodsList = order.getGoodsList();
        //填值
        holder.orderId.setText(order.getOrderId());
        // Amounts are shown with two decimals, so 12.5 becomes 总金额:12.50元.
        holder.tvOrderPrice.setText("总金额:" + String.format("%.2f",order.getOrderGoodsAmount()) + "元");
        holder.tvBuyTime.setText(TimeUtils.getTimeStringByMill(order.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
        //商品数据
        holder.llBookItem.removeAllViews();
        // The container was just cleared because a recycled row still holds the previous order's
        // goods lines; an order with no goods leaves it empty.
        if (goodsList != null && goodsList.size() > 0) {
            for (int j = 0; j < goodsList.size(); j++) {
                GoodsList goods = goodsList.get(j);
                View viewList = LayoutInflater.from(context)
                        .inflate(R.layout.is_order_book_info_item,
                                null);
                TextView tvName = (TextView) viewList.findViewById(R.id.is_order_book_name);
                TextView tvPrice = (TextView) viewList.findViewById(R.id.is_order_book_price);
                tvName.setText(goods.getGoodsName());
                tvPrice.setText("\u00A5 " + String.format("%.2f",goods.getGoodsPrice()));
                holder.llBookItem.addView(viewList);
            }
        }
        return convertView;
    }
    private static class CourseItemHolder {
        @ViewInject(R.id.is_order_book_order_id)
        TextView orderId;//订单id
        @ViewInject(R.id.is_order_to_pay)
        TextView toPay;//去支付
        @ViewInject(R.id.is_order_cancle)
        TextView canclePay;//取消订单
        @ViewInject(R.id.is_order_has_finished)
        TextView hasPay;//已完成订单
        @ViewInject(R.id.is_order_book_all_price)
        TextView tvOrderPrice;//总金额
        @ViewInject(R.id.is_order_book_buy_time)
        TextView tvBuyTime;//购买时间
        @ViewInject(R.id.is_order_book_item_ll)
        LinearLayout llBookItem;
        public CourseItemHolder(View view) {
            // Binds the annotated fields and the onClick handler below to views inside this row.
            ViewUtils.inject(this, view);
        }

        /**
         * Each button shows a toast message and does nothing else.
         */
        @OnClick({R.id.is_order_to_pay,R.id.is_order_cancle})
        private void onClick(View v){
            switch (v.getId()){
                case R.id.is_order_to_pay:{//去支付
                    ToastUtils.showToastMessage("------去付款----");
                }break;
                case R.id.is_order_cancle:{//取消订单
                    ToastUtils.showToastMessage("------取消订单----");
                }break;
            }
        }
    }
}
