/*
 * Builds the screen for a user who is not signed in: a drawer menu, a promo code label, a toolbar
 * whose background color animates, and a vertical list driven by a NonAuthAdapter. Input flows one
 * way. View click listeners and the listener objects handed to the adapter call methods on a Moxy
 * presenter. The presenter answers through the NonAuthView overrides to fill the list, open the
 * drawer, show dialogs or toggle loading. Nearly every view lookup goes through requireView(), so
 * those overrides must run only while the fragment's view exists; the animation update listener
 * instead uses the nullable view.
 */
package ru.pelnorel.android.app.ui.nonauth

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.d.a.a_2
import com.google.android.material.navigation.NavigationView
import moxy.ktx.moxyPresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.extensions.removeRateServiceItem
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.presentation.nonauth.NonAuthView
import ru.pelnorel.android.app.system.makeVisibleOrGone
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.call.online.OnlineCallDialog
import ru.pelnorel.android.app.ui.contacts.ContactsListDialog
import ru.pelnorel.android.app.ui.nonauth.adapter.AuthListener
import ru.pelnorel.android.app.ui.nonauth.adapter.FaqListener
import ru.pelnorel.android.app.ui.nonauth.adapter.NonAuthAdapter
import ru.pelnorel.android.app.ui.nonauth.adapter.SpacingItemDecoration
import ru.pelnorel.android.app.ui.nonauth.adapter.SupportListener
import ru.pelnorel.android.app.ui.nonauth.adapter.TempPolicyListener
import ru.pelnorel.android.app.ui.promocode.PromoCodePopup

class NonAuthFragment : BaseFragment(), NonAuthView {

    override val layoutId = R.layout.f_non_auth

    /**
     * The adapter starts with an empty list, and rows appear only after showScreens hands it data.
     * The four listener objects are built first because the adapter takes them in its constructor.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Tapping the search card asks the presenter to hide content; it opens nothing by itself.
        requireView().findViewById<View>(R.id.searchCard).setOnClickListener {
            presenter.hideContent()
        }

        setupDrawer()

        requireView().findViewById<TextView>(R.id.textPromoCode).setOnClickListener {
            presenter.showPromoCodeDialog()
        }

        val closeAuthListener = createCardActions()
        val closeTempPolicyListener = createHelpActions()
        val supportListener = createContactActions()
        val faqListener = createBannerActions()
        // getDimension returns pixels as a float and toInt truncates, so 12.75 px becomes 12.
        val itemSpacing = resources.getDimension(R.dimen.non_auth_item_spacing).toInt()
        requireView().findViewById<RecyclerView>(R.id.scrollView).apply {
            addItemDecoration(SpacingItemDecoration(itemSpacing))
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = NonAuthAdapter(
                emptyList(),
                closeAuthListener,
                closeTempPolicyListener,
                supportListener,
                faqListener
            )
        }
    }

    /**
     * Creates a PolicyHintView over the current root view and routes its buy action to the
     * presenter; this method hides nothing itself.
     */
    override fun hideAll() {
        PolicyHintView(requireView()).apply {
            setOnBuyClick {
                presenter.openBuyFlow()
            }
        }
    }

    /**
     * The cast assumes the adapter set in onViewCreated is still attached; any other adapter would
     * throw ClassCastException.
     */
    override fun showScreens(items: List<a_2>) {
        (requireView().findViewById<RecyclerView>(R.id.scrollView).adapter as NonAuthAdapter).a(items)
    }

    /**
     * Opens the drawer from the start edge. The menu button and the auth card's hide action both
     * reach this method through the presenter.
     */
    override fun showOneTimeMessage() {
        val drawer: DrawerLayout = requireView().findViewById(R.id.drawerLayout)
        drawer.openDrawer(GravityCompat.START)
    }

    /**
     * Back is consumed while the drawer is open, closing it instead of leaving the screen;
     * otherwise BaseFragment decides.
     */
    override fun handleBackPressed(): Boolean {
        val drawer = requireView().findViewById<DrawerLayout>(R.id.drawerLayout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
            return true
        }
        return super.handleBackPressed()
    }

    override fun setLoading(isLoading: Boolean) {
        showProgressDialog(isLoading)
    }

    override fun showErrorDialog(title: String, description: String, code: Int) {
        showError(title, description, code)
    }

