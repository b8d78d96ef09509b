/*
 * Reformats a card number as it is typed. All non-digits are removed, and the digits are grouped
 * with spaces: 4-4-4-4 for up to 16 digits, or 4-6-5 for up to 15 digits when Amex mode is on. The
 * field formatted keeps the last output. Because of it, the nested afterTextChanged call caused by
 * its own replace is ignored.
 */
package ru.pelnorel.android.app.ui.buyflow.payment.card

import android.text.Editable
import android.text.TextWatcher

class CardNumberTextWatcher(amex: Boolean) : TextWatcher {
    private var isAmex = amex
    private var formatted: String = ""

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * Changing the mode does not reformat the text until the next edit.
     */
    fun setAmex(newVal: Boolean) {
        if (isAmex != newVal) {
            isAmex = newVal
        }
    }

    override fun afterTextChanged(s: Editable) {
        // Equal text means the change was this watcher's own replace, so nothing is done.
        if (s.toString() != formatted) {
            val digits = s.toString().replace(NON_DIGIT_REGEX, "")
            if (isAmex) {
                // With more digits than the limit, formatted keeps its old value, so the replace
                // puts back the last accepted text.
                if (digits.length <= 15) {
                    formatted = splitGroups(digits, 4, 10).joinToString(" ")
                    s.filters = arrayOf()
                }
                s.replace(0, s.length, formatted, 0, formatted.length)

            } else {
                if (digits.length <= 16) {
                    // For example, "123456789" becomes "1234 5678 9".
                    formatted = digits.chunked(4).joinToString(" ")
                    s.filters = arrayOf()
                }
                s.replace(0, s.length, formatted, 0, formatted.length)
            }
        }
    }

    // Splits the text at the two given positions into up to three groups
    private fun splitGroups(text: CharSequence, first: Int, second: Int): List<String> = when {
        // Lengths up to and including first fall through to the whole text as one group.
        first > text.length -> listOf(text.subSequence(0, text.length).toString())
        first < text.length && text.length <= second -> listOf(
            text.subSequence(0, first).toString(),
            text.subSequence(first, text.length).toString()
        )
        // For example, 15 digits "123456789012345" with 4 and 10 become "1234", "567890" and
        // "12345".
        text.length > second -> listOf(
            text.subSequence(0, first).toString(),
            text.subSequence(first, second).toString(),
            text.subSequence(second, text.length).toString()
        )
        else -> listOf(text.toString())
    }

    companion object {
        private val NON_DIGIT_REGEX = "[^\\d]".toRegex()
    }
}
