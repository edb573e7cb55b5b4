/*
 * Recycler adapter for a chapter catalog. Rows of viewType 0 show a ChapterHeadView bound to a
 * TreeBookChapter, and rows of type 1 show a ChapterItemView bound to a TreeNode. setDatas keeps
 * the full list in realDatas and copies into the inherited datas only the rows that should be
 * shown. Item views are built with a reference to this adapter. onItemClick toggles a node's
 * isExpand when it has children, then rebuilds the shown rows from realDatas.
 */
package com.up366.mobile.book.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.book.fragment.view.ChapterHeadView;
import com.up366.mobile.book.fragment.view.ChapterItemView;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.book.model.TreeNode;
import com.up366.mobile.common.base.BaseRecyclerAdapter;

import java.util.List;

public class ChapterAdapter extends BaseRecyclerAdapter {
    /**
     * The full, unfiltered row list. Adapter positions index the filtered datas, not this list.
     */
    private List<DataHolder> realDatas;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Any non-zero type gets an item view, but onBindViewHolder binds only types 0 and 1.
        if (viewType != 0) {
            viewHolder = new BaseViewHolder(new ChapterItemView(parent.getContext(), this));
        } else {
            viewHolder = new BaseViewHolder(new ChapterHeadView(parent.getContext()));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataHolder dataHolder = datas.get(position);

        switch (dataHolder.viewType) {
            case 0: {
                ((ChapterHeadView) holder.itemView).setData((TreeBookChapter)
                        dataHolder.o);
                break;
            }
            case 1: {
                ((ChapterItemView) holder.itemView).setNode((TreeNode) dataHolder.o);
            }
            default:
                break;
        }
    }

    @Override
    public void setDatas(List<DataHolder> datas) {
        this.realDatas = datas;
        this.datas.clear();
        for (DataHolder holder : this.realDatas) {
            // Header rows are always kept, and type-1 rows only when their node reports isVisible.
            // Rows of any other type are dropped here.
            if (holder.viewType == 0) {
                this.datas.add(holder);
            }

            if (holder.viewType == 1) {
                if (((TreeNode) holder.o).isVisible()) {
                    this.datas.add(holder);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    public void onItemClick(TreeNode<CatalogPage> node) {
        DataHolder currentHolder = null;

        for (DataHolder holder : this.datas) {
            if (holder.viewType == 1) {
                // The search covers only the currently shown rows and compares by equals. A node
                // that is not shown, or not found, leaves the list unchanged.
                if (holder.o.equals(node)) {
                    currentHolder = holder;
                    break;
                }
            }
        }

        if (currentHolder == null) {
            return;
        }

        TreeNode currentNode = (TreeNode) currentHolder.o;
        // Leaf nodes do nothing. For a parent node, the flip is followed by a full rebuild that
        // re-reads isVisible on every node.
        if (currentNode.hasSub) {
            currentNode.isExpand = !currentNode.isExpand;
            initDatas();
        }
    }

    private void initDatas() {
        datas.clear();
        for (DataHolder holder : this.realDatas) {
            // Unlike setDatas, every row that is not type 1 is kept here, not just type 0.
            if (holder.viewType != 1) {
                datas.add(holder);
                continue;
            }

            if (((TreeNode) holder.o).isVisible()) {
                datas.add(holder);
            }
        }

        notifyDataSetChanged();
    }
}
