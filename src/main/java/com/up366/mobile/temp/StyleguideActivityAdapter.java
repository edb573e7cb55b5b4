/*
 * A RecyclerView adapter over a list of StyleguideActivityItemData. Each row is inflated from one
 * layout holding a title and a content FrameLayout. On bind, the row's group is emptied and the
 * item's initView fills both views, so each item builds its own content afresh on every bind.
 */
package com.up366.mobile.temp;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the style guide's demo panels; each row is a caption above a group the panel fills.
 */
public class StyleguideActivityAdapter extends RecyclerView.Adapter<StyleguideActivityAdapter.Holder> {

    /**
     * Starts as an empty list, so getItemCount is 0 before setDatas is called.
     */
    private List<StyleguideActivityItemData> datas = new ArrayList<>();

    public void setDatas(List<StyleguideActivityItemData> datas) {
        // The given list is kept, not copied; later changes to it appear only after another
        // notify.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.styleguide_activity_item_layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Holders are reused between positions, and initView only adds views, so without clearing
        // the content of earlier panels would stack up.
        holder.viewGroup.removeAllViews();
        datas.get(position).initView(holder.txtView, holder.viewGroup);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the two views once per inflated row so binding doesn't search again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView txtView;
        final FrameLayout viewGroup;

        Holder(View itemView) {
            super(itemView);
            txtView = itemView.findViewById(R.id.styleguide_item_title);
            viewGroup = itemView.findViewById(R.id.styleguide_item_content);
        }
    }
}
