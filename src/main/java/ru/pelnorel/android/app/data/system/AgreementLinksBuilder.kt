/*
 * Builds one sentence that lists the agreement terms from InsuranceCacheManager, then colours each
 * term's name and makes it clickable. A click hands that term's url to the callback. The full text
 * is assembled first, and spans are placed afterwards by searching that text for each name.
 */
package ru.pelnorel.android.app.data.system

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import ru.pelnorel.android.app.R
import java.util.Locale

class AgreementLinksBuilder(private val context: Context) {

    private val agreements = InsuranceCacheManager(context)

    fun buildAgreementText(click: (url: String) -> Unit): SpannableString {
        val and = context.resources.getString(R.string.data_agreements_and)
        val linkColor = ContextCompat.getColor(context, R.color.colorAccent)
        // Names are lowercased and joined with ", " after the main text, then every comma becomes
        // the trimmed joining word. For example, prefix "P" with names "A" and "B" gives "P a, b",
        // which becomes "P a and b".
        val text = agreements.loadTerms()
            .joinToString(prefix = "${context.resources.getString(R.string.data_agreements_main_text)} ") { it.name.orEmpty().lowercase(Locale.getDefault()) }
            .trim()
            .replace(",", " ${and.trim()}")
            .trim()

        val link = SpannableString(text)

        // Span positions come from a case-insensitive indexOf because the text holds lowercased
        // names, and only the first occurrence of each name gets marked.
        for (item in agreements.loadTerms()) {
            link.setSpan(
                ForegroundColorSpan(linkColor),
                text.indexOf(item.name.orEmpty(), 0, true),
                text.indexOf(item.name.orEmpty(), 0, true) + item.name.orEmpty().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            link.setSpan(
                object : ClickableSpan() {
                    override fun onClick(view: View) {
                        // A null url reaches the callback as an empty string.
                        click.invoke(item.url.orEmpty())
                    }
                },
                text.indexOf(item.name.orEmpty(), 0, true),
                text.indexOf(item.name.orEmpty(), 0, true) + item.name.orEmpty().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return link
    }
}
