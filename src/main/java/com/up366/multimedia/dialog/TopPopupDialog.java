/*
 * Shows album buckets in a full-width dialog built from a FrameLayout that holds a gray backdrop
 * and a ListView, both starting 50 dp from the top. Rows come from a TopPopupAdapter and slide in
 * from the right as the list first lays out. A row tap marks that bucket selected, then forwards
 * the click to the optional OnOperItemClickL. A tap on the backdrop or the container closes the
 * dialog. show and dismiss report visibility to the optional OnShowStateUpdateListener after the
 * superclass call. setUiBeforShow uses mLv, so onCreateView must have run before it.
 */
package com.up366.multimedia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.afollestad.materialcamera.R;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;
import com.up366.multimedia.util.AlbumHelper.ImageBucket;

import java.util.List;

public class TopPopupDialog  extends BaseDialog<TopPopupDialog> {

    private ListView mLv;
    private LayoutAnimationController mLac;
    /**
     * Opaque light gray in ARGB form.
     */
    private int mDividerColor = 0xffcccccc;
    /**
     * Height in dp, converted to pixels with dp2px when the list is set up.
     */
    private float mDividerHeight = 0.5f;
    private OnOperItemClickL mOnOperItemClickL;
    private TopPopupAdapter mAdapter;
    private OnShowStateUpdateListener showStateUpdateListener;

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }

    public void setShowStateUpdateListener( OnShowStateUpdateListener onShowStateUpdateListener){
        showStateUpdateListener = onShowStateUpdateListener;
    }

    public TopPopupDialog(Context context, List<ImageBucket> imageBuckets) {
        super( context,true);
        // The adapter gets its data here, so the list has rows as soon as it is attached.
        mAdapter = new TopPopupAdapter(context);
        mAdapter.setDatas(imageBuckets);
        init();
    }

    private void init() {
        widthScale(1.0f);

        // Each row starts two of its own widths to the right and slides to its place; there is no
        // vertical motion.
        TranslateAnimation taIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 2.0f,  TranslateAnimation.RELATIVE_TO_SELF, 0,  TranslateAnimation.RELATIVE_TO_SELF, 0,  TranslateAnimation.RELATIVE_TO_SELF, 0);
        taIn.setInterpolator(new DecelerateInterpolator());
        taIn.setDuration(550);

        // Each next row starts 0.12 of the 550 ms run later, about 66 ms apart.
        mLac = new LayoutAnimationController(taIn, 0.12f);
        mLac.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public View onCreateView() {
        FrameLayout fl = new FrameLayout(mContext);

        final View backView = new View(mContext);
        backView.setBackgroundColor(mContext.getResources().getColor(R.color.media_gray));
        FrameLayout.LayoutParams backViewLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The backdrop leaves the top 50 dp uncovered.
        backViewLayout.topMargin = dp2px(50);
        backView.setLayoutParams(backViewLayout);
        fl.addView(backView);

        mLv = new ListView(mContext);
        FrameLayout.LayoutParams nvLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        nvLayout.topMargin = dp2px(50);
        // The 160 dp bottom margin caps the list's height, so part of the backdrop below it stays
        // visible and can be tapped.
        nvLayout.bottomMargin = dp2px(160);
        mLv.setLayoutParams(nvLayout);
        // Turns off the cache color hint, fading edges, scroll bar and press highlight, leaving
        // only the list's own background.
        mLv.setCacheColorHint(0);
        mLv.setFadingEdgeLength(0);
        mLv.setVerticalScrollBarEnabled(false);
        mLv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLv.setBackgroundResource(R.drawable.bg_repeat_drawable);
        // One listener serves the backdrop and the container; taps on list rows go to the item
        // listener instead.
        View.OnClickListener bkOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        backView.setOnClickListener(bkOnclickListener);
        fl.setOnClickListener(bkOnclickListener);
        fl.addView(mLv);
        return fl;
    }

    @Override
    public void setUiBeforShow() {
        //分割线颜色
        mLv.setDivider(new ColorDrawable(mDividerColor));
        //分割线高度
        mLv.setDividerHeight(dp2px(mDividerHeight));
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The selection is updated before forwarding, so the radio icons change even when
                 // no listener is set.
                 mAdapter.setSelectedPosition(position);
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        //显示动画
        mLv.setLayoutAnimation(mLac);
    }

    /**
     * The same range rule as TopPopupAdapter.setSelectedPosition applies.
     */
    public void setSelectedPostion(int selectedPostion){
        mAdapter.setSelectedPosition(selectedPostion);
    }

    @Override
    public void show() {
        super.show();
        if(showStateUpdateListener != null) {
            showStateUpdateListener.onShowStateChanged(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(showStateUpdateListener !=null){
            showStateUpdateListener.onShowStateChanged(false);
        }
    }

    public interface OnShowStateUpdateListener{
        public void onShowStateChanged(boolean show);
    }

}
