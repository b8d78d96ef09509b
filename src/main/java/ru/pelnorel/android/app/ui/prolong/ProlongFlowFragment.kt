/*
 * Hosts the policy prolongation flow. It injects itself from a flow component built for the policy
 * in its arguments, sets a FragmentNavigator on the flow's NavigatorHolder while resumed so the
 * router can swap step fragments into flowContainer, and passes each button from onViewCreated to
 * the presenter. The presenter drives the screen through the ProlongCalendarView methods, which
 * update header texts, the steps strip, price views and the payment button. Leaving the flow for
 * good clears the flow components, and payments start PaymentActivity with request code 17.
 */
package ru.pelnorel.android.app.ui.prolong

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import moxy.ktx.moxyPresenter
import ru.zenvinex.NavigatorHolder
import ru.zenvinex.android.FragmentNavigator
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.PaymentInfo
import ru.pelnorel.android.app.presentation.buyflow.StepNameModel
import ru.pelnorel.android.app.presentation.buyflow.StepsAdapter
import ru.pelnorel.android.app.presentation.buyflow.format.CurrencyFormatter
import ru.pelnorel.android.app.presentation.prolong.ProlongCalendarView
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.payment.PaymentActivity
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryAdapter
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel
import ru.pelnorel.android.app.ui.prolong.date.ChooseDateFragment
import ru.pelnorel.android.app.ui.prolong.pay.ProlongPaymentFragment
import ru.pelnorel.android.app.ui.prolong.pay.internal.PaymentInternalFragment
import ru.pelnorel.android.app.ui.promocode.PromoCodePopup
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Named

/**
 * The prolong flow's container, laid out as the buy flow's: the policy's header, the step names,
 * the current step in flowContainer (its own router, see ProlongModule) and the next/pay buttons.
 */
class ProlongFlowFragment : BaseFragment(), ProlongCalendarView {

    /**
     * Injected in onAttach from the flow component; the Named flow qualifier selects the flow's
     * own holder, which onResume and onPause use.
     */
    @field:[Inject Named("flow")]
    lateinit var navigatorHolder: NavigatorHolder

    override val layoutId: Int = R.layout.f_buy_flow

    /**
     * Read on every access; it throws if the fragment was created without the arguments that
     * newInstance sets.
     */
    private val args: ProlongData
        get() = requireArguments().getSerializable(ARGS_KEY) as ProlongData

    /**
     * Created only when Moxy has no stored presenter, from the component that component() returns.
     */
    private val presenter by moxyPresenter { component().getPresenter() }

    /**
     * Starts empty; setDays, setCalendarDays and showSteps replace its items, and the notify
     * methods redraw rows.
     */
    private val stepsAdapter = StepsAdapter(emptyList())

