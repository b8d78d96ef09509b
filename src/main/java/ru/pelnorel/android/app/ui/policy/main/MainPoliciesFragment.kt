/*
 * Hosts the main policies screen as a Moxy view: the presenter pushes data and state in through
 * the PolicyListView callbacks, and the fragment forwards user actions back to it. onViewCreated
 * installs three RecyclerView adapters that start empty; the show and append callbacks later cast
 * those adapters back and fill or trim them, so they rely on onViewCreated having run first. A
 * DrawerLayout holds a start-side navigation menu and an end-side drawer that stays locked closed
 * until showPoliciesDrawer unlocks it. Popups go to the child or the parent fragment manager,
 * depending on the callback.
 */
package ru.pelnorel.android.app.ui.policy.main

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.d.a.a_2

import kotlinx.android.synthetic.main.f_main_policies.*

import moxy.ktx.moxyPresenter

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.extensions.emptyMenuAction
import ru.pelnorel.android.app.extensions.removeMedicalDataItem
import ru.pelnorel.android.app.extensions.removePaymentCardsItem
import ru.pelnorel.android.app.extensions.removeRateServiceItem
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.entity.PromoCode
import ru.pelnorel.android.app.presentation.policy.main.MainPoliciesListPresenter
import ru.pelnorel.android.app.presentation.policy.main.PolicyListView
import ru.pelnorel.android.app.presentation.policy.main.SelectablePolicyItem
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.call.online.OnlineCallDialog
import ru.pelnorel.android.app.ui.contacts.ContactsListDialog
import ru.pelnorel.android.app.ui.nonauth.adapter.FaqListener
import ru.pelnorel.android.app.ui.nonauth.adapter.SupportListener
import ru.pelnorel.android.app.ui.nonauth.adapter.TempPolicyListener
import ru.pelnorel.android.app.ui.policy.PoliciesAdapter as PoliciesListAdapter
import ru.pelnorel.android.app.ui.policy.PoliciesListListener
import ru.pelnorel.android.app.ui.policy.main.adapter.OnlineDoctorClickListener
import ru.pelnorel.android.app.ui.policy.main.adapter.OptionsAdapter
import ru.pelnorel.android.app.ui.policy.main.adapter.OptionsClickListener
import ru.pelnorel.android.app.ui.policy.main.PoliciesAdapter as SelectablePolicyListAdapter
import ru.pelnorel.android.app.ui.promocode.PromoCodePopup
import ru.pelnorel.android.app.ui.prolong.ProlongWarningBottomSheet

class MainPoliciesFragment : BaseFragment(), PolicyListView {

  override val layoutId: Int = R.layout.f_main_policies

  /**
   * Moxy builds the presenter lazily through the injector component and owns its lifetime, not the
   * fragment.
   */
  private val presenter: MainPoliciesListPresenter by moxyPresenter {
    AndroidInjector.getInstance().createMainPoliciesListComponent().getPresenter()
  }

  @Suppress("DEPRECATION")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setupNavigation()

    // Neither button touches the drawer directly; each only calls into the presenter through the
    // handlers below.
    drawerMenuButton.setOnClickListener { onDrawerMenuClick(it) }
    changePolicyDrawerButton.setOnClickListener { onChangePolicyClick(it) }

    choosePolicyList.addItemDecoration(OptionsMarginDecoration(requireContext()))


    // All three adapters start with empty lists; the presenter fills them later through
    // showPolicyItems, appendPolicies and showPolicies.
    policiesList.adapter = PoliciesListAdapter(emptyList(), object : PoliciesListListener {
      override fun onPolicyClick(policyNumber: String) {
        presenter.openPolicyDetail(policyNumber)
      }

      override fun onSearchClick() {
        presenter.openBuyFlow()
      }

      override fun onPromoCodeClick(promoCode: PromoCode) {
        // The popup receives validUntil minus 1000, so a validUntil of 5000 is shown as 4000.
        PromoCodePopup.show(
            childFragmentManager,
            promoCode.promo,
            promoCode.discount,
            promoCode.validUntil.minus(1000)
        )
      }
    })

    // The options list gets the same top-margin decoration as choosePolicyList, a
    // DefaultItemAnimator to animate item changes, and a vertical, non-reversed layout.
    policiesOptionsList.addItemDecoration(OptionsMarginDecoration(requireContext()))
    policiesOptionsList.setItemAnimator(DefaultItemAnimator())
    policiesOptionsList.layoutManager =
      LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    policiesOptionsList.adapter = OptionsAdapter(
        items = emptyList(),
        optionsClickListener = createOptionsListener(),
        tempPolicyClickListener = createNonAuthListener(),
        supportClickListener = createContactsListener(),
        onlineDoctorClickListener = createConsultationsListener(),
        faqClickListener = createFaqListener()
    )

    // Selecting a policy notifies the presenter first, then closes every open drawer.
    choosePolicyList.adapter = SelectablePolicyListAdapter(emptyList(), object : SelectablePolicyListener {
      override fun onItemSelected(item: SelectablePolicyItem) {
        presenter.onPolicySelected(item)
        drawerLayout.closeDrawers()
      }
    })

