/*
 * Default methods build an onboarding screen inside a CoordinatorLayout: a dim overlay, a white
 * policy form holding logo, strokes and sign images, a horizontal list of description pages and a
 * row of indicator dots. Implementers supply the view properties, which these methods assign, and
 * hasConsultation, which decides whether a third page and a third dot exist. buildScreen must run
 * before anything reads policyLayout, and the image sizes follow policyLayout's measured width and
 * height at the time they are built. Both the overlay and the form start fully transparent.
 */
package ru.pelnorel.android.app.ui.onboarding

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.system.addViews
import ru.pelnorel.android.app.system.addViewsAt
import ru.pelnorel.android.app.system.positioner

interface OnBoardingView {

    companion object

    var listView: RecyclerView
    var policyLayout: ConstraintLayout
    var logoView: AppCompatImageView
    var strokesView: AppCompatImageView
    var signView: AppCompatImageView
    var dimOverlay: View
    var dotOne: View
    var dotTwo: View
    /**
     * Null whenever hasConsultation is false, and set again on each addDots call.
     */
    var optionalDot: View?

    fun hasConsultation(): Boolean

    /**
     * Builds two or three 6x6 dots near the bottom. With consultation, dotTwo is the anchor, and
     * dotOne and optionalDot are placed to its start and end with 20 margins. Without
     * consultation, both dots use alignStart, with 15 margins instead.
     */
    fun addDots(
        container: CoordinatorLayout,
        indexToAdd: Int? = null
    ) {
        dotOne = createDot(container.context)
        dotTwo = createDot(container.context)
        optionalDot = if (hasConsultation()) {
            createDot(container.context)
        } else {
            null
        }
        // dotOne keeps full opacity and the rest start at 30%, so the first dot reads as the
        // current page.
        dotTwo.alpha = .3f
        optionalDot?.alpha = .3f
        positioner(dotTwo)
            .setWidth(6)
            .setHeight(6)
            .addMargins(if (hasConsultation()) 0 else 15, 0, 0, 25)
            .alignStart()
            .alignBottom()
            .apply()
        val dotOnePositioner = positioner(dotOne)
            .setWidth(6)
            .setHeight(6)
            .addMargins(0, 0, if (hasConsultation()) 20 else 15, 25)
            .alignBottom()
        // toStartOf needs dotTwo as a sibling in the same container, which the add step below
        // provides.
        if (hasConsultation()) {
            dotOnePositioner.toStartOf(dotTwo)
        } else {
            dotOnePositioner.alignStart()
        }
        dotOnePositioner.apply()
        optionalDot?.let {
            positioner(it)
                .setWidth(6)
                .setHeight(6)
                .addMargins(20, 0, 0, 25)
                .toEndOf(dotTwo)
                .alignBottom()
                .apply()
        }
        // With an index, the pair is inserted at indexToAdd, and optionalDot is inserted
        // afterwards at that same index. Without one, all dots are appended after the existing
        // children.
        if (indexToAdd != null) {
            container.addViewsAt(indexToAdd, dotOne, dotTwo)
            optionalDot?.let {
                container.addViewsAt(indexToAdd, it)
            }
        } else {
            container.addViews(dotOne, dotTwo)
            optionalDot?.let {
                container.addViews(it)
            }
        }
    }

