/*
 * Maps each DataHolder to a row view by its type code. Homework and the whole-book entry get small
 * rows, each single book gets a large row, headers and footers get inflated rounded strips, and
 * any other type gets a no-data tip. The activity supplies the list. Binding hands the row's
 * CacheInfo to the item view, which then handles clicks.
 */
package com.up366.mobile.user.setting.clearcache;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.multimedia.base.BaseAdapter;

public class ClearCacheAdapter extends BaseRecyclerAdapter {
    /**
     * These codes are all above 3, the code used for the no-data row, so they never collide with
     * it.
     */
    public static final int VIEW_TYPE_HOMEWORK = 8;
    public static final int VIEW_TYPE_SINGLE_BOOK = 9;
    public static final int VIEW_TYPE_TOTAL_BOOK = 10;
    public static final int VIEW_TYPE_HEADER_HALF_ROUND = 11;
    public static final int VIEW_TYPE_FOOTER_HALF_ROUND = 12;
    //TYPE 3 为 no data view 的 type

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any unlisted type, including 3, falls to the no-data tip view, which onBindViewHolder
        // fills only for type 3.
        switch (viewType) {//根据type返回创建的view
            case VIEW_TYPE_HOMEWORK:
                return new BaseAdapter.BaseViewHolder(new ClearCacheLittleItemView(parent.getContext()));
            case VIEW_TYPE_SINGLE_BOOK:
                return new BaseAdapter.BaseViewHolder(new ClearCacheBigItemView(parent.getContext()));
            case VIEW_TYPE_TOTAL_BOOK:
                return new BaseAdapter.BaseViewHolder(new ClearCacheLittleItemView(parent.getContext()));
            case VIEW_TYPE_HEADER_HALF_ROUND://没有ui视图 已xml的方式写出
                return new BaseAdapter.BaseViewHolder(inflate(parent, R.layout.clear_cache_header_corner_view));
            case VIEW_TYPE_FOOTER_HALF_ROUND:
                return new BaseAdapter.BaseViewHolder(inflate(parent, R.layout.clear_cache_footer_corner_view));
            default:
                return new BaseAdapter.BaseViewHolder(new NoDataBigTipView(parent.getContext()));

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataHolder dataHolder = datas.get(position);
        // Header and footer rows match no case, so their layouts stay as inflated.
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_HOMEWORK:
                ((ClearCacheLittleItemView) (holder.itemView)).setData(((CacheInfo) dataHolder.o));
                break;
            case VIEW_TYPE_SINGLE_BOOK:
                ((ClearCacheBigItemView) (holder.itemView)).setData(((CacheInfo) dataHolder.o));
                break;
            case VIEW_TYPE_TOTAL_BOOK:
                ((ClearCacheLittleItemView) (holder.itemView)).setData(((CacheInfo) dataHolder.o));
                break;
            // Type 3 rows carry no CacheInfo, so they get a fixed icon and empty-cache text
            // instead.
            case 3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3,
                        R.drawable.no_data_clear_cache_icon, "暂无缓存", ""));
                break;
        }
    }
}
