/*
 * List item holding a document's name and url, bound to the document row layout.
 */
package ru.pelnorel.android.app.presentation.documents

import com.d.a.a_2
import ru.pelnorel.android.app.R

class DocumentItem(val name: String, val url: String) : a_2(R.layout.i_document)
