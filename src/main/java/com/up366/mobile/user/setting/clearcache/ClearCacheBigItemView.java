/*
 * Draws one downloaded book in the clear-cache list with a selection radio, the book's details and
 * a separator line. setData shows the current flag and remembers the CacheInfo. A click on the
 * content area flips that same object's flag, updates the radio at once and posts
 * CacheSelectEvent. The activity then syncs the whole-book row and redraws.
 */
package com.up366.mobile.user.setting.clearcache;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.views.CourseBookExternalItemView;

public class ClearCacheBigItemView extends FrameLayout {
    ImageView mCheckRdio;
    CourseBookExternalItemView mCourseBookExternalItemView;
    private View dotLine;
    private View solidLine;
    /**
     * The same object held in the adapter's list, so a flip here is what clearCache later reads.
     * It is null until setData runs.
     */
    CacheInfo mCacheInfo;

    public ClearCacheBigItemView(Context context) {
        super(context);
        initView();
    }

    public ClearCacheBigItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClearCacheBigItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = inflate(getContext(), R.layout.clear_cache_big_item, this);
        mCheckRdio = rootView.findViewById(R.id.clear_cache_big_item_check_radio);
        mCourseBookExternalItemView = rootView.findViewById(R.id.clear_cache_big_item_book_info);
        dotLine = rootView.findViewById(R.id.dot_line);
        solidLine = rootView.findViewById(R.id.solid_line);
        // The radio image is changed directly so the click shows at once, before the redraw the
        // event triggers.
        findViewById(R.id.clear_cache_big_item_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCacheInfo.isSelected()) {//本来是选中状态
                    mCheckRdio.setImageResource(R.drawable.radio_unslected);
                    mCacheInfo.setSelected(false);
                } else {
                    mCheckRdio.setImageResource(R.drawable.radio_selected);
                    mCacheInfo.setSelected(true);
                }
                //发送消息，修改其他子项的选中状态。
                EventBusUtilsUp.post(new CacheSelectEvent(mCacheInfo));
            }
        });


    }


    protected void setData(CacheInfo cacheInfo) {
        if (cacheInfo.isSelected()) {
            mCheckRdio.setImageResource(R.drawable.radio_selected);
        } else {
            mCheckRdio.setImageResource(R.drawable.radio_unslected);
        }
        mCourseBookExternalItemView.setCacheInfo(cacheInfo);
        // CacheMgr gives the first matched book a solid line and the rest dotted ones.
        if (cacheInfo.isShowDotLine()) {
            dotLine.setVisibility(VISIBLE);
            solidLine.setVisibility(INVISIBLE);
        } else {
            dotLine.setVisibility(INVISIBLE);
            solidLine.setVisibility(VISIBLE);
        }
        mCacheInfo = cacheInfo;

    }

}
