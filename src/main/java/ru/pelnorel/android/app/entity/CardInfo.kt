/*
 * Holds card fields as raw entered text; createEmpty gives all-blank values for a new form.
 */
package ru.pelnorel.android.app.entity

data class CardInfo(
    var cardNumber: String,
    var expirationDate: String,
    var holderName: String,
    var cvv: String
) {
    companion object {
        fun createEmpty() = CardInfo("", "", "", "")
    }

    /**
     * Reads the first two characters as a number, so "07/25" gives 7; blank or non-digit text
     * gives null.
     */
    val expirationMonth: Int?
        get() = expirationDate.take(2).toIntOrNull()


    /**
     * Reads the last two characters, so "07/25" gives 25.
     */
    val expirationYear: Int?
        get() = expirationDate.takeLast(2).toIntOrNull()
}
