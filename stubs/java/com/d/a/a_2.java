package com.d.a;

/**
 * Stand-in for the small list-adapter library that the screens use (no served package does this work):
 * an item of a list, shown with the layout it names. The layout id is also the item's view type in b_2.
 */
public class a_2 {

    private final int layoutId;

    public a_2(int layoutId) {
        this.layoutId = layoutId;
    }

    /** The item's layout resource id. */
    public int a() {
        return layoutId;
    }
}
