/*
 * Shows a policy's status as a styled label. Every constructor applies the same typeface, size and
 * padding. setStatus then picks the text, background and text color for the given status value.
 */
package ru.pelnorel.android.app.system

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.pelnorel.android.app.R

class PolicyStatusView : TextView {

    constructor(context: Context) : super(context) {
        applyDefaults()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyDefaults()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyDefaults()
    }

    private fun applyDefaults() {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        // A plain float passed to textSize is in scaled pixels, so the label follows the user's
        // font scale.
        textSize = 12f
        val margin = resources.getDimensionPixelSize(R.dimen.policy_status_side_margin)
        val topMargin =  resources.getDimensionPixelSize(R.dimen.policy_status_top_margin)
        // The side dimension pads left and right, and the top dimension pads both top and bottom.
        setPadding(margin, topMargin, margin, topMargin)
        // Turning off the font's extra top and bottom spacing keeps the label's height close to
        // the text height plus padding.
        includeFontPadding = false
    }

    fun setStatus(status: PolicyStatus) {
        when (status) {
            PolicyStatus.EXPIRED -> {
                setText(R.string.policies_expired)
                setBackgroundResource(R.drawable.bg_policy_expired)
                setTextColor(ContextCompat.getColor(context, R.color.color_policy_expired))
            }
            PolicyStatus.PENDING -> {
                // PENDING has its own text but uses the expired background and text color.
                setText(R.string.policies_await)
                setBackgroundResource(R.drawable.bg_policy_expired)
                setTextColor(ContextCompat.getColor(context, R.color.color_policy_expired))
            }
            PolicyStatus.CURRENT -> {
                setText(R.string.policies_active)
                setBackgroundResource(R.drawable.bg_policy_current)
                setTextColor(ContextCompat.getColor(context, R.color.primaryTextColor))
            }
        }
    }

    enum class PolicyStatus {
        EXPIRED, PENDING, CURRENT
    }
}
