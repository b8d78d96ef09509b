/*
 * Callback that carries the id of a chosen consultation upward.
 */
package ru.pelnorel.android.app.ui.insurance

interface ConsultationClickListener {

	fun onConsultationSelected(consultationId: Int)
}
