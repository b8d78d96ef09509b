/*
 * CoordinatorLayout behavior that makes the logo follow the policies list. Whenever the view with
 * id policiesList changes, it reads that view's top margin and asks the view's PoliciesBehavior
 * for the fraction between its two positions. That fraction both moves and scales the logo: at 0
 * the logo sits at collapsedTop with scale 0.75, and at 1 it sits at expandedTop at full size.
 */
package ru.pelnorel.android.app.ui.policy.main.behavior

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import ru.pelnorel.android.app.R

internal class LogoBehavior : CoordinatorLayout.Behavior<View> {

    /**
     * Scale runs from minScale to minScale + scaleRange, that is from 0.75 to 1.0.
     */
    private val minScale = 0.75f
    private val scaleRange = 0.25f
    private var collapsedTop = 0f
    private var expandedTop = 0f
    private var marginOffset = 4f

    /**
     * Without attributes both tops stay 0, so the logo's top margin stays 0 whatever the fraction.
     */
    constructor()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val resources = context.resources
        // The collapsed top is the status bar margin plus 8dp converted to pixels.
        collapsedTop = resources.getDimension(R.dimen.margin_top_status_bar) + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            resources.displayMetrics
        )
        expandedTop = resources.getDimension(R.dimen.non_auth_start_fragment_logo_image_margin_top)
        marginOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency.id == R.id.policiesList
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val dependencyParams: CoordinatorLayout.LayoutParams = dependency.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = dependencyParams.behavior

        // Returning false when the dependency has no PoliciesBehavior tells CoordinatorLayout that
        // the logo was not changed.
        return if (behavior is PoliciesBehavior) {

            val targetY = dependencyParams.topMargin.toFloat()
            applyMargin(child, targetY, behavior)
            applyScale(child, dependencyParams.topMargin.toFloat(), behavior)

            true
        } else {
            false
        }
    }

    // moves the logo between its collapsed and expanded top positions
    private fun applyMargin(view: View, targetY: Float, behavior: PoliciesBehavior) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // For example, collapsedTop 100, expandedTop 200 and fraction 0.5 give a top margin of
        // 150.
        val fraction = behavior.getFraction(targetY)
        params.setMargins(
            params.leftMargin,
            (collapsedTop + (expandedTop - collapsedTop) * fraction).toInt(),
            params.rightMargin,
            params.bottomMargin
        )
        view.layoutParams = params
    }

    private fun applyScale(view: View, targetY: Float, behavior: PoliciesBehavior) {
        val fraction = behavior.getFraction(targetY)
        // For example, fraction 0.5 gives a scale of 0.75 + 0.125 = 0.875.
        val scale = minScale + (scaleRange * fraction)

        view.scaleX = scale
        view.scaleY = scale
    }

}
