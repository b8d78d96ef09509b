/*
 * Binds an editable email and phone block to a ContactDataItem and writes each edit straight back
 * into that item's contacts. The override a stores the item first and then fills the fields, and
 * the watchers attached in init read contactsItem, so they depend on a having run. Phone input is
 * limited to typed digits and reformatted on every change for the bound country. Each field shows
 * its error marker on binding or when it loses focus, never while typing. Taps on the country code
 * or the arrow view both go to DropDownListener.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.buyflow.personaldata.ContactDataItem
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataValidator
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PhoneFormatter
import ru.pelnorel.android.app.system.addTextChangeListener

class ContactDataViewHolder(
    view: View,
    private val dropDownListener: DropDownListener,
    private val personalDataValidator: PersonalDataValidator,
    private val phoneFormatter: PhoneFormatter
) : c_2<ContactDataItem>(view) {

    /**
     * Set only in a; the listeners below write user edits into its contacts.
     */
    private lateinit var contactsItem: ContactDataItem
    private val emailField: EditText = itemView.findViewById(R.id.contactDataMail)
    private val phoneField: EditText = itemView.findViewById(R.id.contactDataPhone)
    private val emailErrorView: View = itemView.findViewById(R.id.emailError)
    private val phoneErrorView: View = itemView.findViewById(R.id.phoneError)
    private val countryCodeView: TextView = itemView.findViewById(R.id.countryCode)
    private val dropDownView: View = itemView.findViewById(R.id.dropDown)

    init {
        emailField.setOnFocusChangeListener(::onEmailFocusChanged)
        // Any edit hides the email error at once, and the model's email follows every keystroke,
        // while validation waits for focus loss.
        emailField.addTextChangeListener(
            beforeChange = { _, _, _, _ ->
                emailErrorView.visibility = View.INVISIBLE
            },
            onTextChange = { text, _, _, _ ->
                contactsItem.contacts
                    .email = text.toString()
            }
        )
        countryCodeView.setOnClickListener(::onCountryCodeClicked)
        dropDownView.setOnClickListener(::onDropDownClicked)
        // Assigning the array replaces any filters set in the layout with this single digit
        // filter.
        phoneField.filters = arrayOf<InputFilter>(InputFilter { source, start, end, dest, dstart, dend ->
            filterPhoneInput(source, start, end, dest, dstart, dend)
        })
        phoneField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                phoneErrorView.visibility = View.INVISIBLE
                // Detached while reformatting so the replacement does not retrigger this watcher
                phoneField.removeTextChangedListener(this)
                // Rewrites the whole text with the formatter's output for the bound country code,
                // so the number stored below is the formatted form.
                s.replace(
                    0,
                    s.length,
                    phoneFormatter.formatNumber(contactsItem.contacts.phone.country.code, s.toString())
                )
                // Re-attached so the next edit is formatted again.
                phoneField.addTextChangedListener(this)
                contactsItem.contacts.phone.phoneNumber = s.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }
        })
        phoneField.setOnFocusChangeListener(::onPhoneFocusChanged)
    }

    private fun onEmailFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            emailErrorView.visibility = getEmailErrorVisibility()
        }
    }

    /**
     * The country code and the arrow view trigger the same dropDownListener callback.
     */
    private fun onCountryCodeClicked(view: View) {
        dropDownListener.onDropDownClicked()
    }

    private fun onDropDownClicked(view: View) {
        dropDownListener.onDropDownClicked()
    }

    private fun onPhoneFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            phoneErrorView.visibility = getPhoneErrorVisibility()
        }
    }

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    private fun filterPhoneInput(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        val digits = "0123456789"
        // Only single-character insertions are checked: a typed digit passes, while a typed letter
        // becomes an empty string and is dropped. Deletions, whose source is empty, and longer
        // insertions such as pastes or the formatter's full rewrite are returned unchanged.
        return if (source.length == 1) {
            if (digits.contains(source)) source else ""
        } else {
            source
        }
    }

    override fun a(item: ContactDataItem) {
        // Assigned before setText because setting the text fires the watchers, which write back
        // into contactsItem and reformat the phone number.
        contactsItem = item

        emailField.setText(item.contacts.email)
        phoneField.setText(item.contacts.phone.phoneNumber)
        // For a dial code of 7 this shows "+7".
        countryCodeView.text = String.format("+%d", item.contacts.phone.country.dialCode)

        // Evaluated at bind time so an invalid stored value shows its error without waiting for a
        // focus change.
        emailErrorView.visibility = getEmailErrorVisibility()
        phoneErrorView.visibility = getPhoneErrorVisibility()
    }

    /**
     * Visible only for a non-empty number that fails validation for the bound country; an empty
     * field counts as no error.
     */
    private fun getPhoneErrorVisibility(): Int {
        return if (
            phoneField.text.toString().isNotEmpty() &&
            !personalDataValidator.isValidPhone(
                    phoneField.text.toString(),
                    contactsItem.contacts.phone.country.code
                )
        ) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * Mirrors the phone rule: an empty field or a valid address hides the marker, and anything
     * else shows it.
     */
    private fun getEmailErrorVisibility(): Int {
        return if (
            emailField.text.toString().isEmpty() ||
            personalDataValidator.isValidEmail(emailField.text.toString())
        ) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    companion object
}
