/*
 * Shows a bought policy's result screen and its download and home actions. ResultPresenter fills
 * the screen through the ResultView methods with the policy number, period, owner text and a QR
 * bitmap. Download first runs a storage-permission check. That check either calls
 * presenter.downloadPolicy, shows WritePermissionDialog, or requests the permission and finishes
 * in onRequestPermissionsResult. When the presenter calls showMainOptions, the fragment adds a
 * logo, a menu button and an options list to resultContainer. It then runs one 400 ms AnimatorSet
 * that reshapes this screen and calls presenter.openMainPolicies when the set ends.
 * transitionAnimator is the only state shared with onDestroyView, which detaches and cancels it.
 */
package ru.pelnorel.android.app.ui.buyflow.result

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.d.a.a_2
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.buyflow.result.ResultPresenter
import ru.pelnorel.android.app.presentation.buyflow.result.ResultView
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.common.StubContactsCallbacks
import ru.pelnorel.android.app.ui.common.StubNonAuthActions
import ru.pelnorel.android.app.ui.common.StubNonAuthNavigation
import ru.pelnorel.android.app.ui.common.StubPolicyMainActions
import ru.pelnorel.android.app.ui.common.StubPolicyMainCallbacks
import ru.pelnorel.android.app.ui.nonauth.adapter.SpacingItemDecoration
import ru.pelnorel.android.app.ui.policy.main.adapter.OptionsAdapter
import ru.pelnorel.android.app.ui.rate.RateDialog

class ResultFragment : BaseFragment(), ResultView {

    @InjectPresenter
    lateinit var presenter: ResultPresenter

    @ProvidePresenter
    fun providePresenter(): ResultPresenter {
        return AndroidInjector.getInstance().getDataComponent().resultComponent().presenter()
    }

    override val layoutId = R.layout.f_result