    /**
     * Animates from the toolbar's current color to the primary color when visible, or to the
     * expired-policy tint when not, over 250 ms. The start color is read by casting the background
     * to ColorDrawable, so the toolbar background must be a plain color or the cast throws.
     */
    override fun setContentVisible(visible: Boolean) {
        val colorId = if (visible) {
            R.color.colorPrimary
        } else {
            R.color.tint_expired_policy
        }
        val from = (requireView().findViewById<View>(R.id.toolbarBackground).background as ColorDrawable).color
        val to = ContextCompat.getColor(requireContext(), colorId)
        ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
            duration = 250
            addUpdateListener {
                // The fragment view may already be gone while the animation is still running
                view?.findViewById<View>(R.id.toolbarBackground)?.setBackgroundColor(it.animatedValue as Int)
            }
        }.start()
    }

    /**
     * The dialog is not cancelable, so back or an outside tap will not dismiss it. It lives in the
     * child fragment manager, tied to this fragment.
     */
    override fun showOnlineCall() {
        OnlineCallDialog.newInstance().apply { isCancelable = false }
            .show(childFragmentManager, "online_call_dialog")
    }

    override fun showContactList(contacts: List<InsuranceContact>) {
        // Unlike the other dialogs, this one is shown through the parent fragment manager.
        ContactsListDialog.newInstance(contacts).show(parentFragmentManager, "CONTACTS_LIST_DIALOG")
    }

    /**
     * A blank discount hides the label. The text is still assigned, so a later non-blank value
     * appears at once.
     */
    override fun showMessage(discount: String) {
        requireView().findViewById<TextView>(R.id.textPromoCode).makeVisibleOrGone(discount.isNotBlank())
        requireView().findViewById<TextView>(R.id.textPromoCode).text = discount
    }

    override fun showErrorDialogLong(promo: String, discount: String, expiry: Long) {
        PromoCodePopup.show(childFragmentManager, promo, discount, expiry)
    }

    /**
     * This only removes the rate-service item from the drawer menu; no title is set here.
     */
    override fun showTitle() {
        val navigationView: NavigationView = requireView().findViewById(R.id.navigationView)
        val menu = navigationView.menu
        menu.removeRateServiceItem()
    }

    private fun createCardActions(): AuthListener {
        return object : AuthListener {
            override fun onEnterClick() {
                presenter.openLogin()
            }

            override fun onHideClick() {
                presenter.showOneTimeMessage()
            }
        }
    }

    private fun createContactActions(): SupportListener {
        return object : SupportListener {
            override fun onPhoneClick(phone: String) {
                presenter.callPhone(phone)
            }

            /**
             * The policy number passed in is ignored, because the presenter call takes no
             * arguments.
             */
            override fun onChatClick(policyNumber: String) {
                presenter.callIntercom()
            }

            override fun onEmailClick(email: String) {
                presenter.sendMail(email)
            }

            override fun onOnlineCallClick() {
                presenter.onOnlineCallClicked()
            }

            override fun onCallClick(contacts: List<InsuranceContact>) {
                presenter.showContacts(contacts)
            }
        }
    }

    private fun createHelpActions(): TempPolicyListener {
        return object : TempPolicyListener {
            override fun onTempPolicyClick() {
                presenter.openBuyFlowWithResult()
            }
            override fun onClearClick() {
                presenter.clearCacheAndReload()
            }
        }
    }

    private fun createBannerActions(): FaqListener {
        return object : FaqListener {
            override fun onFaqClick() {
                presenter.openSupport()
            }
        }
    }

    private fun setupDrawer() {
        val navigationView: NavigationView = requireView().findViewById(R.id.navigationView)
        // A null tint list keeps the menu icons' own colors instead of the theme tint.
        navigationView.itemIconTintList = null
        val btnMenu: ImageView = requireView().findViewById(R.id.drawerMenuButton)
        btnMenu.setOnClickListener {
            presenter.showOneTimeMessage()
        }
        // The login entry lives in the navigation view's first header, so the layout must provide
        // a header containing drawerLoginMenu.
        navigationView.getHeaderView(0).findViewById<View>(R.id.drawerLoginMenu).setOnClickListener {
            requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START, true)
            presenter.openLogin()
        }
        // Every selection closes the drawer first, even for unknown ids. Known ids return true so
        // the item is shown as selected; unknown ones return false.
        navigationView.setNavigationItemSelectedListener { menuItem ->
            val drawer = requireView().findViewById<DrawerLayout>(R.id.drawerLayout)
            drawer.closeDrawer(GravityCompat.START, true)
            when (menuItem.itemId) {
                R.id.nav_about_activity -> presenter.openAbout()
                R.id.nav_locale -> presenter.openChangeLocale()
                R.id.nav_rate_google_play_activity -> presenter.openRateApp()
                R.id.nav_rate_service -> presenter.openServiceRating()
                R.id.nav_region -> presenter.openChangeRegion()
                else -> return@setNavigationItemSelectedListener false
            }
            return@setNavigationItemSelectedListener true
        }
    }

    /**
     * moxyPresenter creates the presenter lazily through the injector and keeps it across
     * configuration changes. That is why the listeners above can use it even though it is declared
     * below them.
     */
    private val presenter by moxyPresenter {
        AndroidInjector.getInstance().createNonAuthComponent().getPresenter()
    }

    companion object {

        fun create(): NonAuthFragment {
            return NonAuthFragment()
        }
    }
}
