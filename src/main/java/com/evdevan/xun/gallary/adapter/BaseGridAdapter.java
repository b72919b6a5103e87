package com.evdevan.xun.gallary.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters of the gallery grid tabs (BaseGalleryFragment).
 */
public abstract class BaseGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
