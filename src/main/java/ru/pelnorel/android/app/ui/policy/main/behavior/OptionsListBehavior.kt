/*
 * Behavior for a RecyclerView that accepts every nested scroll and passes the consumed distance on
 * to other views. Consumed horizontal distance scrolls the child itself. Consumed vertical
 * distance scrolls each of the child's children except the one that already scrolled. Both
 * overrides cast the child to RecyclerView, and the vertical path also casts every child row to
 * RecyclerView, so a child of any other type throws ClassCastException.
 */
package ru.pelnorel.android.app.ui.policy.main.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

internal class OptionsListBehavior : CoordinatorLayout.Behavior<View> {

    constructor()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) = scrollChildren(coordinatorLayout, child as RecyclerView, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // The child is cast before being handed on, so the helper methods can work with
        // RecyclerView directly.
        return acceptNestedScroll(coordinatorLayout, child as RecyclerView, directTargetChild, target, axes, type)
    }

    fun scrollChildren(
        coordinatorLayout: CoordinatorLayout,
        child: RecyclerView,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        // Horizontal movement takes priority: when both axes consumed distance, only the
        // horizontal part is passed on.
        if (dxConsumed != 0) {
            child.scrollBy(dxConsumed, 0)
        } else if (dyConsumed != 0) {
            val childCount = child.childCount
            for (i in 0 until childCount) {
                val v = child.getChildAt(i) as RecyclerView
                // The target has already moved by dyConsumed. It is skipped so it doesn't move
                // twice, while its siblings follow by the same amount.
                if (v == target) {
                    continue
                }
                v.scrollBy(0, dyConsumed)
            }
        }
    }

    fun acceptNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: RecyclerView,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Accepting unconditionally means this behavior receives nested scrolls on any axis from
        // any target.
        return true
    }
}
