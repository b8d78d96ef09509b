/*
 * Binds the set password row. Its button calls onSetPasswordClick, and the description shows the
 * subtitle string with the item's email filled in.
 */
package ru.pelnorel.android.app.ui.policy.main.adapter

import android.view.View
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.policy.main.SetPasswordItem

internal class SetPasswordViewHolder(
    view: View,
    private val optionsClickListener: OptionsClickListener
) : c_2<SetPasswordItem>(view) {

    override fun a(item: SetPasswordItem) {
        super.a(item)

        itemView.findViewById<TextView>(R.id.setPasswordBtn).setOnClickListener {
            optionsClickListener.onSetPasswordClick()
        }

        // The string resource is used as a format pattern, so its placeholder receives item.email.
        itemView.findViewById<TextView>(R.id.description).text = itemView.context.getString(R.string.main_options_set_password_subtitle).format(item.email)
    }
}