    // Each time the view is created, this sets app_inbound_messages to true in the private
    // preferences file named here; apply() writes to disk asynchronously, so it does not block the
    // UI thread.
    val prefs = requireContext()
        .getSharedPreferences("INTERCOM_SDK_PREFS", Context.MODE_PRIVATE)
    val editor = prefs.edit()


    editor.putBoolean("app_inbound_messages", true)
    editor.apply()
  }

  /**
   * The clicked view is ignored; the click only asks the presenter to run showPoliciesLoading.
   */
  private fun onDrawerMenuClick(view: View) {
    presenter.showPoliciesLoading()
  }

  /**
   * Like the menu button, this only calls the presenter, here showEmptyPolicies.
   */
  private fun onChangePolicyClick(view: View) {
    presenter.showEmptyPolicies()
  }

  /**
   * While either drawer is open, back closes both drawers and is consumed; otherwise BaseFragment
   * decides.
   */
  override fun handleBackPressed(): Boolean {
    return if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
      drawerLayout.closeDrawers()
      true
    } else {
      super.handleBackPressed()
    }
  }

  /**
   * The change-policy button and swipe access to the end drawer are switched together;
   * hidePoliciesDrawer reverses both.
   */
  override fun showPoliciesDrawer() {
    changePolicyDrawerButton.makeVisible()
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END)
  }

  override fun hidePoliciesDrawer() {
    changePolicyDrawerButton.makeGone()
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END)
  }

  /**
   * Opens the start drawer; hideProgress below opens the end drawer, which works even while it is
   * locked closed, because lock modes only block user gestures.
   */
  override fun showEmptyState() {
    drawerLayout.openDrawer(GravityCompat.START)
  }

  override fun hideProgress() {
    drawerLayout.openDrawer(GravityCompat.END)
  }

  override fun showPolicyTitle(mail: String) {
    // Needs header view 0 to contain a TextView with id drawerEmail; the given text is written
    // there.
    navigationView.getHeaderView(0).findViewById<TextView>(R.id.drawerEmail).text = mail
  }

  /**
   * The casts here and in the next four callbacks depend on the adapters installed in
   * onViewCreated; a call made before then fails at the cast.
   */
  override fun showPolicies(policies: List<a_2>) {
    (choosePolicyList.adapter as SelectablePolicyListAdapter).updateItems(policies)
  }

  override fun showPolicyItems(policies: List<a_2>) {
    (policiesList.adapter as PoliciesListAdapter).setItems(policies)
  }

  override fun appendPolicies(options: List<a_2>) {
    (policiesOptionsList.adapter as OptionsAdapter).a(options)
  }

  /**
   * This callback and showLoadingIndicator only remove adapter rows (the temp policy and the
   * set-password item); they show or hide no spinner.
   */
  override fun hideLoadingIndicator() {
    (policiesOptionsList.adapter as OptionsAdapter).removeTempPolicy()
  }

  override fun showLoadingIndicator() {
    (policiesOptionsList.adapter as OptionsAdapter).removeSetPasswordItem()
  }

  override fun showPolicyDetails(policyNumber: String, message: String?) {
    // The confirm lambda captures policyNumber, so the prolong flow opens for the policy the sheet
    // was shown for.
    ProlongWarningBottomSheet.newInstance(policyNumber, message) { presenter.openProlongFlow(policyNumber) }
        .show(childFragmentManager, "ProlongPopup")
  }

  override fun setRefreshing(refreshing: Boolean) {
    showProgressDialog(refreshing)
  }

  override fun showDialog(title: String, description: String, linkCode: Int) {
    showError(title, description, linkCode)
  }

  override fun showMessage(title: String, message: String) {
    // Goes through showDialog, passing the common error image resource as the linkCode argument.
    showDialog(title, message, R.drawable.img_common_error)
  }

  override fun setEmptyState(hasEmptyPolicy: Boolean) {
    // The toolbar background must be a ColorDrawable, or this cast throws ClassCastException; the
    // animation starts from whatever colour is showing now.
    val startColor = (toolbarBackground.background as ColorDrawable).color
    // true selects colorPrimary, false the expired-policy tint.
    val endColor =
      ContextCompat.getColor(
          requireContext(),
          if (hasEmptyPolicy) R.color.colorPrimary else R.color.tint_expired_policy
      )
    // On each frame, onToolbarColorChanged receives the interpolated ARGB Int for the 250 ms run.
    val colorAnim = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
    colorAnim.setDuration(250)
    colorAnim.addUpdateListener { onToolbarColorChanged(it) }
    colorAnim.start()
  }

  private fun onToolbarColorChanged(animation: ValueAnimator) {
    // The synthetic view lookup can return null once the view is gone while the animator still
    // runs; the safe call drops those frames.
    toolbarBackground?.run { setBackgroundColor(animation.animatedValue as Int) }
  }

  override fun showDoctors(contacts: List<InsuranceContact>) {
    // The contacts and online-call dialogs use parentFragmentManager, while the promo and prolong
    // popups use childFragmentManager.
    ContactsListDialog.newInstance(contacts).show(parentFragmentManager, "CONTACTS_LIST_DIALOG")
  }

  override fun showNoPolicies() {
    OnlineCallDialog.newInstance().show(parentFragmentManager, "online_call_dialog")
  }

  override fun showAddPolicy() {
    // This and the next three callbacks only edit the drawer menu through menu extension
    // functions.
    navigationView.menu.removeRateServiceItem()
  }

  override fun showMedData() {
    navigationView.menu.removeMedicalDataItem()
  }

  override fun hideMedData() {
    navigationView.menu.emptyMenuAction()
  }

  override fun showPolicyNotice() {
    navigationView.menu.removePaymentCardsItem()
  }

  override fun updateMenu() {
  }

  private fun setupNavigation() {
    // A null tint list lets each menu icon keep its own colours instead of the theme tint.
    navigationView.itemIconTintList = null
    // The end drawer starts locked closed until showPoliciesDrawer unlocks it.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END)
    // The last menu item gets the tint; with an empty menu, size() - 1 is -1 and getItem throws.
    val logoutItem = navigationView.menu.getItem(navigationView.menu.size() - 1)

    tintMenuItem(logoutItem)
    navigationView.setNavigationItemSelectedListener { onNavigationItemSelected(it) }
  }

  private fun onNavigationItemSelected(item: MenuItem): Boolean {
    // Known ids return true, which lets NavigationView show the item as selected; unknown ids
    // return false.
    var handled = true
    // The start drawer begins its animated close before any action runs.
    drawerLayout.closeDrawer(GravityCompat.START, true)
    when (item.itemId) {
      R.id.nav_locale -> presenter.changeLocale()
      R.id.nav_region -> presenter.changeRegion()
      R.id.nav_policies -> presenter.openProfilePolicies()
      R.id.nav_travellers -> presenter.openProfileTravellers()
      R.id.nav_settings ->
          navigationView.postDelayed({ openSettings() }, 200)
      R.id.nav_medical_data -> presenter.openMedicalData()
      R.id.nav_payment_cards -> presenter.openPaymentCards()
      R.id.nav_rate_service -> presenter.rateService()
      R.id.nav_rate_google_play -> presenter.rateApp()
      R.id.nav_about -> presenter.openAboutApp()
      R.id.nav_logout -> presenter.logout()
      else -> handled = false
    }
    return handled
  }

  private fun openSettings() {
    presenter.openSettings()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private fun tintMenuItem(item: MenuItem) {
    // The span covers the whole title, from 0 to its length with no flags, and the title is then
    // replaced by the spannable.
    val spannable = SpannableString(item.title.toString())
    spannable.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.delete_icon_color)),
        0,
        spannable.length,
        0
    )
    item.title = spannable
  }

  private fun createOptionsListener(): OptionsClickListener {
    return object : OptionsClickListener {
      override fun onRenewPolicyClick(policyNumber: String) {
        presenter.onPolicyClicked(policyNumber)
      }

      override fun onSetPasswordClick() {
        // Set-password is the only option handled without the presenter; its dialog is shown
        // directly under the tag DIALOG.
        SetPasswordDialog().show(childFragmentManager, "DIALOG")
      }

      override fun onBuyNewPolicyClick() {
        presenter.openNewBuyFlow()
      }
    }
  }

  private fun createNonAuthListener(): TempPolicyListener {
    return object : TempPolicyListener {
      override fun onTempPolicyClick() {
        presenter.openBuyFlowWithFlag()
      }

      override fun onClearClick() {
        presenter.resetIncompletePolicy()
      }
    }
  }

  private fun createContactsListener(): SupportListener {
    return object : SupportListener {
      override fun onPhoneClick(phone: String) {
        presenter.callPhone(phone)
      }

      override fun onChatClick(policyNumber: String) {
        // The clicked policyNumber is not forwarded; the presenter opens the chat without it.
        presenter.openIntercomChat()
      }

      override fun onEmailClick(email: String) {
        presenter.sendMail(email)
      }

      override fun onOnlineCallClick() {
        presenter.callOnline()
      }

      override fun onCallClick(contacts: List<InsuranceContact>) {
        presenter.showContacts(contacts)
      }
    }
  }

  private fun createConsultationsListener(): OnlineDoctorClickListener {
    return object : OnlineDoctorClickListener {
      override fun onDoctorClick(policyId: String, consultations: List<NamedId>) {
        presenter.openConsultation(policyId, consultations)
      }
    }
  }

  private fun createFaqListener(): FaqListener {
    return object : FaqListener {
      override fun onFaqClick() {
        presenter.openSupportChat()
      }
    }
  }

  companion object {
    /**
     * Plain factory; no arguments bundle is attached.
     */
    fun create(): MainPoliciesFragment {
      return MainPoliciesFragment()
    }
  }
}
