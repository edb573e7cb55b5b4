/*
 * Shows one recommended goods item as a card and opens its product page on tap. init inflates the
 * layout and injects the annotated fields and the click handler. setRecommendGoodsInfo stores the
 * item and fills the name, buyer count and picture, and onClick sends that same stored item to
 * ProductDetailActivity.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.market.GoodsInfo;
import com.up366.mobile.market.ProductDetailActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CourseBookRecommendItemView extends FrameLayout {
    private GoodsInfo data;
    @ViewInject(R.id.book_picture)
    private ImageView bookPicture;
    @ViewInject(R.id.book_name)
    private TextView bookName;
    @ViewInject(R.id.book_buy_peoples)
    private TextView buyPeoples;
    public CourseBookRecommendItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public CourseBookRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseBookRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A null item is still stored, but it leaves the previous texts and picture in place; a later
     * tap then sends null as goodsInfo.
     */
    public void setRecommendGoodsInfo(GoodsInfo info) {
        data = info;
        if(data == null)
            return;
        bookName.setText(data.getGoodsName());
        buyPeoples.setText(data.getBuyCount());
        BitmapUtilsUp.display(bookPicture, data.getGoodsImg(), R.drawable.default_book_picture);
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_recommend_book_view_layout, this);
        ViewUtils.inject(this);
    }

    /**
     * This handler is wired by the injection in init. The id check makes it act only for the card
     * view, and it passes mFrom 1, where the course book card passes 3.
     */
    @Event(type = View.OnClickListener.class, value = R.id.course_recommend_card)
    private void onClick(View view){
        if(view.getId() != R.id.course_recommend_card)
            return;
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        intent.putExtra("goodsInfo", data);
        intent.putExtra("mFrom", 1);
        getContext().startActivity(intent);
    }
}