    /**
     * Holds the running transition only so onDestroyView can stop it; it is null before
     * showMainOptions runs and again after the view is destroyed.
     */
    private var transitionAnimator: AnimatorSet? = null

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        view.findViewById<CardView>(R.id.resultHomeButton).setOnClickListener { v -> onHomeButtonClick(v) }
        view.findViewById<CardView>(R.id.downloadOption).setOnClickListener { v -> onDownloadClick(v) }
    }

    /**
     * Back does the same as the home button and always returns true.
     */
    override fun handleBackPressed(): Boolean {
        presenter.showPolicy()
        return true
    }

    private fun onHomeButtonClick(v: View) {
        presenter.showPolicy()
    }

    private fun onDownloadClick(v: View) {
        checkStoragePermission()
    }

    override fun showPolicyNumber(title: String) {
        requireView().findViewById<TextView>(R.id.resultPolicyTitle).text = title
    }

    override fun showPeriod(dates: String) {
        requireView().findViewById<TextView>(R.id.resultPolicyDates).text = dates
    }

    override fun showPolicyOwner(countries: String) {
        requireView().findViewById<TextView>(R.id.resultPolicyCountries).text = countries
    }

    /**
     * Center-crop scales the QR bitmap to fill countryImage and crops whichever side overflows.
     */
    override fun showQrCode(bitmap: Bitmap) {
        requireView().findViewById<ImageView>(R.id.countryImage).scaleType = ImageView.ScaleType.CENTER_CROP
        requireView().findViewById<ImageView>(R.id.countryImage).setImageBitmap(bitmap)
    }

    /**
     * Call this only after layout: the animators and createLogoView read current y and height
     * values, and before measurement these are zero. The logo and menu button are added before the
     * animators are built because createLogoAnimator finds them by id through the activity.
     */
    override fun showMainOptions(items: List<a_2>) {
        requireView().findViewById<CoordinatorLayout>(R.id.resultContainer).addView(createLogoView())
        requireView().findViewById<CoordinatorLayout>(R.id.resultContainer).addView(createMenuButton())
        setupOptionsList(items)

        AnimatorSet().apply {
            // On an AnimatorSet, setDuration applies to every child animation, so this 400 ms also
            // times createListAnimator, which sets no duration of its own.
            duration = 400L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator?) {
                }

                // Android also calls onAnimationEnd after a cancel, so onDestroyView removes this
                // listener before cancelling the transition.
                override fun onAnimationEnd(animator: Animator?) {
                    presenter.openMainPolicies()
                }

                override fun onAnimationCancel(animator: Animator?) {
                }

                override fun onAnimationStart(animator: Animator?) {
                }

            })
            // play().with() starts all six animators together, not one after another.
            play(createPolicyAnimator())
                    .with(createToolbarAnimator())
                    .with(createDownloadAnimator())
                    .with(createHomeButtonAnimator())
                    .with(createLogoAnimator())
                    .with(createListAnimator())
            transitionAnimator = this
            start()
        }

    }

    override fun showRateApp() {
        RateDialog.show(parentFragmentManager)
    }

    /**
     * 322 is the request code that checkStoragePermission passes. An empty grantResults, as after
     * an interrupted request, falls into the dialog branch just like a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            322 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.downloadPolicy()
                } else {
                    //Отобразить сообщение, что без разрешения загрузка невозможна
                    WritePermissionDialog().show(parentFragmentManager, "request_permission_tag")
                }
            }
        }
    }

    /**
     * If the permission is already granted, the download starts at once. Otherwise the rationale
     * check chooses between WritePermissionDialog, which requests nothing itself, and the system
     * permission prompt.
     */
    private fun checkStoragePermission() {
        val permission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (permission != PackageManager.PERMISSION_GRANTED) {
            //Проверяем, нужно ли отображать тултип
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                WritePermissionDialog().show(parentFragmentManager, "request_permission_tag")
            } else {
                //Если вернулось false, то отобразить диалог запроса разрешения
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 322)
            }
        } else {
            presenter.downloadPolicy()
        }
    }

    /**
     * Moves the policy card from its current y to the search-card top margin; the start value is
     * read when the animator is built, not when it starts.
     */
    private fun createPolicyAnimator(): Animator {
        val margin = resources.getDimension(R.dimen.non_auth_start_fragment_search_card_margin_top)
        return ValueAnimator.ofFloat(requireView().findViewById<CardView>(R.id.policy).y, margin).apply {
            duration = 400L
            addUpdateListener { updatePolicyY(it, this) }
        }
    }

    private fun updatePolicyY(animator: ValueAnimator, valueAnimator: ValueAnimator) {
        requireView().findViewById<CardView>(R.id.policy).y = animator.animatedValue as Float
    }

    /**
     * Changes toolbarBackground from its current measured height to the toolbar dimension; each
     * frame reassigns layoutParams so the new height is laid out again.
     */
    private fun createToolbarAnimator(): Animator {
        val maxHeight = resources.getDimension(R.dimen.non_auth_start_fragment_toolbar_height).toInt()
        return ValueAnimator.ofInt(requireView().findViewById<View>(R.id.toolbarBackground).height, maxHeight).apply {
            duration = 400L
            addUpdateListener { updateToolbarHeight(it, this) }
        }
    }

    private fun updateToolbarHeight(animator: ValueAnimator, valueAnimator: ValueAnimator) {
        val layoutParams = requireView().findViewById<View>(R.id.toolbarBackground).layoutParams
        layoutParams.height = animator.animatedValue as Int
        requireView().findViewById<View>(R.id.toolbarBackground).layoutParams = layoutParams
    }

    /**
     * Slides the download card up by 1.5 times its own height; a 100 px card ends at translationY
     * -150 px.
     */
    private fun createDownloadAnimator(): Animator {
        return ValueAnimator.ofFloat(0f, -requireView().findViewById<CardView>(R.id.downloadOption).height * 1.5f).apply {
            duration = 400L
            addUpdateListener { updateDownloadTranslation(it, this) }
        }
    }

    private fun updateDownloadTranslation(animator: ValueAnimator, valueAnimator: ValueAnimator) {
        requireView().findViewById<CardView>(R.id.downloadOption).translationY = animator.animatedValue as Float
    }

    /**
     * Slides the home button down by twice its height; a 60 px button ends at +120 px.
     */
    private fun createHomeButtonAnimator(): Animator {
        return ValueAnimator.ofFloat(0f, requireView().findViewById<CardView>(R.id.resultHomeButton).height * 2f).apply {
            duration = 400L
            addUpdateListener { updateHomeButtonTranslation(it, this) }
        }
    }

    private fun updateHomeButtonTranslation(animator: ValueAnimator, valueAnimator: ValueAnimator) {
        requireView().findViewById<CardView>(R.id.resultHomeButton).translationY = animator.animatedValue as Float
    }

    /**
     * translationY is the distance from the bottom of resultDescription to the logo top margin.
     * With a 40 px margin, y 300 and height 50, it is 40 - 300 - 50 = -310. createLogoView placed
     * the logo at that bottom edge (350), so after translating it sits at 40. The fade animator
     * runs from 1 to 0 at the same time.
     */
    private fun createLogoAnimator(): Animator {
        val translationY = resources.getDimension(R.dimen.non_auth_start_fragment_logo_image_margin_top).toInt() - requireView().findViewById<TextView>(R.id.resultDescription).y - requireView().findViewById<TextView>(R.id.resultDescription).height
        // Both views are looked up through the activity and may be null; the update methods skip a
        // null view and still move and fade the texts.
        val logo = activity?.findViewById<View>(R.id.logoImage)
        val menuButton = activity?.findViewById<View>(R.id.drawerMenuButton)
        return AnimatorSet().apply {
            play(ValueAnimator.ofFloat(0f, translationY).apply {
                duration = 400L
                addUpdateListener { updateHeaderTranslation(this, logo, it) }
            })
                    .with(ValueAnimator.ofFloat(1f, 0f).apply {
                        duration = 400L
                        addUpdateListener { updateHeaderAlpha(this, logo, menuButton, it) }
                    })
        }
    }

    private fun updateHeaderTranslation(animator: ValueAnimator, logo: View?, valueAnimator: ValueAnimator) {
        val progress = animator.animatedValue as Float
        logo?.translationY = progress
        requireView().findViewById<TextView>(R.id.resultDescription).translationY = progress
        requireView().findViewById<TextView>(R.id.resultTitle).translationY = progress
    }

    /**
     * Crossfade: title and description follow the value from 1 to 0, while the logo and menu
     * button take 1 minus it, so half-way through all four sit at 0.5.
     */
    private fun updateHeaderAlpha(animator: ValueAnimator, logo: View?, menuButton: View?, valueAnimator: ValueAnimator) {
        val alpha = animator.animatedValue as Float
        logo?.alpha = 1 - alpha
        menuButton?.alpha = 1 - alpha
        requireView().findViewById<TextView>(R.id.resultDescription).alpha = alpha
        requireView().findViewById<TextView>(R.id.resultTitle).alpha = alpha
    }

    /**
     * Starts the list one screen height below its place, for example 1920 px, and brings it to 0.
     */
    private fun createListAnimator(): Animator {
        return ValueAnimator.ofFloat(resources.displayMetrics.heightPixels.toFloat(), 0f).apply {
            addUpdateListener { animator -> updateListTranslation(this, animator) }
        }
    }

    private fun updateListTranslation(animator: ValueAnimator, valueAnimator: ValueAnimator) {
        optionsList.translationY = valueAnimator.animatedValue as Float
    }

    private fun createLogoView(): View {
        val logo = AppCompatImageView(requireContext())
        // The top margin equals the bottom edge of resultDescription, so the invisible logo starts
        // just under the text that it fades in over.
        val smallLogoTopMargin = (requireView().findViewById<TextView>(R.id.resultDescription).y + requireView().findViewById<TextView>(R.id.resultDescription).height).toInt()
        val params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setMargins(0, smallLogoTopMargin, 0, 0)
        }
        logo.layoutParams = params
        logo.id = R.id.logoImage
        logo.alpha = 0f
        logo.setImageResource(R.drawable.ic_img_logo_white)
        return logo
    }

    /**
     * The button starts invisible below the status-bar margin, and updateHeaderAlpha fades it in;
     * its id is how createLogoAnimator finds it.
     */
    private fun createMenuButton(): View {
        val drawerMenuButton = AppCompatImageView(requireContext())
        val menuButtonTopMargin = resources.getDimension(R.dimen.margin_top_status_bar).toInt()
        val menuButtonPadding = resources.getDimension(R.dimen.non_auth_start_fragment_enter_menu_button_padding).toInt()
        val params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.START
            setMargins(0, menuButtonTopMargin, 0, 0)
        }
        drawerMenuButton.layoutParams = params
        drawerMenuButton.setPadding(menuButtonPadding, menuButtonPadding, menuButtonPadding, menuButtonPadding)
        drawerMenuButton.id = R.id.drawerMenuButton
        drawerMenuButton.alpha = 0f
        drawerMenuButton.setImageResource(R.drawable.ic_menu_24dp)
        return drawerMenuButton
    }

    /**
     * Assigned in setupOptionsList; reading it earlier, as updateListTranslation does, throws
     * because the property is lateinit.
     */
    private lateinit var optionsList: RecyclerView

    private fun setupOptionsList(options: List<a_2>) {
        val params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // The fixed 270 dp top margin and the 84 dp top padding are converted to pixels by screen
        // density; at density 2.0 they become 540 px and 168 px.
        val estimateHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270f, resources.displayMetrics).toInt()
        params.setMargins(0, estimateHeight, 0, 0)

        val horizontalPadding = resources.getDimension(R.dimen.non_auth_start_fragment_list_card_margin)
        val verticalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84f, resources.displayMetrics)
        val bottomPadding = resources.getDimension(R.dimen.non_auth_start_fragment_list_bottom_space)
        optionsList = RecyclerView(requireContext()).apply {
            setPadding(horizontalPadding.toInt(), verticalPadding.toInt(), horizontalPadding.toInt(), bottomPadding.toInt())
            // With clipToPadding off, items can scroll through the padded top and bottom areas
            // instead of being cut at the padding edge.
            clipToPadding = false
            layoutParams = params
            addItemDecoration(SpacingItemDecoration(resources.getDimension(R.dimen.non_auth_item_spacing).toInt()))
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = OptionsAdapter(options,
                    StubPolicyMainActions(),
                    StubNonAuthNavigation(),
                    StubContactsCallbacks(),
                    StubPolicyMainCallbacks(),
                    StubNonAuthActions()
            )
        }
        val coordinatorLayout = requireView().findViewById<CoordinatorLayout>(R.id.resultContainer)
        coordinatorLayout.addView(optionsList)
    }

    /**
     * Clearing the field keeps a later pass from reaching a set whose listener calls the
     * presenter.
     */
    override fun onDestroyView() {
        transitionAnimator?.removeAllListeners()
        transitionAnimator?.cancel()
        transitionAnimator = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments and sets no Bundle.
         */
        fun create(): ResultFragment {
            return ResultFragment()
        }
    }
}
