/*
 * Robolectric test that PdfPrintAdapter reports a failure through its write callback when its uri
 * names a file that does not exist. The print helper calls onWrite directly with all pages, a
 * freshly opened output descriptor and no cancellation signal, and returns the callback so its
 * recorded error can be checked.
 */
package ru.pelnorel.android.app.system

import android.net.Uri
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintDocumentAdapter
import java.io.File
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PdfPrintAdapterTest {

    private val context = RuntimeEnvironment.getApplication()

    private class Result : PrintDocumentAdapter.WriteResultCallback() {
        var error: CharSequence? = null
        // A null error is stored as "failed", so a failure reported without text still fails
        // assertNotNull.
        override fun onWriteFailed(error: CharSequence?) { this.error = error ?: "failed" }
    }

    private fun print(uri: Uri, out: File): Result {
        val adapter = PdfPrintAdapter().apply { this.uri = uri }
        // Opens the output file write-only, creating it if absent, so only the missing input can
        // cause the failure.
        val destination = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE)
        return Result().also { adapter.onWrite(arrayOf(PageRange.ALL_PAGES), destination, null, it) }
    }

    @Test
    fun reportsAMissingFile() {
        // The uri as the detail screen's print action makes it: the file's bare path (StoredPolicyRepository.toUri).
        assertNotNull(print(Uri.parse(File(context.cacheDir, "missing.pdf").absolutePath), File(context.cacheDir, "none.pdf")).error)
    }
}
