/*
 * Checks two typing rules on real EditText views under Robolectric. CardNumberTextWatcher regroups
 * a pasted number into blocks: four groups of four by default, or 4-6-5 once setAmex(true) is
 * called on the same watcher. NameInputFilter keeps a name of Latin letters, a hyphen and spaces
 * whole, but turns any text with a digit into an empty field.
 */
package ru.pelnorel.android.app.ui.buyflow

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelnorel.android.app.ui.buyflow.payment.card.CardNumberTextWatcher
import ru.pelnorel.android.app.ui.buyflow.personaldata.NameInputFilter

@RunWith(RobolectricTestRunner::class)
class BuyFlowInputRulesTest {

    private fun cardField(watcher: CardNumberTextWatcher) =
        EditText(RuntimeEnvironment.getApplication()).apply { addTextChangedListener(watcher) }

    @Test
    fun cardNumbersGroupByBrand() {
        val watcher = CardNumberTextWatcher(false)
        val field = cardField(watcher)
        field.setText("4242424242424242")
        assertEquals("4242 4242 4242 4242", field.text.toString())

        // The same watcher is switched to the other brand mid-test, so the grouping is read on
        // each change; the 15 digits split 4+6+5.
        watcher.setAmex(true)
        field.setText("378282246310005")
        assertEquals("3782 822463 10005", field.text.toString())
    }

    @Test
    fun namesTakeLatinLettersHyphensAndSpacesOnly() {
        val field = EditText(RuntimeEnvironment.getApplication()).apply { filters = arrayOf(NameInputFilter()) }
        field.setText("Anna-Maria Lee")
        assertEquals("Anna-Maria Lee", field.text.toString())
        // The filter does not strip the digit; it rejects the whole replacement, so the field ends
        // empty rather than "Anna".
        field.setText("Anna1")
        assertEquals("", field.text.toString())
    }
}
