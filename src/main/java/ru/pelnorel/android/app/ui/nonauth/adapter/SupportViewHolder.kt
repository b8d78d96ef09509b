/*
 * Builds the support card's content in code on every bind. The root is cleared, then a title, a
 * subtitle and one row per contact are added, each row paired with an icon. Each new view is
 * placed against the child added just before it via getLastChild, so the order of these calls
 * matters. Taps on a row call the SupportListener method chosen by the contact type.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.ContactType
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.presentation.nonauth.SupportScreen
import ru.pelnorel.android.app.system.addViews
import ru.pelnorel.android.app.system.dpToPx
import ru.pelnorel.android.app.system.layoutBuilder

class SupportViewHolder(
    view: View,
    private val listener: SupportListener
) : c_2<SupportScreen>(view) {

    /**
     * Clearing the children first stops a reused holder from keeping the previous item's title,
     * subtitle and rows next to the new ones.
     */
    override fun a(item: SupportScreen) {
        super.a(item)
        (itemView as ViewGroup).removeAllViews()

        // isPolicyAvailable true picks the insurance-event title and description, and false picks
        // the support pair.
        val supportTitleRes = if (item.isPolicyAvailable) R.string.main_options_insurance_event_title else R.string.main_options_support_title
        val supportDescRes = if (item.isPolicyAvailable) R.string.main_options_insurance_event_description else R.string.main_options_support_description
        this.addTitle(supportTitleRes)
        this.addSubtitle(supportDescRes)
        // With null contacts, only the title and subtitle are shown.
        item.contacts?.let { contacts ->
            this.addContacts(item.policyNumber, contacts)
        }
    }

    /**
     * The title is the first child after clearing, so it has no earlier view to anchor to and gets
     * only side margins.
     */
    private fun addTitle(textRes: Int) {
        val title = AppCompatTextView(itemView.context)
        title.setText(textRes)
        TextViewCompat.setTextAppearance(title, R.style.PrimaryText)
        // top and bottom margins keep their defaults
        layoutBuilder(title).setMargins(left = 24, right = 24).apply()
        (itemView as ViewGroup).addView(title)
    }

    /**
     * This runs right after addTitle, so the view passed to addViewHeight is the title.
     */
    private fun addSubtitle(textRes: Int) {
        val textView = AppCompatTextView(itemView.context)
        textView.setText(textRes)
        TextViewCompat.setTextAppearance(textView, R.style.SecondaryText)
        layoutBuilder(textView)
            .matchWidth()
            .setMargins(24.toInt(), 4.toInt(), 24.toInt(), 8.toInt())
            .addViewHeight(getLastChild())
            .apply()
        (itemView as ViewGroup).addView(textView)
    }

    /**
     * Rows are added in list order, and an empty list adds none.
     */
    private fun addContacts(policyNum: String, contacts: List<InsuranceContact>) {
        for (contact in contacts) {
            addContact(policyNum, contact)
        }
    }

    /**
     * getLastChild is read before this row's views are added. The first row anchors on the
     * subtitle, and each later row anchors on the child the previous addViews call left last.
     */
    private fun addContact(policyNum: String, contact: InsuranceContact) {
        val contactView = createContactView(policyNum, contact)
        layoutBuilder(contactView).matchWidth().setHeight(56).addViewHeight(getLastChild()).apply()
        // The icon has the row's height of 56 and is vertically centered on the row's text view.
        val icon = createIcon(contact.type)
        layoutBuilder(icon)
            .setWidth(24)
            .setHeight(56)
            .setMargins(left = 24)
            .alignCenterVertical(contactView)
            .apply()

        (itemView as ViewGroup).addViews(contactView, icon)
    }

    /**
     * One line with an end ellipsis keeps a long title from wrapping inside the fixed 56 row
     * height.
     */
    private fun createContactView(policyNum: String, contact: InsuranceContact): AppCompatTextView {
        val view = AppCompatTextView(itemView.context)
        view.text = getContactText(contact)
        view.gravity = Gravity.CENTER_VERTICAL
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END

        // Resolves the theme's selectableItemBackground to a drawable id for touch feedback.
        // getResourceId falls back to 0 when the attribute is unset, and resource 0 clears the
        // background. The TypedArray is recycled right after the read.
        val typedArray = itemView.context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        view.setBackgroundResource(typedArray.getResourceId(0, 0))
        typedArray.recycle()

        // The dp values are converted to pixels: 72 on the left, 16 on the right and none
        // vertically, so CENTER_VERTICAL gravity centers the text in the row.
        view.setPadding(itemView.context.dpToPx(72f).toInt(), 0, itemView.context.dpToPx(16f).toInt(), 0)
        TextViewCompat.setTextAppearance(view, R.style.InsuranceButtonText)

        // Each row gets its own action, which captures policyNum and this contact.
        val function = this.createClickAction(policyNum, contact)
        view.setOnClickListener(function)
        return view
    }

    /**
     * A type with no icon still adds an empty image view, so every row adds the same two views.
     */
    private fun createIcon(type: ContactType): ImageView {
        val icon = AppCompatImageView(itemView.context)
        icon.scaleType = ImageView.ScaleType.CENTER
        val iconRes = getIconRes(type)
        if (iconRes != null) {
            icon.setImageResource(iconRes)
        }
        return icon
    }

    /**
     * PHONE and CALL share the phone icon. The only other type, UNKNOWN, gets null.
     */
    private fun getIconRes(type: ContactType): Int? {
        return when (type) {
            ContactType.PHONE -> R.drawable.ic_phone_24dp
            ContactType.CALL -> R.drawable.ic_phone_24dp
            ContactType.EMAIL -> R.drawable.ic_mail
            ContactType.ONLINE_CALL -> R.drawable.ic_call_net
            ContactType.CHAT -> R.drawable.ic_chat_24dp
            else -> null
        }
    }

    /**
     * PHONE and EMAIL pass the contact title, and CALL passes the nested contacts list; if that
     * value is null, the tap does nothing. CHAT passes policyNum to onChatClick, and any other
     * type only logs.
     */
    private fun createClickAction(policyNum: String, contact: InsuranceContact): (View) -> Unit {
        return when (contact.type) {
            ContactType.PHONE -> {
                { v: View ->
                    contact.title?.let { listener.onPhoneClick(it) }
                }
            }
            ContactType.CALL -> {
                { v: View ->
                    contact.contacts?.let { listener.onCallClick(it) }
                }
            }
            ContactType.EMAIL -> {
                { v: View ->
                    contact.title?.let { listener.onEmailClick(it) }
                }
            }
            ContactType.ONLINE_CALL -> {
                { v: View -> listener.onOnlineCallClick() }
            }
            ContactType.CHAT -> {
                { v: View -> listener.onChatClick(policyNum) }
            }
            else -> {
                { v: View -> Log.d("CLICK", "NOTHING") }
            }
        }
    }

    /**
     * Returns the child at childCount - 1. After the title and subtitle, for example, childCount 2
     * gives index 1, the subtitle. Callers here use it only after the title is added.
     */
    private fun getLastChild(): View {
        val group = itemView as ViewGroup
        val lastChildId = group.childCount - 1
        return group.getChildAt(lastChildId)
    }

    /**
     * PHONE and EMAIL show their title, or a default string when the title is null; UNKNOWN shows
     * empty text. This when has no else, so a new ContactType value must be handled here for the
     * code to compile.
     */
    private fun getContactText(contact: InsuranceContact): String {
        return when (contact.type) {
            ContactType.PHONE -> contact.title ?: itemView.context.getString(R.string.insurance_default_phone_number)
            ContactType.CALL -> itemView.context.getString(R.string.actions_call)
            ContactType.EMAIL -> contact.title ?: itemView.context.getString(R.string.insurance_default_email_address)
            ContactType.ONLINE_CALL -> itemView.context.getString(R.string.actions_call_online)
            ContactType.CHAT -> itemView.context.getString(R.string.actions_chat)
            ContactType.UNKNOWN -> ""
        }
    }
}
