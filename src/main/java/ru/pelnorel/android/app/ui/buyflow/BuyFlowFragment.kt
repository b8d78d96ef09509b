/*
 * Hosts the multi-step purchase flow. A Moxy presenter drives every view method; it comes from a
 * buy-flow component chosen by the useCache argument. A FragmentNavigator swaps step fragments in
 * flowContainer, and it is attached only between onResume and onPause. Views are collected into
 * the own map on each view creation, and the buttons forward clicks to the presenter, with Next
 * first notifying the current step. payStep and visibleStep together decide whether Next or Pay is
 * shown. The component is cleared only when the fragment is removed for good or its activity
 * finishes.
 */
package ru.pelnorel.android.app.ui.buyflow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.d.a.a_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import moxy.ktx.moxyPresenter
import ru.zenvinex.NavigatorHolder
import ru.zenvinex.android.FragmentNavigator
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.PaymentInfo
import ru.pelnorel.android.app.presentation.buyflow.BuyFlowView
import ru.pelnorel.android.app.presentation.buyflow.StepNameModel
import ru.pelnorel.android.app.presentation.buyflow.StepsAdapter
import ru.pelnorel.android.app.presentation.buyflow.format.CurrencyFormatter
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.agegroups.AgeGroupsFragment
import ru.pelnorel.android.app.ui.buyflow.country.ChooseCountryFragment
import ru.pelnorel.android.app.ui.buyflow.date.ChooseDateFragment
import ru.pelnorel.android.app.ui.buyflow.payment.PaymentActivity
import ru.pelnorel.android.app.ui.buyflow.payment.internal.PaymentInternalFragment
import ru.pelnorel.android.app.ui.buyflow.personaldata.PersonalDataFragment
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryAdapter
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel
import ru.pelnorel.android.app.ui.buyflow.pricechange.PriceChangeFragment
import ru.pelnorel.android.app.ui.buyflow.rate.RateFragment
import ru.pelnorel.android.app.ui.promocode.PromoCodePopup
import javax.inject.Inject
import javax.inject.Named

/**
 * The buy flow's container: a header with the trip so far, the step names, the current step in
 * flowContainer (its own router, see BuyFlowModule) and the next/pay buttons.
 */
class BuyFlowFragment : BaseFragment(), BuyFlowView, AnimationEndListener {

    /**
     * The holder qualified "flow" serves this fragment's inner navigation, not the activity's.
     */
    @field:[Inject Named("flow")]
    lateinit var navigatorHolder: NavigatorHolder

    override val layoutId: Int = R.layout.f_buy_flow

    /**
     * Missing arguments or a missing key both give false, which means a fresh flow.
     */
    private val useCache: Boolean
        get() = arguments?.getBoolean(USE_CACHE_KEY, false) ?: false

    /**
     * Created lazily by Moxy, from the same component, with the same useCache flag, that onAttach
     * injects from.
     */
    private val presenter by moxyPresenter {
        AndroidInjector.getInstance().getBuyFlowComponent(useCache).buyFlowPresenter()
    }

    /**
     * Starts empty; showStepNames, updateStepNames and showSteps all replace its items.
     */
    private val stepsAdapter = StepsAdapter(emptyList())

    /** Index of the first step that pays instead of going on; set by showStepNumber. */
    private var payStep = Int.MAX_VALUE

    /** Index of the step shown; set by setVisibleStep. */
    private var visibleStep = 0

