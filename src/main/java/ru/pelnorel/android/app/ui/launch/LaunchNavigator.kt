/*
 * Maps screen keys to Android destinations for one activity: ActivityNavigator asks createIntent
 * for keys that leave the app or open another activity, and createFragment for keys shown in the
 * fragment container. Before each fragment transaction, setupTransaction picks enter, exit and pop
 * animations from the outgoing or incoming fragment's type, and uses the presenter's login state
 * for the result screen. Messages become either an unauthorized dialog or a toast, and exit does
 * nothing. Help-center intents set up the Zendesk SDK on every request and use reflection to point
 * the launch at a custom activity.
 */
package ru.pelnorel.android.app.ui.launch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import ru.zenvinex.android.ActivityNavigator
import ru.zenvinex.command.Command
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.entity.ZendeskConfig
import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeItem
import ru.pelnorel.android.app.presentation.lauch.LaunchPresenter
import ru.pelnorel.android.app.system.BrowserIntentFactory
import ru.pelnorel.android.app.ui.about.AboutFragment
import ru.pelnorel.android.app.ui.buyflow.BuyFlowFragment
import ru.pelnorel.android.app.ui.buyflow.result.ResultFragment
import ru.pelnorel.android.app.ui.documents.DocumentsFragment
import ru.pelnorel.android.app.ui.gratitudes.details.GratitudeDetailsFragment
import ru.pelnorel.android.app.ui.gratitudes.list.GratitudeListFragment
import ru.pelnorel.android.app.ui.insurance.ConsultationFragment
import ru.pelnorel.android.app.ui.locale.ChangeLocaleFragment
import ru.pelnorel.android.app.ui.login.LoginFragment
import ru.pelnorel.android.app.ui.login.UnauthorizedDialog
import ru.pelnorel.android.app.ui.medicaldata.MedicalDataFragment
import ru.pelnorel.android.app.ui.nonauth.NonAuthFragment
import ru.pelnorel.android.app.ui.onboarding.OnBoardingFragment
import ru.pelnorel.android.app.ui.paymentcards.PaymentCardListFragment
import ru.pelnorel.android.app.ui.policy.PoliciesListFragment
import ru.pelnorel.android.app.ui.policy.detail.DetailPolicyFragment
import ru.pelnorel.android.app.ui.policy.main.MainPoliciesFragment
import ru.pelnorel.android.app.ui.prolong.ProlongFlowFragment
import ru.pelnorel.android.app.ui.region.ChangeRegionFragment
import ru.pelnorel.android.app.ui.settings.SettingsFragment
import ru.pelnorel.android.app.ui.support.CustomHelpCenterActivity
import ru.pelnorel.android.app.ui.travellers.create.TravellerDetailsFragment
import ru.pelnorel.android.app.ui.travellers.list.TravellersListFragment
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.Support
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.guide.ViewArticleActivity

/**
 * containerId goes only to the base navigator as the fragment container. The presenter is read
 * only for isAuthorized in setupTransaction, and packageHandler only builds consultation intents.
 */
