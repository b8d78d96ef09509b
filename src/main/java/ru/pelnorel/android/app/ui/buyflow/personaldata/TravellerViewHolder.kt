/*
 * Binds one traveller form, with surname, name and birthday fields, to a PersonalDataItem, writing
 * each edit back into the item and notifying the contact listener. Name filters, the birthday
 * mask, its format hint and the invalid-date mark are set once when the holder is built. Each bind
 * then swaps the text watchers, refills the fields and locks them grey when the item carries a
 * non-blank id. Because a holder is reused for other items, old watchers are detached before the
 * fields are refilled; otherwise the refill would write the new text into the previously bound
 * item.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.d.a.c_2
import com.redmadrobot.inputmask.MaskedTextChangedListener
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.extensions.dottedUpperDatePattern
import ru.pelnorel.android.app.extensions.localeForLanguage
import ru.pelnorel.android.app.data.system.LocaleManager
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataItem
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataValidator
import ru.pelnorel.android.app.system.addTextChangeListener
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible

/**
 * Поля ввода данных путешественника
 */
class TravellerViewHolder(view: View,
                          private val numbered: Boolean,
                          private val personalDataValidator: PersonalDataValidator,
                          private val titleVisible: Boolean = true,
                          private val inputFormInteractionListener: ContactDataListener): c_2<PersonalDataItem>(view) {

    /**
     * Resolved once per holder: the primary colour marks editable fields, and the secondary colour
     * marks fields locked after a pick from the saved list.
     */
    private val blackTextColor = ContextCompat.getColor(itemView.context, R.color.primaryTextColor)
    private val grayTextColor = ContextCompat.getColor(itemView.context, R.color.secondaryTextColor)
    private val surnameInputView = itemView.findViewById<EditText>(R.id.personalDataSurname)
    private val nameInputView = itemView.findViewById<EditText>(R.id.personalDataName)
    private val dateInputView = itemView.findViewById<EditText>(R.id.personalDataBirthday)
    private val incorrectBirthdayView = itemView.findViewById<View>(R.id.incorrectBirthday)
    private val titleTextView = itemView.findViewById<TextView>(R.id.personalDataTitle)
    private val clearTextView = itemView.findViewById<TextView>(R.id.personalDataClear)

    /**
     * Holds the watchers added by earlier binds so they can be detached from the fields before the
     * next bind.
     */
    private val textWatchers = ArrayList<TextWatcher>()

    init {
        nameInputView.filters = arrayOf(NameInputFilter())
        surnameInputView.filters = arrayOf(NameInputFilter())

        // Маска ввода поля даты рождения
        val listener = object: MaskedTextChangedListener.ValueListener {
            // The error mark is recomputed on every masked edit. While the mask reports the value
            // as incomplete, the mark stays hidden.
            override fun onTextChanged(valid: Boolean, extractedValue: String) {
                incorrectBirthdayView.visibility = incorrectBirthdayVisibility(valid)
            }
        }

        val slots = StringResolver(itemView.context)
                        .getString(R.string.date_mask)
        // The pattern comes from the date_mask string resource, and this one listener object is
        // attached to the birthday field as both text watcher and focus listener.
        val mask = MaskedTextChangedListener(slots, false, dateInputView, null, listener)

        // Добавляем текст с подсказкой формата ввода
        val locale = LocaleManager(itemView.context).currentLocale.localeForLanguage()
        // The locale's date pattern is appended in brackets to the layout hint. Init runs once per
        // holder, so rebinding never repeats the suffix.
        val formatText = locale.dottedUpperDatePattern()
        dateInputView.hint = "${dateInputView.hint} ($formatText)"

        dateInputView.addTextChangedListener(mask)
        dateInputView.onFocusChangeListener = mask
        // While the birthday field has focus the mark is hidden; on losing focus it can appear if
        // the entered date is invalid.
        dateInputView.setOnFocusChangeListener { _, hasFocus -> incorrectBirthdayView.visibility = incorrectBirthdayVisibility(!hasFocus) }
    }

    override fun a(item: PersonalDataItem) {
        // Detaches the previous item's watchers first, so the setText calls below neither write
        // into the old item nor trigger onContactDataReset.
        removeAllDataListeners()

        clearTextView.setOnClickListener {
            inputFormInteractionListener.onEmailChanged(item.id)
        }

        titleTextView.visibility = if (titleVisible) View.VISIBLE else View.INVISIBLE
        // Numbered titles use a one-based position read at bind time, so adapter position 0 shows
        // traveller 1.
        titleTextView.text = if (numbered) {
            String.format(itemView.context.getString(R.string.data_title_traveller_number), adapterPosition + 1)
        } else {
            itemView.context.getString(R.string.data_title_traveller)
        }

        surnameInputView.setText(item.surname)
        nameInputView.setText(item.name)
        dateInputView.setText(item.birthday)

        // Each edit stores the raw text in the item and asks the listener to reset contact data.
        // The returned watcher is kept so the next bind can remove it.
        textWatchers.add(
            dateInputView.addTextChangeListener({
                item.birthday = it.toString()
                inputFormInteractionListener.onContactDataReset()
            }))
        textWatchers.add(
            surnameInputView.addTextChangeListener({
                item.surname = it.toString()
                inputFormInteractionListener.onContactDataReset()
            }))
        textWatchers.add(
            nameInputView.addTextChangeListener({
                item.name = it.toString()
                inputFormInteractionListener.onContactDataReset()
            }))
        // Right after binding, the mark shows only if a non-blank stored birthday fails
        // validation.
        incorrectBirthdayView.visibility = incorrectBirthdayVisibility(true)

        // A non-blank id means the fields were filled from a saved traveller, so they turn grey
        // and read-only until the clear link is used.
        if (item.id.isNotBlank()) {
            // Поля выбраны из списка путешественников
            clearTextView.makeVisible()

            surnameInputView.setTextColor(grayTextColor)
            nameInputView.setTextColor(grayTextColor)
            dateInputView.setTextColor(grayTextColor)

            surnameInputView.isEnabled = false
            nameInputView.isEnabled = false
            dateInputView.isEnabled = false
        } else {
            clearTextView.makeGone()

            surnameInputView.setTextColor(blackTextColor)
            nameInputView.setTextColor(blackTextColor)
            dateInputView.setTextColor(blackTextColor)

            surnameInputView.isEnabled = true
            nameInputView.isEnabled = true
            dateInputView.isEnabled = true
        }
    }

    /**
     * Tries every stored watcher on all three fields. Removing a watcher that is not attached to a
     * field leaves that field unchanged.
     */
    private fun removeAllDataListeners() {
        textWatchers.forEach {
            dateInputView.removeTextChangedListener(it)
            surnameInputView.removeTextChangedListener(it)
            nameInputView.removeTextChangedListener(it)
        }
    }

    /**
     * Returns visible only when the flag is true, the field has non-blank text and the validator
     * rejects it, so empty input never shows the mark.
     */
    private fun incorrectBirthdayVisibility(hasFocus: Boolean) =
        if (hasFocus &&
            dateInputView.text.toString().isNotBlank() &&
            !personalDataValidator.isValidBirthDate(dateInputView.text.toString())) View.VISIBLE else View.INVISIBLE
}
