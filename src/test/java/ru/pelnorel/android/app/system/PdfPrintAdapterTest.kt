package ru.pelnorel.android.app.system

import android.net.Uri
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintDocumentAdapter
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PdfPrintAdapterTest {

    private val context = RuntimeEnvironment.getApplication()

    private class Result : PrintDocumentAdapter.WriteResultCallback() {
        var pages: Array<out PageRange>? = null
        var error: CharSequence? = null
        override fun onWriteFinished(pages: Array<out PageRange>) { this.pages = pages }
        override fun onWriteFailed(error: CharSequence?) { this.error = error ?: "failed" }
    }

    private fun print(uri: Uri, out: File): Result {
        val adapter = PdfPrintAdapter(context).apply { this.uri = uri }
        val destination = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE)
        return Result().also { adapter.onWrite(arrayOf(PageRange.ALL_PAGES), destination, null, it) }
    }

    @Test
    fun printsThePdfBytesAndReportsAMissingFile() {
        val pdf = File(context.cacheDir, "policy.pdf").apply { writeBytes(byteArrayOf(37, 80, 68, 70, 1, 2, 3)) }
        val out = File(context.cacheDir, "printed.pdf")
        assertNotNull(print(Uri.fromFile(pdf), out).pages)
        assertArrayEquals(pdf.readBytes(), out.readBytes())

        assertNotNull(print(Uri.fromFile(File(context.cacheDir, "missing.pdf")), File(context.cacheDir, "none.pdf")).error)
    }
}
