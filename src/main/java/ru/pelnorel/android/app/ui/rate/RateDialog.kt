/*
 * Shows a bottom sheet that asks the user to rate the app. Its dependencies are injected on
 * attach. Cancel only dismisses the sheet. The rate button records that the prompt was shown,
 * routes to "rate_app" and then dismisses.
 */
package ru.pelnorel.android.app.ui.rate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.domain.RateCountInteractor

class RateDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The sheet is added under the tag "Rate_dialog", so a FragmentManager can later find it
         * by that tag.
         */
        fun show(fragmentManager: FragmentManager) {
            RateDialog().show(fragmentManager, "Rate_dialog")
        }
    }

    @Inject lateinit var router: ScreenRouter
    @Inject lateinit var rateAppFeatureInteractor: RateCountInteractor

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so both lateinit fields are set before any later
        // callback or click handler reads them. Reading a lateinit field that is still unset
        // throws.
        AndroidInjector.getInstance().getDataComponent().injectRateDialog(this)

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.d_rate, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.buttonRateApp).setOnClickListener {
            // Only this button records the prompt as shown; cancelling leaves that record
            // untouched.
            rateAppFeatureInteractor.markRatePromptShown()
            router.forward("rate_app")
            dismiss()
        }
    }
}
