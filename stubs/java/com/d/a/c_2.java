package com.d.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the list-adapter library's view holder (see a_2): a subclass finds its views in itemView and
 * fills them in a(item).
 */
public class c_2<T extends a_2> extends RecyclerView.ViewHolder {

    public c_2(View view) {
        super(view);
    }

    /** Binds the item to the holder's views. */
    public void a(T item) {
    }
}
