/*
 * Row for one item in an order: a cover image, name, formatted price, quantity and an optional
 * dotted separator, all filled from a UserOrderNormalItemData in setData. Once attached, the row
 * is stretched to the full width of its parent.
 */
package com.up366.mobile.user.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.MoneyUtils;
import com.up366.mobile.user.order.UserOrderNormalItemData;

public class UserOrderItemNormalView extends LinearLayout {

    public UserOrderItemNormalView(Context context) {
        super(context);
        init(context);
    }

    public UserOrderItemNormalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserOrderItemNormalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors inflate the same layout, and none of them reads attrs.
     */
    private void init(Context context) {
        inflate(context, R.layout.user_order_item_normal_view, this);
    }

    /**
     * Fills every child from data: the cover loads with the default book picture as placeholder,
     * the price goes through MoneyUtils.format, and a quantity of 3 shows as ×3.
     */
    public void setData(UserOrderNormalItemData data) {
        BitmapUtilsUp.display(((ImageView) findViewById(R.id.user_order_book_picture)), data.getBookPic(), R.drawable.default_book_picture);
        ((TextView) findViewById(R.id.user_order_book_name)).setText(data.getBookName());
        ((TextView) findViewById(R.id.user_order_book_price_now)).setText(MoneyUtils.format(data.getBookPrice()));
        ((TextView) findViewById(R.id.user_order_good_num)).setText("×" + data.getGoodNum());
        // INVISIBLE rather than GONE keeps the separator's space, so the row height is the same
        // whether or not it shows.
        findViewById(R.id.user_order_normal_item_dotline).setVisibility(data.isShowDotLine() ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The width is forced after attach, and requestLayout applies the params
        // changed in place.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }
}
