/*
 * Formats a card expiry field of up to four characters. It cuts off extra characters and puts a
 * span on the third one that paints a slash before it, so the stored text never holds a slash.
 */
package ru.pelnorel.android.app.ui.buyflow.payment.card

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ReplacementSpan

class ExpiryDateTextWatcher() :TextWatcher{
    /**
     * Guards against re-entry, because the truncating replace inside formatExpiry changes the
     * Editable and would call afterTextChanged again.
     */
    private var isUpdating = false
    private val maxLength=4

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        if (isUpdating)
            return
        isUpdating = true
        formatExpiry(s,maxLength)
        isUpdating = false
    }
    companion object{
         // Truncates the text to maxLength and draws a slash before every second character
         fun formatExpiry(expiryDate: Editable, maxLength: Int) {
            // Old slash spans are removed first so each pass rebuilds them without stacking
            // duplicates.
            val slashSpans = expiryDate.getSpans(0, expiryDate.length, ExpirySlashSpan::class.java)
            for (span in slashSpans) {
                expiryDate.removeSpan(span)
            }
            var len = expiryDate.length
            // With maxLength 4, text of length 6 is cut to 4, while length 4 gives an empty
            // replace that changes nothing.
            if (maxLength > 0 && len > maxLength - 1) {
                expiryDate.replace(maxLength, len, "")
                len = maxLength
            }
            val lastSlashEnd = len - 1
            if (lastSlashEnd > 0) {
                // For length 4, lastSlashEnd is 3, which gives one piece and a span on index 2,
                // drawn as 12/34; length 2 gives no piece.
                val piecesLen = lastSlashEnd / 2
                for (pieceNum in 1..piecesLen) {
                    val end = 2 * pieceNum + 1
                    val start = end - 1
                    expiryDate.setSpan(ExpirySlashSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    class ExpirySlashSpan : ReplacementSpan() {
        /**
         * Reports the covered characters' widths plus one slash width, each truncated to whole
         * pixels, so the layout reserves room for the slash.
         */
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val measuredLen = FloatArray(end - start)
            val slashLen = FloatArray(1)
            paint.getTextWidths(text, start, end, measuredLen)
            paint.getTextWidths("/", slashLen)

            var len = slashLen[0].toInt()
            for (width in measuredLen) {
                len += width.toInt()
            }
            return len
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val substring = text.subSequence(start, end)
            val target = "/$substring"
            canvas.drawText(target, 0, target.length, x, y.toFloat(), paint)
        }
    }

}
