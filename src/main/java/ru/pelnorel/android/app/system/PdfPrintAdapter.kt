/*
 * Hands a local PDF file to the Android print framework unchanged. [uri] must be set before
 * printing starts, because it is a lateinit property and reading it unset throws. The framework
 * calls onLayout first, which describes the document, and then onWrite, which copies the file's
 * bytes into the destination.
 */
package ru.pelnorel.android.app.system

import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject

/**
 * Prints the PDF document at [uri], a file's path, as it is: its bytes are copied to the print destination.
 */
class PdfPrintAdapter @Inject constructor() : PrintDocumentAdapter() {

    /**
     * Read as a file path: onLayout uses its last segment as the job name, and onWrite opens
     * uri.path directly.
     */
    lateinit var uri: Uri

    override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes, cancellationSignal: CancellationSignal?,
                          callback: LayoutResultCallback, extras: Bundle?) {
        // A cancelled layout must be reported through onLayoutCancelled and must not also finish.
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        // The page count is not set here, so the framework is not told how many pages there are.
        val info = PrintDocumentInfo.Builder(uri.lastPathSegment ?: "document.pdf")
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .build()
        // The second argument tells the framework whether the layout changed; on the first call
        // oldAttributes is null, so it is true.
        callback.onLayoutFinished(info, oldAttributes != newAttributes)
    }

    /**
     * The requested page ranges are ignored and every page is written.
     */
    override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal?,
                         callback: WriteResultCallback) {
        try {
            // A missing file throws FileNotFoundException, an IOException, so it reaches
            // onWriteFailed.
            val input = FileInputStream(uri.path)
            // Both streams are closed by use, even when the copy throws.
            input.use { FileOutputStream(destination.fileDescriptor).use { out -> it.copyTo(out) } }
            // The result claims ALL_PAGES, which matches writing the whole file.
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: IOException) {
            callback.onWriteFailed(e.message)
        }
    }
}
