package com.d.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Stand-in for the list-adapter library's adapter (see a_2): it holds the items in field a, uses each item's
 * layout as its view type, inflates that layout and asks the subclass for the holder in a(view, viewType),
 * then binds the item to it.
 */
public abstract class b_2 extends RecyclerView.Adapter<c_2<a_2>> {

    protected List<? extends a_2> a;

    public b_2(List<? extends a_2> items) {
        a = items;
    }

    /** Makes the holder for a view inflated from the layout viewType. */
    public abstract c_2<? extends a_2> a(View view, int viewType);

    /** Replaces the items and redraws the list. */
    public void a(List<? extends a_2> newItems) {
        a = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return a.size();
    }

    @Override
    public int getItemViewType(int position) {
        return a.get(position).a();
    }

    @SuppressWarnings("unchecked")
    @Override
    public c_2<a_2> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return (c_2<a_2>) a(view, viewType);
    }

    @Override
    public void onBindViewHolder(c_2<a_2> holder, int position) {
        holder.a(a.get(position));
    }
}
