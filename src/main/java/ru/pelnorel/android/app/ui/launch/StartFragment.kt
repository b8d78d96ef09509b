/*
 * Runs the launch screen through three StartView entry points: showEmptyState, showNonAuthScreen
 * and showPolicy. Each one builds its views into the container, then plays one AnimatorSet whose
 * end calls presenter.navigateNext. The add methods assign the lateinit card and list fields
 * before the set starts, because the animators' update listeners read those fields on every frame.
 * Every run cancels the set held in currentAnimator before starting its own, and onDestroyView
 * cancels it too. The presenter comes from createPresenter through AndroidInjector and is bound by
 * Moxy. onCreate hands it the launching intent on first creation only.
 */
package ru.pelnorel.android.app.ui.launch

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.d.a.a_2
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.lauch.StartPresenter
import ru.pelnorel.android.app.presentation.lauch.StartView
import ru.pelnorel.android.app.system.dpToPx
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.common.StubContactsCallbacks
import ru.pelnorel.android.app.ui.common.StubNonAuthActions
import ru.pelnorel.android.app.ui.common.StubNonAuthCallbacks
import ru.pelnorel.android.app.ui.common.StubNonAuthNavigation
import ru.pelnorel.android.app.ui.common.StubPolicyCallbacks
import ru.pelnorel.android.app.ui.common.StubPolicyMainActions
import ru.pelnorel.android.app.ui.common.StubPolicyMainCallbacks
import ru.pelnorel.android.app.ui.nonauth.adapter.NonAuthAdapter
import ru.pelnorel.android.app.ui.nonauth.adapter.SpacingItemDecoration
import ru.pelnorel.android.app.ui.onboarding.OnBoardingView
import ru.pelnorel.android.app.ui.policy.PoliciesAdapter
import ru.pelnorel.android.app.ui.policy.main.OptionsMarginDecoration
import ru.pelnorel.android.app.ui.policy.main.adapter.OptionsAdapter

/**
 * Implements both StartView and OnBoardingView. The OnBoardingView view properties are overridden
 * as lateinit and must be assigned before anything reads them.
 */
class StartFragment : BaseFragment(), StartView, OnBoardingView {
    override lateinit var dotOne: View
    override lateinit var dotTwo: View
    override lateinit var listView: RecyclerView
    override lateinit var policyLayout: ConstraintLayout
    override lateinit var logoView: AppCompatImageView
    override lateinit var strokesView: AppCompatImageView
    override lateinit var signView: AppCompatImageView
    override lateinit var dimOverlay: View
    override var optionalDot: View? = null
    override val layoutId = R.layout.f_start
    /**
     * Starts as true and is replaced in onCreate by presenter.isOnboardingCompleted(), so
     * hasConsultation() reflects the presenter only after onCreate has run.
     */
    private var hasConsultation: Boolean = true
    override fun hasConsultation() = hasConsultation

    @InjectPresenter
    lateinit var presenter: StartPresenter

    /**
     * Holds the most recently started set so that the next run or onDestroyView can cancel it. It
     * is null before any run and after the view is destroyed.
     */
    private var currentAnimator: Animator? = null

