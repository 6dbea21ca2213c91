package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for a sectioned RecyclerView adapter library that no registry serves: one section, a
 * header followed by its items.
 */
public abstract class Section {
    final SectionParameters layouts;

    public Section(SectionParameters layouts) {
        this.layouts = layouts;
    }

    /** The number of items. */
    public abstract int getContentItemsTotal();

    /** Binds the item at this position inside the section. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View header);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder getItemViewHolder(View item);
}
