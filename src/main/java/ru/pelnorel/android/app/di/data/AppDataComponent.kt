/*
 * Main app data graph, built under AppComponent: its modules supply databases, networking,
 * navigation, storage, notifications and configuration, and it hands out subcomponents, builders,
 * a few presenters and member injectors for the screens. Builders are returned where a child needs
 * values bound per instance, such as the contacts list or the panel texts; plain subcomponent
 * methods serve children that bind nothing of their own. Every child sees this graph's AppScope
 * objects, so the app router and the person database, for example, are shared across all of them.
 */
package ru.pelnorel.android.app.di.data

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.di.app.AppScope
import ru.pelnorel.android.app.di.app.AppServicesModule
import ru.pelnorel.android.app.di.app.CiceroneModule
import javax.inject.Named
import ru.pelnorel.android.app.di.about.AboutComponent
import ru.pelnorel.android.app.di.buyflow.result.ResultComponent
import ru.pelnorel.android.app.di.common.ErrorPanelComponent
import ru.pelnorel.android.app.di.common.MessagePanelComponent
import ru.pelnorel.android.app.di.insurance.ConsultationComponent
import ru.pelnorel.android.app.di.contacts.ContactsListComponent
import ru.pelnorel.android.app.di.documents.LegalDocumentsComponent
import ru.pelnorel.android.app.di.gratitudes.list.GratitudeListComponent
import ru.pelnorel.android.app.di.launch.LaunchComponent
import ru.pelnorel.android.app.di.launch.StartComponent
import ru.pelnorel.android.app.di.login.LoginComponent
import ru.pelnorel.android.app.di.login.UnauthorizedComponent
import ru.pelnorel.android.app.di.nonauth.NonAuthComponent
import ru.pelnorel.android.app.di.onboarding.OnBoardingComponent
import ru.pelnorel.android.app.di.payment.PaymentComponent
import ru.pelnorel.android.app.di.paymentcards.PaymentCardListComponent
import ru.pelnorel.android.app.di.policy.PoliciesListComponent
import ru.pelnorel.android.app.di.policy.detail.DetailPolicyComponent
import ru.pelnorel.android.app.di.policy.main.MainPoliciesListComponent
import ru.pelnorel.android.app.di.policy.main.SetPasswordComponent
import ru.pelnorel.android.app.di.settings.SettingsComponent
import ru.pelnorel.android.app.di.system.services.OnlineCallComponent
import ru.pelnorel.android.app.di.travellers.DeleteTravellerComponent
import ru.pelnorel.android.app.di.travellers.TravellerDetailsComponent
import ru.pelnorel.android.app.di.travellers.TravellersListComponent
import ru.pelnorel.android.app.presentation.locale.ChangeLocalePresenter
import ru.pelnorel.android.app.presentation.meddata.MedicalDataPresenter
import ru.pelnorel.android.app.presentation.region.ChangeRegionPresenter
import ru.pelnorel.android.app.system.periodic.CheckSpecialOffersWorker
import ru.pelnorel.android.app.ui.rate.RateDialog
import ru.pelnorel.android.notification.NotificationServiceImpl

/**
 * Child of AppComponent, so it also sees the Context. A base URL must be supplied through the
 * builder. Its @AppScope objects (the app's navigation, the shared interactors) live as long as
 * AndroidInjector keeps it.
 */
@AppScope
@Subcomponent(modules = [DatabaseModule::class, PersonalDataModule::class, NetworkModule::class, CiceroneModule::class, AppServicesModule::class,
    StorageModule::class, NotificationModule::class, AppConfigModule::class, IntercomModule::class])
interface AppDataComponent {

    fun gratitudeListComponent(): GratitudeListComponent

    fun consultationBuilder(): ConsultationComponent.Builder

    /**
     * Member injectors for objects created outside Dagger: each fills the injected fields of an
     * existing instance, so it has to be called before those fields are read.
     */
    fun injectOffersWorker(worker: CheckSpecialOffersWorker)

    fun injectRateDialog(rateDialog: RateDialog)

    fun injectNotificationService(notificationService: NotificationServiceImpl)

    fun launchBuilder(): LaunchComponent.Builder

    fun messagePanelBuilder(): MessagePanelComponent.Builder

    fun errorPanelBuilder(): ErrorPanelComponent.Builder

    fun detailPolicyBuilder(): DetailPolicyComponent.Builder

    fun travellerDetailsBuilder(): TravellerDetailsComponent.Builder

    fun deleteTravellerBuilder(): DeleteTravellerComponent.Builder

    fun contactsBuilder(): ContactsListComponent.Builder

    /**
     * Presenters returned straight from this graph, with no subcomponent and no extra bindings.
     */
    fun regionPresenter(): ChangeRegionPresenter

    fun localePresenter(): ChangeLocalePresenter

    fun medicalDataPresenter(): MedicalDataPresenter

    /**
     * Subcomponents with no builder: they bind nothing of their own, so what they need comes from
     * this graph or from modules they declare.
     */
    fun aboutComponent(): AboutComponent

    fun startComponent(): StartComponent

    fun nonAuthComponent(): NonAuthComponent

    fun loginComponent(): LoginComponent

    fun policiesListComponent(): PoliciesListComponent

    fun mainPoliciesListComponent(): MainPoliciesListComponent

    fun setPasswordComponent(): SetPasswordComponent

    fun settingsComponent(): SettingsComponent

    fun paymentCardListComponent(): PaymentCardListComponent

    fun unauthorizedComponent(): UnauthorizedComponent

    fun travellersListComponent(): TravellersListComponent

    fun paymentComponent(): PaymentComponent

    fun onBoardingComponent(): OnBoardingComponent

    fun legalDocumentsComponent(): LegalDocumentsComponent

    fun resultComponent(): ResultComponent

    fun onlineCallComponent(): OnlineCallComponent

    @Subcomponent.Builder
    interface Builder {

        /**
         * Bound as the String named "baseUrl", which the API services are built on.
         */
        @BindsInstance
        fun setBaseUrl(@Named("baseUrl") baseUrl: String): Builder

        /**
         * setBaseUrl has to be called first, because the generated builder throws at build time
         * when a non-null bound instance was not set.
         */
        fun build(): AppDataComponent
    }

}
