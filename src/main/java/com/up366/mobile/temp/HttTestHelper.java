/*
 * Adds one panel to the style guide list. Its initView sets the caption and fills the given
 * FrameLayout with a vertical LinearLayout of two buttons. One button opens ActiveBookActivity;
 * the other builds a GoodsInfo from fixed sample values and hands it to ProductDetailActivity
 * under the "goodsInfo" extra.
 */
package com.up366.mobile.temp;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.book.activity.ActiveBookActivity;
import com.up366.mobile.market.GoodsInfo;
import com.up366.mobile.market.ProductDetailActivity;

import java.util.List;

/**
 * Style guide panels for the market screens: activating a book by code and the product page of a
 * sample goods.
 */
public class HttTestHelper {

    /**
     * Appends to the given list, so the order in which such helpers are called decides where the
     * panel appears.
     */
    public static void addView(List<StyleguideActivityItemData> datas) {
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("书城—激活教材/产品详情");
                // Taken from the view group, so the buttons belong to whatever screen hosts the
                // list.
                Context context = view_group.getContext();
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                // Only one layout is added per bind because the adapter empties the group before
                // calling initView.
                view_group.addView(layout);

                Button active = new Button(context);
                active.setText("激活教材");
                active.setOnClickListener(v -> context.startActivity(new Intent(context, ActiveBookActivity.class)));
                layout.addView(active);

                Button product = new Button(context);
                product.setText("产品详情");
                product.setOnClickListener(v -> {
                    // A sample goods: only what the product page shows is filled.
                    GoodsInfo goodsInfo = new GoodsInfo();
                    goodsInfo.setGoodsId(1);
                    goodsInfo.setSpGoodsId("1");
                    goodsInfo.setSpId(9);
                    goodsInfo.setGoodsName("听力满分·培优营（高中)III");
                    goodsInfo.setBuyCount("128");
                    goodsInfo.setGoodsPrice(19.9f);
                    goodsInfo.setMarketPrice(29.9f);
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    // The receiving activity must read the object under this same key; putExtra
                    // accepts it only because GoodsInfo is Serializable or Parcelable.
                    intent.putExtra("goodsInfo", goodsInfo);
                    context.startActivity(intent);
                });
                layout.addView(product);
            }
        });
    }
}
