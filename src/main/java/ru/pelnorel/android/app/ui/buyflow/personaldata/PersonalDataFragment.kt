/*
 * Personal data step of the buy flow, acting as a Moxy PersonalDataView. The presenter pushes form
 * items, quick traveller lists and lock state into the fragment. The fragment builds two adapters
 * whose listeners send user actions back to the presenter. personalDataAdapter and
 * quickTravellersAdapter are lateinit, so showData must run before calls that use the form
 * adapter, and prepareQuickList before calls that use the quick list. One ValueAnimator animates
 * the list's bottom padding and is cancelled on teardown.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import javax.inject.Inject
import kotlinx.android.synthetic.main.f_personal_data.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.PhoneCountry
import ru.pelnorel.android.app.presentation.buyflow.personaldata.ContactDataItem
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PaymentMethodItem
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataItem
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataPresenter
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataValidator
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataView
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PhoneFormatter
import ru.pelnorel.android.app.presentation.buyflow.personaldata.QuickTraveller
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeInvisible
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.personaldata.payment.ChoosePaymentFragment

class PersonalDataFragment : BaseFragment(), PersonalDataView, CountryPickListener {
    @Inject lateinit var personalDataValidator: PersonalDataValidator
    @Inject lateinit var phoneFormatter: PhoneFormatter

    companion object {
        fun newInstance() = PersonalDataFragment()
    }

    @InjectPresenter
    lateinit var presenter: PersonalDataPresenter

    @ProvidePresenter
    fun createPresenter() = AndroidInjector.getInstance().createPersonalDataComponent().presenter()

    override val layoutId: Int = R.layout.f_personal_data

    private lateinit var personalDataAdapter: PersonalDataAdapter
    private lateinit var quickTravellersAdapter: QuickTravellerAdapter

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach means the validator and formatter are set before
        // showData hands them to the adapter.
        AndroidInjector.getInstance().createPersonalDataComponent().inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyInsets()
    }

    override fun onStart() {
        super.onStart()
        // The flag from the cancel listener goes straight to the presenter so it can refresh
        // validation.
        setCancelListener { isOpen -> presenter.refreshValidation(isOpen) }
    }

    override fun onDestroy() {
        paddingAnimator?.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The animator's update listener writes to personalDataList, so it is stopped before the
        // view is torn down.
        paddingAnimator?.cancel()
        super.onDestroyView()
    }

    override fun showData(
        personItems: List<PersonalDataItem>,
        contactsItem: ContactDataItem,
        paymentMethod: PaymentMethodItem?
    ) {
        // Items are ordered person forms, then the contact block, then the payment method when
        // present; two persons and a method give four items.
        val dataItems = mutableListOf<com.d.a.a_2>().apply {
            addAll(personItems)
            add(contactsItem)
            paymentMethod?.let(::add)
        }
        // Each showData call replaces the adapter, dropping whatever state the previous one held.
        personalDataAdapter = PersonalDataAdapter(
            items = dataItems,
            paymentMethodListener = object : PaymentMethodListener {
                override fun onPaymentMethodClicked() {
                    presenter.showProgress()
                }
            },
            dropDownListener = object : DropDownListener {
                override fun onDropDownClicked() {
                    val countryPickerDialog = CountryPickerDialog()
                    // The dialog's target is this fragment, which implements CountryPickListener.
                    countryPickerDialog.setTargetFragment(this@PersonalDataFragment, 0)
                    countryPickerDialog.show(this@PersonalDataFragment.parentFragmentManager, "Choose country code")
                }
            },
            inputFormInteractionListener = object : ContactDataListener {
                override fun onEmailChanged(id: String) {
                    // Email changes here and clearTravellerById in the quick list both reach the
                    // presenter as onTravellerAdded with the form id.
                    presenter.onTravellerAdded(id)
                }

                override fun onContactDataReset() {
                    presenter.refreshIfLoaded()
                }
            },
            personalDataValidator = personalDataValidator,
            phoneFormatter = phoneFormatter,
            agreementClickListener = createAgreementListener()
        )
        personalDataList.isNestedScrollingEnabled = false
        personalDataList.adapter = personalDataAdapter
    }

    private fun createAgreementListener(): AgreementClickListener = object : AgreementClickListener {
        override fun onAgreementClick(url: String) {
            openWeb(url)
        }
    }

    /**
     * Unlocking deselects every quick traveller and locking selects them all; both need
     * prepareQuickList to have run first.
     */
    override fun unlock() = quickTravellersAdapter.deselectAll()

    override fun lock() = quickTravellersAdapter.selectAll()

    override fun onCountrySelected(country: PhoneCountry) {
        personalDataAdapter.updateCountry(country)
    }

    override fun updatePaddingBottom(focusedFromTop: Boolean) {
        // getDimension returns pixels. With a base of 16 and a button of 56, focus from the top
        // gives 72, later truncated by toInt.
        var paddingBottom = resources.getDimension(R.dimen.personal_data_fragment_personal_data_list_padding_bottom)

        if (focusedFromTop) {
            paddingBottom += resources.getDimension(R.dimen.personal_data_payment_button_height)
        }
        // The extra space is applied at once, shrinking back is animated
        if (focusedFromTop) {
            // A running shrink is cancelled first so its later frames cannot overwrite the padding
            // set here.
            paddingAnimator?.cancel()
            personalDataList.setPadding(
                0,
                0,
                0,
                paddingBottom.toInt()
            )
        } else {
            paddingAnimator?.cancel()
            // The animation runs from the current padding down to the base value over 100 ms, for
            // example from 72 to 16.
            paddingAnimator = ValueAnimator.ofInt(
                personalDataList.paddingBottom,
                paddingBottom.toInt()
            ).apply {
                duration = 100
                addUpdateListener {
                    personalDataList.setPadding(
                        0,
                        0,
                        0,
                        animatedValue as Int
                    )
                }
            }
            paddingAnimator?.start()
        }
    }

    /**
     * Holds the latest shrink animation so the next padding change and teardown can cancel it;
     * null until the first shrink.
     */
    private var paddingAnimator: ValueAnimator? = null

    override fun clearFocus() {
        view?.clearFocus()
    }

    override fun prepareQuickList(dumbItems: List<QuickTraveller>) {
        // The list stays hidden and the progress shows until updateQuickList supplies real
        // travellers.
        quickTravellerList.makeInvisible()
        quickTravellerProgress.makeVisible()
        quickTravellersAdapter = QuickTravellerAdapter(
            dumbItems,
            object : QuickTravellerListener {
                override fun selectQuickTraveller(traveller: QuickTraveller) {
                    // Picking a quick traveller goes to onTravellerSaved; clearing one by id
                    // reuses onTravellerAdded.
                    presenter.onTravellerSaved(traveller)
                }

                override fun clearTravellerById(id: String) {
                    presenter.onTravellerAdded(id)
                }
            }
        )
        quickTravellerList.isNestedScrollingEnabled = false
        quickTravellerList.adapter = quickTravellersAdapter
    }

    override fun updateQuickList(travellers: List<QuickTraveller>) {
        quickTravellerList.makeVisible()
        quickTravellerProgress.makeInvisible()
        quickTravellersAdapter.updateItems(travellers)
    }

    override fun collapseQuickList() {
        quickTravellerList.makeGone()
        quickTravellerProgress.makeGone()
    }

    override fun fillFirstFreeFormWithTraveller(traveller: QuickTraveller) {
        personalDataAdapter.updateQuickTraveller(traveller)
    }

    override fun clearFormById(id: String) {
        personalDataAdapter.clearById(id)
    }

    override fun selectQuickTraveller(id: String) {
        quickTravellersAdapter.selectItem(id)
    }

    override fun unselectQuickTraveller(id: String) {
        quickTravellersAdapter.deselectItem(id)
    }

    override fun updatePaymentMethod(methodItem: PaymentMethodItem) {
        // Payment method changes go through the adapter's addOrUpdateTraveller rather than a
        // rebuild from showData.
        personalDataAdapter.addOrUpdateTraveller(methodItem)
    }

    override fun choosePayment() {
        val dialog = ChoosePaymentFragment.newInstance()
        // The payment chooser uses childFragmentManager, while the country picker uses
        // parentFragmentManager.
        dialog.show(childFragmentManager, "choose_payment_method_dialog")
    }

    /**
     * Needs showData to have created personalDataAdapter first.
     */
    override fun showPrivacyPolicy(enabled: Boolean) = personalDataAdapter.togglePrivacyPolicy(enabled)
}
