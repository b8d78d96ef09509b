/*
 * Moves the policies list up and down as the options list scrolls, keeping its top margin between
 * logoTopMargin and searchTopMargin. Vertical nested scrolls from policiesOptionsList shift the
 * margin by the consumed distance. When option rows are removed, onLayoutChild animates the list
 * back to the position that matches the options list's scroll offset. getFraction reports where
 * the margin sits in that range, so LogoBehavior can follow it.
 */
package ru.pelnorel.android.app.ui.policy.main.behavior

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import ru.pelnorel.android.app.R

internal class PoliciesBehavior : CoordinatorLayout.Behavior<View> {

    /**
     * Holds 80dp in pixels. Negative scroll moves the list only while the options list is less
     * than this distance from its top.
     */
    private var scrollThreshold = 0f
    private var logoTopMargin = 0
    private var searchTopMargin = 0
    /**
     * The item count seen at the previous layout, compared against the current count to detect
     * removals.
     */
    private var lastItemCount = 0

    constructor()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        logoTopMargin = context.resources.getDimension(R.dimen.non_auth_start_fragment_logo_image_margin_top).toInt()
        searchTopMargin = context.resources.getDimension(R.dimen.non_auth_start_fragment_search_card_margin_top).toInt()
        scrollThreshold = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            80f,
            context.resources.displayMetrics
        )
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Only vertical scrolls started by the options list reach onNestedScroll.
        return axes == View.SCROLL_AXIS_VERTICAL
                && target.id == R.id.policiesOptionsList
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        val itemsList = target as RecyclerView
        val offset = itemsList.computeVerticalScrollOffset()

        // Positive dyConsumed always lowers the margin. Negative dyConsumed raises it only while
        // offset is below scrollThreshold, because && binds tighter than ||.
        if (dyConsumed > 0 || offset < scrollThreshold && dyConsumed < 0) {

            // For example, a margin of 300 with dyConsumed 40 gives 260, and -40 gives 340, before
            // clamping.
            var newTopMargin = params.topMargin - dyConsumed

            when {
                // For example, with logoTopMargin 100 and searchTopMargin 400, a new margin of 60
                // becomes 100 and 450 becomes 400.
                newTopMargin < logoTopMargin -> newTopMargin = logoTopMargin
                newTopMargin > searchTopMargin -> newTopMargin = searchTopMargin
            }

            // At a bound the clamped value equals the current margin, so no layout params are set
            // and no relayout is requested.
            if (newTopMargin != params.topMargin) {
                params.setMargins(
                    params.leftMargin,
                    newTopMargin,
                    params.rightMargin,
                    params.bottomMargin
                )
                child.layoutParams = params
            }
        }
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        val itemsList = parent.findViewById<RecyclerView>(R.id.policiesOptionsList)
        // A list with no adapter counts as zero items.
        val itemCount = itemsList.adapter?.itemCount ?: 0
        // after items were removed, move the child back to the position matching the list scroll
        if (itemCount < lastItemCount) {
            // The target is computed 100 ms later, after the removal, rather than during this
            // layout pass. It is compared with child.top, not with the stored margin.
            child.postDelayed({
                val targetTop = computeTargetTop(itemsList)
                if (targetTop != child.top) {
                    animateTopMargin(child, child.top, targetTop)
                }
            }, 100)
        }
        // Stored on every pass, so only a drop since the previous layout triggers the animation.
        lastItemCount = itemCount
        // Returning false leaves the child's actual placement to CoordinatorLayout.
        return false
    }

    /**
     * Linear position within the margin range. For example, logo 100, search 400 and top 250 give
     * (250 - 100) / 300 = 0.5.
     */
    fun getFraction(targetTop: Float) = (targetTop - logoTopMargin) / (searchTopMargin - logoTopMargin)

    private fun animateTopMargin(child: View, currentTop: Int, targetTop: Int) {
        // Runs for 300 ms and writes the animated value as the top margin on each update.
        val animator = ValueAnimator.ofInt(currentTop, targetTop)
        animator.duration = 300
        animator.addUpdateListener { setTopMargin(child, it.animatedValue as Int) }
        animator.start()
    }

    private fun setTopMargin(view: View, topMargin: Int) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            params.leftMargin,
            topMargin,
            params.rightMargin,
            params.bottomMargin
        )
        view.layoutParams = params
    }

    private fun computeTargetTop(list: RecyclerView): Int {
        val offset = list.computeVerticalScrollOffset()

        // The list sits at searchTopMargin while the options list is unscrolled, and rises one
        // pixel for each scrolled pixel. For example, search 400 with offset 150 gives 250.
        var targetTop = searchTopMargin - offset

        // Results inside the range are kept, and anything outside is clamped to the nearest bound.
        return when {
            targetTop in logoTopMargin..searchTopMargin -> targetTop
            targetTop < logoTopMargin -> logoTopMargin
            else -> searchTopMargin
        }
    }
}
