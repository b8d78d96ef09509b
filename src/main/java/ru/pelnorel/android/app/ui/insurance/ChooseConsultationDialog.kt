/*
 * Shows a bottom sheet listing consultations and reports the one the user taps to the fragment
 * that opened it. The list travels through the fragment arguments as parcelables and is read back
 * in onViewCreated. It is then handed to ConsultationAdapter with this dialog as listener. A tap
 * goes from the row to this dialog to the parent fragment, and then the sheet closes. It must be
 * shown from a child fragment manager, because onAttach takes its listener from parentFragment.
 */
package ru.pelnorel.android.app.ui.insurance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.d_choose_doctor.*
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.NamedId

class ChooseConsultationDialog : BottomSheetDialogFragment(), ConsultationClickListener {

	companion object ChooseConsultationDialogFactory {
		fun create(consultations: List<NamedId>): ChooseConsultationDialog {
			val dialog = ChooseConsultationDialog()
			val args = Bundle()
			args.putParcelableArrayList(KEY_CONSULTATIONS, ArrayList(consultations))
			dialog.arguments = args
			return dialog
		}

		private const val KEY_CONSULTATIONS = "consultation_key"
	}

	/**
	 * Set in onAttach, which runs before any row can be tapped.
	 */
	private lateinit var clickListener: ConsultationClickListener

	override fun onAttach(context: Context) {
		super.onAttach(context)
		if (parentFragment !is ConsultationClickListener) {
			throw IllegalStateException("Parent must implement Consultation Click Listener interface")
		}
		clickListener = parentFragment as ConsultationClickListener
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.d_choose_doctor, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Missing arguments give an empty list, so the sheet opens with no rows.
		val items: List<NamedId> = arguments?.getParcelableArrayList(KEY_CONSULTATIONS)
			?: listOf()
		consultationsView.adapter = ConsultationAdapter(items, this)
	}

	override fun onConsultationSelected(consultationId: Int) {
		clickListener.onConsultationSelected(consultationId)
		dismiss()
	}
}