    /**
     * Moxy reaches this through the generated binder's providePresenter. Each call asks the
     * injector singleton for a start component and takes its presenter.
     */
    @ProvidePresenter
    fun createPresenter(): StartPresenter =
        AndroidInjector.getInstance().createStartComponent().getPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation only. After a configuration change or restore the bundle is non-null,
        // so the intent is not passed again.
        if (savedInstanceState == null) {
            presenter.setPendingIntent(requireActivity().intent)
        }
        // presenter is lateinit, so this line depends on it having been bound by the time
        // super.onCreate returns; otherwise it throws UninitializedPropertyAccessException.
        hasConsultation = presenter.isOnboardingCompleted()
    }

    override fun onDestroyView() {
        // Stops the running set before the views it animates go away. Its update listeners call
        // requireView(), which throws once the fragment has no view.
        currentAnimator?.cancel()
        currentAnimator = null
        super.onDestroyView()
    }


    override fun showNonAuthScreen(items: List<a_2>, promoDiscount: String) {
        // The two add calls must come first because runOptionsAnimation's update listeners read
        // optionsList and searchCardView. The card is added after the list, so it sits later among
        // the container's children.
        addOptionsList(items)
        addSearchCard(promoDiscount)
        runOptionsAnimation()
    }

    override fun showPolicy(policy: a_2, options: List<a_2>) {
        // Both add steps assign optionsList and policyListView, which runPolicyAnimation's
        // listeners read. Starting the animation first would hit uninitialised lateinit fields.
        addPolicyOptions(options)
        addPolicyList(policy)
        runPolicyAnimation()
    }

    /**
     * Looks up the progress bar on every call, so it needs a view: before onCreateView or after
     * onDestroyView, requireView() throws.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<ProgressBar>(R.id.progress).makeVisible()

        } else {
            requireView().findViewById<ProgressBar>(R.id.progress).makeGone()
        }
    }

    override fun showEmptyState() {
        // Fills the same container three times in a row, passing 0 to addList. runIntroAnimation
        // then reads policyLayout and dimOverlay, so those must be assigned by this point.
        buildScreen(requireView().findViewById<CoordinatorLayout>(R.id.container))
        addList(requireView().findViewById<CoordinatorLayout>(R.id.container), 0)
        addDots(requireView().findViewById<CoordinatorLayout>(R.id.container))
        runIntroAnimation()
    }

    private fun runIntroAnimation() {
        // Cancelling first keeps two sets from driving the same background height at once; the
        // cancelled set loses its listeners, so only the new set navigates.
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()
        // The three animators are joined with play().with(), so they start together and the set
        // ends when the longest finishes. The 700 ms resize and the policy fade's 250 ms delay
        // plus 450 ms both end at 700 ms.
        val logoResizeAnimator = createLogoResizeAnimator()
        val logoFadeAnimator = createLogoFadeAnimator()
        val policyFadeAnimator = createPolicyFadeAnimator()
        val animatorSet = AnimatorSet().apply {
            play(logoResizeAnimator)
                .with(logoFadeAnimator)
                .with(policyFadeAnimator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) = Unit
                override fun onAnimationRepeat(animator: Animator) = Unit
                override fun onAnimationCancel(animator: Animator) = Unit
                // Fires once the whole set finishes. If the fragment has lost its view by then, it
                // returns without asking the presenter to navigate.
                override fun onAnimationEnd(animator: Animator) {
                    if (view == null) return
                    presenter.navigateNext()
                }
            })
        }
        currentAnimator = animatorSet
        animatorSet.start()
    }

    /**
     * Shrinks the background's height from screen height to screen width, e.g. from 2400 to 1080
     * px on a 1080x2400 portrait screen. In landscape the two values swap and the background grows
     * instead.
     */
    private fun createLogoResizeAnimator(): Animator = ValueAnimator.ofInt(
        resources.displayMetrics.heightPixels,
        resources.displayMetrics.widthPixels
    ).apply {
        duration = 700
        addUpdateListener {
            val params = requireView().findViewById<View>(R.id.background).layoutParams
            params.height = it.animatedValue as Int
            // Assigning layoutParams back requests a new layout. Changing height on the existing
            // params object alone would not re-measure the view.
            requireView().findViewById<View>(R.id.background).layoutParams = params
        }
    }

    /**
     * Fades the policy layout and dim overlay in while sliding them up from 30 dp below rest. At
     * density 3 they start 90 px low and reach 0 at progress 1.
     */
    private fun createPolicyFadeAnimator(): Animator = ValueAnimator.ofFloat(0f, 1f).apply {
        startDelay = 250
        duration = 450
        addUpdateListener {
            val progress = it.animatedValue as Float
            policyLayout.alpha = progress
            policyLayout.translationY = 30f * resources.displayMetrics.density * (1f - progress)
            dimOverlay.alpha = progress
            dimOverlay.translationY = 30f * resources.displayMetrics.density * (1f - progress)
        }
    }

    /**
     * Runs opposite to the policy fade: over 300 ms the logo goes from opaque to transparent and
     * moves up to -30 dp, so at density 2.5 it ends 75 px above rest.
     */
    private fun createLogoFadeAnimator(): Animator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 300
        addUpdateListener {
            val progress = it.animatedValue as Float
            requireView().findViewById<ImageView>(R.id.logoImage).alpha = progress
            requireView().findViewById<ImageView>(R.id.logoImage).translationY = -30f * resources.displayMetrics.density * (1 - progress)
        }
    }

    /**
     * Uses the same cancel-then-replace order as runIntroAnimation. The set ends after the 700 ms
     * options slide, the longest of its four parts (500, 500, 600 and 700 ms).
     */
    private fun runOptionsAnimation() {
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()
        val toolbarAnimator = createToolbarResizeAnimator()
        val logoAnimatorTwo = createLogoTranslateAnimator()
        val searchCardAnimator = createSearchCardAnimator()
        val optionsAnimator = createOptionsSlideAnimator()
        val animatorSet = AnimatorSet().apply {
            play(toolbarAnimator)
                .with(logoAnimatorTwo)
                .with(searchCardAnimator)
                .with(optionsAnimator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) = Unit
                override fun onAnimationRepeat(animator: Animator) = Unit
                override fun onAnimationCancel(animator: Animator) = Unit
                override fun onAnimationEnd(animator: Animator) {
                    if (view == null) return
                    presenter.navigateNext()
                }
            })
        }
        currentAnimator = animatorSet
        animatorSet.start()
    }

    private fun addSearchCard(promoCode: String) {
        // The container is passed only so the inflater can resolve layout params. attachToRoot is
        // false because the view is added at the end, after its params are replaced.
        searchCardView = LayoutInflater.from(requireContext()).inflate(
            R.layout.i_search_card,
            requireView().findViewById<CoordinatorLayout>(R.id.container),
            false
        )
        // Parks the card one screen height below its place before it is attached, so it is not
        // visible at rest before the slide animator's first frame.
        searchCardView.translationY = resources.displayMetrics.heightPixels.toFloat()
        val height = resources.getDimension(R.dimen.non_auth_start_fragment_search_card_height)
            .toInt()
        val marginHorizontal =
            resources.getDimension(R.dimen.non_auth_start_fragment_search_card_margin_end).toInt()
        val marginTop =
            resources.getDimension(R.dimen.non_auth_start_fragment_search_card_margin_top).toInt()
        searchCardView.layoutParams =
            CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .apply {
                    setMargins(marginHorizontal, marginTop, marginHorizontal, 0)
                }
        // The promo label is only ever made visible here, never hidden, so for a blank code it
        // keeps whatever visibility the layout gives it. The text is set either way.
        if (promoCode.isNotBlank()) {
            searchCardView.findViewById<TextView>(R.id.textPromoCode).makeVisible()
        }
        searchCardView.findViewById<TextView>(R.id.textPromoCode).text = promoCode
        requireView().findViewById<CoordinatorLayout>(
            R.id.container
        ).addView(searchCardView)
    }

    private fun addOptionsList(country: List<a_2>) {
        // A top margin equal to the toolbar height keeps the list below the background once the
        // toolbar resize ends at that same height.
        val params = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            setMargins(
                0,
                resources.getDimension(R.dimen.non_auth_start_fragment_toolbar_height).toInt(),
                0,
                0
            )
        }
        val horizontalPadding =
            resources.getDimension(R.dimen.non_auth_start_fragment_list_card_margin)
        val topPadding =
            resources.getDimension(R.dimen.non_auth_start_fragment_list_fake_inset_height)
        val bottomPadding =
            resources.getDimension(R.dimen.non_auth_start_fragment_list_bottom_space)
        // With clipToPadding off, items draw into the padding while scrolling. The top padding
        // therefore acts as space above the first item rather than a clipped band.
        optionsList = RecyclerView(requireContext()).apply {
            setPadding(
                horizontalPadding.toInt(),
                topPadding.toInt(),
                horizontalPadding.toInt(),
                bottomPadding.toInt()
            )
            clipToPadding = false
            layoutParams = params
            val spacing = resources.getDimension(R.dimen.non_auth_item_spacing).toInt()
            addItemDecoration(SpacingItemDecoration(spacing))
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = NonAuthAdapter(
                country,
                StubNonAuthCallbacks(),
                StubNonAuthNavigation(),
                StubContactsCallbacks(),
                StubNonAuthActions()
            )
        }
        requireView().findViewById<CoordinatorLayout>(R.id.container).addView(optionsList)
    }

    /**
     * Shrinks the background from full screen height to the toolbar height dimension in 500 ms. It
     * ends at the same value the lists use as their top margin.
     */
    private fun createToolbarResizeAnimator(): Animator = ValueAnimator.ofInt(
        resources.displayMetrics.heightPixels,
        resources.getDimension(R.dimen.non_auth_start_fragment_toolbar_height).toInt()
    ).apply {
        duration = 500
        addUpdateListener {
            val params = requireView().findViewById<View>(R.id.background).layoutParams
            params.height = it.animatedValue as Int
            requireView().findViewById<View>(R.id.background).layoutParams = params
        }
    }

    /**
     * Treats half the screen height, in whole pixels, as the logo's starting position and moves it
     * to the logo margin dimension plus 16 dp. For example, with a 2400 px screen, a 120 px margin
     * and density 3, the end offset is 120 + 48 - 1200 = -1032 px.
     */
    private fun createLogoTranslateAnimator(): Animator {
        val logoStartPosition = resources.displayMetrics.heightPixels / 2
        val logoEndOffset =
            resources.getDimension(R.dimen.non_auth_start_fragment_logo_image_margin_top) +
                requireContext().dpToPx(16f)

        return ValueAnimator.ofFloat(
            0f,
            logoEndOffset - logoStartPosition
        ).apply {
            duration = 500
            addUpdateListener {
                requireView().findViewById<ImageView>(R.id.logoImage).translationY =
                    it.animatedValue as Float
            }
        }
    }

    /**
     * Slides the card from one screen height below rest up to 0 in 600 ms. This matches the offset
     * set in addSearchCard, so the first frame causes no jump.
     */
    private fun createSearchCardAnimator(): Animator = ValueAnimator.ofFloat(
        resources.displayMetrics.heightPixels.toFloat(),
        0f
    ).apply {
        duration = 600
        addUpdateListener {
            searchCardView.translationY = it.animatedValue as Float
        }
    }

    /**
     * Animates whichever RecyclerView was last stored in optionsList, which is the non-auth list
     * or the policy options list depending on the caller.
     */
    private fun createOptionsSlideAnimator(): Animator = ValueAnimator.ofFloat(
        resources.displayMetrics.heightPixels.toFloat(),
        0f
    ).apply {
        duration = 700
        addUpdateListener {
            optionsList.translationY = it.animatedValue as Float
        }
    }

    /**
     * Shares the toolbar, logo and options animators with runOptionsAnimation but slides the
     * policy list instead of the search card. This set also ends after 700 ms.
     */
    private fun runPolicyAnimation() {
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()
        val toolbarAnimator = createToolbarResizeAnimator()
        val logoAnimatorTwo = createLogoTranslateAnimator()
        val policyListAnimator = createPolicyListAnimator()
        val optionsAnimator = createOptionsSlideAnimator()
        val animatorSet = AnimatorSet().apply {
            play(toolbarAnimator)
                .with(logoAnimatorTwo)
                .with(policyListAnimator)
                .with(optionsAnimator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) = Unit
                override fun onAnimationRepeat(animator: Animator) = Unit
                override fun onAnimationCancel(animator: Animator) = Unit
                override fun onAnimationEnd(animator: Animator) {
                    if (view == null) return
                    presenter.navigateNext()
                }
            })
        }
        currentAnimator = animatorSet
        animatorSet.start()
    }


    /**
     * Fills optionsList the way addOptionsList does, but with an 84 dp header padding instead of
     * the inset dimension and OptionsMarginDecoration instead of fixed spacing. It overwrites any
     * list stored there earlier.
     */
    private fun addPolicyOptions(mainMenu: List<a_2>) {
        val params = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            val top = resources.getDimension(R.dimen.non_auth_start_fragment_toolbar_height).toInt()
            setMargins(0, top, 0, 0)
        }
        val sideMargin = resources.getDimension(R.dimen.non_auth_start_fragment_list_card_margin)
        val headerTopPadding = requireContext().dpToPx(84f).toInt()
        val bottomMargin = resources.getDimension(R.dimen.non_auth_start_fragment_list_bottom_space)
        optionsList = RecyclerView(requireContext()).apply {
            setPadding(
                sideMargin.toInt(),
                headerTopPadding,
                sideMargin.toInt(),
                bottomMargin.toInt()
            )
            clipToPadding = false
            layoutParams = params
            addItemDecoration(OptionsMarginDecoration(requireContext()))
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = OptionsAdapter(
                mainMenu,
                StubPolicyMainActions(),
                StubNonAuthNavigation(),
                StubContactsCallbacks(),
                StubPolicyMainCallbacks(),
                StubNonAuthActions()
            )
        }

        // Added before addPolicyList adds its own view, so the policy list comes later among the
        // container's children.
        requireView().findViewById<CoordinatorLayout>(R.id.container).addView(optionsList)

    }

    /**
     * Wraps the single policy in a one-item list for a horizontal RecyclerView placed 160 dp from
     * the top.
     */
    private fun addPolicyList(policy: a_2) {
        val params = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            setMargins(0, requireContext().dpToPx(160f).toInt(), 0, 0)
        }
        policyListView = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = PoliciesAdapter(listOf(policy), StubPolicyCallbacks())
            layoutParams = params
        }
        requireView().findViewById<CoordinatorLayout>(R.id.container).addView(policyListView)
    }

    /**
     * Slides the policy list from one screen height below rest up to 0 in 600 ms, ending 100 ms
     * before the options slide.
     */
    private fun createPolicyListAnimator(): Animator =
        ValueAnimator.ofFloat(resources.displayMetrics.heightPixels.toFloat(), 0f).apply {
            duration = 600
            addUpdateListener {
                policyListView.translationY = it.animatedValue as Float
            }
        }

    /**
     * These are assigned by the add methods and read in the animators' update listeners. They stay
     * uninitialised until the matching show method has run.
     */
    private lateinit var searchCardView: View
    private lateinit var optionsList: RecyclerView
    private lateinit var policyListView: RecyclerView

    companion object {
        fun newInstance() = StartFragment()
    }

}
