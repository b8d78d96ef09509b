/*
 * Screen for editing a traveller's surname, name and birthday, backed by a Moxy presenter that is
 * built from the person id in the fragment's arguments. Once the view exists, setupInputs adds
 * filters, a date mask and listeners that forward the field texts to the presenter, and the apply
 * button sends them for saving. The presenter answers through the view methods, which fill the
 * fields, toggle the apply button, and show progress or one error dialog.
 */
package ru.pelnorel.android.app.ui.travellers.create

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil
import com.redmadrobot.inputmask.MaskedTextChangedListener
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.LocaleManager
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.travellers.create.TravellerDetailsPresenter
import ru.pelnorel.android.app.presentation.travellers.create.TravellerDetailsView
import ru.pelnorel.android.app.system.addTextChangeListener
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeInvisible
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.personaldata.NameInputFilter
import ru.pelnorel.android.app.ui.common.AlertDialogFragment
import ru.pelnorel.android.app.extensions.dottedUpperDatePattern
import ru.pelnorel.android.app.extensions.localeForLanguage

class TravellerDetailsFragment : BaseFragment(), TravellerDetailsView {
    companion object Factory {
        /**
         * Stores the person id under the same key that providePresenter reads, so the presenter is
         * built for that person.
         */
        fun newInstance(personId: String): TravellerDetailsFragment {
            return TravellerDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_PERSON_ID", personId)
                }
            }
        }
    }

    @InjectPresenter
    lateinit var presenter: TravellerDetailsPresenter

    override val layoutId: Int = R.layout.f_new_traveller

    @ProvidePresenter
    fun providePresenter(): TravellerDetailsPresenter {
        // Missing arguments or a missing key fall back to an empty id, which is passed on to the
        // component as is.
        val personId = arguments?.getString("KEY_PERSON_ID") ?: ""

        // Called through the generated binder's createPresenter when Moxy needs a new presenter
        // instance.
        return AndroidInjector.getInstance().createTravellerDetailsComponent(personId).getPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInputs()

        requireView().findViewById<EditText>(R.id.personalDataSurname).requestFocus()
        UIUtil.showKeyboard(requireContext(), requireView().findViewById<EditText>(R.id.personalDataSurname))
    }

    override fun showLoading(show: Boolean) {
        if (!show) {
            requireView().findViewById<ImageView>(R.id.applyBtn).makeVisible()
        } else {
            requireView().findViewById<ImageView>(R.id.applyBtn).makeGone()
        }
    }

    /**
     * Disabling uses invisible rather than gone, so the button keeps its space in the layout.
     */
    override fun setContinueEnabled(enabled: Boolean) {
        if (enabled) {
            requireView().findViewById<ImageView>(R.id.applyBtn).makeVisible()
        } else {
            requireView().findViewById<ImageView>(R.id.applyBtn).makeInvisible()
        }
    }

    override fun setSaving(saving: Boolean) {
        showProgressDialog(saving)
    }

    override fun showError(title: String, message: String) {
        // Returns early when the fragment is detached, because childFragmentManager cannot be used
        // then.
        if (!isAdded) return

        // Only one error dialog is shown at a time: a call made while a dialog with this tag is
        // present is dropped.
        if (childFragmentManager.findFragmentByTag("tag_alert") == null) {
            AlertDialogFragment().apply {
                arguments = Bundle().apply { putString("tag_title", title); putString("tag_message", message) }
            }.show(childFragmentManager, "tag_alert")
            // Runs the show transaction now, so the tag lookup above finds the dialog on an
            // immediately following call.
            childFragmentManager.executePendingTransactions()
        }
    }

    override fun showTravellerData(surname: String, name: String, birthday: String) {
        requireView().findViewById<EditText>(R.id.personalDataSurname)
                .setText(surname, TextView.BufferType.EDITABLE)
        // Places the cursor after the surname, for example at index 5 for a five-letter surname,
        // since this field takes focus on creation.
        requireView().findViewById<EditText>(R.id.personalDataSurname)
                .setSelection(surname.length)
        requireView().findViewById<EditText>(R.id.personalDataName)
                .setText(name, TextView.BufferType.EDITABLE)
        requireView().findViewById<EditText>(R.id.personalDataBirthday)
                .setText(birthday, TextView.BufferType.EDITABLE)
    }

    override fun showTitle(title: String) {
        requireView().findViewById<TextView>(R.id.travellerDetailsScreenTitle)
                .setText(title)
    }

    /**
     * Attaches the filters, the date mask and the listeners; repeating this would add every text
     * listener a second time.
     */
    private fun setupInputs() {
        requireView().findViewById<EditText>(R.id.personalDataName).filters =
                arrayOf(NameInputFilter())
        requireView().findViewById<EditText>(R.id.personalDataSurname).filters =
                arrayOf(NameInputFilter())

        val maskedView = StringResolver(requireActivity()).getString(R.string.date_mask)
        val maskedListener = MaskedTextChangedListener(
                maskedView, false,
                requireView().findViewById<EditText>(R.id.personalDataBirthday),
                null, object : MaskedTextChangedListener.ValueListener {
            // On each edit, reports to the presenter whether the mask is fully filled and the
            // extracted value, which holds only the characters the mask treats as input.
            override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {
                presenter.updateContinueEnabled(maskFilled, extractedValue)
            }
        })

        requireView().findViewById<EditText>(R.id.personalDataBirthday).addTextChangedListener(maskedListener)
        // On a focus change the full text is reported with maskFilled set to !hasFocus, so leaving
        // the field counts as filled and entering it counts as not filled.
        requireView().findViewById<EditText>(R.id.personalDataBirthday).setOnFocusChangeListener { _, hasFocus ->
            presenter.updateContinueEnabled(!hasFocus, requireView().findViewById<EditText>(R.id.personalDataBirthday).getText().toString())
        }

        requireView().findViewById<EditText>(R.id.personalDataName).addTextChangeListener({
            notifyFieldsChanged()
        })

        requireView().findViewById<EditText>(R.id.personalDataSurname).addTextChangeListener({
            notifyFieldsChanged()
        })

        // The birthday field therefore has two text listeners: the mask listener updates the
        // continue state, and this one re-runs full validation.
        requireView().findViewById<EditText>(R.id.personalDataBirthday).addTextChangeListener({
            notifyFieldsChanged()
        })

        // Arguments go in the order name, surname, birthday, unlike showTravellerData, which takes
        // surname first.
        requireView().findViewById<ImageView>(R.id.applyBtn).setOnClickListener {
            presenter.saveTraveller(
                    requireView().findViewById<EditText>(R.id.personalDataName).text.toString(),
                    requireView().findViewById<EditText>(R.id.personalDataSurname).text.toString(),
                    requireView().findViewById<EditText>(R.id.personalDataBirthday).getText().toString())
        }

        requireView().findViewById<ImageView>(R.id.navigateBack).setOnClickListener {
            presenter.navigateBack()
        }

        // Append the date pattern of the current locale to the birthday hint
        val current = LocaleManager(requireContext()).currentLocale
        // The current hint is read back and extended, so each call would append the pattern again.
        requireView().findViewById<EditText>(R.id.personalDataBirthday)
                .setHint("${requireView().findViewById<EditText>(R.id.personalDataBirthday).getHint()} " +
                        "(${current.localeForLanguage().dottedUpperDatePattern()})")
    }

    /**
     * Sends all three current texts on any single field change, so the presenter always validates
     * the whole form.
     */
    private fun notifyFieldsChanged() {
        presenter.validateTraveller(
                requireView().findViewById<EditText>(R.id.personalDataName).getText().toString(),
                requireView().findViewById<EditText>(R.id.personalDataSurname).getText().toString(),
                requireView().findViewById<EditText>(R.id.personalDataBirthday).getText().toString()
        )
    }
}
