/*
 * Moves and scales the logo in step with the search card below it. Whenever the card's top margin
 * changes, the card's SearchCardBehavior turns that margin into a progress value, and the logo's
 * top margin and scale are interpolated from it. At progress 0 the logo sits at collapsedTop with
 * scale 0.75, and at progress 1 it sits at expandedTop with full scale.
 */
package ru.pelnorel.android.app.ui.nonauth

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import ru.pelnorel.android.app.R

class LogoBehavior : CoordinatorLayout.Behavior<View> {

    /**
     * Only the attribute constructor reads these from dimensions; the no-argument constructor
     * leaves both at 0.
     */
    private var collapsedTop: Float = 0f
    private var expandedTop: Float = 0f
    private var elevation: Float = 4f

    private val minScale: Float = 0.75f
    private val scaleRange: Float = 0.25f

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        val resources: Resources = context.resources

        collapsedTop = resources.getDimension(R.dimen.margin_top_status_bar) +
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8f,
                        resources.displayMetrics
                )
        expandedTop = resources.getDimension(R.dimen.non_auth_start_fragment_logo_image_margin_top)
        elevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                resources.displayMetrics
        )
    }

    /**
     * Makes CoordinatorLayout call onDependentViewChanged whenever the view with id searchCard
     * changes.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency.id == R.id.searchCard
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val layoutParams: CoordinatorLayout.LayoutParams = dependency.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        // Returning true tells CoordinatorLayout that the logo was changed; a searchCard without
        // SearchCardBehavior leaves the logo untouched.
        if (behavior is SearchCardBehavior) {
            updateTopMargin(child, layoutParams.topMargin.toFloat(), behavior)
            updateScale(child, layoutParams.topMargin.toFloat(), behavior)
            return true
        }
        return false
    }

    private fun updateTopMargin(view: View, top: Float, behavior: SearchCardBehavior) {
        val marginLayoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        val percentage = behavior.computeProgress(top)
        // Linear interpolation: with collapsedTop 40, expandedTop 100 and progress 0.5, the margin
        // becomes 40 + 60 × 0.5 = 70.
        marginLayoutParams.setMargins(
                marginLayoutParams.leftMargin,
                (collapsedTop + ((expandedTop - collapsedTop) * percentage)).toInt(),
                marginLayoutParams.rightMargin,
                marginLayoutParams.bottomMargin
        )
        view.layoutParams = marginLayoutParams
    }

    private fun updateScale(view: View, top: Float, behavior: SearchCardBehavior) {
        val progress = behavior.computeProgress(top)
        // Progress 0.5 gives 0.75 + 0.25 × 0.5 = 0.875; progress is not clamped here, so the scale
        // stays between 0.75 and 1 only while the card's top stays within its own limits.
        val scale: Float = minScale + (scaleRange * progress)
        view.scaleX = scale
        view.scaleY = scale
    }
}
