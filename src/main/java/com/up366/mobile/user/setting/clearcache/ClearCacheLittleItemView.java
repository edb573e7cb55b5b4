/*
 * Draws a small clear-cache row with a selection radio and the entry's name, used for the homework
 * folder and the whole-book folder. Clicks work as in the big book row: they flip the shared
 * CacheInfo flag, update the radio and post CacheSelectEvent. A whole-book click makes the
 * activity copy the new state to every single book.
 */
package com.up366.mobile.user.setting.clearcache;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;

public class ClearCacheLittleItemView extends FrameLayout {
    ImageView mCheckRdio;
    TextView mCacheName;
    /**
     * The adapter's own entry, so flag changes made here are seen by the activity when it re-syncs
     * and deletes.
     */
    CacheInfo mCacheInfo;

    public ClearCacheLittleItemView(Context context) {
        super(context);
        initView();
    }

    public ClearCacheLittleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClearCacheLittleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = inflate(getContext(), R.layout.clear_cache_little_item, this);
        mCheckRdio = rootView.findViewById(R.id.clear_cache_little_item_check_radio);
        mCacheName = rootView.findViewById(R.id.clear_cache_little_item_cache_name);
        findViewById(R.id.clear_cacle_little_item_content).setOnClickListener(new OnClickListener() {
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
        // Shows the display name given when CacheMgr built the entry.
        mCacheName.setText(cacheInfo.getCacheName());
        mCacheInfo = cacheInfo;
    }

}
