/*
 * Wraps the market fragment binding's root view as a RecyclerView row holder and keeps the binding
 * in a final field.
 */
package com.up366.mobile.market;

import android.support.v7.widget.RecyclerView;

import com.up366.mobile.databinding.MarketMainFragmentLayoutBinding;

class MarketHeaderHolder extends RecyclerView.ViewHolder {

    private final MarketMainFragmentLayoutBinding binding;

    public MarketHeaderHolder(MarketMainFragmentLayoutBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
