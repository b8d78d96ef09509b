/*
 * Persists insurance screen data as Java-serialized files in the app cache directory, one file per
 * kind of data, and reads them back. Each save writes the whole value through writeCache or
 * writeCacheList and replaces the file's previous content. Each load opens the same named file and
 * casts what it reads. A load must come after a matching save, because opening a file that does
 * not exist yet throws. Only the consultation load is deferred in a Single; the contact and terms
 * loads read at once on the calling thread.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import io.reactivex.Single
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.entity.Link
import ru.pelnorel.android.app.entity.SectionGroup
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class InsuranceCacheManager @Inject constructor(private val context: Context) {

    companion object {
        /**
         * These are plain file names inside cacheDir, so the cache files can be removed whenever
         * the cache directory is cleared.
         */
        private const val CACHE_CONSULTATION = "consultation_cache"
        private const val CACHE_CONTACTS = "contacts_cache"
        private const val CACHE_DOCUMENTS = "terms_cache"
    }

    fun saveConsultation(response: SectionGroup) = writeCache(CACHE_CONSULTATION, response)

    /**
     * The read runs only when the Single is subscribed, and any exception from it, such as a
     * missing file, reaches the subscriber as the Single's error instead of being thrown here.
     */
    fun loadConsultation(): Single<SectionGroup> = Single.fromCallable {
        readCache<SectionGroup>(CACHE_CONSULTATION)
    }

    fun saveContacts(contacts: List<InsuranceContact>) = writeCacheList(CACHE_CONTACTS, contacts)

    fun loadContacts(): List<InsuranceContact> {
        val cacheFile = File(context.cacheDir, CACHE_CONTACTS)
        val result = FileInputStream(cacheFile).use { fileStream ->
            val inputStream = ObjectInputStream(fileStream)
            // Only the outer List type is checked by this cast, so an element of another type
            // fails later, where it is used.
            inputStream.readObject() as List<InsuranceContact>
        }
        return result
    }

    fun saveTerms(documents: List<Link>) = writeCacheList(CACHE_DOCUMENTS, documents)

    fun loadTerms(): List<Link> {
        val cacheFile = File(context.cacheDir, CACHE_DOCUMENTS)
        val result = FileInputStream(cacheFile).use { fileStream ->
            val inputStream = ObjectInputStream(fileStream)
            inputStream.readObject() as List<Link>
        }
        return result
    }

    //region Базовая запись в кэш

    private fun writeCache(name: String, value: Serializable) {
        val cacheFile = File(context.cacheDir, name)
        FileOutputStream(cacheFile).use { fileStream ->
            val outputStream = ObjectOutputStream(fileStream)
            outputStream.writeObject(value)
            // Only the file stream is closed by use, so the object stream's buffered bytes must be
            // flushed first or they may never reach the file.
            outputStream.flush()
        }
    }

    /**
     * The cast to T is unchecked inside this method, so a type mismatch shows up where the caller
     * uses the value as T.
     */
    private fun <T : Serializable> readCache(name: String): T {
        val cacheFile = File(context.cacheDir, name)
        val result = FileInputStream(cacheFile).use { fileStream ->
            val inputStream = ObjectInputStream(fileStream)
            inputStream.readObject() as T
        }
        return result
    }

    /**
     * writeObject serializes the list object itself along with its items, so the concrete list
     * class must be Serializable too.
     */
    private fun writeCacheList(name: String, items: List<Serializable>) {
        val cacheFile = File(context.cacheDir, name)
        FileOutputStream(cacheFile).use { fileStream ->
            val outputStream = ObjectOutputStream(fileStream)
            outputStream.writeObject(items)
            outputStream.flush()
        }
    }

    //endregion
}