    /**
     * Built once per fragment instance, so the same navigator is set again on each onResume.
     */
    private val navigator by lazy {
        object : FragmentNavigator(childFragmentManager, R.id.flowContainer) {
            /**
             * Maps screen keys to step fragments. An unknown key yields null.
             */
            override fun createFragment(screenKey: String, data: Any?): Fragment? = when (screenKey) {
                "buy_flow_choose_country" -> ChooseCountryFragment.create()
                "buy_flow_choose_date" -> ChooseDateFragment.newInstance()
                "buy_flow_age_groups" -> AgeGroupsFragment.newInstance()
                "buy_flow_step_rate" -> RateFragment.create()
                "buy_flow_step_data" -> PersonalDataFragment.newInstance()
                "buy_flow_step_payment" -> PaymentInternalFragment.newInstance(data as PaymentInfo?)
                else -> null
            }

            /**
             * Leaving the inner flow is turned over to the presenter rather than popping anything
             * here.
             */
            override fun exit() = presenter.onExit()

            override fun showMessage(message: String?) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so navigatorHolder is set before any later
        // lifecycle step reads it.
        AndroidInjector.getInstance().getBuyFlowComponent(useCache).inject(this)
        super.onAttach(context)
    }

    /** The container's own views by id; the steps' layouts reuse some of these ids (ratePrice, title, paymentButton). */
    private val own = HashMap<Int, View>()

    private fun <T : View> own(id: Int): T {
        @Suppress("UNCHECKED_CAST")
        return own[id] as T
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Emptied first, so views from an earlier view hierarchy are not kept after the view is
        // recreated.
        own.clear()
        fun collect(v: View) {
            // putIfAbsent keeps the first view met in depth-first order, so an outer view wins
            // over a later one with the same id.
            if (v.id != View.NO_ID) own.putIfAbsent(v.id, v)
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(view)
        own<RecyclerView>(R.id.stepNames).adapter = stepsAdapter
        own<View>(R.id.backButton).setOnClickListener { onBack() }
        own<View>(R.id.closeButton).setOnClickListener { presenter.confirmExit() }
        own<View>(R.id.summaryButton).setOnClickListener { presenter.showSummary() }
        own<View>(R.id.paymentButton).setOnClickListener { presenter.onPayClicked() }
        // The current step, if it implements NextStepListener, is told first, and only then does
        // the presenter move on.
        own<View>(R.id.nextStepButton).setOnClickListener {
            (currentStep() as? NextStepListener)?.onNextStep()
            presenter.goNext()
        }
    }

    override fun onResume() {
        super.onResume()
        // Navigation commands reach this navigator only while the fragment is resumed.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Detached before super.onPause, so no step is swapped in while the fragment is pausing.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A flow left for good drops its graph, so the next one starts from its own draft flag.
        if (isRemoving || activity?.isFinishing == true) {
            // A configuration change passes neither check, so the component, and with it the
            // flow's state, survives rotation.
            AndroidInjector.getInstance().clearBuyFlowComponents()
        }
    }

    /** Request 17 (PaymentActivity and the payment launchers) is handed on to the steps. */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to every child fragment, whatever the request code. This includes
        // dialogs shown on childFragmentManager.
        childFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun handleBackPressed(): Boolean {
        onBack()
        // Always true: back never leaves this screen directly, and the presenter decides whether
        // to step back or exit.
        return true
    }

    /**
     * Called by NonAuthStartAnimator, which gets this fragment as its listener in
     * showAgeGroupItems.
     */
    override fun onAnimationFlowEnd() = presenter.onExit()

    private fun onBack() {
        // The presenter learns whether the summary panel is open at the moment back is pressed.
        presenter.goBack(own<View>(R.id.summaryPanel).visibility == View.VISIBLE)
    }

    /**
     * The step is whatever fragment currently occupies flowContainer. It is null before the first
     * navigation.
     */
    private fun currentStep(): Fragment? = childFragmentManager.findFragmentById(R.id.flowContainer)

    private fun text(id: Int) = own<TextView>(id)

    private fun setShown(id: Int, shown: Boolean) {
        // Hidden means GONE here, so hidden header parts free their space.
        own<View>(id).visibility = if (shown) View.VISIBLE else View.GONE
    }

    override fun showToastMessage(promoName: String, promoValue: String, validUntil: Long) {
        PromoCodePopup.show(childFragmentManager, promoName, promoValue, validUntil)
    }

    override fun showMessage(title: String, message: String, type: Int) = showError(title, message, type)

    override fun showLoading() = setShown(R.id.headerProgress, true)

    override fun hideLoading() = setShown(R.id.headerProgress, false)

    override fun setNextEnabled(nextEnabled: Boolean) {
        // Only the enabled state changes here; unlike setButtonsEnabled, the alpha is left as it
        // is.
        own<View>(R.id.nextStepButton).isEnabled = nextEnabled
    }

    /** The presenter passes whether the step may be left forward first, then whether back works. */
    override fun setButtonsEnabled(canGoOn: Boolean, canGoBack: Boolean) {
        own<FloatingActionButton>(R.id.nextStepButton).apply {
            isEnabled = canGoOn
            // The disabled Next button is dimmed to 40% opacity.
            alpha = if (canGoOn) 1f else 0.4f
        }
        own<View>(R.id.backButton).isEnabled = canGoBack
    }

    override fun showStepNumber(step: Int) {
        // payStep starts at Int.MAX_VALUE, so Pay stays hidden until this is called. With payStep
        // 4, step 3 shows Next and step 4 shows Pay.
        payStep = step
        showButtons()
    }

    override fun showStepNames(steps: List<StepNameModel>) = stepsAdapter.updateItems(steps)

    override fun updateStepNames(steps: List<StepNameModel>) = stepsAdapter.updateItems(steps)

    override fun showSteps(steps: List<StepNameModel>) = stepsAdapter.updateItems(steps)

    override fun showStepsHeader() = setShown(R.id.stepNames, true)

    override fun hideStepsHeader() = setShown(R.id.stepNames, false)

    /** From the pay step on, the pay button stands where the next button was. */
    override fun setVisibleStep(step: Int, enabled: Boolean) {
        // Every step name is redrawn, not only the old and new current ones.
        stepsAdapter.notifyDataSetChanged()
        val steps = own<RecyclerView>(R.id.stepNames)
        // The list scrolls smoothly when enabled, and jumps otherwise.
        if (enabled) steps.smoothScrollToPosition(step) else steps.scrollToPosition(step)
        visibleStep = step
        showButtons()
    }

    private fun showButtons() {
        // Exactly one of Next and Pay is visible at any time.
        setShown(R.id.nextStepButton, visibleStep < payStep)
        setShown(R.id.paymentButton, visibleStep >= payStep)
    }

    override fun showPrice(price: Float, currency: String?) {
        // A null currency is formatted as an empty string.
        text(R.id.ratePrice).text = CurrencyFormatter.formatPrice(price, currency.orEmpty())
    }

    override fun showPriceDetails(price: Float, currency: String?, basePrice: Float) {
        showPrice(price, currency)
        text(R.id.textPromoCode).apply {
            text = CurrencyFormatter.formatPrice(basePrice, currency.orEmpty())
            // The same textPromoCode view is reused by showValidation, which clears this
            // strike-through again.
            paintFlags = paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
            visibility = View.VISIBLE
        }
    }

    override fun showDateCount(days: Int) {
        text(R.id.dates).text = days.toString()
    }

    /**
     * Joined as "start - end", for example "01.05 - 10.05".
     */
    override fun showDates(start: String, end: String) = showDates("$start - $end")

    override fun showDates(period: String) {
        text(R.id.dates).text = period
        setShown(R.id.dates, true)
    }

    override fun hideDates() = setShown(R.id.dates, false)

    override fun showImage(url: String?) {
        val image = own<ImageView>(R.id.countryImage)
        image.visibility = View.VISIBLE
        Glide.with(this).load(url).placeholder(R.drawable.bg_country_placeholder).into(image)
    }

    override fun hideImage() {
        // INVISIBLE keeps the image's space, so the header does not change size.
        own<View>(R.id.countryImage).visibility = View.INVISIBLE
    }

    /** The pay button: shown when the order may be paid, enabled as the flow says. */
    override fun showCheckboxes(needShowPolicyCheckbox: Boolean, needShowIsClientCheckbox: Boolean) =
        setCheckboxes(needShowPolicyCheckbox, needShowIsClientCheckbox)

    override fun setCheckboxes(show: Boolean, enabled: Boolean) {
        // The pay button is enabled only when both flags are true.
        own<View>(R.id.paymentButton).isEnabled = show && enabled
    }

    override fun setPayButtonTitle(titleRes: Int) {
        own<Button>(R.id.paymentButton).setText(titleRes)
    }

    override fun showRate(paymentInfo: PaymentInfo) {
        @Suppress("DEPRECATION")
        requireActivity().startActivityForResult(PaymentActivity.createIntent(requireContext(), paymentInfo), 17)
    }

    /**
     * setProgressVisible, setPaymentLoading and setSubmitVisible all drive the same progress
     * dialog, so a hide from one ends a show from another.
     */
    override fun setProgressVisible(visible: Boolean) = showProgressDialog(visible)

    override fun setPaymentLoading(loading: Boolean) = showProgressDialog(loading)

    override fun setSubmitVisible(visible: Boolean) = showProgressDialog(visible)

    override fun showOnboarding() {
        // The dialog is shown on childFragmentManager under the tag "price_change".
        PriceChangeFragment.newInstance().show(childFragmentManager, "price_change")
    }

    override fun setSaveEnabled(enabled: Boolean) {
        own<View>(R.id.paymentButton).isEnabled = enabled
    }

    override fun showHint(hint: String) = showSnackbar(hint)

    /** The issued policy's number: the header turns into the result screen, which then opens. */
    override fun showScreenTitle(title: String) {
        // The title is set before the animation starts.
        text(R.id.title).text = title
        PolicyResultAnimator(requireView(), object : AnimationEndListener {
            // At the end this listener opens the result step; it does not exit the flow.
            override fun onAnimationFlowEnd() = presenter.openStepResult()
        }).show(title, null)
    }

    override fun showSummary(items: List<SummaryModel>) {
        // A new adapter is built on every call rather than updating the old one.
        own<RecyclerView>(R.id.summaryList).adapter = SummaryAdapter(items)
        setShown(R.id.summaryPanel, true)
    }

    override fun hideSummary() = setShown(R.id.summaryPanel, false)

    override fun hideCountry() = setShown(R.id.countries, false)

    override fun showCountry(country: String) {
        text(R.id.countries).text = country
        setShown(R.id.countries, true)
    }

    /** Leaving the first step unauthorised morphs the header into the start screen's list. */
    override fun showAgeGroupItems(items: List<a_2>) {
        NonAuthStartAnimator(requireView(), this, items).playIntroAnimation()
    }

    override fun showAgeGroups(ageGroups: String) {
        text(R.id.ageGroupsView).text = ageGroups
        setShown(R.id.ageGroupsView, true)
    }

    override fun hideAgeGroups() = setShown(R.id.ageGroupsView, false)

    override fun hideKeyboard() {
        val input = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        input.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    override fun finishScreen() = presenter.onExit()

    /** The back button shows on every step after the first. */
    override fun setLoading(show: Boolean) {
        // INVISIBLE rather than GONE, so the header layout does not shift when the button hides.
        own<View>(R.id.backButton).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun showValidation(enabled: Boolean, hint: String) {
        text(R.id.textPromoCode).apply {
            text = hint
            // The strike-through from showPriceDetails is removed, because a hint must not look
            // crossed out.
            paintFlags = paintFlags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG.inv()
            visibility = if (enabled) View.VISIBLE else View.GONE
        }
    }

    /**
     * The null listener means the button only dismisses the dialog.
     */
    override fun showPeriod(message: String, buttonTitle: String) {
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(buttonTitle, null)
            .show()
    }

    companion object {
        private const val USE_CACHE_KEY = "use_cache_key"

        /** useCache: resume the saved draft instead of starting anew. */
        fun newInstance(useCache: Boolean): BuyFlowFragment = BuyFlowFragment().apply {
            // The flag is read back by useCache, both in onAttach and when the presenter is
            // created.
            arguments = bundleOf(USE_CACHE_KEY to useCache)
        }
    }
}
