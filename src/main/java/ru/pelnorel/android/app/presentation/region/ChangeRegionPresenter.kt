/*
 * Drives the region picker: it lists an information header and then every region from
 * RegionSelectionInteractor, keeps the tapped region in selectedRegion, and on apply saves it,
 * calls detectRegion, updates the chat user attributes and navigates. The list is rebuilt from
 * scratch after each tap, with titles from string resources, flag drawables and a sort order that
 * depends on RegionInteractor.isRussianLocale(). Taps only change presenter state; nothing is
 * saved until applyRegion runs, and a failed apply leaves the screen open with an error.
 */
package ru.pelnorel.android.app.presentation.region

import javax.inject.Inject
import com.d.a.a_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.repository.Region
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.intercom.IntercomChatManager
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.domain.region.RegionSelectionInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.crashlog.CrashLogger

class ChangeRegionPresenter @Inject constructor(private val router: ScreenRouter,
                            private val regionInteractor: RegionSelectionInteractor,
                            private val resourceManager: StringResolver,
                            private val authInteractor: SessionInteractor,
                            private val errorHandler: ErrorHandler,
                            private val userInteractor: UserInteractor,
                            private val intercomChatInteractor: IntercomChatManager,
                            private val featureProvider: RegionInteractor) : AppPresenter<ChangeRegionView>() {

    /**
     * Starts as the region already in use, so the first list marks it selected; it lives only in
     * this presenter until applyRegion passes it on.
     */
    private var selectedRegion = regionInteractor.getCurrentRegion()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showRegions(buildRegionItems())
    }

    fun goBack() {
        router.back()
    }

    /**
     * Saves selectedRegion, then calls detectRegion only after the save completes, then updates
     * the chat user attributes with personalData. The loading flag is set when subscribe is called
     * and cleared only on error, because success leaves the screen through router.replace. The
     * disposable is registered with addDisposable.
     */
    fun applyRegion() {
        // doOnComplete sits upstream of observeOn, so the attribute update runs on the background
        // thread that finishes the chain, not on the main thread.
        regionInteractor
            .selectRegion(selectedRegion)
            .andThen(userInteractor.detectRegion())
            .doOnComplete { intercomChatInteractor.updateUserAttributes(userInteractor.personalData) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.setLoading(true) }
            .doOnError { viewState.setLoading(false) }
            .subscribe({
                // The destination depends on login state at the time of completion:
                // "main_policies" when logged in, otherwise "non_auth"; replace is used, so this
                // screen is not kept behind the new one.
                if (authInteractor.isLoggedIn()) {
                    router.replace("main_policies")
                } else {
                    router.replace("non_auth")
                }
            }) {
                // By now doOnError has already cleared loading; the error is logged, then
                // ErrorHandler gets it with the "s_change_region" tag and its description is shown
                // in the view.
                CrashLogger.logException(it)
                errorHandler.handleError(it, "s_change_region") { _, description ->
                    viewState.showError(description)
                }
            }
            .let { addDisposable(it) }
    }

    /**
     * Only the local selection changes; the whole list is rebuilt so that the isSelected flags of
     * the old and new rows are recomputed.
     */
    fun onRegionSelected(item: RegionItem) {
        selectedRegion = item.region
        viewState.showRegions(buildRegionItems())
    }

    /**
     * Header first, then the sorted regions. For example, with isRussianLocale() true and titles
     * "USA", "Other", "Russia", "Canada" for USA, UNKNOWN, RUSSIA, CANADA, the order is header,
     * Russia, Canada, USA, Other.
     */
    private fun buildRegionItems(): List<a_2> {
        val cards = mutableListOf<a_2>()
        cards.add(RegionInformationItem())
        val regionItems = regionInteractor
            .getRegions()
            .asSequence()
            .map { createRegionItem(it) }.sortedWith(RegionItemComparator(featureProvider.isRussianLocale()))
            .toList()
        cards.addAll(regionItems)
        return cards
    }

    /**
     * isSelected is fixed when the item is built, by comparing the region with selectedRegion at
     * that moment.
     */
    private fun createRegionItem(region: Region) = RegionItem(getRegionTitle(region), getRegionIcon(region), region == selectedRegion, region)

    /**
     * The when has no else branch, so a newly added Region value will not compile until it gets a
     * title here.
     */
    private fun getRegionTitle(region: Region) = when (region) {
        Region.RUSSIA -> resourceManager.getString(R.string.change_region_ru_title)
        Region.USA -> resourceManager.getString(R.string.change_region_us_title)
        Region.GREAT_BRITAIN -> resourceManager.getString(R.string.change_region_gb_title)
        Region.INDIA -> resourceManager.getString(R.string.change_region_in_title)
        Region.CANADA -> resourceManager.getString(R.string.change_region_ca_title)
        Region.AUSTRALIA -> resourceManager.getString(R.string.change_region_au_title)
        Region.JAPAN -> resourceManager.getString(R.string.change_region_jp_title)
        Region.CHINA -> resourceManager.getString(R.string.change_region_cn_title)
        Region.UNKNOWN -> resourceManager.getString(R.string.change_region_unknown_title)
        Region.THAILAND -> resourceManager.getString(R.string.change_region_th_title)
        Region.ESTONIA -> resourceManager.getString(R.string.change_region_ee_title)
        Region.NETHERLANDS -> resourceManager.getString(R.string.change_region_nl_title)
        Region.GERMANY -> resourceManager.getString(R.string.change_region_de_title)
        Region.INDONESIA -> resourceManager.getString(R.string.change_region_id_title)
        Region.ISRAEL -> resourceManager.getString(R.string.change_region_il_title)
        Region.ITALY -> resourceManager.getString(R.string.change_region_it_title)
        Region.FRANCE -> resourceManager.getString(R.string.change_region_fr_title)
        Region.CZECH -> resourceManager.getString(R.string.change_region_cz_title)
        Region.GEORGIA -> resourceManager.getString(R.string.change_region_ge_title)
        Region.POLAND -> resourceManager.getString(R.string.change_region_pl_title)
        Region.SPAIN -> resourceManager.getString(R.string.change_region_es_title)
        Region.UAE -> resourceManager.getString(R.string.change_region_ae_title)
        Region.TURKEY -> resourceManager.getString(R.string.change_region_tr_title)
        Region.CYPRUS -> resourceManager.getString(R.string.change_region_cy_title)
        Region.SERBIA -> resourceManager.getString(R.string.change_region_rs_title)
    }

    /**
     * The title mapping above lists every value, so only RUSSIA reaches else here; a value added
     * later would also fall through to the Russian flag without a compile error.
     */
    private fun getRegionIcon(region: Region): Int {
        return when (region) {
            Region.USA -> R.drawable.img_region_us
            Region.GREAT_BRITAIN -> R.drawable.img_region_uk
            Region.INDIA -> R.drawable.img_region_in
            Region.CANADA -> R.drawable.img_region_ca
            Region.AUSTRALIA -> R.drawable.img_region_au
            Region.JAPAN -> R.drawable.img_region_jp
            Region.CHINA -> R.drawable.img_region_cn
            Region.UNKNOWN -> R.drawable.img_region_other
            Region.THAILAND -> R.drawable.img_region_th
            Region.ESTONIA -> R.drawable.img_region_ee
            Region.NETHERLANDS -> R.drawable.img_region_nl
            Region.GERMANY -> R.drawable.img_region_de
            Region.INDONESIA -> R.drawable.img_region_id
            Region.ISRAEL -> R.drawable.img_region_il
            Region.ITALY -> R.drawable.img_region_it
            Region.FRANCE -> R.drawable.img_region_fr
            Region.CZECH -> R.drawable.img_region_cz
            Region.GEORGIA -> R.drawable.img_region_ge
            Region.POLAND -> R.drawable.img_region_pl
            Region.SPAIN -> R.drawable.img_region_es
            Region.UAE -> R.drawable.img_region_ae
            Region.TURKEY -> R.drawable.img_region_tr
            Region.CYPRUS -> R.drawable.img_region_cy
            Region.SERBIA -> R.drawable.img_region_rs
            else -> R.drawable.img_region_ru
        }
    }

    // Russia first when requested, the unknown region last, the rest by name
    class RegionItemComparator(private val russiaFirst: Boolean) : Comparator<RegionItem> {
        /**
         * Russia's checks come first, so with russiaFirst true Russia sorts before UNKNOWN as
         * well; with it false, Russia sorts by name. Names use String.compareTo, which is
         * case-sensitive and does not depend on locale, so "Zimbabwe" comes before "italy".
         */
        override fun compare(o1: RegionItem, o2: RegionItem): Int {
            if (o1.region == Region.RUSSIA && russiaFirst) return -1
            if (o2.region == Region.RUSSIA && russiaFirst) return 1
            if (o1.region == Region.UNKNOWN) return 1
            if (o2.region == Region.UNKNOWN) return -1
            return o1.name.compareTo(o2.name)
        }
    }
}