    /**
     * Lazy, so childFragmentManager is first read in onResume, when the fragment is attached.
     */
    private val navigator by lazy {
        object : FragmentNavigator(childFragmentManager, R.id.flowContainer) {
            /**
             * Maps router screen keys to step fragments, and an unknown key yields null. The
             * payment step receives its PaymentInfo as data, which may be null.
             */
            override fun createFragment(screenKey: String, data: Any?): Fragment? = when (screenKey) {
                "prolong_flow_date" -> ChooseDateFragment.newInstance()
                "prolong_flow_pay" -> ProlongPaymentFragment.newInstance()
                "buy_flow_step_payment" -> PaymentInternalFragment.newInstance(data as PaymentInfo?)
                else -> null
            }

            /**
             * Exit from the child container is handed to the presenter.
             */
            override fun exit() = presenter.exit()

            override fun showMessage(message: String?) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** The flow's graph is built for this policy on first use and cached until the flow ends. */
    private fun component() = AndroidInjector.getInstance().getProlongFlowComponent(args.policyNumber, args.isYearly)

    /**
     * Injection runs before super.onAttach; component() reads the arguments, which newInstance
     * sets before the fragment is attached.
     */
    override fun onAttach(context: Context) {
        component().inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The steps strip is bound to stepsAdapter once, and later step updates go through the
        // adapter.
        view.findViewById<RecyclerView>(R.id.stepNames).adapter = stepsAdapter
        view.findViewById<View>(R.id.backButton).setOnClickListener { onBack() }
        view.findViewById<View>(R.id.closeButton).setOnClickListener { presenter.exit() }
        view.findViewById<View>(R.id.summaryButton).setOnClickListener { presenter.openPolicySummary() }
        view.findViewById<View>(R.id.paymentButton).setOnClickListener { presenter.onPayClicked() }
        view.findViewById<View>(R.id.nextStepButton).setOnClickListener { presenter.goNext() }
    }

    override fun onResume() {
        super.onResume()
        // Set here and removed in onPause, so this navigator handles flow commands only while the
        // fragment is resumed.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A flow left for good drops its graph, so the next one is built for its own policy.
        if (isRemoving || activity?.isFinishing == true) {
            // Reached when the fragment is removed or its activity finishes; a configuration
            // change sets neither flag, so the components are kept across it.
            AndroidInjector.getInstance().clearProlongFlowComponents()
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to every child fragment, so the step in flowContainer sees results
        // delivered here.
        childFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    /**
     * Always consumes the back press and leaves the decision to the presenter through onBack.
     */
    override fun handleBackPressed(): Boolean {
        onBack()
        return true
    }

    private fun onBack() {
        // The only input to goBack is whether summaryPanel is visible at the moment of the press.
        presenter.goBack(requireView().findViewById<View>(R.id.summaryPanel).visibility == View.VISIBLE)
    }

    private fun text(id: Int) = requireView().findViewById<TextView>(id)

    private fun setShown(id: Int, shown: Boolean) {
        // Hidden views use GONE, so they take no space in the layout.
        requireView().findViewById<View>(id).visibility = if (shown) View.VISIBLE else View.GONE
    }

    /**
     * Empty text hides the view: setTitle("") hides the title, and any non-empty value shows it
     * again.
     */
    private fun setText(id: Int, value: String) {
        text(id).text = value
        setShown(id, value.isNotEmpty())
    }

    override fun setPersonalData(data: List<SummaryModel>) {
        // Each call creates a new SummaryAdapter instead of updating the old one.
        requireView().findViewById<RecyclerView>(R.id.summaryList).adapter = SummaryAdapter(data)
    }

    override fun setTitle(text: String) = setText(R.id.title, text)

    /**
     * The period text fills the dates view, the same one that setEndText and clearDates use.
     */
    override fun setPeriodText(text: String, animate: Boolean) = setText(R.id.dates, text)

    /** The way the chosen method pays (in the app or on the web) titles the pay button. */
    override fun setInfoText(text: String) {
        requireView().findViewById<Button>(R.id.paymentButton).text = text
    }

    /**
     * Redraws the step row at index from the adapter's current data.
     */
    override fun setDayState(index: Int, selected: Boolean) = stepsAdapter.notifyItemChanged(index)

    /** Shows the issued policy's number in the header. */
    override fun setErrorText(text: String) = setText(R.id.title, text)

    override fun setPrice(price: Float, text: String) {
        // The amount and the passed text are formatted together by CurrencyFormatter, and
        // textPromoCode, which setPriceRange and showPromoCode use, is hidden.
        this.text(R.id.ratePrice).text = CurrencyFormatter.formatPrice(price, text)
        setShown(R.id.textPromoCode, false)
    }

    override fun setNextEnabled(enabled: Boolean) {
        requireView().findViewById<View>(R.id.nextStepButton).isEnabled = enabled
    }

    override fun setStartText(text: String) = setText(R.id.countries, text)

    override fun setEndText(text: String) = setText(R.id.dates, text)

    override fun setEndEnabled(enabled: Boolean) {
        requireView().findViewById<View>(R.id.dates).isEnabled = enabled
    }

    override fun clearDates() = setShown(R.id.dates, false)

    /** The pay step (range mode) shows the pay button where the next button was. */
    override fun setRangeMode(startMode: Boolean) {
        // Example: startMode true shows paymentButton and hides nextStepButton; false does the
        // reverse.
        setShown(R.id.nextStepButton, !startMode)
        setShown(R.id.paymentButton, startMode)
    }

    override fun setProgressVisible(visible: Boolean) = setShown(R.id.headerProgress, visible)

    override fun setSelectedIndex(index: Int, smooth: Boolean) {
        // Redraws every step row, then scrolls the strip to index, animated only when smooth is
        // true.
        stepsAdapter.notifyDataSetChanged()
        val steps = requireView().findViewById<RecyclerView>(R.id.stepNames)
        if (smooth) steps.smoothScrollToPosition(index) else steps.scrollToPosition(index)
    }

    override fun showDates(errorText: String?, success: Boolean) {
        // A snackbar appears only for a failure with a non-empty message; a success shows nothing
        // here.
        if (!success && !errorText.isNullOrEmpty()) showSnackbar(errorText)
    }

    override fun setDays(days: List<StepNameModel>) = stepsAdapter.updateItems(days)

    override fun hideProgress() = setShown(R.id.headerProgress, false)

    override fun showMessage(text: String, buttonText: String, seconds: Int) = showError(text, buttonText, seconds)

    override fun showTimedMessage(text: String, buttonText: String, seconds: Long) {
        // A plain dialog whose single button only closes it.
        AlertDialog.Builder(requireContext())
            .setMessage(text)
            .setPositiveButton(buttonText, null)
            .show()
    }

    /**
     * showPolicy and showCardAuthentication both open PaymentActivity with the given PaymentInfo.
     */
    override fun showPolicy(paymentInfo: PaymentInfo) = startPayment(paymentInfo)

    override fun showPriceTag() = setShown(R.id.ratePrice, true)

    override fun setSubmitEnabled(enabled: Boolean) {
        requireView().findViewById<View>(R.id.paymentButton).isEnabled = enabled
    }

    override fun setActionEnabled(enabled: Boolean, text: String) {
        // Sets the pay button's state and label together, unlike setSubmitEnabled, which leaves
        // the label as it is.
        requireView().findViewById<Button>(R.id.paymentButton).apply {
            isEnabled = enabled
            this.text = text
        }
    }

    override fun setCalendarDays(days: List<StepNameModel>) = stepsAdapter.updateItems(days)

    /**
     * setLoading and setPayProgress both go to the base fragment's progress dialog.
     */
    override fun setLoading(loading: Boolean) = showProgressDialog(loading)

    /** The new price, with the old one struck through beside it. */
    override fun setPriceRange(min: Float, text: String, max: Float) {
        this.text(R.id.ratePrice).text = CurrencyFormatter.formatPrice(min, text)
        this.text(R.id.textPromoCode).apply {
            this.text = CurrencyFormatter.formatPrice(max, text)
            // The strike-through flag is OR-ed in, and showPromoCode clears it with the inverted
            // flag, so the same view can show a struck old price or a promo description.
            paintFlags = paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
            visibility = View.VISIBLE
        }
    }

    override fun showSteps(steps: List<StepNameModel>) = stepsAdapter.updateItems(steps)

    override fun notifyStepChanged(position: Int) = stepsAdapter.notifyItemChanged(position)

    override fun notifyStepsChanged() = stepsAdapter.notifyDataSetChanged()

    override fun showSummary(items: List<SummaryModel>) {
        // Refills the summary list and then shows summaryPanel, whose visibility onBack reports to
        // the presenter.
        setPersonalData(items)
        setShown(R.id.summaryPanel, true)
    }

    override fun setTravellers(text: String) = setText(R.id.ageGroupsView, text)

    override fun showCountryImage(url: String) {
        val image = requireView().findViewById<ImageView>(R.id.countryImage)
        image.visibility = View.VISIBLE
        // Glide shows bg_country_placeholder until the image at url loads and ties the request to
        // this fragment's lifecycle.
        Glide.with(this).load(url).placeholder(R.drawable.bg_country_placeholder).into(image)
    }

    override fun showPromoCode(visible: Boolean, description: String) {
        text(R.id.textPromoCode).apply {
            text = description
            // Clears only the strike-through bit set by setPriceRange and keeps the other paint
            // flags.
            paintFlags = paintFlags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG.inv()
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun showPromoCodeDetails(promo: String, discount: String, validUntil: Long) {
        // Shown in childFragmentManager, so the popup belongs to this fragment.
        PromoCodePopup.show(childFragmentManager, promo, discount, validUntil)
    }

    override fun setPaymentButton(visible: Boolean, enabled: Boolean) {
        // visible false uses GONE, and enabled is applied whether or not the button is shown.
        setShown(R.id.paymentButton, visible)
        requireView().findViewById<View>(R.id.paymentButton).isEnabled = enabled
    }

    override fun setPayProgress(visible: Boolean) = showProgressDialog(visible)

    /** Google Pay is a billing service this app does not rebuild: the sheet pays through PaymentActivity instead. */
    override fun setupGooglePay(config: String) = Unit

    override fun showCardAuthentication(paymentInfo: PaymentInfo) = startPayment(paymentInfo)

    /** Request 17 (PaymentActivity) comes back through onActivityResult to the steps. */
    @Suppress("DEPRECATION")
    private fun startPayment(paymentInfo: PaymentInfo) {
        // Started on the hosting activity rather than on this fragment, so the result is delivered
        // to the activity first.
        requireActivity().startActivityForResult(PaymentActivity.createIntent(requireContext(), paymentInfo), 17)
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the ProlongData that args reads back.
         */
        private const val ARGS_KEY = "prolong_data"

        /** The policy to prolong and whether it is a yearly one. */
        data class ProlongData(val policyNumber: String, val isYearly: Boolean) : Serializable

        /**
         * ProlongData is Serializable, so it can go into the arguments bundle and be restored with
         * the fragment.
         */
        fun newInstance(data: ProlongData): ProlongFlowFragment = ProlongFlowFragment().apply {
            arguments = bundleOf(ARGS_KEY to data)
        }
    }
}