    /**
     * Page count comes from getDescriptions, so it matches the number of dots addDots creates for
     * the same hasConsultation value.
     */
    fun addList(
        container: CoordinatorLayout,
        indexToAdd: Int? = null
    ) {
        val resources = container.context.resources
        listView = RecyclerView(
            container.context
        )
        listView.setBackgroundColor(
            ContextCompat.getColor(
                container.context,
                android.R.color.white
            )
        )
        listView.layoutManager = LinearLayoutManager(
            container.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        listView.adapter = OnBoardingAdapter(
            getDescriptions(resources)
        )
        // Pixel width divided by density gives the screen width in dp: 1080 px at density 3.0
        // gives 360, passed as the second margin value, with 56 as the last.
        val screenHalfWidth = resources.displayMetrics.widthPixels / resources.displayMetrics.density
        positioner(listView)
            .matchParentWidth()
            .matchParentHeight()
            .addMargins(0, screenHalfWidth.toInt(), 0, 56)
            .apply()
        if (indexToAdd != null) {
            container.addView(listView, indexToAdd)
        } else {
            container.addView(listView)
        }
    }

    /**
     * The overlay is added before the policy form, so the form draws over it. The logo is built
     * before the strokes because the strokes are constrained below logoView's id.
     */
    fun buildScreen(container: CoordinatorLayout) {
        addDimOverlay(container)
        addPolicyLayout(container)
        addLogo()
        addStrokes()
        addSign()
    }

    /**
     * An oval filled with colorPrimary. Its size is set later by the positioner calls in addDots.
     */
    private fun createDot(context: Context): View {
        val dot = View(context)
        val drawable = ShapeDrawable(OvalShape())
        val color = ContextCompat.getColor(context, R.color.colorPrimary)
        drawable.paint.color = color
        dot.background = drawable
        return dot
    }

    /**
     * A dark_61 rectangle the same size as the policy form. Unlike the form, it gets a horizontal
     * margin of 40 and a lower top offset.
     */
    private fun addDimOverlay(layout: CoordinatorLayout) {
        val context = layout.context
        val resources = context.resources
        dimOverlay = View(context)
        val dims = resources.displayMetrics
        dimOverlay.background = createSolidDrawable(R.color.dark_61, context)
        dimOverlay.alpha = 0f
        // Screen width in dp halved, e.g. 1080 px at density 3.0 gives 180.
        val policyFormHalfWidth = dims.widthPixels / dims.density / 2
        // The status bar margin in dp is halved twice and then 40 is added, e.g. 72 px at density
        // 3.0 gives 24 dp, then 12, then 6, then 46.
        val policyFormTopMargin = (resources.getDimension(R.dimen.margin_top_status_bar) /
                dims.density / 2) / 2 + 40
        configurePolicyForm(
            dimOverlay,
            policyFormHalfWidth.toInt(),
            policyFormTopMargin.toInt(),
            40
        )
        layout.addView(dimOverlay)
    }

    private fun addPolicyLayout(layout: CoordinatorLayout) {
        val context = layout.context
        val resources = context.resources
        policyLayout = ConstraintLayout(context)
        val dims = resources.displayMetrics
        policyLayout.background = createSolidDrawable(android.R.color.white, context)
        policyLayout.alpha = 0f
        // A fixed id lets the image views constrain themselves to this layout.
        policyLayout.id = R.id.on_boarding_policy_id
        val policyFormHalfWidth = dims.widthPixels / dims.density / 2
        // The status bar margin in dp halved once, e.g. 72 px at density 3.0 gives 12.
        val policyFormTopMargin = resources.getDimension(R.dimen.margin_top_status_bar) / dims.density / 2
        configurePolicyForm(policyLayout, policyFormHalfWidth.toInt(), policyFormTopMargin.toInt())
        layout.addView(policyLayout)
    }

    // Size and margins scale with the measured size of the policy form.
    private fun addLogo() {
        logoView = AppCompatImageView(policyLayout.context)
        logoView.setImageResource(R.drawable.ic_on_boarding_logo)
        logoView.id = R.id.on_boarding_policy_logo_id
        // The logo is 52% of the form width, with a 78:20 aspect ratio. A 300 px wide form gives
        // 156 x 40.
        val logoWidth = policyLayout.measuredWidth * 0.52
        val logoHeight = 20 * logoWidth / 78
        // Integer arithmetic truncates here, e.g. a 424 px tall form gives a top margin of 40 and
        // a 300 px wide form a start margin of 72.
        val logoMarginTop = policyLayout.measuredHeight * 20 / 212
        val logoMarginStart = policyLayout.measuredWidth * 36 / 150
        val layoutParams = ConstraintLayout.LayoutParams(
            logoWidth.toInt(),
            logoHeight.toInt()
        )
        layoutParams.startToStart = policyLayout.id
        layoutParams.topToTop = policyLayout.id
        layoutParams.setMargins(logoMarginStart, logoMarginTop, 0, 0)
        logoView.layoutParams = layoutParams
        policyLayout.addView(logoView)
    }

    private fun addStrokes() {
        strokesView = AppCompatImageView(policyLayout.context)
        strokesView.setImageResource(R.drawable.ic_on_boarding_strokes)
        // A 300 px wide form gives strokes 220 px wide and 108 px high.
        val strokesWidth = policyLayout.measuredWidth * 0.73333335f
        val strokesHeight = 0.4909091f * strokesWidth
        val strokesMarginTop = policyLayout.measuredHeight * 22 / 212
        val strokesMarginStart = policyLayout.measuredWidth * 20 / 150
        val layoutParams = ConstraintLayout.LayoutParams(
            strokesWidth.toInt(),
            strokesHeight.toInt()
        )
        layoutParams.startToStart = policyLayout.id
        // Sits below the logo, so addLogo must already have set logoView.
        layoutParams.topToBottom = logoView.id
        layoutParams.setMargins(strokesMarginStart, strokesMarginTop, 0, 0)
        strokesView.layoutParams = layoutParams
        policyLayout.addView(strokesView)
    }

    private fun addSign() {
        signView = AppCompatImageView(policyLayout.context)
        signView.setImageResource(R.drawable.ic_on_boarding_sign)
        signView.id = R.id.on_boarding_policy_sign_id
        // A 300 px wide form gives a sign 95 px wide and 68 px high, anchored to the form's
        // bottom-end corner.
        val signWidth = policyLayout.measuredWidth * 47.5 / 150
        val signHeight = 34 * signWidth / 47.5
        val signMarginBottom = policyLayout.measuredHeight * 28 / 212
        val signMarginEnd = policyLayout.measuredWidth * 20 / 150
        val layoutParams = ConstraintLayout.LayoutParams(
            signWidth.toInt(),
            signHeight.toInt()
        )
        layoutParams.endToEnd = policyLayout.id
        layoutParams.bottomToBottom = policyLayout.id
        layoutParams.setMargins(0, 0, signMarginEnd, signMarginBottom)
        signView.layoutParams = layoutParams
        policyLayout.addView(signView)
    }

    /**
     * The third string appears only with consultation, matching the optional third dot.
     */
    private fun getDescriptions(resources: Resources): List<String> {
        return if (hasConsultation()) {
            listOf(
                resources.getString(R.string.onboarding_policy_description),
                resources.getString(R.string.onboarding_purchase_description),
                resources.getString(R.string.onboarding_consultation_description)
            )
        } else {
            listOf(
                resources.getString(R.string.onboarding_policy_description),
                resources.getString(R.string.onboarding_purchase_description)
            )
        }
    }

    /**
     * A flat rectangle with square corners, filled with the resolved colour.
     */
    private fun createSolidDrawable(
        colorResId: Int,
        context: Context
    ): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(ContextCompat.getColor(context, colorResId))
        drawable.cornerRadius = 0f
        return drawable
    }

    /**
     * Width is 41% of the screen width in dp and height is 1.414 times that. At 1080 px and
     * density 3.0, that gives 147.6, so width 147 and height 208. screenHalfWidth goes to
     * setVerticalCenterOffset, and screenHalfHeight is the second margin value.
     */
    private fun configurePolicyForm(
        view: View,
        screenHalfWidth: Int,
        screenHalfHeight: Int,
        horizontalMargin: Int = 0
    ) {
        val scale = .41
        val density = view.context.resources.displayMetrics
        val screenHalfWidthWithScaleFactor = density.widthPixels * scale / density.density
        val layoutHalfWidth = screenHalfWidthWithScaleFactor.toInt()
        val layoutHalfHeight = (1.414 * screenHalfWidthWithScaleFactor).toInt()
        positioner(view)
            .setWidth(layoutHalfWidth)
            .setHeight(layoutHalfHeight)
            .setVerticalCenterOffset(screenHalfWidth)
            .alignStart()
            .addMargins(horizontalMargin, screenHalfHeight, 0, 0)
            .apply()
    }
}