class LaunchNavigator(
  private val activity: FragmentActivity,
  private val presenter: LaunchPresenter,
  private val packageHandler: BrowserIntentFactory,
  containerId: Int
) : ActivityNavigator(activity, activity.supportFragmentManager, containerId) {

  /**
   * ActivityNavigator asks here first. Returning null means the key is not an
   * activity screen, and createFragment is tried next. Each cast needs data of the exact type: a
   * null or wrong value for a String screen throws instead of returning null.
   */
  override fun createIntent(context: Context, screenKey: String?, data: Any?): Intent? {
    // "rate_app", "rate_service" and "app_settings" ignore data. The fixed review address opens
    // with a plain view intent, while "mmt_consultation" goes through the browser intent factory.
    return when (screenKey) {
      "make_call" -> dialIntent(data as String)
      "send_mail" -> mailIntent(data as String)
      "rate_app" -> rateAppIntent()
      "rate_service" -> viewUrlIntent("https://www.travel-cover.example/reviews?new=true")
      "document_view" -> viewUrlIntent(data as String)
      "mmt_consultation" -> consultationIntent(data as String)
      "SUPPORT_FAQ" -> zendeskIntent(context, data as ZendeskConfig)
      "app_settings" -> appSettingsIntent()
      else -> null
    }
  }

  override fun createFragment(screenKey: String?, data: Any?): Fragment? {
    // Only three keys allow missing data: "buy_flow_container" defaults a null to false,
    // "profile_travellers_details" defaults a null to an empty string, and "settings" takes no
    // data and is built through its factory object.
    return when (screenKey) {
      "launch_screen" -> StartFragment.newInstance()
      "non_auth" -> NonAuthFragment.create()
      "on_boarding" -> OnBoardingFragment.newInstance()
      "buy_flow_container" -> BuyFlowFragment.newInstance(data as Boolean? ?: false)
      "login" -> LoginFragment.create()
      "change_region" -> ChangeRegionFragment.newInstance()
      "change_locale" -> ChangeLocaleFragment.newInstance()
      "prolong_flow" -> ProlongFlowFragment.newInstance(data as ProlongFlowFragment.Companion.ProlongData)
      "buy_flow_step_result" -> ResultFragment.create()

      "main_policies" -> MainPoliciesFragment.create()
      "profile_policies" -> PoliciesListFragment.createFragment()
      "policy_detail" -> DetailPolicyFragment.newInstance(data as String)
      "profile_payment_cards" -> PaymentCardListFragment.newInstance()
      "settings" -> SettingsFragment.factory.newInstance()
      "profile_travellers" -> TravellersListFragment.newInstance()
      "profile_travellers_details" -> TravellerDetailsFragment.newInstance(data as String? ?: "")
      "profile_about" -> AboutFragment.create()
      "insurance_consultation_consultation" -> {
        // Unchecked cast: the map must hold a String under "policy_id_key" and a
        // List<NamedId> under "consultations_key". A missing key fails the cast.
        data as Map<String, Any>
        // Named arguments tie each map entry to its parameter, so the order of the map keys does
        // not matter.
        ConsultationFragment.create(
          policyId = (data["policy_id_key"] as String),
          consultations = (data["consultations_key"] as List<NamedId>)
        )
      }
      "medical_data" -> MedicalDataFragment.newInstance()
      "gratitude_list" -> GratitudeListFragment.newInstance()
      "gratitude_detail" -> {
        // As a statement, this cast throws for null or any other type and then smart-casts data,
        // so the next line reads title and description without further casts.
        data as GratitudeItem
        GratitudeDetailsFragment.newInstance(data.title, data.description)
      }
      "legal_documents" -> DocumentsFragment.createInstance()

      else -> null
    }
  }

  override fun setupTransaction(
    command: Command,
    currentFragment: Fragment?, nextFragment: Fragment,
    fragmentTransaction: FragmentTransaction
  ) {
    // Below Lollipop no custom animations are set, so every transaction uses the FragmentManager
    // defaults.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The first matching branch wins, and the outgoing onboarding check comes before every
      // incoming type. Leaving OnBoardingFragment for LoginFragment uses parallax_in and ios_out,
      // not the login branch. Arguments run enter, exit, popEnter, popExit.
      when {
        currentFragment is OnBoardingFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.parallax_in, R.anim.ios_out,
          R.anim.ios_out, R.anim.ios_out
        )
        nextFragment is BuyFlowFragment -> {
          // Missing arguments or a missing key both count as false, so the non-cached animation is
          // used.
          val useCache = nextFragment.arguments?.getBoolean("use_cache_key", false) ?: false
          // A cached buy flow slides in with ios_in and slides out with ios_out on pop. Otherwise
          // it appears with no motion and only fades out when popped.
          if (useCache) {
            fragmentTransaction.setCustomAnimations(
              R.anim.ios_in, R.anim.dummy_anim,
              R.anim.dummy_anim, R.anim.ios_out
            )
          } else {
            fragmentTransaction.setCustomAnimations(
              R.anim.empty_anim, R.anim.empty_anim,
              R.anim.empty_anim, R.anim.fade_out
            )
          }
        }

        // The incoming screen slides in while the current one shifts with a parallax, and pop
        // plays the reverse. Login, About, Settings and the other list and detail branches below
        // use this same set.
        nextFragment is LoginFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in, R.anim.parallax_out,
          R.anim.parallax_in, R.anim.ios_out
        )

        nextFragment is AboutFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in, R.anim.parallax_out,
          R.anim.parallax_in, R.anim.ios_out
        )

        nextFragment is ResultFragment -> {
          // For a guest, the result screen slides out with ios_out when popped. For a logged-in
          // user, no transition plays in either direction.
          if (!presenter.isAuthorized()) {
            fragmentTransaction.setCustomAnimations(
              R.anim.empty_anim, R.anim.dummy_anim,
              R.anim.dummy_anim, R.anim.ios_out
            )
          } else {
            fragmentTransaction.setCustomAnimations(
              R.anim.empty_anim, R.anim.empty_anim,
              R.anim.empty_anim, R.anim.empty_anim
            )
          }
        }

        nextFragment is SettingsFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )

        nextFragment is DetailPolicyFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )

        nextFragment is PaymentCardListFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )

        nextFragment is TravellersListFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )
        nextFragment is PoliciesListFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )
        nextFragment is TravellerDetailsFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )
        nextFragment is ProlongFlowFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )
        nextFragment is ConsultationFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )
        nextFragment is DocumentsFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )

        nextFragment is GratitudeListFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )

        nextFragment is GratitudeDetailsFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )


        nextFragment is ChangeRegionFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in,
          R.anim.parallax_out, R.anim.parallax_in, R.anim.ios_out
        )

        // No branch matches StartFragment, NonAuthFragment, MainPoliciesFragment,
        // MedicalDataFragment, ResultFragment's siblings or OnBoardingFragment as the incoming
        // screen, so they fall to the final branch with empty_anim in all four slots.
        nextFragment is ChangeLocaleFragment -> fragmentTransaction.setCustomAnimations(
          R.anim.ios_in, R.anim.parallax_out,
          R.anim.parallax_in, R.anim.ios_out
        )

        else -> fragmentTransaction.setCustomAnimations(
          R.anim.empty_anim, R.anim.empty_anim,
          R.anim.empty_anim, R.anim.empty_anim
        )
      }
    }
  }

  private fun dialIntent(phone: String): Intent {
    val callIntent = Intent(Intent.ACTION_DIAL)
    // ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
    // string is put into the tel: URI as given.
    callIntent.data = Uri.parse("tel:$phone")
    return callIntent
  }

  private fun zendeskIntent(
    context: Context,
    zendeskConfig: ZendeskConfig
  ): Intent {
    // The SDK is initialised with the config's URL, app id and client id every time this intent is
    // requested, not once at startup.
    Zendesk.INSTANCE.init(
      context, zendeskConfig.zendeskUrl,
      zendeskConfig.appId, zendeskConfig.clientId
    )

    // The anonymous identity is set before Support is initialised on top of the same Zendesk
    // instance.
    Zendesk.INSTANCE.setIdentity(AnonymousIdentity())
    Support.INSTANCE.init(Zendesk.INSTANCE)

    // Passing this article configuration into the help-center intent keeps the contact-us button
    // hidden on article pages as well as on the list.
    val viewArticleConfiguration = ViewArticleActivity.builder()
      .withContactUsButtonVisible(false)
      .config()

    val helpCenterIntent = HelpCenterActivity.builder()
      .withContactUsButtonVisible(false)
      .withShowConversationsMenuButton(false)
      .withCategoriesCollapsed(true)
      .intent(context, viewArticleConfiguration)

    // Point the intent's component at the custom help center activity
    try {
      // Reflection overwrites the private class-name field of the intent's ComponentName, so the
      // same package keeps the library's extras but launches CustomHelpCenterActivity. A null
      // component skips this without error.
      val field = helpCenterIntent.component?.javaClass?.getDeclaredField("mClass")
      field?.isAccessible = true
      field?.set(helpCenterIntent.component, CustomHelpCenterActivity::class.java.canonicalName)

    } catch (ex: NoSuchFieldException) {
      // On any of these failures only a warning is logged, and the intent is returned still aimed
      // at the library's own help-center activity.
      Log.w("LaunchActivity", "NoSuchFieldException", ex)

    } catch (ex: IllegalArgumentException) {
      Log.w("LaunchActivity", "IllegalArgumentException", ex)

    } catch (ex: IllegalAccessException) {
      Log.w("LaunchActivity", "IllegalAccessException", ex)
    }

    return helpCenterIntent
  }

  override fun showMessage(message: String?) {
    // Only the exact string "dialog_unauthorized" opens the dialog; every other message is shown
    // as a short toast.
    if (message == "dialog_unauthorized") {
      showUnauthorizedDialog(message)
    } else {
      Toast.makeText(activity.applicationContext, message, Toast.LENGTH_SHORT).show()
    }
  }

  override fun exit() {
    // Does not finish the activity
  }

  private fun showUnauthorizedDialog(message: String?) {
    // The message string is also the fragment tag, so the dialog is always added under
    // "dialog_unauthorized".
    UnauthorizedDialog.create()
      .show(activity.supportFragmentManager, message)
  }

  private fun mailIntent(email: String): Intent {
    val emailIntent = Intent(Intent.ACTION_SENDTO)
    emailIntent.type = "message/rfc822"
    emailIntent.data = Uri.parse("mailto:")
    // EXTRA_EMAIL takes an array, so the single address is wrapped in a one-element array. The
    // mailto: URI carries no address of its own.
    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
    emailIntent.putExtra(Intent.EXTRA_TEXT, "")
    return emailIntent
  }

  /**
   * Opens the store listing for this app. The package id is fixed in the string and does not come
   * from the running package.
   */
  private fun rateAppIntent(): Intent = Intent(
    Intent.ACTION_VIEW,
    Uri.parse("https://play.google.com/store/apps/details?id=ru.pelnorel.android.app")
  )

  private fun viewUrlIntent(url: String): Intent = Intent(
    Intent.ACTION_VIEW,
    Uri.parse(url)
  )

  private fun consultationIntent(url: String): Intent {
    // Building and resolving the view intent are both left to BrowserIntentFactory, so this
    // navigator does not choose which app handles the consultation link.
    val intent = packageHandler.createViewIntent(url)
    return packageHandler.resolveBrowserIntent(intent)
  }

  private fun appSettingsIntent(): Intent {
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // The "package" scheme with this activity's package name opens the system details screen for
    // this app, not for any other package.
    intent.data = Uri.fromParts("package", activity.packageName, null)
    return intent
  }

}
