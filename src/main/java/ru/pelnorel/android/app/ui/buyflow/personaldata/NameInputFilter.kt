/*
 * Accepts an insertion only when all of it matches the pattern below and drops all of it
 * otherwise; empty sources, such as deletions, pass.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.text.InputFilter
import android.text.Spanned

class NameInputFilter: InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source.toString() == "") {
            return source
        }

        // "Ann" passes, while "Ann1" is dropped whole.
        return if (source.toString().matches(Regex("[a-zA-Z-\\s]+"))) source else ""
    }
}
