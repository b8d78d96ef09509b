/*
 * Makes a search card follow the vertical scrolling of the RecyclerView with id scrollView,
 * keeping its top margin between minTop and maxTop. onNestedScroll shifts the card by each
 * consumed scroll step. onLayoutChild watches the adapter's item count and, when the count
 * shrinks, animates the card to a top computed from the list's scroll offset. Every change goes
 * through setTopMargin, and LogoBehavior reads that margin together with computeProgress to move
 * the logo along with the card.
 */
package ru.pelnorel.android.app.ui.nonauth

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import ru.pelnorel.android.app.R

class SearchCardBehavior : CoordinatorLayout.Behavior<View> {

    /**
     * These bound the card's top margin: minTop is the raised position and maxTop the resting one.
     */
    private var minTop: Float = 0f
    private var maxTop: Float = 0f
    private var elevation: Float = 4f
    /**
     * Below this scroll offset, scrolling down may pull the card back down; it equals the list's
     * fake inset height minus 1dp.
     */
    private var scrollThreshold: Float = 0f

    /**
     * Holds the item count from the previous layout pass; because it starts at 0, the first layout
     * never triggers a realignment.
     */
    private var lastItemCount: Int = 0

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val resources = context.resources
        minTop = resources.getDimension(R.dimen.non_auth_start_fragment_logo_image_margin_top)
        maxTop = resources.getDimension(R.dimen.non_auth_start_fragment_search_card_margin_top)
        scrollThreshold = resources.getDimension(R.dimen.non_auth_start_fragment_list_fake_inset_height) -
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        1f,
                        resources.displayMetrics
                )
        elevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                resources.displayMetrics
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
        // Only nested scrolls from scrollView are followed; for any other target, onNestedScroll
        // is not called.
        return target.id == R.id.scrollView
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
        val layoutParams: ViewGroup.MarginLayoutParams = child.layoutParams as ViewGroup.MarginLayoutParams
        val scrollOffset = (target as RecyclerView).computeVerticalScrollOffset()
        // The card moves when content scrolls up (dyConsumed > 0), or when it scrolls down while
        // the list is still within scrollThreshold of its start; otherwise targetTop is null and
        // the card stays put.
        val targetTop = if ((dyConsumed > 0) || ((scrollOffset < scrollThreshold) && (dyConsumed < 0))) {
            // двигаем карточку вслед за прокруткой в пределах minTop..maxTop
            if ((minTop <= child.y - dyConsumed) && (child.y - dyConsumed <= maxTop)) {
                (child.y - dyConsumed).toInt()
            } else {
                // With minTop 100, maxTop 300 and child.y 250, a dyConsumed of 200 gives 50, so
                // the card stops at 100; a dyConsumed of 80 gives 170, which is used as is.
                val tempTop = child.y - dyConsumed
                if (tempTop < minTop) {
                    minTop.toInt()
                } else {
                    maxTop.toInt()
                }
            }
        } else {
            null
        }
        // Skips setting the layout params when the margin is unchanged, because each call requests
        // a new layout.
        if (targetTop != null && targetTop != layoutParams.topMargin) {
            setTopMargin(child, targetTop)
        }
    }

    override fun onLayoutChild(
            parent: CoordinatorLayout,
            child: View,
            layoutDirection: Int
    ): Boolean {
        val recyclerView = parent.findViewById<RecyclerView>(R.id.scrollView)
        val adapterItemCount = recyclerView.adapter?.itemCount ?: 0
        if (adapterItemCount < lastItemCount) {
            // Removing items can lower the scroll offset without any nested scroll reaching
            // onNestedScroll, so the card is realigned in a post that runs after the current
            // layout pass.
            child.postDelayed({ alignCardAfterLayout(recyclerView, child) }, 100L)

        }
        lastItemCount = adapterItemCount
        return false
    }

    private fun alignCardAfterLayout(
        recyclerView: RecyclerView,
        child: View
    ) {

        val targetTop = computeTargetTop(recyclerView)

        if (targetTop == child.y) return

        animateTopMargin(child, child.top, targetTop.toInt())
    }

    /**
     * Puts the card scrollOffset pixels above maxTop, clamped to the limits: with maxTop 300 and
     * minTop 100, an offset of 50 gives 250 and an offset of 500 gives 100.
     */
    private fun computeTargetTop(recyclerView: RecyclerView): Float {
        val scrollOffset = recyclerView.computeVerticalScrollOffset()

        val targetTop = maxTop - scrollOffset

        return if (targetTop in minTop..maxTop) {
            targetTop
        } else if (targetTop < minTop) {
            minTop
        } else {
            maxTop
        }
    }

    /**
     * Rewrites the top margin on every frame for 300ms, so LogoBehavior follows the card during
     * the animation.
     */
    private fun animateTopMargin(view: View, from: Int, to: Int) {
        ValueAnimator.ofInt(from, to).apply {
            duration = 300L
            addUpdateListener { animator: ValueAnimator ->
                onAnimationUpdate(view, animator)
            }
            start()
        }
    }

    private fun onAnimationUpdate(view: View, animator: ValueAnimator) {
        val topMargin = animator.animatedValue as Int
        setTopMargin(view, topMargin)
    }

    private fun setTopMargin(view: View, topMargin: Int) {
        val marginLayoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.setMargins(
                marginLayoutParams.leftMargin,
                topMargin,
                marginLayoutParams.rightMargin,
                marginLayoutParams.bottomMargin
        )
        view.layoutParams = marginLayoutParams
    }

    /**
     * Returns 0 at minTop and 1 at maxTop; with limits 100 and 300, a top of 200 gives 0.5, and
     * tops outside the limits give values outside 0..1.
     */
    fun computeProgress(top: Float): Float {
        return (top - minTop) / (maxTop - minTop)
    }
}
